/*
 * Device families a controller reports; BleCourseDevice reports Old.
 */
package com.elritor.powakaddy.bluetooth;

public enum DeviceType {
    Old,
    New,
    Other
}
