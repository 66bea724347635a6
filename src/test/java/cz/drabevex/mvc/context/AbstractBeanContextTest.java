/*
 * Exercises the public actions of an OrderBeanContext that Spring's autowire factory creates for a
 * page, against one shared test application. Before each test, the order store and the recorded
 * event list are emptied and a fresh context is created, so no test sees another test's orders or
 * events. A helper flattens result messages into "property:key" strings, so assertions check the
 * message order and its property as well as the key. The tests cover setting properties with
 * validation, callbacks, list fields, loading, saving, copying, deleting, action locks, render
 * mode and parent contexts.
 */
package cz.drabevex.mvc.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.drabevex.mvc.bean.TextBean;
import cz.drabevex.mvc.context.OrderApplication.EventRecorder;
import cz.drabevex.mvc.context.core.ActionResult;
import cz.drabevex.mvc.context.events.BeanEvent;
import cz.drabevex.mvc.context.events.OnDeleteEvent;
import cz.drabevex.mvc.context.events.OnSaveEvent;
import cz.drabevex.mvc.context.events.OnSetProperty;
import cz.drabevex.mvc.messages.Message;
import cz.drabevex.mvc.messages.PropertyBindError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.Lock;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.WebApplicationContext;

/** The public calls of a bean context, on a context created as the DWR creator creates it. */
class AbstractBeanContextTest {

    private OrderService service;

    private List<BeanEvent<?>> events;

    private OrderBeanContext context;

    @BeforeEach
    void newPage() throws Exception {
        // The Spring context and its singletons are shared by all tests, which is why the store
        // and the event list are cleared here.
        this.service = TestApplication.spring().getBean(OrderService.class);
        this.service.orders.clear();
        this.events = TestApplication.spring().getBean(EventRecorder.class).events;
        this.events.clear();
        this.context = create("/order.html");
    }

    /**
     * The parent contexts are set before create() receives the page path; the last test relies on
     * this to read CustomerId=7 from the path.
     */
    static OrderBeanContext create(String page, String... parentContexts) throws Exception {
        WebApplicationContext spring = TestApplication.spring();
        OrderBeanContext context = spring.getAutowireCapableBeanFactory().createBean(OrderBeanContext.class);
        context.setParentContexts(Arrays.asList(parentContexts));
        context.create(new MockHttpServletRequest(), page);
        return context;
    }

    /**
     * Field messages become "name:errors.required", and other messages become the bare key, such
     * as "warnings.bean.not.found".
     */
    private static List<String> keys(ActionResult result) {
        return result.getMessages().stream()
                .map(m -> (m instanceof PropertyBindError ? ((PropertyBindError) m).getProperty() + ":" : "") + m.getKey())
                .collect(Collectors.toList());
    }

    private Order order() {
        return this.context.getBean();
    }

    @Test
    void setPropertyValidatesSetsAndPostsTheEvent() {
        ActionResult result = this.context.setProperty("name", "Bob");
        assertTrue(result.isDirty());
        assertEquals("Bob", this.context.getProperty("name").getData());
        // Because the list was cleared before the test, index 0 holds the event of this set.
        OnSetProperty<?> event = (OnSetProperty<?>) this.events.get(0);
        assertEquals("name", event.getProperty());
        assertEquals("Bob", event.getValue());
        assertEquals("Order", event.getModule());

        // A rejected value is not set: name stays "Bob", as checked below.
        assertEquals(Arrays.asList("name:errors.required"), keys(this.context.setProperty("name", "")));
        // Messages accumulate: the name error stays while the count error is appended after it.
        assertEquals(Arrays.asList("name:errors.required", "count:errors.invalid"), keys(this.context.setProperty("count", "abc")));
        assertEquals("Bob", order().getName());
        // Only the accepted set posted an event; the two rejected sets posted none.
        assertEquals(1, this.events.size());
        // A valid name clears only the name messages; the count message stays.
        assertEquals(Arrays.asList("count:errors.invalid"), keys(this.context.setProperty("name", "Eve")), "messages of other fields stay");
    }

    @Test
    void conditionallyRequiredFieldAndTheMessagesThatDependOnIt() {
        // Type FIRM makes vatId required.
        this.context.setProperty("type", "FIRM");
        assertEquals(Arrays.asList("vatId:errors.required"), keys(this.context.setProperty("vatId", "")));
        // Switching to RETAIL also drops the existing vatId error, because that error depends on
        // type.
        assertEquals(Arrays.asList(), keys(this.context.setProperty("type", "RETAIL")), "the vatId error depends on type");
        assertEquals(Arrays.asList(), keys(this.context.setProperty("vatId", "")));
    }

    @Test
    void callbacksRunByTheirFormCallbackMapping() {
        // Changing count triggers a callback that asks for a reload and sets type to BULK.
        ActionResult result = this.context.setProperty("count", "12");
        assertEquals(Boolean.TRUE, result.getReload());
        assertEquals("BULK", order().getType(), "the callback mapped to another module does not run");
        this.context.addEntryRow("items");
        // Setting an item's title runs a callback that sets type to TITLED but asks for no reload.
        assertNull(this.context.setProperty("items[0].title", "A").getReload());
        assertEquals("TITLED", order().getType());

        // Once the order has an id, vatId is locked: the set is refused and the value stays null.
        order().setId(5);
        assertEquals(Arrays.asList("vatId:errors.locked"), keys(this.context.setProperty("vatId", "CZ1")));
        assertNull(order().getVatId());
    }

    @Test
    void listFields() throws Exception {
        // Tags start as ["a"], and "b" is appended at index 1.
        this.context.setEnumListProperty("tags", new ArrayList<>(Arrays.asList(new TextBean("a"))));
        this.context.addEnumEntryRow("tags", "b");
        assertEquals("b", order().getTags().get(1).getText());

        this.context.addEntryRow("items");
        this.context.deleteEntryRow("items", 0);
        assertTrue(order().getItems().isEmpty());

        // The cleared form is the order's own itemsTemplate object.
        Object form = this.context.clearEntryTableForm("items").getData();
        assertSame(form, order().getItemsTemplate());
        // An empty template fails its required title, reported under the template path; index -1
        // appends.
        assertEquals(Arrays.asList("itemsTemplate.title:errors.required"), keys(this.context.addEntryTableRow("items", -1)));
        this.context.setProperty("itemsTemplate.title", "A");
        this.context.addEntryTableRow("items", -1);
        // The appended row gets order number 1.
        assertEquals(Integer.valueOf(1), order().getItems().get(0).getPoradi());
        this.context.setProperty("itemsTemplate.title", "Z");
        // The row is a copy, so later edits to the template leave it unchanged.
        assertEquals("A", order().getItems().get(0).getTitle(), "the added row is not the form");
        // Populating returns a copy of row 0 rather than the row itself.
        Order.Item row = (Order.Item) this.context.populateEntryTableRow("items", 0).getData();
        assertEquals("A", row.getTitle());
        assertNotSame(order().getItems().get(0), row);
        this.context.setProperty("itemsTemplate.title", "B");
        // Index 0 replaces that row, so the list still has one item, now titled B.
        this.context.addEntryTableRow("items", 0);
        assertEquals(1, order().getItems().size());
        assertEquals("B", order().getItems().get(0).getTitle());

        TestApplication.Page.saveOrder(3, "Carol");
        // Adding the same related order twice leaves it in the list only once.
        this.context.addBeanTableRow("related", "Order", "3");
        this.context.addBeanTableRow("related", "Order", "3");
        assertEquals(Arrays.asList(this.service.get(3)), order().getRelated());
    }

    @Test
    void loadingBeans() throws Exception {
        TestApplication.Page.saveOrder(1, "Alice");
        TestApplication.Page.saveOrder(2, "Bob");
        ActionResult result = this.context.loadBean("1");
        // A successful load asks for a reload.
        assertEquals(Boolean.TRUE, result.getReload());
        assertEquals("Alice", ((Order) result.getBean()).getName());
        assertEquals("Bob", ((Order) this.context.loadNextBean().getBean()).getName());
        // At the last bean, loadNextBean stays on Bob.
        assertEquals("Bob", ((Order) this.context.loadNextBean().getBean()).getName(), "the last bean has no next");
        assertEquals("Alice", ((Order) this.context.loadPrevBean().getBean()).getName());
        // An unknown id gives a warning with no property.
        assertEquals(Arrays.asList("warnings.bean.not.found"), keys(this.context.loadBean("9")));
    }

    @Test
    void saveBeanValidatesTheActionThenSaves() {
        // Saving first checks required fields, then the action's own rules; both stop the save.
        assertEquals(Arrays.asList("name:errors.required"), keys(this.context.saveBean("save")));
        this.context.setProperty("name", "Alice");
        this.context.setProperty("count", "-1");
        assertEquals(Arrays.asList("count:errors.negative"), keys(this.context.saveBean("save")));
        assertTrue(this.service.orders.isEmpty());

        this.context.setProperty("count", "1");
        // Cleared so that the save event is at index 0.
        this.events.clear();
        ActionResult result = this.context.saveBean("save");
        assertEquals(Arrays.asList("message.bean.saved"), keys(result));
        assertTrue(!result.isDirty() && result.getReload());
        // The service stores the context's own bean object under id 1.
        assertSame(order(), this.service.get(1));
        assertTrue(this.events.get(0) instanceof OnSaveEvent);
    }

    @Test
    void createCopyDeleteAndActionData() {
        this.context.setProperty("name", "Alice");
        this.context.saveBean("save");
        Order saved = order();
        // The copy keeps the name but is a new object; createBean starts with a null name.
        assertEquals("Alice", ((Order) this.context.copyBean().getBean()).getName());
        assertNotSame(saved, order());
        assertNull(((Order) this.context.createBean().getBean()).getName());

        this.context.loadBean("1");
        this.context.deleteBean();
        assertTrue(this.service.orders.isEmpty());
        // The delete posts an OnDeleteEvent as the last event.
        assertTrue(this.events.get(this.events.size() - 1) instanceof OnDeleteEvent);

        // The echo action returns its argument as the result data.
        assertEquals("x", this.context.invokeAction("echo", new String[] { "x" }).getData());
    }

    @Test
    void actionWaitsForTheSameActionThenTimesOut() throws Exception {
        Lock lock = this.context.getActionLock("save");
        // The lock stays held by a pool thread, so the save action run by this thread cannot get
        // it and waits until the short timeout.
        CompletableFuture.runAsync(lock::lock).get();
        this.context.synchronizationTimeout = 10;
        this.context.setProperty("name", "Alice");
        // The timed-out action reports a bare key and saves nothing.
        assertEquals(Arrays.asList("errors.action.timeouted"), keys(this.context.invokeAction("save", null)));
        assertTrue(this.service.orders.isEmpty());
    }

    @Test
    void setRenderKeepsTheModeAndPassesTheOldOne() {
        this.context.setRender(2);
        assertEquals(2, this.context.render);
        // With no earlier mode set, the old render is -1.
        assertEquals(-1, this.context.oldRender);
    }

    @Test
    void parentContextsPutTheirBeansIntoTheContextMap() throws Exception {
        OrderBeanContext child = create("/order.html?CustomerId=7", "shop/Customer");
        // The id from CustomerId=7 in the page query is stored under the parent context
        // "shop/Customer" as an Integer.
        assertEquals(Integer.valueOf(7), child.getContextBeanId("shop/Customer"));
        // The child's own bean is in the context map under its module name "Order".
        assertSame(child.getBean(), child.contextMap.get("Order"));
    }
}
