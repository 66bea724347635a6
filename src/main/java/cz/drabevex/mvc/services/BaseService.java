package cz.drabevex.mvc.services;

/**
 * Servisní vrstva modulu; implementuje ji aplikace.
 *
 * @param <B> třída beanu
 */
public interface BaseService<B> {

	/**
	 * @return nový bean
	 */
	B create();
}
