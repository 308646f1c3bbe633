// Stand-in for the frozy wheelview library's WheelAdapter (no registry serves it): the items a WheelView shows.
package com.frozy.wheelview;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    /** The longest item label, in characters; the wheel is made wide enough for it. */
    int getMaximumLength();
}
