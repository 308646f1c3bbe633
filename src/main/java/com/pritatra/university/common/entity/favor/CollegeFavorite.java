/*
 * A favorite of a college. Save and update first update the college record, then copy its
 * collegeId into entityId before the parent persists the favorite.
 */
package com.pritatra.university.common.entity.favor;

import com.pritatra.university.common.entity.college.College;

public class CollegeFavorite extends Favorite
{
    private College college;

    @Override
    public long save()
    {
        college.update();
        setEntityId(college.getCollegeId());
        return super.save();
    }

    @Override
    public long update()
    {
        college.update();
        setEntityId(college.getCollegeId());
        return super.update();
    }

    public College getCollege()
    {
        return college;
    }
}
