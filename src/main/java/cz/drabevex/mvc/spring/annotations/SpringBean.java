package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Deklaruje bean Springu v konfigurační třídě: na poli (výchozí id je název pole, výchozí typ typ pole) nebo uvnitř
 * {@link SpringBeans}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SpringBean {

	String id() default "";

	Class<?> type() default Object.class;

	LazyInit lazyInit() default LazyInit.DEFAULT;
}
