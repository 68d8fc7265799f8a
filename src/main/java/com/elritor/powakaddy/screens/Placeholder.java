/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.elritor.powakaddy.screens;

public class Placeholder {
}
