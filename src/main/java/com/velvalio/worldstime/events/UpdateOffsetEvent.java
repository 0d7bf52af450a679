package com.velvalio.worldstime.events;

//update padding to center support
public class UpdateOffsetEvent
{
}
