package cz.drabevex.mvc.services;

/**
 * Servisní vrstva beanů s primárním klíčem; implementuje ji aplikace.
 *
 * @param <B> třída beanu
 * @param <PK> třída primárního klíče
 */
public interface BaseBeanService<B, PK> extends BaseService<B> {

	/**
	 * @return bean s daným klíčem, null pokud neexistuje
	 */
	B get(PK id);

	/**
	 * @return nový bean s daty předaného beanu
	 */
	B copy(B bean);
}
