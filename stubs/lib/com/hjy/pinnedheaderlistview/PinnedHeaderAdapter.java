// Stand-in for the hjy pinned-header list library's adapter (no registry serves it): a list in sections, each
// section a header row followed by its item rows.
package com.hjy.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class PinnedHeaderAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getSectionItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += 1 + getCountForSection(s);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        if (inSection < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getSectionItemView(section, inSection, convertView, parent);
    }

    /** The section that the row at position belongs to. */
    public final int getSectionForPosition(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            int end = start + 1 + getCountForSection(s);
            if (position < end) {
                return s;
            }
            start = end;
        }
        return Math.max(0, sections - 1);
    }

    /** The index of the row at position among its section's items; -1 for the section's header. */
    public final int getPositionInSectionForPosition(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            int end = start + 1 + getCountForSection(s);
            if (position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public final boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) < 0;
    }
}
