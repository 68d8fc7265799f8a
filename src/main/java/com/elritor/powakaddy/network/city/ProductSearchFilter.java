/*
 * Holds product search filters: an active code, lists of brand, category and line ids, and a page
 * size. Every field is an object type starting as null, so unset filters are left out under Gson's
 * default settings, and the list setters keep the caller's list objects.
 */
package com.elritor.powakaddy.network.city;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductSearchFilter {

    @SerializedName("active")
    private Integer active;

    @SerializedName("id_productBrand")
    private ArrayList<Integer> id_productBrand;

    @SerializedName("id_productCategory")
    private ArrayList<Integer> id_productCategory;

    /**
     * The Java field is productLine but its JSON key is id_productLine, so getProductLine and
     * setProductLine read and write the id_productLine entry.
     */
    @SerializedName("id_productLine")
    private ArrayList<Integer> productLine;

    @SerializedName("resultsPerPage")
    private Integer resultsPerPage;


    public Integer getActive() {
        return active;
    }


    public ArrayList<Integer> getId_productBrand() {
        return id_productBrand;
    }

    public ArrayList<Integer> getId_productCategory() {
        return id_productCategory;
    }

    public ArrayList<Integer> getProductLine() {
        return productLine;
    }

    public Integer getResultsPerPage() {
        return resultsPerPage;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public void setId_productBrand(ArrayList<Integer> id_productBrand) {
        this.id_productBrand = id_productBrand;
    }

    public void setId_productCategory(ArrayList<Integer> id_productCategory) {
        this.id_productCategory = id_productCategory;
    }

    public void setProductLine(ArrayList<Integer> productLine) {
        this.productLine = productLine;
    }

    public void setResultsPerPage(Integer resultsPerPage) {
        this.resultsPerPage = resultsPerPage;
    }
}
