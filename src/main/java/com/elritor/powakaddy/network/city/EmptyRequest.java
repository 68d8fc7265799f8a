/*
 * Has no fields, so Gson serializes an instance as {}.
 */
package com.elritor.powakaddy.network.city;

public class EmptyRequest {
}
