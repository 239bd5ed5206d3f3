package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's product details: the stand-in store names each product by its
 * id and prices it at 0.99 USD. The obfuscated names are those the app's billing code calls.
 */
public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    /** The title. */
    public String k() {
        return sku + " title";
    }

    /** The description. */
    public String i() {
        return sku + " description";
    }

    /** The formatted price. */
    public String m() {
        return "$0.99";
    }

    /** The price in micro-units. */
    public long l() {
        return 990000L;
    }

    /** The product id. */
    public String n() {
        return sku;
    }

    /** The product type. */
    public String q() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails " + sku;
    }
}
