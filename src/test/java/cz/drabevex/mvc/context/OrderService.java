/*
 * Stores orders in memory in a TreeMap, so values iterate in ascending id order. save assigns
 * missing ids and then refreshes the first/last flags of every stored order.
 */
package cz.drabevex.mvc.context;

import cz.drabevex.mvc.services.BaseBeanService;

import java.util.Map;
import java.util.TreeMap;

/** In-memory service of the test application; orders are ordered by id. */
public class OrderService implements BaseBeanService<Order, Integer> {

    final Map<Integer, Order> orders = new TreeMap<>();

    @Override
    public Order create() {
        return new Order();
    }

    @Override
    public Order get(Integer id) {
        return this.orders.get(id);
    }

    @Override
    public Order copy(Order bean) {
        // Only the name is carried over, so the copy has no id and empty lists.
        Order copy = new Order();
        copy.setName(bean.getName());
        return copy;
    }

    void save(Order order) {
        if (order.getId() == null) {
            // With two stored orders, a new order gets id 3.
            order.setId(this.orders.size() + 1);
        }
        this.orders.put(order.getId(), order);
        int i = 0;
        for (Order o : this.orders.values()) {
            // i==0 is tested before ++i, so only the first order gets first and only the one where
            // the count reaches size gets last. Three orders get (true,false), (false,false) and
            // (false,true). A single order gets both.
            o.setPosition(i == 0, ++i == this.orders.size());
        }
    }
}
