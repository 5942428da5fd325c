/*
 * Declares an empty public class with no fields or methods.
 */
package com.eldevan.newscenterlib.weather;

public class WeatherView {

}
