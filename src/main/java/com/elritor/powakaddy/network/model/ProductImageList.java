/*
 * Wraps one JSON list of product images; the list starts empty, so a reply without the key yields
 * an empty list rather than null.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ProductImageList extends BaseResponse {

    @SerializedName("productImageList")
    private ArrayList<Object> productImageList = new ArrayList<Object>();

    public ArrayList<Object> getProductImageList() {
        return productImageList;
    }

    public void setProductImageList(ArrayList<Object> productImageList) {
        this.productImageList = productImageList;
    }
}
