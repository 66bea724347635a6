package cz.drabevex.mvc.bean;

import java.io.Serializable;

/**
 * Společný předek beanů aplikace.
 */
public abstract class Bean implements Serializable {

	private static final long serialVersionUID = 1L;
}
