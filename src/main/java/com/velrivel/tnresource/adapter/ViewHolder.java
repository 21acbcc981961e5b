package com.velrivel.tnresource.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrivel.tnresource.ImageLoader.ImageLoaders;

/**
 * Row holder of the list adapters: inflates the row layout once, keeps itself as the row's tag and
 * caches the child views looked up by id.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private final int mLayoutId;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mLayoutId = layoutId;
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of convertView when it was inflated from the same layout, else inflates a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder
                && ((ViewHolder) convertView.getTag()).mLayoutId == layoutId) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
        return new ViewHolder(context, parent, layoutId, position);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Shows the image at url in the ImageView viewId; a plain file path is read as file://.
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        String uri = url != null && !url.contains("://") ? "file://" + url : url;
        ImageLoaders.displayLocalImages(uri, (ImageView) getView(viewId), null);
        return this;
    }
}
