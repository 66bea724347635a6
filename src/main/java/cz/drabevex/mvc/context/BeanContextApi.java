package cz.drabevex.mvc.context;

import cz.drabevex.mvc.context.core.FormInfo;

/**
 * Rozhraní kontextu stránky editující bean.
 *
 * @param <B> specifikuje třídu Bean
 */
public interface BeanContextApi<B> {

    B getBean();

    Class<?> getBeanType();

    FormInfo getFormInfo();
}
