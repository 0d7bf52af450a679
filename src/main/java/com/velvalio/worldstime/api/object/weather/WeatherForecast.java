/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.velvalio.worldstime.api.object.weather;

public class WeatherForecast {
}
