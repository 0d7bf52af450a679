/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.velvalio.worldstime.db;

public class Temperature
{
}
