/*
 * Mutable holder for a score, an exam province, majors and cities as CommCodeName lists, integer
 * subjects and AssessmentWish entries. Every field has a plain getter and setter and no default,
 * so the lists stay null until they are set.
 */
package com.pritatra.university.common.entity.plan;

import com.pritatra.university.common.entity.CommCodeName;

import java.util.List;

public class Params {
    private int score;
    private String examProvince;
    private List<CommCodeName> majors;
    private List<CommCodeName> cities;
    /**
     * Subjects are plain integers, not code-name pairs like majors and cities.
     */
    private List<Integer> subjects;
    private List<AssessmentWish> wishes;

    public List<CommCodeName> getCities() {
        return cities;
    }

    public void setCities(List<CommCodeName> cities) {
        this.cities = cities;
    }

    public String getExamProvince() {
        return examProvince;
    }

    public void setExamProvince(String examProvince) {
        this.examProvince = examProvince;
    }

    public List<CommCodeName> getMajors() {
        return majors;
    }

    public void setMajors(List<CommCodeName> majors) {
        this.majors = majors;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<Integer> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<Integer> subjects) {
        this.subjects = subjects;
    }

    public List<AssessmentWish> getWishes() {
        return wishes;
    }

    public void setWishes(List<AssessmentWish> wishes) {
        this.wishes = wishes;
    }
    
}
