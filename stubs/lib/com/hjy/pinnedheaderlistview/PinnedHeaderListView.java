// Stand-in for the hjy pinned-header list library's PinnedHeaderListView (no registry serves it): a ListView over a
// PinnedHeaderAdapter that keeps the header of the top section drawn over the list's top edge, and reports taps as
// section and position within the section.
package com.hjy.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
    private View mPinnedHeader;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedHeader = null;
        super.setAdapter(adapter);
    }

    private PinnedHeaderAdapter getSectionAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedHeaderAdapter adapter = getSectionAdapter();
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || getChildCount() == 0 || first < 0 || first >= adapter.getCount()) {
            return;
        }
        int section = adapter.getSectionForPosition(first);
        // No pinned copy while the section's own header row is fully in view at the top.
        if (adapter.isSectionHeader(first) && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        View header = adapter.getSectionHeaderView(section, mPinnedHeader, this);
        mPinnedHeader = header;
        ensureLaidOut(header);

        // The next section's header pushes the pinned one up.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int pos = first + i;
            if (pos < adapter.getCount() && adapter.isSectionHeader(pos)) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < header.getHeight() + getPaddingTop()) {
                    offset = nextTop - header.getHeight() - getPaddingTop();
                }
                break;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, header.getWidth(), header.getHeight());
        header.draw(canvas);
        canvas.restoreToCount(save);
    }

    private void ensureLaidOut(View header) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    /** A click listener that is told the section and the position within it instead of the raw row. */
    public abstract static class OnPinnedHeaderListViewItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            int position = rawPosition;
            ListAdapter adapter = (ListAdapter) parent.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                position -= ((HeaderViewListAdapter) adapter).getHeadersCount();
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof PinnedHeaderAdapter) || position < 0 || position >= adapter.getCount()) {
                return;
            }
            PinnedHeaderAdapter sectionAdapter = (PinnedHeaderAdapter) adapter;
            int section = sectionAdapter.getSectionForPosition(position);
            int inSection = sectionAdapter.getPositionInSectionForPosition(position);
            if (inSection < 0) {
                onSectionHeaderClick(parent, section, id);
            } else {
                onItemClick(parent, section, inSection, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> parent, int section, int position, long id);

        public abstract void onSectionHeaderClick(AdapterView<?> parent, int section, long id);
    }
}
