package com.elritor.powakaddy.screens;

public class LabelledValue {
    private String name;

    /**
     * The label argument is accepted but never stored, so only the name can be read back.
     */
    public LabelledValue(String _name, String _label){
        name = _name;
    }

    public String getName(){
        return name;
    }
}
