package cz.drabevex.mvc.spring.annotations;

/**
 * Líná inicializace beanu; DEFAULT ponechá výchozí nastavení kontextu.
 */
public enum LazyInit {
	TRUE, FALSE, DEFAULT
}
