/*
 * Plain pair of a name and a numeric code, with getters only.
 */
package com.pritatra.university.common.entity.school;

public class School {
    String name;
    int code;

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
