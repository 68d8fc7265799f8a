/*
 * Holds one page of a paged product listing read by Gson: the products on this page plus the page
 * number, the page count and the total record count. Unlike the image list, productList has no
 * initial value, so a reply without that key leaves it null.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class ProductListPage extends BaseResponse implements Serializable {

    @SerializedName("productList")
    private ArrayList<ProductInfo> productList;

    /**
     * This is a Long, unlike the Integer page fields, so counts above 2147483647 still parse.
     */
    @SerializedName("totalRecords")
    private Long totalRecords;

    @SerializedName("totalpages")
    private Integer totalpages;

    @SerializedName("page")
    private Integer page;

    public Integer getPage() {
        return page;
    }

    public ArrayList<ProductInfo> getProductList() {
        return productList;
    }

    public Long getTotalRecords() {
        return totalRecords;
    }

    public Integer getTotalpages() {
        return totalpages;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setProductList(ArrayList<ProductInfo> productList) {
        this.productList = productList;
    }

    public void setTotalRecords(Long totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setTotalpages(Integer totalpages) {
        this.totalpages = totalpages;
    }

}
