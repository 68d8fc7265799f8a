/*
 * Holds filter values for a product list: an active code, a single brand id, a single line id, and
 * lists of category ids, product ids and image type ids. Single choices are Integer and multiple
 * choices are ArrayList<Integer>, each keyed by @SerializedName, and since Gson omits null fields
 * by default only the filters that are set go out. Setters keep the caller's list objects rather
 * than copying them, so later changes to a list passed in show through this object.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductListFilter {

    @SerializedName("active")
    private Integer active;

    /**
     * Unlike ProductSearchFilter, brand and line here are single Integers, not lists.
     */
    @SerializedName("id_productBrand")
    private Integer id_productBrand;

    @SerializedName("id_productCategory")
    private ArrayList<Integer> id_productCategory;

    @SerializedName("id_productLine")
    private Integer id_productLine;

    @SerializedName("productArray")
    private ArrayList<Integer> productArray;

    @SerializedName("productImageTypeArray")
    private ArrayList<Integer> productImageTypeArray;



    public Integer getActive() {
        return active;
    }

    public Integer getId_productBrand() {
        return id_productBrand;
    }

    public ArrayList<Integer> getId_productCategory() {
        return id_productCategory;
    }

    public Integer getId_productLine() {
        return id_productLine;
    }

    public ArrayList<Integer> getProductArray() {
        return productArray;
    }

    public ArrayList<Integer> getProductImageTypeArray() {
        return productImageTypeArray;
    }


    public void setActive(Integer active) {
        this.active = active;
    }

    public void setId_productBrand(Integer id_productBrand) {
        this.id_productBrand = id_productBrand;
    }

    public void setId_productCategory(ArrayList<Integer> id_productCategory) {
        this.id_productCategory = id_productCategory;
    }

    public void setId_productLine(Integer id_productLine) {
        this.id_productLine = id_productLine;
    }

    public void setProductArray(ArrayList<Integer> productArray) {
        this.productArray = productArray;
    }

    public void setProductImageTypeArray(ArrayList<Integer> productImageTypeArray) {
        this.productImageTypeArray = productImageTypeArray;
    }
}
