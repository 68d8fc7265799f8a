/*
 * Stands for a reply whose body carries nothing beyond the fields BaseResponse declares.
 */
package com.elritor.powakaddy.network.model;

public class EmptyResponse extends BaseResponse {
}
