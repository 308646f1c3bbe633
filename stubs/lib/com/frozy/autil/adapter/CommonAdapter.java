// Stand-in for the frozy autil library's CommonAdapter (no registry serves it): a list adapter over a List, rows bound in convert.
package com.frozy.autil.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the given list (kept by reference, so a caller that changes it and calls
 * notifyDataSetChanged sees the change; null starts an empty list of its own). Rows come from one
 * layout, or from the layout a MultiItemTypeSupport picks per item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mItemLayoutId;
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
        mItemLayoutId = itemLayoutId;
    }

    public CommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this(context, datas, 0);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }

    public abstract void convert(BaseViewHolder helper, T item, int position);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mMultiItemTypeSupport != null ? mMultiItemTypeSupport.getViewTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mMultiItemTypeSupport != null ? mMultiItemTypeSupport.getItemViewType(position, getItem(position)) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layoutId = mMultiItemTypeSupport != null ? mMultiItemTypeSupport.getLayoutId(position, item) : mItemLayoutId;
        BaseViewHolder holder = BaseViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, item, position);
        return holder.getConvertView();
    }

    public void addEndItems(List<T> items, boolean notify) {
        if (items != null) {
            mDatas.addAll(items);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void addEndItem(T item, boolean notify) {
        mDatas.add(item);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void clear(boolean notify) {
        mDatas.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /** Picks a row layout per item, for lists whose rows are not all alike. */
    public interface MultiItemTypeSupport<T> {
        int getLayoutId(int position, T item);

        int getViewTypeCount();

        int getItemViewType(int position, T item);
    }
}
