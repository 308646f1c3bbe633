/*
 * Holds the reply for one page of colleges, parsed from JSON by field name. A count of zero makes
 * the fetcher report that no pages remain.
 */
package com.pritatra.university.data.college;

import com.pritatra.university.common.entity.college.College;

import java.io.Serializable;
import java.util.ArrayList;

public class CollegeListResp implements Serializable {
    int total;
    public int count;
    public int page;
    public ArrayList<College> colleges;
}
