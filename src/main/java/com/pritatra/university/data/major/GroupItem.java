/*
 * Marks a major list entry as having children, so an expanded entry shows its child rows.
 */
package com.pritatra.university.data.major;

import com.pritatra.university.common.ui.view.MultiListItem;

/**
 * 数据--专业--列表项元素（有子项）
 */
public class GroupItem extends MultiListItem {


    @Override
    public boolean hasChilds() {
        return true;
    }

}
