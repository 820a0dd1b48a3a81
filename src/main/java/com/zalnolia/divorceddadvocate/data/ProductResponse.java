/*
 * Holds the product list from a response's "data" array. The getter throws
 * UninitializedPropertyAccessException while the field is null, and the setter throws
 * NullPointerException for a null list.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ProductResponse {
    @SerializedName("data")
    public List<Product> productList;

    /**
     * Returns the list when set; otherwise an UninitializedPropertyAccessException names "productList".
     */
    public final List<Product> getProductList() {
        List<Product> list = this.productList;
        if (list != null) {
            return list;
        }
        // Always throws; the null return after it exists only because Java needs a return on this
        // path.
        Intrinsics.throwUninitializedPropertyAccessException("productList");
        return null;
    }

    public final void setProductList(List<Product> list) {
        Objects.requireNonNull(list, "list");
        this.productList = list;
    }
}
