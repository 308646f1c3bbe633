package com.pritatra.university.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

/**
 * Reply of a WeChat sign-in. When register is false no account is bound yet, and the access token
 * and openId are parcelled to the bind-mobile screen. When it is true the reply is the account
 * itself: it is stored in AccountUser's table (its own fields are not columns), so the app
 * restores and signs it out as an AccountUser.
 */
@Table(name = "account_user")
public class WeixinUser extends AccountUser implements Parcelable
{
    public static final Parcelable.Creator<WeixinUser> CREATOR = new Parcelable.Creator<WeixinUser>()
    {
        @Override
        public WeixinUser createFromParcel(Parcel source)
        {
            return new WeixinUser(source);
        }

        @Override
        public WeixinUser[] newArray(int size)
        {
            return new WeixinUser[size];
        }
    };

    @Ignore
    private boolean register;
    @Ignore
    private String accessToken;
    @Ignore
    private String openId;

    public WeixinUser()
    {
    }

    protected WeixinUser(Parcel in)
    {
        this.register = in.readByte() != 0;
        this.accessToken = in.readString();
        this.openId = in.readString();
    }

    public boolean isRegister()
    {
        return register;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getOpenId()
    {
        return openId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte(register ? (byte) 1 : (byte) 0);
        dest.writeString(this.accessToken);
        dest.writeString(this.openId);
    }
}
