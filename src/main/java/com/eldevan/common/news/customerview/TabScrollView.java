package com.eldevan.common.news.customerview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 频道标签栏：横向滚动，两侧的阴影图随滚动位置显示或隐藏。
 */
public class TabScrollView extends HorizontalScrollView {

    private int mScreenWidth = 0;
    /** 标签所在的布局，为 null 时取第一个子 view */
    private View mContentView;
    private ImageView mLeftShadow;
    private ImageView mRightShadow;
    /** 左右阴影所在的布局 */
    private View mLeftLayout;
    private View mRightLayout;

    public TabScrollView(Context context) {
        super(context);
    }

    public TabScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置屏幕宽度和阴影 view（activity 为所在界面）；阴影 view 可以为 null，此时不处理
     */
    public void setParam(Activity activity, int screenWidth, View contentView, ImageView leftShadow,
                         ImageView rightShadow, View leftLayout, View rightLayout) {
        mScreenWidth = screenWidth;
        mContentView = contentView;
        mLeftShadow = leftShadow;
        mRightShadow = rightShadow;
        mLeftLayout = leftLayout;
        mRightLayout = rightLayout;
        updateShadow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShadow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShadow();
    }

    private void updateShadow() {
        View content = mContentView != null ? mContentView : (getChildCount() > 0 ? getChildAt(0) : null);
        if (content == null) {
            return;
        }
        int width = mScreenWidth > 0 ? Math.min(mScreenWidth, getWidth()) : getWidth();
        // 内容不超过可见宽度时两侧都不需要阴影
        boolean canScroll = content.getMeasuredWidth() > width;
        boolean showLeft = canScroll && getScrollX() > 0;
        boolean showRight = canScroll && getScrollX() + width < content.getMeasuredWidth();
        setShadowVisible(mLeftShadow, mLeftLayout, showLeft);
        setShadowVisible(mRightShadow, mRightLayout, showRight);
    }

    private void setShadowVisible(ImageView shadow, View layout, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (shadow != null) {
            shadow.setVisibility(visibility);
        }
        if (layout != null) {
            layout.setVisibility(visibility);
        }
    }
}
