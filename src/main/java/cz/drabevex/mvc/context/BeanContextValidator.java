package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.core.SimpleBean;

/**
 * Validátor celého beanu kontextu, spouštěný při {@link AbstractBeanContext#invokeValidator()}.
 *
 * @param <B> specifikuje třídu Bean
 */
public interface BeanContextValidator<B extends SimpleBean> extends BeanValidatorCallback<B> {
}
