/*
 * One recharge product, filled from JSON by field name; the getters expose the name, description
 * and price, all kept as strings.
 */
package com.drarafen.single.model;

/**
 * One recharge product.
 */
public class ProductData {
    public String id;
    public String name;
    public String desc;
    public String price;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }
}
