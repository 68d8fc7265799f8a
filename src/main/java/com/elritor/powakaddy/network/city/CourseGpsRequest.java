package com.elritor.powakaddy.network.city;

/**
 * Body of the CourseGPSDetails action, which no request sends.
 */
public class CourseGpsRequest {
}
