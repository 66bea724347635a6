/*
 * Spring configuration of the test application. Fields marked @SpringBean and methods marked
 * @SpringFactory supply the order and customer services, the named actions, a validator, the form
 * callbacks and an event recorder. Every action is a TestAction that pairs a name with an
 * ActionBody lambda. TestAction.process casts the generic context to OrderBeanContext, so bodies
 * can reach its beanService, contextMap and invoke methods directly. Form callbacks are bound to
 * plain properties such as count and vatId, or through a module mapping to Order properties such
 * as items[].title.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.bean.core.SimpleBean;
import cz.drabevex.mvc.context.events.BeanEvent;
import cz.drabevex.mvc.messages.Messages;
import cz.drabevex.mvc.messages.PropertyBindError;
import cz.drabevex.mvc.services.BaseBeanService;
import cz.drabevex.mvc.spring.annotations.SpringBean;
import cz.drabevex.mvc.spring.annotations.SpringBeans;
import cz.drabevex.mvc.spring.annotations.SpringFactory;
import cz.drabevex.mvc.spring.context.FormCallback;

import java.util.ArrayList;
import java.util.List;

import com.google.common.eventbus.Subscribe;

/** Servlet configuration of the test application: its services and form components. */
@SpringBeans
public class OrderApplication {

    @SpringBean
    OrderService orderService;

    @SpringBean
    CustomerService customerService;

    @SpringBean
    SaveAction saveAction;

    @SpringBean
    CountValidator countValidator;

    @SpringBean
    CountCallback countCallback;

    @SpringBean
    InvoiceCallback invoiceCallback;

    @SpringBean
    TitleCallback titleCallback;

    @SpringBean
    VatIdCallback vatIdCallback;

    @SpringBean
    EventRecorder eventRecorder;

    @SpringFactory
    TestAction createAction() {
        // Runs the context's create method and returns true, the same result as copy and save.
        // Delete and echo return false.
        return new TestAction("create", (context, params) -> {
            context.invokeCreateMethod();
            return true;
        });
    }

    @SpringFactory
    TestAction copyAction() {
        return new TestAction("copy", (context, params) -> {
            context.invokeCopyMethod();
            return true;
        });
    }

    @SpringFactory
    TestAction deleteAction() {
        return new TestAction("delete", (context, params) -> {
            // Drops the order from the service map before the context's delete method runs. The
            // bean needs a non-null id, because the TreeMap throws NullPointerException on a null
            // key.
            context.beanService.orders.remove(context.getBean().getId());
            context.invokeDeleteMethod();
            return false;
        });
    }

    @SpringFactory
    TestAction echoAction() {
        return new TestAction("echo", (context, params) -> {
            // Puts the first parameter into the context map under the echo action-data key. At
            // least one parameter is needed, or indexing params[0] throws.
            context.contextMap.put("__ACTION_DATA__echo", params[0]);
            return false;
        });
    }

    /**
     * Takes the concrete OrderBeanContext, so the lambdas need no cast of their own.
     */
    interface ActionBody {
        boolean process(OrderBeanContext context, String[] params);
    }

    static class TestAction implements BeanAction<Order> {

        private final String name;

        private final ActionBody body;

        TestAction(String name, ActionBody body) {
            this.name = name;
            this.body = body;
        }

        @Override
        public String actionName() {
            return name;
        }

        @Override
        public boolean process(AbstractBeanContext<Order, ?, ?> context, Order bean, String[] params, Messages messages) {
            // The bean and messages arguments are ignored, and bodies read the bean through
            // context.getBean(). Any context that is not an OrderBeanContext fails the cast with
            // ClassCastException.
            return body.process((OrderBeanContext) context, params);
        }
    }

    /** Saves a valid order. */
    static class SaveAction extends TestAction implements BeanValidatorCallback<Order> {

        SaveAction() {
            // The service saves the bean first, which gives it an id when it has none. Only then
            // do the context's save method and the success message run.
            super("save", (context, params) -> {
                context.beanService.save(context.getBean());
                context.invokeSaveMethod();
                context.addSaveSuccessMessage();
                return true;
            });
        }

        @Override
        public Messages validate(AbstractBeanContext<Order, ?, ?> context, Order bean) {
            // Delegates validation to the context's own validator, which this class does not
            // configure.
            return context.invokeValidator();
        }
    }

    static class CountValidator implements BeanContextValidator<Order> {

        @Override
        public Messages validate(AbstractBeanContext<Order, ?, ?> context, Order bean) {
            Messages messages = Messages.getInstance();
            // A null count passes, and so does zero. For example, count -1 adds errors.negative on
            // count.
            if (bean.getCount() != null && bean.getCount() < 0) {
                messages.add(new PropertyBindError("count", "errors.negative"));
            }
            return messages;
        }
    }

    /** Sets the type from the count. */
    @FormCallback("count")
    static class CountCallback implements BeanCallback<SimpleBean> {

        @Override
        public boolean process(AbstractBeanContext<SimpleBean, ?, ?> context, SimpleBean bean, Messages messages) {
            Order order = (Order) bean;
            // Unboxing a null count throws NullPointerException. Count 10 gives BULK and count 9
            // gives RETAIL.
            order.setType(order.getCount() >= 10 ? "BULK" : "RETAIL");
            return true;
        }
    }

    /** Mapped to another module: never runs for orders. */
    @FormCallback(modules = @FormCallback.Mapping(moduleBean = Order.class, moduleName = "Invoice", properties = "count"))
    static class InvoiceCallback implements BeanCallback<SimpleBean> {

        @Override
        public boolean process(AbstractBeanContext<SimpleBean, ?, ?> context, SimpleBean bean, Messages messages) {
            ((Order) bean).setType("INVOICE");
            return true;
        }
    }

    /**
     * Mapped to the items[].title property of the Order module. It sets type to TITLED and returns
     * false.
     */
    @FormCallback(modules = @FormCallback.Mapping(moduleBean = Order.class, properties = "items[].title"))
    static class TitleCallback implements BeanCallback<SimpleBean> {

        @Override
        public boolean process(AbstractBeanContext<SimpleBean, ?, ?> context, SimpleBean bean, Messages messages) {
            ((Order) bean).setType("TITLED");
            return false;
        }
    }

    /** A saved order's VAT id cannot change. */
    @FormCallback("vatId")
    static class VatIdCallback implements BeanCallback<SimpleBean>, BeanValidatorCallback<SimpleBean> {

        @Override
        public boolean process(AbstractBeanContext<SimpleBean, ?, ?> context, SimpleBean bean, Messages messages) {
            // Does nothing and returns false. The lock rule lives in validate.
            return false;
        }

        @Override
        public Messages validate(AbstractBeanContext<SimpleBean, ?, ?> context, SimpleBean bean) {
            Messages messages = Messages.getInstance();
            // A non-null id counts as saved. For an order with id 1, errors.locked is added on
            // vatId.
            if (((Order) bean).getId() != null) {
                messages.add(new PropertyBindError("vatId", "errors.locked"));
            }
            return messages;
        }
    }

    static class EventRecorder implements Component {

        final List<BeanEvent<?>> events = new ArrayList<>();

        @Subscribe
        public void on(BeanEvent<?> event) {
            events.add(event);
        }
    }

    /** Service of the parent module Customer: a customer is any id. */
    static class CustomerService implements BaseBeanService<Order, Integer> {

        @Override
        public Order create() {
            return new Order();
        }

        @Override
        public Order get(Integer id) {
            // Any id, even null, yields a new Order carrying only that id.
            Order customer = new Order();
            customer.setId(id);
            return customer;
        }

        @Override
        public Order copy(Order bean) {
            // Returns the same instance, not a new one.
            return bean;
        }
    }
}
