package com.pritatra.university.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

/**
 * Reply of a Weibo sign-in. When register is false no account is bound yet, and the access token
 * and uid are parcelled to the bind-mobile screen. When it is true the reply is the account
 * itself: it is stored in AccountUser's table (its own fields are not columns), so the app
 * restores and signs it out as an AccountUser.
 */
@Table(name = "account_user")
public class WeiboUser extends AccountUser implements Parcelable
{
    public static final Parcelable.Creator<WeiboUser> CREATOR = new Parcelable.Creator<WeiboUser>()
    {
        @Override
        public WeiboUser createFromParcel(Parcel source)
        {
            return new WeiboUser(source);
        }

        @Override
        public WeiboUser[] newArray(int size)
        {
            return new WeiboUser[size];
        }
    };

    @Ignore
    private boolean register;
    @Ignore
    private String accessToken;
    @Ignore
    private String uid;

    public WeiboUser()
    {
    }

    protected WeiboUser(Parcel in)
    {
        this.register = in.readByte() != 0;
        this.accessToken = in.readString();
        this.uid = in.readString();
    }

    public boolean isRegister()
    {
        return register;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public String getUid()
    {
        return uid;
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
        dest.writeString(this.uid);
    }
}
