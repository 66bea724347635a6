package cz.drabevex.mvc.context.events;

/**
 * Bean byl uložen; nese bean před uložením a po něm.
 *
 * @param <B> specifikuje třídu Bean
 */
public class OnSaveEvent<B> extends BeanEvent<B> {

    private final B origBean;

    public OnSaveEvent(B origBean, B bean, String module) {
        super(bean, module);
        this.origBean = origBean;
    }

    public B getOrigBean() {
        return this.origBean;
    }
}
