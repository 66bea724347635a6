package cz.drabevex.mvc.context;

/**
 * Akce formuláře spouštěná podle názvu.
 */
public interface Action extends Component {

    String actionName();
}
