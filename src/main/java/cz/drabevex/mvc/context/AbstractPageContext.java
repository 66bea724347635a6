package cz.drabevex.mvc.context;

import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.services.BaseBeanService;
import cz.drabevex.mvc.services.BaseService;
import cz.drabevex.mvc.servlet.RequestUtils;
import cz.drabevex.mvc.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.util.ClassUtils;
import org.springframework.web.util.UriUtils;

import com.google.common.eventbus.EventBus;

/**
 * Třída pro ovládání stránky aplikace. Kontext vytváří Spring (autowiring), životní cyklus spouští
 * {@link #create(HttpServletRequest, String)}.
 *
 * @param <B> specifikuje třídu Bean
 * @param <BS> specifikuje třídu servisní vrstvy pro Bean
 */
public abstract class AbstractPageContext<B, BS extends BaseService<B>> {

    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    /** zprávy pro uživatele */
    protected final Messages messages = Messages.getInstance();

    /** sběrnice událostí stránky, jsou na ní zaregistrované komponenty */
    protected final EventBus events = new EventBus();

    /** komponenty formuláře */
    protected final List<Component> components = CollectionUtils.newList();

    /** akce formuláře podle názvu */
    protected final Map<String, Action> actions = CollectionUtils.newMap();

    /** beany a data kontextu podle modulu nebo klíče */
    protected final Map<String, Object> contextMap = CollectionUtils.newMap();

    /** parametry requestu a adresy stránky */
    protected Map<String, String[]> requestParameters = Collections.emptyMap();

    /** jak dlouho čeká akce na dokončení předchozího běhu téže akce (ms) */
    protected long synchronizationTimeout = 30000;

    @Autowired
    protected BS beanService;

    @Autowired
    private ApplicationContext applicationContext;

    private final Map<String, Lock> actionLocks = new ConcurrentHashMap<String, Lock>();

    /**
     * Spustí životní cyklus kontextu po autowiringu: komponenty, akce, události, načtení beanu a inicializaci stránky.
     *
     * @param request request volání, které kontext vytváří
     * @param page adresa stránky i s parametry
     */
    public final void create(HttpServletRequest request, String page) {
        this.initAutowiredComponents();
        this.addAutowiredComponents();
        for (Component component : this.components) {
            this.events.register(component);
        }
        this.doCreate(request, page);
        this.doInit();
    }

    /**
     * Inicializuje komponenty získané autowiringem; podtřídy doplňují své.
     */
    protected void initAutowiredComponents() {
    }

    /**
     * Přidá komponenty získané autowiringem do {@link #components}; podtřídy doplňují své.
     */
    protected void addAutowiredComponents() {
    }

    /**
     * Zaregistruje akce mezi komponentami podle jejich názvu.
     */
    protected void initTagsAndActions(Collection<? extends Component> components) {
        if (components != null) {
            for (Component component : components) {
                if (component instanceof Action) {
                    this.actions.put(((Action) component).actionName(), (Action) component);
                }
            }
        }
    }

    /**
     * Uloží parametry requestu a adresy stránky.
     */
    protected void doCreate(HttpServletRequest request, String page) {
        Map<String, String[]> parameters = new HashMap<String, String[]>(request.getParameterMap());
        for (String pair : ArrayUtils.nullToEmpty(StringUtils.split(StringUtils.substringAfter(page, "?"), '&'))) {
            String name = UriUtils.decode(StringUtils.substringBefore(pair, "="), "UTF-8");
            String value = UriUtils.decode(StringUtils.substringAfter(pair, "="), "UTF-8");
            parameters.merge(name, new String[] { value }, ArrayUtils::addAll);
        }
        this.requestParameters = parameters;
    }

    /**
     * Inicializace stránky po vytvoření kontextu.
     */
    protected abstract void doInit();

    public abstract String getModule();

    /**
     * @return modul beanu, tj. modul bez jmenného prostoru
     */
    public String getBeanModule() {
        String module = this.getModule();
        return module.substring(module.lastIndexOf('/') + 1);
    }

    /**
     * Zaloguje chybu volání.
     *
     * @return výjimka k vyhození
     */
    protected RuntimeException dispatchError(Exception e) {
        this.log.error("[" + this.getModule() + "] " + e, e);
        return e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
    }

    /**
     * @return zprávy pro odpověď stránce
     */
    protected List<Message> preprocessMessages() {
        return new ArrayList<Message>(this.messages.getList());
    }

    /**
     * @return zámek, který brání souběžnému běhu téže akce
     */
    protected Lock getActionLock(String actionName) {
        return this.actionLocks.computeIfAbsent(actionName, name -> new ReentrantLock());
    }

    protected <T> T createBeanInstance(Class<T> clazz) {
        return BeanUtils.instantiateClass(clazz);
    }

    /**
     * @return instance vytvořená konstruktorem s jedním textovým parametrem
     */
    protected <T> T createBeanInstance(Class<T> clazz, String value) {
        return BeanUtils.instantiateClass(ClassUtils.getConstructorIfAvailable(clazz, String.class), value);
    }

    /**
     * @return bean daného modulu načtený jeho službou
     */
    @SuppressWarnings("unchecked")
    protected <T> T createBeanInstance(Class<T> clazz, String module, String id) {
        BaseService<?> service = this.locateBaseService(module);
        if (!(service instanceof BaseBeanService)) {
            throw new IllegalArgumentException("no bean service for module " + module);
        }
        return clazz.cast(((BaseBeanService<?, Integer>) service).get(Integer.valueOf(id)));
    }

    /**
     * @return služba modulu, bean {@code <modul>Service}, nebo null
     */
    protected BaseService<?> locateBaseService(String module) {
        String name = StringUtils.uncapitalize(module) + "Service";
        return this.applicationContext.containsBean(name) ? this.applicationContext.getBean(name, BaseService.class) : null;
    }

    /**
     * @return id beanu modulu z parametru {@code <modul>Id}, nebo null
     */
    protected Integer getBeanIdFromRequest(String module) {
        String id = RequestUtils.getStringParam(this.requestParameters, module + "Id");
        return StringUtils.isNumeric(id) ? Integer.valueOf(id) : null;
    }
}
