/*
 * The account row kept through Sugar ORM. userId, token and mobile have only getters, while the
 * profile fields have setters, so edits can be saved back to the row. The fields are protected so
 * the sign-in subclasses that map to the same account_user table inherit them as columns.
 */
package com.pritatra.university.common.entity.user;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * The signed-in account as the server replies it. The row whose activated column is 1 is the
 * current user; update() writes it by userId, or inserts it when no row has that id.
 */
public class AccountUser extends SugarRecord
{
    @Unique
    protected String userId;
    protected String token;
    protected String mobile;
    /**
     * Code of the exam province, e.g. "330000".
     */
    protected String province;
    protected String userName;
    protected String userAvatar;
    protected int sex;
    /**
     * The school is held both as a numeric id here and as a name in highSchoolName; each has its
     * own setter, so a caller that changes the school must set both.
     */
    protected int schoolId;
    protected String highSchoolName;
    protected int yearOfHighSchool;
    /**
     * There is no getter here. Sugar stores the boolean as an integer column, which is why the
     * current user's row is the one whose value is 1.
     */
    protected boolean activated;

    public AccountUser()
    {
    }

    public String getUserId()
    {
        return userId;
    }

    public String getToken()
    {
        return token;
    }

    public String getMobile()
    {
        return mobile;
    }

    public String getProvince()
    {
        return province;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserAvatar()
    {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar)
    {
        this.userAvatar = userAvatar;
    }

    public int getSex()
    {
        return sex;
    }

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public int getSchoolId()
    {
        return schoolId;
    }

    public void setSchoolId(int schoolId)
    {
        this.schoolId = schoolId;
    }

    public String getHighSchoolName()
    {
        return highSchoolName;
    }

    public void setHighSchoolName(String highSchoolName)
    {
        this.highSchoolName = highSchoolName;
    }

    public int getYearOfHighSchool()
    {
        return yearOfHighSchool;
    }

    public void setYearOfHighSchool(int yearOfHighSchool)
    {
        this.yearOfHighSchool = yearOfHighSchool;
    }

    /**
     * This changes only the object in memory; the stored row changes when the record is saved or
     * updated.
     */
    public void setActivated(boolean activated)
    {
        this.activated = activated;
    }
}
