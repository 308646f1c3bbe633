/*
 * Carries one coupon between screens as a Parcelable. writeToParcel writes the seven fields in a
 * fixed order, and CREATOR rebuilds the object through the Parcel constructor, which must read
 * them back in exactly that order and with the same types. A new field has to be added to both in
 * the same position, or every later value is read from the wrong slot.
 */
package com.pritatra.university.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon of the user's, passed back (parcelled) from the coupon list to the payment.
 */
public class CouponInfo implements Parcelable
{
    /**
     * Android looks up this public static CREATOR field to unparcel the class; without it, a
     * CouponInfo cannot be read back from an Intent or Bundle.
     */
    public static final Parcelable.Creator<CouponInfo> CREATOR = new Parcelable.Creator<CouponInfo>()
    {
        @Override
        public CouponInfo createFromParcel(Parcel source)
        {
            return new CouponInfo(source);
        }

        @Override
        public CouponInfo[] newArray(int size)
        {
            return new CouponInfo[size];
        }
    };

    private String coupinId;
    private String title;
    private String description;
    // Expiry, in epoch milliseconds.
    private long activeTime;
    // 0 usable, 1 used, 2 invalid.
    private int status;
    // Discounts in yuan; AppointInfo.isFace picks one of the two.
    private int lineValue;
    private int onlineValue;

    public CouponInfo()
    {
    }

    /**
     * Reads in the order writeToParcel wrote: three strings, one long, then three ints.
     */
    protected CouponInfo(Parcel in)
    {
        this.coupinId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.activeTime = in.readLong();
        this.status = in.readInt();
        this.lineValue = in.readInt();
        this.onlineValue = in.readInt();
    }

    public String getCoupinId()
    {
        return coupinId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public long getActiveTime()
    {
        return activeTime;
    }

    public int getStatus()
    {
        return status;
    }

    public int getLineValue()
    {
        return lineValue;
    }

    public int getOnlineValue()
    {
        return onlineValue;
    }

    @Override
    public int describeContents()
    {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.coupinId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeLong(this.activeTime);
        dest.writeInt(this.status);
        dest.writeInt(this.lineValue);
        dest.writeInt(this.onlineValue);
    }
}
