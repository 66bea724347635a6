package cz.drabevex.mvc.context;

/**
 * Komponenta formuláře (akce, callback, validátor, posluchač událostí stránky).
 */
public interface Component {
}
