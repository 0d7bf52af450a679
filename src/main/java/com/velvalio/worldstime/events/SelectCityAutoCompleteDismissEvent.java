package com.velvalio.worldstime.events;

//tell if dialog failed silently or user select some city
public class SelectCityAutoCompleteDismissEvent
{
    /**
     * True only after a list item was clicked; back key, the close icon and cancel leave it false.
     */
    public final boolean isCitySelected;

    public SelectCityAutoCompleteDismissEvent(boolean isCitySelected){
        this.isCitySelected = isCitySelected;
    }
}
