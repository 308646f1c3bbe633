/*
 * Holds the reply for one page of a college's majors, parsed from JSON by field name. The fetcher
 * reads majors and page from it.
 */
package com.pritatra.university.data.college;

import com.pritatra.university.common.entity.major.CollegeOpenMajor;

import java.util.ArrayList;

class CollegeMajorListResp {
    int total;
    int count;
    int page;
    ArrayList<CollegeOpenMajor> majors;
}
