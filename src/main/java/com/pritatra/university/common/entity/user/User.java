package com.pritatra.university.common.entity.user;

import com.orm.SugarRecord;

/**
 * The user a stored ScheduleQuestion belongs to (a Sugar relation). It has no columns of its own.
 */
public class User extends SugarRecord
{
    public User()
    {
    }
}
