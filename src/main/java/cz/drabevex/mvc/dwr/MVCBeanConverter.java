package cz.drabevex.mvc.dwr;

import org.directwebremoting.convert.BeanConverter;

/**
 * Převodník beanů frameworku mezi prohlížečem a serverem: přenáší property s getterem a setterem, jak to dělá
 * převodník beanů DWR.
 */
public class MVCBeanConverter extends BeanConverter {
}
