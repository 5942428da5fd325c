/*
 * A ViewPager whose swipe paging can be switched off. It starts locked, so touch events are
 * neither intercepted nor consumed until setPagerIsScroll(true) passes them back to the normal
 * ViewPager handling.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可设置是否滚动的ViewPager
 */
public class BanScrollViewpager extends ViewPager {


    private boolean mNoScroll = true;

    public BanScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked lets child views keep getting the touch stream, because the
        // pager never takes it over for a drag.
        return mNoScroll ? false : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mNoScroll ? false : super.onTouchEvent(ev);
    }

    public void setPagerIsScroll(boolean isScroll) {
        this.mNoScroll = !isScroll;
    }

}
