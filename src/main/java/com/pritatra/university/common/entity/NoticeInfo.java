package com.pritatra.university.common.entity;

/**
 * A system message to the user.
 */
public class NoticeInfo
{
    private String content;
    // Epoch milliseconds.
    private long createDate;
    // Whether the user has read it: 1 read, 0 not.
    private int isView;

    public NoticeInfo()
    {
    }

    public String getContent()
    {
        return content;
    }

    public long getCreateDate()
    {
        return createDate;
    }

    public int getIsView()
    {
        return isView;
    }
}
