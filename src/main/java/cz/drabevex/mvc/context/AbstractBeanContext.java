package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.Bean;
import cz.drabevex.mvc.bean.BeanValidationUtil;
import cz.drabevex.mvc.bean.Binder;
import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.bean.TextBean;
import cz.drabevex.mvc.bean.core.BeanWithId;
import cz.drabevex.mvc.bean.core.EditableBean;
import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.core.ActionResult;
import cz.drabevex.mvc.context.core.FormInfo;
import cz.drabevex.mvc.context.events.OnAddBeanTableRow;
import cz.drabevex.mvc.context.events.OnAddEntryRow;
import cz.drabevex.mvc.context.events.OnAddEntryTableRow;
import cz.drabevex.mvc.context.events.OnAddEnumEntryRow;
import cz.drabevex.mvc.context.events.OnClearEntryTableForm;
import cz.drabevex.mvc.context.events.OnDeleteEntryRow;
import cz.drabevex.mvc.context.events.OnDeleteEvent;
import cz.drabevex.mvc.context.events.OnLoadEvent;
import cz.drabevex.mvc.context.events.OnPopulateEntryTableRow;
import cz.drabevex.mvc.context.events.OnSaveEvent;
import cz.drabevex.mvc.context.events.OnSetEnumListProperty;
import cz.drabevex.mvc.context.events.OnSetProperty;
import cz.drabevex.mvc.dwr.util.DwrUtil;
import cz.drabevex.mvc.dwr.util.MVCPageUtil;
import cz.drabevex.mvc.messages.ErrorMessage;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;
import cz.drabevex.mvc.messages.SuccessMessage;
import cz.drabevex.mvc.messages.WarningMessage;
import cz.drabevex.mvc.services.BaseBeanService;
import cz.drabevex.mvc.services.BaseService;
import cz.drabevex.mvc.servlet.RequestUtils;
import cz.drabevex.mvc.spring.context.FormCallback;
import cz.drabevex.mvc.spring.context.FormComponent;
import cz.drabevex.mvc.spring.util.ContextBeanUtils;
import cz.drabevex.mvc.upload.OutputStreamListener;
import cz.drabevex.mvc.upload.UploadInfo;
import cz.drabevex.mvc.util.CollectionUtils;
import cz.drabevex.mvc.util.GenericTypeUtils;
import cz.drabevex.mvc.util.JavaBeansUtil;
import cz.drabevex.mvc.util.NumberUtils;
import cz.drabevex.mvc.validation.BeanValidator;
import cz.drabevex.mvc.validation.FieldValidator;
import cz.drabevex.mvc.validation.MetadataDrivenBeanValidator;
import cz.drabevex.mvc.validation.MetadataDrivenFieldValidator;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.directwebremoting.WebContextFactory;
import org.directwebremoting.annotations.RemoteMethod;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.multipart.MultipartFile;

/**
 * Třída pro ovládání stránky aplikace editující konkrétní bean.
 *
 * @param <B> specifikuje třídu Bean
 * @param <BS> specifikuje třídu servisní vrstvy pro Bean
 * @param <PK> specifikuje třídu primárního klíče Beanu
 */
public abstract class AbstractBeanContext<B extends SimpleBean, BS extends BaseBeanService<B, PK>, PK extends Comparable<PK> & Serializable>
    extends AbstractPageContext<B, BS> implements BeanContextApi<B> {

	/** daný bean ke správě */
    protected B bean;

	/** zastupuje informace o formuláři */
    protected final FormInfo formInfo = new FormInfo();

	/** validátor pro kronrolu korektnosti aktualní verze beanu */
    protected BeanValidator beanValidator = new MetadataDrivenBeanValidator();

	/** validátor použitý pro aktulizování jednoho pole */
    protected FieldValidator fieldValidator = new MetadataDrivenFieldValidator();

    @Autowired(required = false)
    @FormComponent(suppressDefaultAutowire = true)
    private Collection<BeanContextValidator<B>> beanValidators;

    private static final String DEFAULT_CALLBACK_KEY = "$";

	/** mapa zaregistrovaných callbacků jednotlivých fragmentů polí beanu */
    protected Map<String, Component> callbacks;

	/** příznak změny beanu */
    protected boolean dirty = false;

	/** mód vykreslování formuláře */
    protected int render = -1;

	/** seznam parent podformulářů */
    protected List<String> parentContexts = Collections.emptyList();

	/** seznam child podformulářů */
    protected List<String> childContexts = Collections.emptyList();

    @Autowired(required = false)
    @FormCallback
    private Collection<BeanCallback<SimpleBean>> formCallbacks;

    @Autowired(required = false)
    @FormComponent(suppressDefaultAutowire = true)
    private Collection<Component> formComponents;

    @Value(value = "${audit.track.changes:false}")
    private boolean trackBeanChanges;

    @Override
    @SuppressWarnings("unchecked")
    protected final void initAutowiredComponents() {
        super.initAutowiredComponents();
        this.initTagsAndActions(formComponents);

        this.initCallbacks();
    }

    @Override
    protected final void addAutowiredComponents() {
        super.addAutowiredComponents();
        if (formComponents != null) {
            this.components.addAll(formComponents);
        }
    }

    private void initCallbacks() {
    	if (this.callbacks == null) {
    		this.callbacks = CollectionUtils.newMap();
    	}
        if (this.formCallbacks == null) {
            return;
        }
        for (BeanCallback<SimpleBean> callback : this.formCallbacks) {
            FormCallback fc = callback.getClass().getAnnotation(FormCallback.class);
            this.initCallback(callback, fc);
        }
    }

    private void initCallback(BeanCallback<SimpleBean> callback, FormCallback fc) {
        if (fc != null) {
            if (ArrayUtils.isNotEmpty(fc.modules())) {
                Class<?> beanClass = ContextBeanUtils.getCachedBeanClass(this.getClass());
                String beanModule = this.getModule();
                for (FormCallback.Mapping mapping : fc.modules()) {
                    if (this.isCallbackMapped(beanClass, beanModule, mapping)) {
                        this.addCallback(mapping.properties(), callback);
                    }
                }
            } else {
                this.addCallback(fc.value(), callback);
            }
        }
    }

    private boolean isCallbackMapped(Class<?> beanClass, String module, FormCallback.Mapping mapping) {
        Class<?> moduleBean = mapping.moduleBean();
        String moduleName = mapping.moduleName();
        boolean hasModuleBean = moduleBean != null && !Object.class.equals(moduleBean);
        boolean hasModuleName = StringUtils.isNotEmpty(moduleName);
        if (beanClass != null && hasModuleBean) {
            if (hasModuleName) {
                return beanClass.isAssignableFrom(moduleBean) && moduleName.equals(module);
            } else {
                return beanClass.isAssignableFrom(moduleBean);
            }
        } else {
            return hasModuleName && moduleName.equals(module);
        }
    }

    private void addCallback(String[] properties, BeanCallback<SimpleBean> callback) {
        if (properties != null && properties.length > 0) {
            for (String property : properties) {
                this.addCallback(property, callback);
            }
        } else {
            this.addCallback(DEFAULT_CALLBACK_KEY, callback);
        }
    }

    @SuppressWarnings("unchecked")
    private void addCallback(String property, BeanCallback<SimpleBean> callback) {
        if (this.callbacks.containsKey(property)) {
            Component component = this.callbacks.get(property);
            if (component instanceof MultiCallback) {
                ((MultiCallback<SimpleBean>) component).addCallback(callback);
            } else if (component instanceof BeanCallback) {
                BeanCallback<SimpleBean> cb = (BeanCallback<SimpleBean>) component;
                this.callbacks.put(property, new MultiCallback<SimpleBean>(cb, callback));
            }
        } else {
            this.callbacks.put(property, callback);
        }
    }

    /**
     * Nastavuje mód vykreslování stránky.
     *
     * @param render mód vykreslování
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult setRender(int render) {
        try {
            int oldRender = this.render;
            this.render = render;
            this.onChangeRenderMode(oldRender);
            return this.actionResult();
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Vrátí hodnotu hledané property.
     *
     * @param property klíč hledané hodnoty
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult getProperty(String property) {
        try {
            return this.actionResult(this.doGetProperty(property));
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    protected Object doGetProperty(String property) {
        if (log.isDebugEnabled()) {
            log.debug("bean." + property + " == '" + Binder.get(this.bean, property) + "'");
        }
        return Binder.get(this.bean, property);
    }

    /**
     * Nastaví property beanu.
     *
     * @param property klíč hledané hodnoty
     * @param value nastavovaná hodnota
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult setProperty(String property, String value) {
        if (log.isDebugEnabled()) {
            log.debug("bean." + property + " = '" + value + "'");
        }
        try {
            DwrUtil.setMessages(DwrUtil.getRequest(), this.messages);
            this.messages.removeNonFieldMessages();
            this.removeFieldMessages(property);
            this.messages.add(this.fieldValidator.validate(this.bean, property, value));
            this.processValidationCallbacks(property);
            if (!this.messages.hasFieldErrors(property)) {
                this.doSetProperty(property, value);
                this.events.post(new OnSetProperty<B>(this.bean, this.getBeanModule(), property, value));
                return this.postprocessSetProperty(property);
            } else {
                return this.actionResult();
            }
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Nastavuje property beanu.
     *
     * @param property klíč hledané hodnoty
     * @param value nastavovaná hodnota
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult setEnumListProperty(String property, List value) {
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            this.processValidationCallbacks(property);
            if (!this.messages.hasErrors()) {
                this.doSetEnumListProperty(property, value);
                this.events.post(new OnSetEnumListProperty<B>(this.bean, this.getBeanModule(), property, value));
                return this.postprocessSetProperty(property);
            } else {
                return this.actionResult();
            }
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do nastavuje property beanu.
     *
     * @param property klíč hledané hodnoty
     * @param value nastavovaná hodnota
     */
    protected void doSetEnumListProperty(String property, List<?> value) {
        Binder.set(this.bean, property, value);
    }

    /**
     * Přidá nový řádek do předané property beanu.
     *
     * @param property klíč hledané hodnoty
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult addEntryRow(String property) {
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            this.processValidationCallbacks(property);
            if (!this.messages.hasErrors()) {
                Object row = this.doAddEntryRow(property);
                this.events.post(new OnAddEntryRow<B>(this.bean, this.getBeanModule(), property, row));
                return this.postprocessSetProperty(property, Binder.get(this.bean, property));
            } else {
                return this.actionResult();
            }
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do přidá nový řádek do předané property beanu.
     *
     * @param property klíč hledané hodnoty
     * @return přidaný řádek
     */
    protected Object doAddEntryRow(String property) throws InstantiationException, IllegalAccessException {
        Type type = Binder.type(this.bean, property);
        List<Object> list = (List<Object>) Binder.get(this.bean, property);
        Class<?> entryClazz = GenericTypeUtils.listEntryType(type);
        final Object row = this.createBeanInstance(entryClazz);
        list.add(row);
        return row;
    }

    /**
     * Přidá nový řádek do předané property beanu a nastavuje jeho pořadové číslo.
     *
     * @param property klíč hledané hodnoty
     * @param rowNum číslo řádku
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult addEntryTableRow(String property, int rowNum) {
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            this.processValidationCallbacks(property);
            if (!this.messages.hasErrors()) {
                Object row = this.doAddEntryTableRow(property, rowNum);
                this.events.post(new OnAddEntryTableRow<B>(this.bean, this.getBeanModule(), property, rowNum, row));
                if (!this.messages.hasErrors()) {
                    return this.postprocessSetProperty(property, Binder.get(this.bean, property));
                } else {
                    return this.actionResult((Object) Binder.get(this.bean, property));
                }
            } else {
                return this.actionResult();
            }
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do přidá nový řádek do předané property beanu a nastavuje jeho pořadové číslo.
     *
     * @param property klíč přidávaného řádku
     * @param rowNum  číslo řádku
     * @return přidaný řádek nebo null při chybě validace
     */
    protected Object doAddEntryTableRow(String property, int rowNum) {
        List<Object> list = (List<Object>) Binder.get(this.bean, property);
        final Object row;
        final Object template = Binder.get(this.bean, this.gridTemplateProperty(property));
        this.messages.add(this.beanValidator.validateBean(this.gridTemplateProperty(property), template));
        if (!this.messages.hasErrors()) {
            row = this.createBeanInstance(template.getClass());
            Binder.copyBeanProperties(template, row);
            final int poradi = rowNum != -1 ? rowNum + 1 : list.size() + 1;
            Binder.set(row, "poradi", Integer.toString(poradi));
            if (poradi > list.size()) {
                list.add(row);
            } else {
                list.set(rowNum, row);
            }
        } else {
            row = null;
        }
        return row;
    }

    /**
     * Načte data z označeného řádku do formulíře pro další syacování.
     *
     * @param property klíč upravované hodnoty
     * @param rowNum číslo řádku k úpravě
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult populateEntryTableRow(String property, int rowNum) {
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            Object row = this.doPopulateEntryTableRow(property, rowNum);
            this.events.post(new OnPopulateEntryTableRow<B>(this.bean, this.getBeanModule(), property, rowNum, row));
            return this.actionResult(row);
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do načte data z označeného řádku do formulíře pro další syacování.
     *
     * @param property klíč upravované hodnoty
     * @param rowNum číslo řádku k úpravě
     * @return naplněný formulář řádku
     */
    protected Object doPopulateEntryTableRow(String property, int rowNum) throws InstantiationException, IllegalAccessException {
        List<?> list = (List<?>) Binder.get(this.bean, property);
        final Object row = list.get(rowNum);
        Type type = Binder.type(this.bean, property);
        Class<?> entryClazz = GenericTypeUtils.listEntryType(type);
        final Object template = this.createBeanInstance(entryClazz);
        Binder.copyBeanProperties(row, template);
        Binder.set(this.bean, this.gridTemplateProperty(property), template);
        return template;
    }

    /**
     * Vynuluje formulář pro editaci property tabulky
     *
     * @param property klíč upravované hodnoty
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult clearEntryTableForm(String property) {
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            Object form = this.doClearEntryTableForm(property);
            this.events.post(new OnClearEntryTableForm<B>(this.bean, this.getBeanModule(), property, form));
            return this.actionResult(form);
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do vynuluje formulář pro editaci property tabulky
     *
     * @param property klíč upravované hodnoty
     * @return nový prázdný formulář řádku
     */
    protected Object doClearEntryTableForm(String property) throws InstantiationException, IllegalAccessException {
        Type type = Binder.type(this.bean, property);
        Class<?> entryClazz = GenericTypeUtils.listEntryType(type);
        final Object template = this.createBeanInstance(entryClazz);
        Binder.set(this.bean, this.gridTemplateProperty(property), template);
        return template;
    }

    /**
     * Přidá nový řádek do předané propety beanu z předané hodnoty.
     *
     * @param property klíč hledané hodnoty
     * @param value přidávaná hodnota
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult addEnumEntryRow(String property, String value) {
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            this.processValidationCallbacks(property);
            if (!this.messages.hasErrors()) {
                this.doAddEnumEntryRow(property, value);
                this.events.post(new OnAddEnumEntryRow<B>(this.bean, this.getBeanModule(), property, value));
                return this.postprocessSetProperty(property, Binder.get(this.bean, property));
            } else {
                return this.actionResult();
            }
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do přidá nový řádek do propety beanu z předané hodnoty.
     *
     * @param property klíč hledané hodnoty
     * @param value přidávaná hodnota
     */
    protected void doAddEnumEntryRow(String property, String value) throws InstantiationException, IllegalAccessException {
        Type type = Binder.type(this.bean, property);
        List<Object> list = (List<Object>) Binder.get(this.bean, property);
        Class entryClazz = GenericTypeUtils.listEntryType(type);
        final Object enumValue;
        if (Enum.class.isAssignableFrom(entryClazz)) {
            enumValue = Enum.valueOf(entryClazz, value);
        } else if (TextBean.class.isAssignableFrom(entryClazz)) {
            enumValue = new TextBean(value);
        } else if (Bean.class.isAssignableFrom(entryClazz)) {
            enumValue = this.createBeanInstance(entryClazz, value);
        } else {
            enumValue = null;
        }
        if (enumValue != null) {
            list.add(enumValue);
        }
    }

    /**
     * Přidá nový řádek do předané property beanu.
     *
     * @param property klíč hledané hodnoty
     * @param module název specifického baen
     * @param id id přidávaného baen
     * @return  ActionResult
     */
    @RemoteMethod
    public final ActionResult addBeanTableRow(String property, String module, String id) {
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            this.processValidationCallbacks(property);
            if (!this.messages.hasErrors()) {
                this.doAddBeanTableRow(property, module, id);
                this.events.post(new OnAddBeanTableRow<B>(this.bean, this.getBeanModule(), property, module, id));
                return this.postprocessSetProperty(property, Binder.get(this.bean, property));
            } else {
                return this.actionResult();
            }
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * do přidá nový řádek do property beanu.
     *
     * @param property klíč hledané hodnoty
     * @param module název specifického baen
     * @param id id přidávaného baen
     */
    protected void doAddBeanTableRow(String property, String module, String id) throws InstantiationException, IllegalAccessException {
        List<Object> list = (List<Object>) Binder.get(this.bean, property);
        Type type = Binder.type(this.bean, property);
        Class<?> entryClazz = GenericTypeUtils.listEntryType(type);
        if (BeanWithId.class.isAssignableFrom(entryClazz)) {
            Object _bean = this.createBeanInstance(entryClazz, module, id);
            this.addOrReplaceEntry(list, _bean);
        }
    }

    @SuppressWarnings("unchecked")
    private void addOrReplaceEntry(List<Object> list, Object _bean) {
        for (int i = 0; i < list.size(); i++) {
            Object entry = list.get(i);
            if (NumberUtils.isSame(((BeanWithId) entry).getId(), ((BeanWithId) _bean).getId())) {
                list.set(i, _bean);
                return;
            }
        }
        list.add(_bean);
    }

    /**
     * Smaže řádek z předané property.
     *
     * @param property klíč hledané hodnoty
     * @param rowNum číslo mazaného řádku
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult deleteEntryRow(String property, int rowNum) {
        try {
            this.messages.removeNonFieldMessages();
            this.messages.removeFieldMessages(property);
            this.doDeleteEntryRow(property, rowNum);
            this.events.post(new OnDeleteEntryRow<B>(this.bean, this.getBeanModule(), property, rowNum));
            return this.postprocessSetProperty(property);
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do smaže řádek z předané property.
     *
     * @param property klíč hledané hodnoty
     * @param rowNum číslo mazaného řádku
     */
    protected void doDeleteEntryRow(String property, int rowNum) {
        Object template = Binder.get(this.bean, this.gridTemplateProperty(property));
        if (template instanceof EntryBean) {
            ((EntryBean) template).setId(null);
        }
        List<?> list = (List<?>) Binder.get(this.bean, property);
        list.remove(rowNum);
    }

    /**
     * Načte bean podle předaného id a vyvolá událost načtení.
     *
     * @param id id načítaného beane
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult loadBean(String id) {
        try {
            this.messages.clear();
            PK pk = this.resolveId(id);
            this.doLoadBean(pk);
            this.events.post(new OnLoadEvent<B>(this.bean, this.getBeanModule()));
            return this.showBean();
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do načte načítaný beane.
     *
     * @param pk primární klíč načítaného beane
     */
    protected void doLoadBean(PK pk) {
        if (JavaBeansUtil.isNotEmpty(pk)) {
            this.createBeanFromId(pk);
            if (this.bean != null) {
                this.initBeanContextAfterLoad();
                this.initBeanAfterLoad();
            }
        }
        if (this.bean != null) {
            this.validateBeanOnLoad(this.messages);
            this.resetDirty();
        } else {
            log.error("Cannot load/init bean instance");
            this.messages.add(new WarningMessage("warnings.bean.not.found"));
        }
    }

    /**
     * Validace beanu po načtení.
     *
     * @param messages zprávy, do kterých se přidávají výsledky validace
     */
    protected abstract void validateBeanOnLoad(Messages messages);

    /**
     * Načte dalšího beane.
     *
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult loadNextBean() {
        try {
            this.messages.clear();
            if (this.bean instanceof EntryBean) {
                EntryBean entryBean = (EntryBean) this.bean;
                if (!entryBean.isLast()) {
                    this.doLoadNextBean(entryBean);
                    this.events.post(new OnLoadEvent<B>(this.bean, this.getBeanModule()));
                }
            }
            return this.showBean();
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do načte dalšího beane.
     *
     * @param entryBean Bean, který je vstupem načítaného
     */
    protected abstract void doLoadNextBean(EntryBean entryBean);

    /**
     * Načte předchozího beane.
     *
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult loadPrevBean() {
        try {
            this.messages.clear();
            if (this.bean instanceof EntryBean) {
                EntryBean entryBean = (EntryBean) this.bean;
                if (!entryBean.isFirst()) {
                    this.doLoadPrevBean(entryBean);
                    this.events.post(new OnLoadEvent<B>(this.bean, this.getBeanModule()));
                }
            }
            return this.showBean();
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do načte předchozího beane.
     *
     * @param entryBean Bean, který je vstupem načítaného
     */
    protected abstract void doLoadPrevBean(EntryBean entryBean);

    /**
     * Rozcestník pro vykreslování
     */
    protected void chooseRenderMode() {
        this.render = 1;
    }

    /**
     * Rozcestník pro vykreslování
     *
     * @param oldRender předchozí mód vykreslování
     */
    protected abstract void onChangeRenderMode(int oldRender);

    /**
     * Metoda pro tvorbu nového beane.
     *
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult createBean() {
        try {
            ActionResult result = this.doInvokeAction("create", null);
            if (NumberUtils.isTrue(result.getReload())) {
                this.events.post(new OnLoadEvent<B>(this.bean, this.getBeanModule()));
            }
            return result;
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Metoda pro uložení beane.
     *
     * @param name název akce uložení
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult saveBean(String name) {
        try {
            B origBean = this.getBeanInstance();
            ActionResult result = this.doInvokeAction(name, null);
            if (!messages.hasErrors()) {
                B newBean = this.getBeanInstance();
                this.events.post(new OnSaveEvent<B>(origBean, newBean, this.getBeanModule()));
            }
            if (NumberUtils.isTrue(result.getReload())) {
                this.events.post(new OnLoadEvent<B>(this.bean, this.getBeanModule()));
            }
            return result;
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Pokud je zapnuté trackování změn v beanech, metoda načítá nový instanci pro porovnání, v opačném případě vrací
     * současnou hodnotu beane.
     *
     * @return current bean instance
     */
    @SuppressWarnings("unchecked")
    protected B getBeanInstance() {
        if (this.trackBeanChanges) {
            B orig = this.bean;
            this.loadOrCreateBean();
            B loaded = this.bean;
            this.bean = orig;
            return loaded;
        }
        return this.bean;
    }

    /**
     * Metoda pro kopírování beane.
     *
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult copyBean() {
        try {
            ActionResult result = this.doInvokeAction("copy", null);
            if (NumberUtils.isTrue(result.getReload())) {
                this.events.post(new OnLoadEvent<B>(this.bean, this.getBeanModule()));
            }
            return result;
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Metoda pro mazání beane.
     *
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult deleteBean() {
        try {
            ActionResult result = this.doInvokeAction("delete", null);
            if (!messages.hasErrors()) {
                this.events.post(new OnDeleteEvent<B>(this.bean, this.getBeanModule()));
            }
            return result;
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Iniciuje spuštění dané anotací označené metody.
     *
     * @param actionName název spouštěné metody
     * @param params pole stringových parametrů spouštění metody
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult invokeAction(String actionName, String[] params) {
        try {
            return this.doInvokeAction(actionName, params);
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do iniciuje spuštění dané anotací označené metody.
     *
     * @param actionName název spouštěné metody
     * @param params pole stringových parametrů spouštění metody
     * @return ActionResult
     */
    private ActionResult doInvokeAction(String actionName, String[] params) throws InterruptedException {
        if (actionName == null) {
            throw new IllegalArgumentException("action name is required");
        }
        Lock lock = this.getActionLock(actionName);
        if (lock != null) {
            if (!lock.tryLock(this.synchronizationTimeout, TimeUnit.MILLISECONDS)) {
                this.messages.add(new ErrorMessage("errors.action.timeouted"));
                return this.actionResult();
            }
        }
        try {
            if (log.isDebugEnabled()) {
                log.debug("invoke action: {}", actionName);
            }
            this.messages.clear();
            this.contextMap.remove("__ACTION_DATA__" + actionName);
            Action action = this.actions.get(actionName);
            this.doValidateAction(action);
            if (!this.messages.hasErrors() && this.doInvokeAction(action, params)) {
                return this.showBean();
            }
            return this.actionResult(this.contextMap.get("__ACTION_DATA__" + actionName));
        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
    }

    /**
     * Do iniciuje spuštění dané anotací označené metody.
     *
     * @param action separátní třída rozšiřující funkci Action
     * @param params pole stringových parametrů spouštění metody
     * @return true, pokud se má znovu zobrazit bean
     */
    protected boolean doInvokeAction(Action action, String[] params) {
        if (action instanceof BeanAction) {
            if (log.isDebugEnabled()) {
                log.debug("process action: " + action.actionName());
            }
            @SuppressWarnings("unchecked")
            BeanAction<B> beanAction = (BeanAction<B>) action;
            return beanAction.process(this, this.bean, params, this.messages);
        }
        return false;
    }

    /**
     * Do provede validaci metody.

     * @param action separátní třída rozšiřující funkci Action
     */
    protected void doValidateAction(Action action) {
        if (action instanceof BeanValidatorCallback) {
            if (log.isDebugEnabled()) {
                log.debug("validate action '" + action.actionName() + "'");
            }
            @SuppressWarnings("unchecked")
            BeanValidatorCallback<B> validator = (BeanValidatorCallback<B>) action;
            this.messages.add(validator.validate(this, this.bean));
        }
    }

    @Override
    protected void doCreate(HttpServletRequest request, String page) {
        super.doCreate(request, page);

        PK beanId = this.getBeanIdFromRequest();
        if (JavaBeansUtil.isNotEmpty(beanId)) {
            if (log.isDebugEnabled()) {
                log.debug("[" + request.getAttribute("__pageContextId__") + "] create: beanId=" + beanId);
            }
            this.createBeanFromId(beanId);
        } else {
            this.loadBeanWithoutId(request);
        }
        this.initBeanContextAfterLoad();
        this.initBeanAfterLoad(request);
    }

    /**
     * Metoda pro připojení souborů
     *
     * @param property   název kontrloru / property beanu
     * @param file       připojovaný soubor
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult uploadFile(String property, MultipartFile file) {
        try {
            this.messages.removeNonFieldMessages();
            this.doUploadFile(property, file);
            return this.actionResult();
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do provede připojení daného souboru k dané property beanu
     *
     * @param property   název kontrloru / property beanu
     * @param file       připojovaný soubor
     */
    protected void doUploadFile(String property, MultipartFile file) {
        if (log.isDebugEnabled()) {
            if (file != null) {
                log.debug("upload: " + property + ", file=" + file.getOriginalFilename());
            } else {
                log.debug("upload: " + property + ", file==null");
            }
        }
        Binder.set(this.bean, property, file);
    }

    /**
     * Zobrazuje informace o přenosu souboru na server.
     *
     * @param property   název kontrloru / property beanu
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult getUploadInfo(String property) {
        try {
            return this.doGetUploadInfo(property);
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do zobrazuje informace o přenosu souboru na server.
     *
     * @param property   název kontrloru / property beanu
     * @return ActionResult
     */
    private ActionResult doGetUploadInfo(String property) {
        HttpServletRequest req = WebContextFactory.get().getHttpServletRequest();
        String suffix = property;
        if (req.getSession().getAttribute("UPLOAD_INFO_") != null) {
            suffix = "";
        }
        UploadInfo uploadInfo = (UploadInfo) req.getSession().getAttribute("UPLOAD_INFO_" + suffix);
        if (uploadInfo != null && uploadInfo.isDone()) {
            req.getSession().setAttribute("UPLOAD_INFO_" + suffix, null);
            req.getSession().setAttribute("PROGRESS_LISTENER_" + suffix, null);
            return this.postprocessUploadInfo(property, uploadInfo);
        }
        return this.actionResult(uploadInfo != null ? uploadInfo : new UploadInfo());
    }

    /**
     * Ukončuje běh aktullního uploadu.
     *
     * @param property   název kontrloru / property beanu
     * @return ActionResult
     */
    @RemoteMethod
    public final ActionResult cancelUpload(String property) {
        try {
            return this.doCancelUpload(property);
        } catch (Exception e) {
            throw this.dispatchError(e);
        }
    }

    /**
     * Do ukončuje běh aktullního uploadu.
     *
     * @param property   název kontrloru / property beanu
     * @return ActionResult
     */
    private ActionResult doCancelUpload(String property) {
        HttpServletRequest req = WebContextFactory.get().getHttpServletRequest();
        String suffix = property;
        if (req.getSession().getAttribute("PROGRESS_LISTENER_") != null) {
            suffix = "";
        }
        OutputStreamListener listener = (OutputStreamListener) req.getSession().getAttribute("PROGRESS_LISTENER_" + suffix);
        if (listener != null) {
            listener.abort();
        }
        return this.actionResult();
    }

    /**
     * Odstraní zprávy daného pole a také zprávy polí, jejichž podmíněná povinnost závisí na tomto poli.
     *
     * @param property   název kontrloru / property beanu
     */
    protected void removeFieldMessages(String property) {
        this.messages.removeFieldMessages(property);
        if (this.messages.hasMessages()) {
            Set<String> removed = new HashSet<String>(this.messages.getList().size());
            for (Message m : this.messages.getErrors()) {
                if (m instanceof PropertyBindError) {
                    String validatedProperty = ((PropertyBindError) m).getProperty();
                    this.removeFieldMessages(removed, BeanValidationUtil.requiredIf(this.bean, validatedProperty), property, validatedProperty);
                    this.removeFieldMessages(removed, BeanValidationUtil.notRequiredIf(this.bean, validatedProperty), property, validatedProperty);
                }
            }
            for (String removedProperty : removed) {
                this.messages.removeFieldMessages(removedProperty);
            }
        }
    }

    /**
     * Určí property, jejichž zprávy se mají odstranit.
     *
     * @param removed    množina property, jejichž zprávy budou odstraněny
     * @param validators podmínky povinnosti validované property
     * @param property   název kontrloru / property beanu
     * @param validatedProperty   název kontrloru / property beanu, který je validován
     */
    private void removeFieldMessages(Set<String> removed, String[][] validators, String property, String validatedProperty) {
        if (ArrayUtils.isNotEmpty(validators)) {
            for (String[] validator : validators) {
                if (validator != null) {
                    if (property.equals(validator[0])) {
                        removed.add(validatedProperty);
                    }
                }
            }
        }
    }

    protected ActionResult actionResult() {
        return new ActionResult(null, this.dirty, this.preprocessMessages());
    }

    protected ActionResult actionResult(UploadInfo uploadInfo) {
        return new ActionResult(uploadInfo, this.preprocessMessages());
    }

    protected ActionResult actionResult(Object data) {
        return new ActionResult(data, this.dirty, this.preprocessMessages());
    }

    protected ActionResult showBean(UploadInfo uploadInfo) {
        if (this.bean != null) {
            this.chooseRenderMode();
        }
        return new ActionResult(this.render, this.bean, this.dirty, this.preprocessMessages(), uploadInfo);
    }

    protected ActionResult showBean() {
        if (this.bean != null) {
            this.chooseRenderMode();
        }
        return new ActionResult(this.render, this.bean, this.dirty, this.preprocessMessages());
    }

    protected ActionResult postprocessSetProperty(String property) {
        return this.postprocessSetProperty(property, null);
    }

    protected ActionResult postprocessSetProperty(String property, Object data) {
        this.updateDirty();
        if (this.processPropertyCallbacks(property)) {
            return this.showBean();
        } else {
            return this.actionResult(data);
        }
    }

    protected ActionResult postprocessUploadInfo(String property, UploadInfo uploadInfo) {
        this.updateDirty();
        if (this.processPropertyCallbacks(property)) {
            return this.showBean(uploadInfo);
        } else {
            return this.actionResult(uploadInfo);
        }
    }

    protected void doSetProperty(String property, String value) {
        Binder.set(this.bean, property, value);
    }

    /**
     * Vrátí aktuálně používaný bean.
     *
     * @return B
     */
    @Override
    public B getBean() {
        return this.bean;
    }

    /**
     * Invokator obecně validačního testu formulářů v aplikaci
     * @return zprávy validace
     */
    public final Messages invokeValidator() {
        Messages msgs = Messages.getInstance();
        if (this.beanValidator != null) {
            msgs.add(this.beanValidator.validateBean(null, this.bean));
        }
        if (this.beanValidators != null) {
            for (BeanValidatorCallback<B> validator : this.beanValidators) {
                msgs.add(validator.validate(this, this.bean));
            }
        }
        this.validateBean(msgs);
        return msgs;
    }

    /**
     * @param messages zprávy, do kterých se přidávají výsledky validace beanu
     */
    protected abstract void validateBean(Messages messages);

    /**
     * Invokator metody pro tvorbu beanu
     */
    public void invokeCreateMethod() {
        this.loadBeanWithoutId();
        if (this.bean != null) {
            this.resetDirty();
            this.initBeanContextAfterLoad();
            this.initBeanAfterLoad();
            this.validateBeanOnLoad(this.messages);
        } else {
            log.error("Cannot create bean instance");
            this.messages.add(new WarningMessage("warnings.bean.not.created"));
        }
    }

    /**
     * Invokator pro metodu pro načítání beanu
     */
    public void invokeLoadMethod() {
        this.loadOrCreateBean();
        if (this.bean != null) {
            this.resetDirty();
            this.initBeanContextAfterLoad();
            this.initBeanAfterLoad();
            this.validateBeanOnLoad(this.messages);
        } else {
            log.error("Cannot load/init bean instance");
            this.messages.add(new WarningMessage("warnings.bean.not.found"));
        }
    }

    protected void loadOrCreateBean() {
        if (this.bean instanceof BeanWithId && this.bean.notEmpty()) {
            this.createBeanFromId((PK) ((BeanWithId) this.bean).getId());
        } else {
            this.loadBeanWithoutId();
        }
    }

    /**
     * Invokator metody pro uložení beanu
     */
    public void invokeSaveMethod() {
        this.resetDirty();
    }

    /**
     * Invokator metody pro mazání beanu
     */
    public void invokeDeleteMethod() {
        this.resetDirty();
    }

    public void addSaveSuccessMessage() {
        this.messages.add(new SuccessMessage("message.bean.saved"));
    }

    /**
     * Invokator metody pro kopírování beanu
     */
    public void invokeCopyMethod() {
        this.bean = this.beanService.copy(this.bean);
        this.resetDirty();
    }

    protected void createBeanFromPK(String id) {
        this.createBeanFromId(this.resolveId(id));
    }

    final protected PK getBeanIdFromRequest() {
        String beanIdParam = RequestUtils.getStringParam(this.requestParameters, this.getBeanModule() + "Id");
        if (beanIdParam != null && !"null".equals(beanIdParam)) {
            return this.resolveId(beanIdParam);
        }
        return null;
    }

    protected abstract PK resolveId(String id);


    protected void createBeanFromId(PK id) {
        this.bean = this.beanService.get(id);
    }

    private void loadBeanWithoutId() {
        if(WebContextFactory.get() !=null) {
            this.loadBeanWithoutId(WebContextFactory.get().getHttpServletRequest());
        } else {
            this.loadBeanWithoutId(null);
        }
    }

    protected void loadBeanWithoutId(HttpServletRequest request) {
        this.bean = this.beanService.create();
    }

     /**
     * Provede inicializaci beanu po načtení s aktuálním http requestem, pokud je k dispozici.
     */
    final void initBeanAfterLoad() {
        if(WebContextFactory.get() !=null) {
            this.initBeanAfterLoad(WebContextFactory.get().getHttpServletRequest());
        } else {
            this.initBeanAfterLoad(null);
        }
    }

    /**
     * Poskytnutí operací nad daty pro budoucí prezentaci dat
     * @param request        daný http request
     */
    protected abstract void initBeanAfterLoad(HttpServletRequest request);

    /**
     * Uloží bean a beany nadřazených modulů do kontextu
     */
    protected void initBeanContextAfterLoad() {
        if (this.bean != null) {
            this.contextMap.put(this.getModule(), this.bean);
        }
        for (String parentModule : this.parentContexts) {
            this.saveBeanToContext(this.getModuleWithoutNamespace(parentModule));
        }
    }

    /**
     * Metoda pro opakované uložení beanu do daného kontextu
     * @param module název daného modulu k přepsání
     */
    @SuppressWarnings("unchecked")
    protected void saveBeanToContext(String module) {
        Object parentBean = this.loadBeanByModule(module);
        if (parentBean != null) {
            this.contextMap.put(module, parentBean);
        }
    }

    /**
     * Vrátí bean z dané služby
     * @param module název daného modulu
     * @return object bean
     */
    @SuppressWarnings("unchecked")
    protected Object loadBeanByModule(String module) {
        final BaseService<?> service = this.locateBaseService(module);
        if (service != null) {
            Integer beanId = this.getBeanIdFromRequest(module);
            if (beanId != null && service instanceof BaseBeanService) {
                return ((BaseBeanService<?, Integer>) service).get(beanId);
            } else {
                return service.create();
            }
        }
        return null;
    }

    /**
     * Zpracuje callbacky zaregistrované pro property, její nadřazené fragmenty a výchozí klíč.
     * @param property kontrolovaný parametr
     * @return true, pokud se má znovu zobrazit bean
     */
    protected boolean processPropertyCallbacks(String property) {
        boolean result = false;
        StringBuilder nestedProperty = new StringBuilder();
        if (log.isDebugEnabled()) {
            log.debug("processPropertyCallback: property=" + property);
        }
        for (String fragment : property.split("[.]")) {
            if (nestedProperty.length() > 0) {
                nestedProperty.append('.');
            }
            int bracketIdx = fragment.indexOf('[');
            if (bracketIdx != -1) {
                nestedProperty.append(fragment.substring(0, bracketIdx));
                nestedProperty.append("[]");
            } else {
                nestedProperty.append(fragment);
            }
            if (log.isDebugEnabled()) {
                log.debug("processPropertyCallback: nestedProperty=" + nestedProperty);
            }
            result = this.doProcessPropertyCallback(nestedProperty.toString(), result);
        }
        result = this.doProcessPropertyCallback(DEFAULT_CALLBACK_KEY, result);
        return result;
    }

    /**
     * Spustí callback zaregistrovaný pro danou property
     *
     * @param property klíč callbacku
     * @param result dosavadní výsledek
     * @return true, pokud callback nebo dosavadní výsledek vyžaduje znovu zobrazit bean
     */
    private boolean doProcessPropertyCallback(String property, boolean result) {
        Component callback = this.callbacks.get(property);
        if (log.isDebugEnabled()) {
            if (callback != null) {
                log.debug("doProcessPropertyCallback: property=" + property + ", callback=" + callback.getClass().getName());
            }
        }
        if (callback instanceof BeanCallback) {
            return ((BeanCallback) callback).process(this, this.bean, this.messages) || result;
        } else if (callback instanceof BeanAction) {
            return ((BeanAction) callback).process(this, this.bean, null, this.messages) || result;
        }
        return result;
    }

    /**
     * Spustí validační callbacky pro property, její nadřazené fragmenty a výchozí klíč
     *
     * @param property validovaná property
     */
    protected void processValidationCallbacks(String property) {
        StringBuilder nestedProperty = new StringBuilder(property.length());
        for (String fragment : property.split("[.]")) {
            if (nestedProperty.length() > 0) {
                nestedProperty.append('.');
            }
            int bracketIdx = fragment.indexOf('[');
            if (bracketIdx != -1) {
                nestedProperty.append(fragment.substring(0, bracketIdx));
                nestedProperty.append("[]");
            } else {
                nestedProperty.append(fragment);
            }
            this.doProcessValidationCallbacks(nestedProperty.toString());
        }
        this.doProcessValidationCallbacks(DEFAULT_CALLBACK_KEY);
    }

    /**
     * Spustí validační callback zaregistrovaný pro daný klíč a přidá jeho zprávy
     *
     * @param nestedProperty klíč callbacku
     */
    @SuppressWarnings("unchecked")
    private void doProcessValidationCallbacks(String nestedProperty) {
        Component callback = this.callbacks.get(nestedProperty);
        if (callback instanceof BeanValidatorCallback) {
            this.messages.add(((BeanValidatorCallback) callback).validate(this, this.bean));
        }
    }

    /**
     * Pokud request obsahuje parametr _tab, aktivuje na stránce danou záložku
     */
    @Override
    protected void doInit() {
        String tabName = RequestUtils.getStringParam(this.requestParameters, "_tab");
        if (tabName != null) {
            String jsTabName = StringEscapeUtils.escapeEcmaScript(tabName);
            String script = String.format("if ($View('tab:%s')) $View('tab:%s').activate();", jsTabName, jsTabName);
            DwrUtil.withCurrentSession(new MVCPageUtil.AddScriptTask(script));
        }
    }

    /**
     * Zobrazení hodnoty property beanu v aktuální session daného DWR
     * @param property kontrolovaný parametr
     */
    protected void showBeanProperty(String property) {
        Object value = Binder.get(this.bean, property);
        DwrUtil.withCurrentSession(new MVCPageUtil.AddCallTask("mvc.setProperty", new Object[]{property, value}));
    }

    /**
     * Metoda pro kontrolu práv uvnitř daného udělitele práv
     * @return list práv ve tvaru daného objektu
     */
    protected List<String> checkFieldRights() {
        return Collections.emptyList();
    }

    /**
     * Nastaví příznak změny beanu
     */
    public void updateDirty() {
        if (this.bean instanceof EditableBean) {
            ((EditableBean) this.bean).touch();
        }
        this.dirty = true;
    }

    /**
     * Zruší příznak změny beanu
     */
    public void resetDirty() {
        if (this.bean instanceof EditableBean) {
            ((EditableBean) this.bean).untouch();
        }
        this.dirty = false;
    }

    public void setCallbacks(Map<String, Component> cb) {
        this.callbacks = cb;
        if (log.isDebugEnabled()) {
            if (this.callbacks != null) {
                log.debug("callbacks for " + this.getModule() + ", cb=" + cb.getClass().getName());
                for (Map.Entry<String, Component> entry : this.callbacks.entrySet()) {
                    if (entry.getValue() != null) {
                        log.debug("callback: " + entry.getKey() + " => " + entry.getValue().getClass().getName());
                    } else {
                        log.debug("callback: " + entry.getKey() + " => null");
                    }
                }
            }
        }
    }

    public void setBeanValidator(BeanValidator beanValidator) {
        this.beanValidator = beanValidator;
    }

    @Override
    public String getModule() {
        String classname = this.getClass().getSimpleName();
        if (classname.endsWith("BeanContext")) {
            return classname.substring(0, classname.indexOf("BeanContext"));
        } else {
            throw new IllegalStateException("Unsupported bean context class name!");
        }
    }

    public final String getBeanIdParam() {
        return this.getBeanModule() + "Id";
    }

    public List<String> getParentContexts() {
        return this.parentContexts;
    }

    public void setParentContexts(List<String> parentContexts) {
        this.parentContexts = parentContexts;
    }

    public List<String> getChildContexts() {
        return this.childContexts;
    }

    public void setChildContexts(List<String> childContexts) {
        this.childContexts = childContexts;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Class<?> getBeanType() {
        return ContextBeanUtils.getCachedBeanClass(this.getClass());
    }

    @Override
    public FormInfo getFormInfo() {
        return this.formInfo;
    }

    @SuppressWarnings("unchecked")
    protected <K extends Comparable<K> & Serializable> K getContextBeanId(String module) {
        Object contextBean = this.contextMap.get(this.getModuleWithoutNamespace(module));
        if (contextBean instanceof BeanWithId) {
            return (K) ((BeanWithId) contextBean).getId();
        } else {
            return null;
        }
    }

    /**
     * Vrátí název parametru s id beanu daného modulu.
     *
     * @param module             název modulu
     * @return název parametru
     */
    protected String getContextBeanIdParam(String module) {
        return this.getModuleWithoutNamespace(module) + "Id";
    }

    protected String getModuleWithoutNamespace(String module) {
        return module.substring(module.lastIndexOf('/') + 1);
    }

    protected String getContextBeanIdParam() {
        return this.getContextBeanIdParam(this.getModule());
    }

    private String gridTemplateProperty(String property) {
        return property + "Template";
    }

}
