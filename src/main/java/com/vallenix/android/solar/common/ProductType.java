package com.vallenix.android.solar.common;

/**
 * Products that log through the shared Frog connector, with the product id each one reports.
 */
public enum ProductType {
    SOLAR(3);

    private final int productId;

    ProductType(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }
}
