/*
 * Extends ScrollView to tell pull-to-refresh code whether it can pull down or up, and to tell a
 * listener about scrolling both at once and after scrolling has settled. Touch events report the
 * offset right away. On release they start a Handler loop that re-reads getScrollY every few
 * milliseconds while it keeps changing. lastScrollY is shared by the touch path and that loop, and
 * a delayed message reports the final position once movement stops.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {
    /**
     * FAST drives the short polling loop and onScrollFast; LAZY fires once scrolling has been
     * still for a while and drives onScrollLazy.
     */
    private final int MSG_ID_FAST = 0x2;
    private final int MSG_ID_LAZY = 0x1;
    private boolean mCanPullDown = true;
    private boolean mCanPullUp = true;
    private Handler mHandler;
    private int lastScrollY;
    private OnScrollListener onScrollListener;

    //滚动监听
    public interface OnScrollListener {
        //滚动慢
        void onScrollLazy(int scrollY);

        //滚动快
        void onScrollFast(int scrollY);
    }

    public PullableScrollView(Context context) {
        super(context);
        init();
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // keeps polling the scroll position while it still changes and reports it to the listener
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                int scrollY=PullableScrollView.this.getScrollY();
                if(msg.what==MSG_ID_LAZY){
                    // Dropping queued copies of the arriving type keeps at most one pending
                    // message of each kind.
                    mHandler.removeMessages(MSG_ID_LAZY);
                }else if(msg.what==MSG_ID_FAST){
                    mHandler.removeMessages(MSG_ID_FAST);
                }
                // Only a changed offset reschedules, so the fast poll repeats every 5 ms and the
                // lazy report is pushed back to 200 ms after the latest change. For example, when
                // a fling stops at 480, the poll that first sees 480 reschedules, the next poll
                // sees no change and ends the loop, and the lazy report of 480 follows 200 ms
                // later.
                if(lastScrollY!=scrollY){
                    lastScrollY=scrollY;
                    mHandler.removeMessages(MSG_ID_LAZY);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_LAZY),200);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_FAST),5);
                }
                if(onScrollListener!=null){
                    if(msg.what== MSG_ID_FAST){
                        onScrollListener.onScrollFast(scrollY);
                    }else if(msg.what==MSG_ID_LAZY){
                        onScrollListener.onScrollLazy(scrollY);
                    }
                }
            }
        };
    }

    /**
     * 是否可以下拉刷新
     *
     * @param canPullDown
     */
    public void setCanPullDown(boolean canPullDown) {
        mCanPullDown = canPullDown;
    }

    /**
     * 是否可以上拉加载
     *
     * @param canPullUp
     */
    public void setCanPullUp(boolean canPullUp) {
        mCanPullUp = canPullUp;
    }

    /**
     * 设置滚动监听器
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event reports the current offset at once and resyncs lastScrollY.
        if(onScrollListener!=null){
            lastScrollY=this.getScrollY();
            onScrollListener.onScrollFast(lastScrollY);
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels a pending settled report.
                mHandler.removeMessages(MSG_ID_LAZY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release starts the polling loop, so a fling is still reported after the finger
                // lifts.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_FAST),10);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ID_LAZY),300);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean canPullDown() {
        return mCanPullDown && getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // The bottom is reached when the offset covers the child's extra height; a 1500 px child
        // in an 800 px view allows pulling up from scrollY 700.
        return mCanPullUp && getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight());
    }

}
