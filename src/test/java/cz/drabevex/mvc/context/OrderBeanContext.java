/*
 * Page-scoped DWR proxy made by PageContextCreator that manages Order beans through OrderService
 * with Integer ids. Its load, validation and init hooks are empty. Moving to the next or previous
 * bean steps the id by one. searchedIn and showName are exposed as remote methods.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.EntryBean;
import cz.drabevex.mvc.dwr.PageContextCreator;
import cz.drabevex.mvc.filters.ExampleListFilter;
import cz.drabevex.mvc.messages.Messages;

import javax.servlet.http.HttpServletRequest;

import org.directwebremoting.annotations.RemoteMethod;
import org.directwebremoting.annotations.RemoteProxy;
import org.directwebremoting.annotations.ScriptScope;

/** Page context of the test application. */
@RemoteProxy(creator = PageContextCreator.class, scope = ScriptScope.PAGE)
public class OrderBeanContext extends AbstractBeanContext<Order, OrderService, Integer> {

    /**
     * Holds the last value passed to onChangeRenderMode.
     */
    int oldRender;

    @Override
    protected Integer resolveId(String id) {
        // A non-numeric id throws NumberFormatException. For example, OrderId=1 in the address
        // resolves to 1.
        return Integer.valueOf(id);
    }

    @Override
    protected void validateBeanOnLoad(Messages messages) {
    }

    @Override
    protected void validateBean(Messages messages) {
    }

    @Override
    protected void doLoadNextBean(EntryBean entryBean) {
        // The raw EntryBean needs the cast. For id 1 this loads id 2, and a null id throws
        // NullPointerException when unboxed.
        this.createBeanFromId((Integer) entryBean.getId() + 1);
    }

    @Override
    protected void doLoadPrevBean(EntryBean entryBean) {
        this.createBeanFromId((Integer) entryBean.getId() - 1);
    }

    @Override
    protected void onChangeRenderMode(int oldRender) {
        this.oldRender = oldRender;
    }

    @Override
    protected void initBeanAfterLoad(HttpServletRequest request) {
    }

    @RemoteMethod
    public String searchedIn(ExampleListFilter<?> filter) {
        // For searchString jan*, properties [name] and order clause name, this returns "jan* in
        // name by name".
        return filter.getSearchString() + " in " + String.join(",", filter.getSearchProperties()) + " by " + filter.getOrderByClause();
    }

    @RemoteMethod
    public void showName() {
        // The test reply for this call carries mvc.setProperty("name","Alice").
        this.showBeanProperty("name");
    }
}
