/*
 * Holds firmware version and link as read by Gson; absent keys keep the empty-string defaults, but
 * a JSON null overwrites them.
 */
package com.elritor.powakaddy.network.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FirmwareInfo extends BaseResponse implements Serializable {

    @SerializedName("firmwareVersion")
    public String firmwareVersion = "";

    @SerializedName("firmwareUrl")
    public String firmwareUrl = "";
}
