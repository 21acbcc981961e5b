package com.velrivel.tnresource.view.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout that shows the views of a TagAdapter and lets the user check them. The checked
 * positions are kept in the adapter's checked set, so they survive the rebuilds that the adapter's
 * setters trigger; a new adapter starts from its own set. Tags whose position is not in the
 * adapter's enabled set are shown disabled and ignore taps. At most maxSelectCount tags can be
 * checked (1 by default, where a tap on another tag moves the check; -1 for no limit).
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter<?> mTagAdapter;
    private int mSelectedMax = 1;
    private OnTagClickListener mOnTagClickListener;
    private OnCheckChangeListener mOnCheckChangeListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    /**
     * Told after a tap (or perFromChildClick) checks or unchecks a tag. When a single-select tap
     * moves the check, only the newly checked tag is reported.
     */
    public interface OnCheckChangeListener {
        void OnCheckChange(View view, int position, FlowLayout parent, boolean ischeck);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        mOnCheckChangeListener = listener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    /**
     * Every position becomes enabled (through notifyDataChanged), and the views are built.
     */
    public void setAdapter(TagAdapter<?> adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mTagAdapter.notifyDataChanged();
    }

    @Override
    public void onChanged() {
        removeAllViews();
        HashSet<Integer> checked = mTagAdapter.getPreCheckedList();
        HashSet<Integer> enabled = mTagAdapter.getmEnabledPostList();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tag = createTagView(mTagAdapter, i);
            TagView container = new TagView(getContext());
            if (tag.getLayoutParams() instanceof MarginLayoutParams) {
                container.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) tag.getLayoutParams()));
            } else {
                container.setLayoutParams(generateDefaultLayoutParams());
            }
            // The tag view draws the container's checked and enabled state.
            tag.setDuplicateParentStateEnabled(true);
            container.addView(tag, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            container.setChecked(checked.contains(i));
            container.setEnabled(enabled.contains(i));
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    perFromChildClick(position);
                }
            });
            addView(container);
        }
    }

    private <T> View createTagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    /**
     * Acts as a tap on the tag at position, whether or not it is enabled.
     */
    public void perFromChildClick(int position) {
        if (mTagAdapter == null || position < 0 || position >= getChildCount()) {
            return;
        }
        TagView tagView = (TagView) getChildAt(position);
        View view = tagView.getChildAt(0);
        HashSet<Integer> checked = mTagAdapter.getPreCheckedList();
        boolean changed = true;
        if (!tagView.isChecked()) {
            if (mSelectedMax == 1 && checked.size() == 1) {
                Integer pre = checked.iterator().next();
                if (pre >= 0 && pre < getChildCount()) {
                    ((TagView) getChildAt(pre)).setChecked(false);
                }
                checked.clear();
                checked.add(position);
                tagView.setChecked(true);
            } else if (mSelectedMax > 0 && checked.size() >= mSelectedMax) {
                changed = false;
            } else {
                checked.add(position);
                tagView.setChecked(true);
            }
        } else {
            checked.remove(position);
            tagView.setChecked(false);
        }
        // Listeners run last: the check listener may replace this layout's adapter.
        if (changed && mOnCheckChangeListener != null) {
            mOnCheckChangeListener.OnCheckChange(view, position, this, tagView.isChecked());
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(view, position, this);
        }
    }

    /**
     * A copy of the checked positions.
     */
    public Set<Integer> getSelectedList() {
        HashSet<Integer> result = new HashSet<Integer>();
        if (mTagAdapter != null) {
            for (Integer p : mTagAdapter.getPreCheckedList()) {
                if (p >= 0 && p < mTagAdapter.getCount()) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    /**
     * Container of one tag view; adds the checked state to its drawable state.
     */
    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean isChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked()) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.isChecked != checked) {
                this.isChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void toggle() {
            setChecked(!isChecked);
        }
    }
}
