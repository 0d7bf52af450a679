/*
 * Event type with no fields, so a post carries only its type.
 */
package com.velvalio.worldstime.events;

public class FakeEvent
{
}
