package de.mibetix.reservation.events;

import de.mibetix.reservation.api.model.OrderItem;

/**
 * Event carrying the order item whose checked state was toggled.
 */
public class OrderItemsChanged {

    private OrderItem item;

    /**
     * The same object the poster holds, not a copy.
     */
    public OrderItemsChanged(OrderItem item) {
        this.item = item;
    }

    public OrderItem getItem() {
        return item;
    }
}
