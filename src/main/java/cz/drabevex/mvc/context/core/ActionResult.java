/*
 * Carries the outcome of a page context call back to the page. Every result has messages, and the
 * constructor chooses one payload: data with a dirty flag, upload info alone, or a bean to render
 * with a render code and optional upload info. Only the render constructors set reload to TRUE;
 * other results leave render, bean and reload null.
 */
package cz.drabevex.mvc.context.core;

import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.upload.UploadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Výsledek volání kontextu stránky. Výsledek se zobrazovaným beanem žádá stránku o překreslení.
 */
public class ActionResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Integer, so it stays null in data and upload results.
     */
    private Integer render;

    private Object bean;

    private Object data;

    private boolean dirty;

    /**
     * Final and assigned in every constructor, so each result carries the list the caller passed.
     */
    private final List<Message> messages;

    private UploadInfo uploadInfo;

    /**
     * Boolean rather than boolean, so non-render results report null instead of false.
     */
    private Boolean reload;

    public ActionResult(Object data, boolean dirty, List<Message> messages) {
        this.data = data;
        this.dirty = dirty;
        this.messages = messages;
    }

    public ActionResult(UploadInfo uploadInfo, List<Message> messages) {
        this.uploadInfo = uploadInfo;
        this.messages = messages;
    }

    public ActionResult(int render, Object bean, boolean dirty, List<Message> messages) {
        this(render, bean, dirty, messages, null);
    }

    public ActionResult(int render, Object bean, boolean dirty, List<Message> messages, UploadInfo uploadInfo) {
        this.render = render;
        this.bean = bean;
        this.dirty = dirty;
        this.messages = messages;
        this.uploadInfo = uploadInfo;
        this.reload = Boolean.TRUE;
    }

    public Integer getRender() {
        return this.render;
    }

    public Object getBean() {
        return this.bean;
    }

    public Object getData() {
        return this.data;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public List<Message> getMessages() {
        return this.messages;
    }

    public UploadInfo getUploadInfo() {
        return this.uploadInfo;
    }

    public Boolean getReload() {
        return this.reload;
    }
}
