/*
 * Holds one error response: a status code, a message, and optional JSON detail and violation
 * payloads, each as either an object or an array. Status and message can be given to the
 * constructor; everything else is set through setters.
 */
package com.elritor.powakaddy.network;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorModel {

    private int status;
    private String propertyName;
    private String errorMessage;
    /**
     * Details may arrive as a JSON object or an array, so each form has its own field, and either
     * may be null.
     */
    private JSONObject errorDetailsObject;
    private JSONArray errorDetailsArray;
    private JSONObject violationDetailsObject;
    private JSONArray violationDetailsArray;

    /**
     * Leaves status at 0 and every reference null until the setters run.
     */
    public ErrorModel() {

    }

    public ErrorModel(int status, String errorMessage) {
        this.status = status;
        this.errorMessage = errorMessage;
    }

    public JSONArray getErrorDetailsArray() {
        return errorDetailsArray;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorDetailsArray(JSONArray errorDetailsArray) {
        this.errorDetailsArray = errorDetailsArray;
    }

    public void setViolationDetailsObject(JSONObject violationDetailsObject) {
        this.violationDetailsObject = violationDetailsObject;
    }

    public void setViolationDetailsArray(JSONArray violationDetailsArray) {
        this.violationDetailsArray = violationDetailsArray;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatus() {
        return status;
    }

    public JSONArray getViolationDetailsArray() {
        return violationDetailsArray;
    }

    public JSONObject getErrorDetailsObject() {
        return errorDetailsObject;
    }

    public void setErrorDetailsObject(JSONObject errorDetailsObject) {
        this.errorDetailsObject = errorDetailsObject;
    }

    /**
     * Fields that are null are printed as the text null.
     */
    @Override
    public String toString() {
        return "ErrorModel{" +
                "status=" + status +
                ", errorMessage='" + errorMessage + '\'' +
                ", propertyName='" + propertyName + '\'' +
                ", errorDetailsobject=" + errorDetailsObject +
                ", errorDetailsArray=" + errorDetailsArray +
                ", violationDetailsObject=" + violationDetailsObject +
                ", violationDetailsArray=" + violationDetailsArray +
                '}';
    }
}
