/*
 * A class with no fields or methods, so Gson keeps nothing when it maps any JSON object onto it.
 */
package com.elritor.powakaddy.network.model;

public class EmptyModel {
}
