package cz.drabevex.mvc.context.events;

/**
 * Událost nad beanem kontextu, posílaná komponentám na sběrnici událostí stránky.
 *
 * @param <B> specifikuje třídu Bean
 */
public abstract class BeanEvent<B> {

    private final B bean;

    private final String module;

    protected BeanEvent(B bean, String module) {
        this.bean = bean;
        this.module = module;
    }

    public B getBean() {
        return this.bean;
    }

    public String getModule() {
        return this.module;
    }
}
