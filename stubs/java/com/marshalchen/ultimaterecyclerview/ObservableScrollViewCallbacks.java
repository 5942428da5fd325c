// Stand-in for UltimateRecyclerView's ObservableScrollViewCallbacks: scroll and touch callbacks of
// the list (see UltimateRecyclerView.setScrollViewCallbacks).
package com.marshalchen.ultimaterecyclerview;

public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ObservableScrollState scrollState);
}
