/*
 * Holds one unread news count, with a getter, a setter and a debug string.
 */
package com.pritatra.university.common.entity.unread;

public class AppointUnreadMsg {
    private int unReadNewsCount;

    public int getUnReadNewsCount() {
        return unReadNewsCount;
    }

    public void setUnReadNewsCount(int unReadNewsCount) {
        this.unReadNewsCount = unReadNewsCount;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UnreadMsg{");
        sb.append("unReadNewsCount=").append(unReadNewsCount);
        sb.append('}');
        return sb.toString();
    }
}
