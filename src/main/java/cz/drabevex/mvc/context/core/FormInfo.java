package cz.drabevex.mvc.context.core;

import java.io.Serializable;

/**
 * Informace o formuláři kontextu.
 */
public class FormInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
