package com.elritor.powakaddy.screens;

public class LabelledValue {
    private String value;

    /**
     * The label argument is accepted but never stored, so only the value can be read back.
     */
    public LabelledValue(String value, String label){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
