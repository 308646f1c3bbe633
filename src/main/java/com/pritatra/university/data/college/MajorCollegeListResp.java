/*
 * Reply for one page of a major's colleges; the fetcher reads only page and colleges.
 */
package com.pritatra.university.data.college;

import com.pritatra.university.common.entity.college.MajorCollege;

import java.util.ArrayList;

class MajorCollegeListResp {

    int total;

    int count;

    int page;

    ArrayList<MajorCollege> colleges;

}
