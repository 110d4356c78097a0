package com.fentatia.welcome.model;

/**
 * A SKU as the order screens list it, with the stock, price and order quantity typed for it.
 */
public class OrderSku {
    private String sku_id;
    private String sku_name;
    private String stockQuantity;
    private String currentPrice;
    private String orderQuantity;

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public void setStockQuantity(String stockQuantity) {
        this.stockQuantity = stockQuantity;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setOrderQuantity(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }
}
