package com.pritatra.university.common.entity.unread;

/**
 * A number of unread messages.
 */
public class UnreadCount
{
    private int count;

    public UnreadCount()
    {
    }

    public int getCount()
    {
        return count;
    }
}
