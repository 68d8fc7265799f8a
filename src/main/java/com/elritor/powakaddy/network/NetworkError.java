/*
 * Carries a failed request's details to callers: the request name, a description, the status code,
 * a final message and the parsed ErrorModel.
 */
package com.elritor.powakaddy.network;

public class NetworkError {
    private String description;
    private String lastRequestName;
    private String finalErrorMessage;
    /**
     * Stays 0 until setStatusCode runs.
     */
    private int statusCode;
    /**
     * Null until setErrorModel runs.
     */
    private ErrorModel errorModel;

    public String getDescription() {
        return description;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setFinalErrorMessage(String finalErrorMessage) {
        this.finalErrorMessage = finalErrorMessage;
    }


    public String getFinalErrorMessage() {
        return finalErrorMessage;
    }

    public void setLastRequestName(String lastRequestName) {
        this.lastRequestName = lastRequestName;
    }

    public String getLastRequestName() {
        return lastRequestName;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The nested ErrorModel is printed through its own toString, and null fields are printed as
     * null.
     */
    @Override
    public String toString() {
        return "NetworkError{" +
                "description='" + description + '\'' +
                ", lastRequestName='" + lastRequestName + '\'' +
                ", finalErrorMessage='" + finalErrorMessage + '\'' +
                ", statusCode=" + statusCode +
                ", errorModel=" + errorModel +
                '}';
    }
}
