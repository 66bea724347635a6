package cz.drabevex.mvc.spring.context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Označuje pole kontextu s komponentami formuláře, které kontext sám registruje jako akce a na sběrnici událostí.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FormComponent {

	/**
	 * @return true, pokud pole nepatří k výchozímu autowiringu kontextu
	 */
	boolean suppressDefaultAutowire() default false;
}
