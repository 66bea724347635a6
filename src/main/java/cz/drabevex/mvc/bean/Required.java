package cz.drabevex.mvc.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Validační metadata pole beanu: povinnost, případně podmíněná hodnotou jiné property téhož beanu.
 * Podmínka má tvar {@code "property=hodnota"}, nebo jen {@code "property"} pro jakoukoli neprázdnou hodnotu.
 * Pole je povinné, pokud platí některá podmínka {@link #requiredIf()} (bez podmínek vždy), a neplatí žádná
 * podmínka {@link #notRequiredIf()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Required {

	String[] requiredIf() default {};

	String[] notRequiredIf() default {};
}
