package cz.drabevex.mvc.spring.context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Označuje callback formuláře a property, po jejichž změně se spouští. Callback bez property se spouští po změně
 * kterékoli property. Na poli kontextu označuje kolekci callbacků.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface FormCallback {

	/**
	 * @return property, pro které callback platí v každém modulu
	 */
	String[] value() default {};

	/**
	 * @return moduly, pro které callback platí, každý s vlastními property
	 */
	Mapping[] modules() default {};

	/**
	 * Modul určený třídou beanu, názvem modulu nebo obojím.
	 */
	@interface Mapping {

		Class<?> moduleBean() default Object.class;

		String moduleName() default "";

		String[] properties() default {};
	}
}
