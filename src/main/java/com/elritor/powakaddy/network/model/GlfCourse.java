/*
 * Pairs a glf string with its index, read by Gson from the glf and index keys, with public fields
 * and matching accessors.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;

public class GlfCourse {

    @SerializedName("glf")
    public String glf;

    @SerializedName("index")
    public Integer index;

    /**
     * Takes index first, then glf, the reverse of the order the fields are declared in.
     */
    public GlfCourse(Integer index, String glf) {
        this.index = index;
        this.glf = glf;
    }

    public String getGlf() {
        return glf;
    }

    public Integer getIndex() {
        return index;
    }

    public void setGlf(String glf) {
        this.glf = glf;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}
