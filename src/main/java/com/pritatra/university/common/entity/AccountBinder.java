/*
 * Sugar ORM record that holds only an account id, set through its setter.
 */
package com.pritatra.university.common.entity;

import com.orm.SugarRecord;

public class AccountBinder extends SugarRecord
{
    protected String accountId;

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }
}
