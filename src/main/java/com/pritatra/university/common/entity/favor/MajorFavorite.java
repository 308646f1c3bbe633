/*
 * A favorite of a major. Save and update first update the major record and copy its majorId into
 * entityId, then let the parent persist the favorite.
 */
package com.pritatra.university.common.entity.favor;

import com.pritatra.university.common.entity.major.Major;

public class MajorFavorite extends Favorite
{
    private Major major;

    @Override
    public long save()
    {
        major.update();
        setEntityId(major.getMajorId());
        return super.save();
    }

    @Override
    public long update()
    {
        major.update();
        setEntityId(major.getMajorId());
        return super.update();
    }

    public Major getMajor()
    {
        return major;
    }
}
