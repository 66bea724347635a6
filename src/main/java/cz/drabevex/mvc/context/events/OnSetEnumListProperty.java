package cz.drabevex.mvc.context.events;

import java.util.List;

/**
 * Property byl nastaven seznam hodnot.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnSetEnumListProperty<B> extends PropertyEvent<B> {

    private final List<?> value;

    public OnSetEnumListProperty(B bean, String module, String property, List<?> value) {
        super(bean, module, property);
        this.value = value;
    }

    public List<?> getValue() {
        return this.value;
    }
}
