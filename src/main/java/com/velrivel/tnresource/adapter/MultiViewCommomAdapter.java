package com.velrivel.tnresource.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter with several row layouts. Subclasses pick the layout of a row by calling
 * setLayoutId from getItemViewType; convert receives that layout id. Positions past the end of
 * the list (when getCount is raised for extra rows) are converted with a null item.
 */
public abstract class MultiViewCommomAdapter<T> extends BaseAdapter {
    private final Context mContext;
    protected ArrayList<T> mDatas;
    private int mLayoutId;

    public MultiViewCommomAdapter(Context context, ArrayList<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas != null && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        int layoutId = mLayoutId;
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(layoutId, holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(int layoutId, ViewHolder helper, T item);
}
