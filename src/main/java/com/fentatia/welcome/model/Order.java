package com.fentatia.welcome.model;

/**
 * One line of a booked order: the SKU, its quantity and its value.
 */
public class Order {
    private OrderSku orderSku;
    private String quantity;
    private String orderValue;

    public OrderSku getOrderSku() {
        return orderSku;
    }

    public void setOrderSku(OrderSku orderSku) {
        this.orderSku = orderSku;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(String orderValue) {
        this.orderValue = orderValue;
    }
}
