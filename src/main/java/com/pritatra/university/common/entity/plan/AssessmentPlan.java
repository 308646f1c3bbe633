/*
 * Holds an assessment plan's list of wishes, which starts empty, and a JSON object of parameters,
 * on top of what Plan holds.
 */
package com.pritatra.university.common.entity.plan;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AssessmentPlan extends Plan{

	private ArrayList<Wish> wishes = new ArrayList<>();
	public JsonObject param;
	
	public ArrayList<Wish> getWishes() {
		return wishes;
	}

	public JsonObject getParam() {
		return param;
	}
}
