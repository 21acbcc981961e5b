/*
 * Wraps the caller's adapter in WrapAdapter, which adds a header slot at position 0 and a footer
 * slot at the end, and forwards the caller's change notifications through dataObserver with
 * positions shifted by the header count. onTouchEvent feeds drag distance to RefreshHeader and
 * fires onRefresh on release, while onScrollStateChanged decides when to fire onLoadMore.
 * WrapAdapter reads pullRefreshEnabled and footerShown live to count positions, so every change to
 * them is followed by a notify call. setLayoutManager and setAdapter both install the grid span
 * lookup, so they may come in either order.
 */
package com.velrivel.tknown.menuview.mrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * RecyclerView with pull-to-refresh and load-more for linear, grid and waterfall (staggered)
 * lists. Pulling down at the top past the header's height calls LoadingListener.onRefresh until
 * refreshComplete(); scrolling to the last item calls onLoadMore and shows a footer until
 * loadMoreComplete(). The header is only in the list while pull-to-refresh is on and the footer
 * only after onLoadMore has been called, so when onLoadMore runs the layout manager's item count
 * is the header (if any) plus the loaded items. An empty view, if set, replaces the list while the
 * adapter has no items.
 */
public class XRecyclerViewWater extends RecyclerView {

    /**
     * A caller view type equal to either value would be taken for the header or footer.
     */
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;
    /**
     * The header opens by a third of the finger travel: 450 px of drag gives 150 px.
     */
    private static final float DRAG_RATE = 3;

    private final RefreshHeader refreshHeader;
    private final View footer;
    private WrapAdapter wrapAdapter;
    private View emptyView;
    private LoadingListener loadingListener;
    /**
     * Also decides the header slot: headerCount is 1 while this is true.
     */
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from onLoadMore until loadMoreComplete; blocks a second load-more meanwhile.
     */
    private boolean isLoadingData;
    /** The footer joins the list only after onLoadMore has been called. */
    private boolean footerShown;
    /**
     * -1 means no gesture is being tracked; onTouchEvent then starts from the current raw Y.
     */
    private float lastY = -1;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A full change needs no position shift; the empty view is checked again.
            wrapAdapter.notifyDataSetChanged();
            observeDataChange();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // The caller's positions sit one further down while the header is on: its item 0 is
            // list position 1.
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.headerCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + wrapAdapter.headerCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + wrapAdapter.headerCount(), itemCount);
            observeDataChange();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + wrapAdapter.headerCount(), itemCount);
            observeDataChange();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + wrapAdapter.headerCount(), toPosition + wrapAdapter.headerCount());
        }
    };

    public XRecyclerViewWater(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerViewWater(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        // Header and footer are built once and reused by every adapter set later.
        footer = createFooter(context);
    }

    private static View createFooter(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));
        int size = (int) (20 * density);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(size, size);
        indicatorParams.rightMargin = (int) (10 * density);
        footer.addView(new LoadingIndicatorView(context), indicatorParams);
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(0xFF999999);
        footer.addView(text);
        return footer;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        // The header slot appears or disappears with the flag, shifting every position, so the
        // whole list is redrawn.
        if (pullRefreshEnabled != enabled) {
            pullRefreshEnabled = enabled;
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            // Turning it off also removes a shown footer and clears isLoadingData.
            loadMoreComplete();
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        observeDataChange();
    }

    /** Ends a refresh started by pulling: the header shows "done" and folds away. */
    public void refreshComplete() {
        refreshHeader.refreshComplate();
    }

    /** Ends a load-more: the footer leaves the list and the next load-more may start. */
    public void loadMoreComplete() {
        isLoadingData = false;
        if (footerShown) {
            footerShown = false;
            if (wrapAdapter != null) {
                // footerShown is already false, so getItemCount now equals the footer's old
                // position: header plus 10 items plus footer was 12, the footer sat at 11, and the
                // count is now 11.
                wrapAdapter.notifyItemRemoved(wrapAdapter.getItemCount());
            }
        }
    }

    /**
     * Shows the empty view instead of the list while the adapter has no items, and the list
     * otherwise. Called by the list itself on data changes; callers call it after changes made
     * behind the adapter's back.
     */
    public void observeDataChange() {
        if (emptyView == null || wrapAdapter == null) {
            return;
        }
        // Only the caller's items count; header and footer never make the list non-empty.
        boolean empty = wrapAdapter.adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // While empty the list itself is GONE, so it cannot be pulled to refresh.
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // The observer leaves the old adapter first so its changes no longer reach the new
            // wrapper.
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
        // Called again in case the grid's lookup was replaced after setLayoutManager; a lookup
        // already installed here, or a non-grid manager, makes it a no-op.
        fullSpanForHeaderAndFooter(getLayoutManager());
        observeDataChange();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        fullSpanForHeaderAndFooter(layout);
    }

    /** In a grid the header and the footer take a whole row. */
    private void fullSpanForHeaderAndFooter(LayoutManager layout) {
        if (!(layout instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) layout;
        // The caller's lookup is kept and still answers for ordinary items.
        final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
        // Already wrapped: without this check a second call would wrap the wrapper, and item
        // positions would be shifted twice.
        if (itemLookup instanceof FullSpanLookup) {
            return;
        }
        grid.setSpanSizeLookup(new FullSpanLookup() {
            @Override
            public int getSpanSize(int position) {
                if (wrapAdapter == null) {
                    // With no adapter every position takes one span.
                    return 1;
                }
                if (wrapAdapter.isHeader(position) || wrapAdapter.isFooter(position)) {
                    return grid.getSpanCount();
                }
                // With the header on, list position 5 asks the caller's lookup about its item 4.
                return itemLookup.getSpanSize(position - wrapAdapter.headerCount());
            }
        });
    }

    /**
     * Marker type that lets fullSpanForHeaderAndFooter recognise a lookup it installed.
     */
    private abstract static class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
    }

    private boolean isOnTop() {
        // True only while the header view has a parent, that is while its row is laid out in the
        // list.
        return pullRefreshEnabled && refreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no down was seen for this gesture, tracking starts from the first event that arrives.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (isOnTop()) {
                    // For example, a 30 px finger move changes the header height by 10 px.
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < BaseRefreshHeader.STATE_REFRESHING) {
                        // Returning false without calling super keeps the list from scrolling
                        // while the header is being pulled; once refreshing, the list scrolls as
                        // usual.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next gesture starts its own tracking.
                lastY = -1;
                // releaseAction runs on every release while the header is laid out, so it always
                // snaps to full height or zero; onRefresh fires only when this release started the
                // refresh.
                if (isOnTop() && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is judged only when scrolling stops, and never during a load-more or a
        // refresh, nor while disabled or without a listener.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled
                || refreshHeader.getState() == BaseRefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // Each staggered column reports its own last visible position; the largest one counts.
            lastVisible = last[0];
            for (int position : last) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            return;
        }
        // The last item must be visible and the list must hold more items than it shows: with the
        // header and 10 items the count is 11 and position 10 must be visible, while a list that
        // fits on screen never loads more.
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            isLoadingData = true;
            loadingListener.onLoadMore();
            // The listener may have finished at once.
            if (isLoadingData) {
                footerShown = true;
                // footerShown is set first, so getItemCount already includes the footer and the
                // count minus one is its position.
                wrapAdapter.notifyItemInserted(wrapAdapter.getItemCount() - 1);
            }
        }
    }

    /** Puts the refresh header before and the footer after the items of the caller's adapter. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        /**
         * Read live, so toggling pullRefreshEnabled changes the count at once.
         */
        int headerCount() {
            return pullRefreshEnabled ? 1 : 0;
        }

        boolean isHeader(int position) {
            return pullRefreshEnabled && position == 0;
        }

        boolean isFooter(int position) {
            // The footer is always the last position, and only while footerShown.
            return footerShown && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            return headerCount() + adapter.getItemCount() + (footerShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            // The caller sees its own positions, without the header slot.
            return adapter.getItemViewType(position - headerCount());
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position) || isFooter(position)) {
                // Header and footer have no stable id.
                return NO_ID;
            }
            return adapter.getItemId(position - headerCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER) {
                View view = viewType == TYPE_REFRESH_HEADER ? refreshHeader : footer;
                // A view can have only one parent, so a header or footer still held by an earlier
                // holder is detached before the new holder wraps it.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ViewHolder holder = new ViewHolder(view) {
                };
                // The same view object serves every holder, so a holder is never reused.
                holder.setIsRecyclable(false);
                return holder;
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isHeader(position) && !isFooter(position)) {
                // Header and footer are ready-made views with nothing to bind.
                adapter.onBindViewHolder(holder, position - headerCount());
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            int type = holder.getItemViewType();
            if (type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // In a staggered grid the full span makes the header and footer cross all columns;
                // plain grids get this from the span lookup.
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            int type = holder.getItemViewType();
            // The caller's adapter is told only about its own holders.
            if (type != TYPE_REFRESH_HEADER && type != TYPE_FOOTER) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            int type = holder.getItemViewType();
            if (type != TYPE_REFRESH_HEADER && type != TYPE_FOOTER) {
                adapter.onViewRecycled(holder);
            }
        }
    }

    /**
     * Both callbacks come from touch and scroll handling on the UI thread; the caller ends them
     * with refreshComplete and loadMoreComplete.
     */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
