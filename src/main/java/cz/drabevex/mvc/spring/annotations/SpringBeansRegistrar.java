/*
 * Spring calls this when it imports a configuration class annotated with @SpringBeans. It
 * registers one bean definition for each @SpringBean in the annotation's array, and one for each
 * field the class itself declares with @SpringBean. Array entries use their id and type exactly as
 * given. Fields default the id to the field name and the type to the field's type. The lazy-init
 * flag is set only when the annotation asks for TRUE or FALSE.
 */
package cz.drabevex.mvc.spring.annotations;

import java.lang.reflect.Field;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.ClassUtils;

/**
 * Registruje beany deklarované {@link SpringBeans} a {@link SpringBean} konfigurační třídy.
 */
public class SpringBeansRegistrar implements ImportBeanDefinitionRegistrar {

	@Override
	public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
		// A null class loader makes ClassUtils use its default class loader.
		Class<?> config = ClassUtils.resolveClassName(metadata.getClassName(), null);
		for (SpringBean bean : config.getAnnotation(SpringBeans.class).value()) {
			register(registry, bean, bean.id(), bean.type());
		}
		// Only the class's own fields are scanned; inherited fields are not.
		for (Field field : config.getDeclaredFields()) {
			SpringBean bean = field.getAnnotation(SpringBean.class);
			if (bean != null) {
				register(registry, bean, bean.id().isEmpty() ? field.getName() : bean.id(),
						Object.class.equals(bean.type()) ? field.getType() : bean.type());
			}
		}
	}

	private static void register(BeanDefinitionRegistry registry, SpringBean bean, String id, Class<?> type) {
		RootBeanDefinition definition = new RootBeanDefinition(type);
		// With DEFAULT the definition's lazy flag is left alone, so the context's default applies.
		if (bean.lazyInit() != LazyInit.DEFAULT) {
			definition.setLazyInit(bean.lazyInit() == LazyInit.TRUE);
		}
		registry.registerBeanDefinition(id, definition);
	}
}
