/*
 * Plan subtype holding three wish lists, conservative, normal and radical, plus a JSON parameter
 * object.
 */
package com.pritatra.university.common.entity.plan;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class WishPlan extends Plan {
    /**
     * All three lists start empty, so a new plan returns empty lists rather than null.
     */
    private ArrayList<Wish> conservative=new ArrayList<>();
    private ArrayList<Wish> normal =new ArrayList<>();
    private ArrayList<Wish> radical =new ArrayList<>();
    private JsonObject param;

    public JsonObject getParam() {
        return param;
    }

    public ArrayList<Wish> getConservative() {
        return conservative;
    }

    public ArrayList<Wish> getNormal() {
        return normal;
    }

    public ArrayList<Wish> getRadical() {
        return radical;
    }

    @Override
    public long save() {
        return super.save();
    }
}
