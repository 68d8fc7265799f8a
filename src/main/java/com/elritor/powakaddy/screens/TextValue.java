/*
 * Holds one string, set in the constructor and returned unchanged.
 */
package com.elritor.powakaddy.screens;

public class TextValue {
    private String value;

    public TextValue(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }

}
