package com.velrivel.tnresource.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses give the row layout of each view type in
 * onBindViewResource and fill a row in onBindView. The list is kept by reference (also the one
 * passed to setDatas); positions past its end (when getItemCount is raised) bind a null item.
 * Every change notifies the whole data set, so wrapping adapters with header rows stay correct.
 */
public abstract class CommomRecyclerAdapter<T> extends RecyclerView.Adapter<CommomRecyclerAdapter<T>.ViewHolder> {
    private final LayoutInflater mInflater;
    private List<T> mDatas;

    public CommomRecyclerAdapter(Context context, List<T> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    /**
     * The layout resource of rows of the given view type.
     */
    public abstract int onBindViewResource(int viewType);

    public abstract void onBindView(ViewHolder mViewHolder, T data, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(onBindViewResource(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindView(holder, getData(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends the items, as when a further page arrives.
     */
    public void addDatas(List<T> datas) {
        if (mDatas == null) {
            mDatas = datas;
        } else if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addData(T data, int position) {
        mDatas.add(position, data);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void removeData(T data) {
        mDatas.remove(data);
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public T getData(int position) {
        return mDatas != null && position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    /**
     * Row holder that caches the child views looked up by id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<View>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }

        public View getConvertView() {
            return itemView;
        }
    }
}
