/*
 * Extends City with a list of sub-regions, each itself a City; the list starts empty.
 */
package com.pritatra.university.common.entity.abroad;

import com.pritatra.university.common.entity.City;

import java.util.ArrayList;

public class Country extends City
{
    private ArrayList<City> states = new ArrayList<City>();

    public ArrayList<City> getStates()
    {
        return states;
    }
}
