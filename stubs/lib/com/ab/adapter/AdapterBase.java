// Stand-in for the com.ab base framework's AdapterBase (no registry serves it): a list adapter over its own copy of
// the rows; subclasses build each row in getExView.
package com.ab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterBase<T> extends BaseAdapter {
    private final List<T> mList = new ArrayList<T>();
    private final LayoutInflater mInflater;

    public AdapterBase(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    protected abstract View getExView(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

    /** Adds the rows of data (copied: the caller's list is never changed by this adapter) and refreshes. */
    public void setData(List<T> data) {
        if (data != null) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Removes all rows and refreshes. */
    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getExView(position, convertView, parent, mInflater);
    }
}
