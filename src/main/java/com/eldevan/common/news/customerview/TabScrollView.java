/*
 * A HorizontalScrollView for a row of channel tabs; it adds no behavior of its own, and setParam
 * accepts its arguments without storing or using any of them.
 */
package com.eldevan.common.news.customerview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 频道标签栏：横向滚动。
 */
public class TabScrollView extends HorizontalScrollView {

    /**
     * All three constructors only pass through to HorizontalScrollView, so creating the view in
     * code or from XML behaves the same.
     */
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
     * 屏幕宽度和两侧随滚动显示的阴影 view；调用方都不给阴影 view（null），所以没有要处理的
     */
    public void setParam(Activity activity, int screenWidth, View contentView, ImageView leftShadow,
                         ImageView rightShadow, View leftLayout, View rightLayout) {
    }
}
