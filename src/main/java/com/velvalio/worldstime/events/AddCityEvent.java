/*
 * Carries the place id and display name of a picked city to EventBus subscribers; both are fixed
 * at construction.
 */
package com.velvalio.worldstime.events;

//a city was picked in SelectCityAutoComplete
public class AddCityEvent
{
    private final String placeId;
    private final String cityName;

    public AddCityEvent(String placeId, String cityName){
        this.placeId = placeId;
        this.cityName = cityName;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getCityName() {
        return cityName;
    }
}
