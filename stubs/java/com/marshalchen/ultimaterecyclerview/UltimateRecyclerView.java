// Stand-in for the UltimateRecyclerView library's list view (not served by any Maven registry): a
// small replacement over the support library's RecyclerView inside a SwipeRefreshLayout, with the
// members the app calls. Pull-to-refresh is on once a refresh listener is set; with load-more
// enabled, the load-more listener is called each time the last row comes into view (or the row
// count changes while it is in view); the scroll callbacks get the list's scroll offset and, per
// touch, which way it moved. The library's floating action button is not part of this replacement.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UltimateRecyclerView extends FrameLayout {

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    public RecyclerView mRecyclerView;
    public SwipeRefreshLayout mSwipeRefreshLayout;

    private UltimateViewAdapter<?> mAdapter;
    private View mHeader;
    private boolean mLoadMoreEnabled;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLastRowShown;
    private int mLastCount;
    private ObservableScrollViewCallbacks mCallbacks;
    private int mScrollY;
    private int mDownScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the library's own XML attributes, such as padding or scrollbars,
     * unlike UltimateRecyclerView, which applies them when built from a layout.
     */
    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mDragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onListScrolled();
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(UltimateViewAdapter<?> adapter) {
        mAdapter = adapter;
        if (mHeader != null) {
            adapter.customHeaderView = mHeader;
        }
        mRecyclerView.setAdapter(adapter);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    /** The header shows as the list's first row. */
    public void setNormalHeader(View header) {
        if (header.getParent() instanceof ViewGroup && header.getParent() != mRecyclerView) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        mHeader = header;
        if (mAdapter != null) {
            mAdapter.customHeaderView = header;
            // set again so that no holder of an earlier header is reused
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public void enableLoadmore() {
        mLoadMoreEnabled = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /** There is no floating action button in this replacement, so none is shown to hide. */
    public void hideDefaultFloatingActionButton() {
    }

    public void scrollVerticallyTo(int y) {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(0, -y);
        } else {
            mRecyclerView.scrollBy(0, y - mRecyclerView.computeVerticalScrollOffset());
        }
    }

    private void onListScrolled() {
        mScrollY = mRecyclerView.computeVerticalScrollOffset();
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
            mFirstScroll = false;
        }
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm == null || mAdapter == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        View lastChild = lm.getChildCount() > 0 ? lm.getChildAt(lm.getChildCount() - 1) : null;
        int lastPosition = lastChild != null ? lm.getPosition(lastChild) : RecyclerView.NO_POSITION;
        // an empty list has nothing to continue: its first rows come from a refresh
        boolean lastRowShown = mAdapter.getAdapterItemCount() > 0 && lastPosition >= count - 1;
        if (lastRowShown && (!mLastRowShown || count != mLastCount) && mLoadMoreEnabled
                && mOnLoadMoreListener != null) {
            mOnLoadMoreListener.loadMore(count, lastPosition);
        }
        mLastRowShown = lastRowShown;
        mLastCount = count;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCallbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFirstScroll = true;
            mDownScrollY = mScrollY;
            mCallbacks.onDownMotionEvent();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (mCallbacks != null && (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            ObservableScrollState state = ObservableScrollState.STOP;
            if (mScrollY > mDownScrollY) {
                state = ObservableScrollState.UP;
            } else if (mScrollY < mDownScrollY) {
                state = ObservableScrollState.DOWN;
            }
            mCallbacks.onUpOrCancelMotionEvent(state);
        }
        return handled;
    }
}
