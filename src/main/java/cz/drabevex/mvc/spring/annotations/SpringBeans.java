package cz.drabevex.mvc.spring.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Deklaruje beany Springu na konfigurační třídě; zaregistruje i beany jejích polí označených {@link SpringBean}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import(SpringBeansRegistrar.class)
public @interface SpringBeans {

	SpringBean[] value() default {};
}
