/*
 * Lists the selectable GPS device kinds, each pairing a title string resource with an integer
 * code; fromCode maps a stored code back to its kind.
 */
package com.elritor.powakaddy.core;

import com.elritor.powakaddy.R;

public enum  DeviceType {

    NotSelected(R.string.device_select_gps_title, 0),
    Nordic(R.string.device_nordic_title, 2),
    Epson(R.string.device_epson_title, 1);

    public final Integer titleResId;
    public final Integer code;

    DeviceType(int titleResId, int code) {
        this.titleResId = titleResId;
        this.code = code;
    }

    /**
     * Any code without a match, such as 5, falls back to NotSelected rather than null.
     */
    public static DeviceType fromCode(int code) {
        for (DeviceType deviceType : values()) {
            if (deviceType.code == code) {
                return deviceType;
            }
        }
        return DeviceType.NotSelected;
    }
}
