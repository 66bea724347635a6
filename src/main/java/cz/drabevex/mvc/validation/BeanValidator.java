package cz.drabevex.mvc.validation;

import cz.drabevex.mvc.messages.Messages;

/**
 * Validátor celého beanu.
 */
public interface BeanValidator {

	/**
	 * @param name cesta k beanu v kořenovém beanu kontextu, null pro kořenový bean
	 * @param bean validovaný bean
	 * @return chyby polí s cestou od kořenového beanu
	 */
	Messages validateBean(String name, Object bean);
}
