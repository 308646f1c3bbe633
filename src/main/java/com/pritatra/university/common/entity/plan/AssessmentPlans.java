/*
 * Plan subtype that carries a list of wishes and a JSON parameter object.
 */
package com.pritatra.university.common.entity.plan;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AssessmentPlans extends Plan {
    /**
     * Starts empty, so a new instance returns an empty list, not null.
     */
    private ArrayList<Wish> wishes=new ArrayList<>();
    public JsonObject param;

    public ArrayList<Wish> getWishes() {
        return wishes;
    }

    public JsonObject getParam() {
        return param;
    }

}
