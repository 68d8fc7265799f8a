/*
 * A device reply type with no members beyond what BaseResponse gives it.
 */
package com.elritor.powakaddy.network.model;

public class DeviceResponse extends BaseResponse {
}
