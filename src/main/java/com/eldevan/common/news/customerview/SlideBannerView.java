/*
 * A self-looping image carousel: setDataList stores the list and builds n+2 pages, with a copy of
 * the last image in front and a copy of the first at the end, so adapter positions 1..n map to
 * data indices 0..n-1. A Handler on the main looper advances the pager every mPagerSwitchingSpeed
 * ms by posting MSG_NEXT_PAGE with the next position in arg1. onPageSelected folds the two padding
 * pages back to their real positions and updates the dots. When scrolling goes idle, the pager
 * jumps to that position without animation and the next advance is rescheduled. Attaching to a
 * window restarts the timer, and detaching cancels it.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldevan.common.R;
import com.eldevan.common.news.model.SlideDataModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class SlideBannerView extends FrameLayout {
    private FrameLayout mWholeLayout;
    private ViewPager mVPage;
    private List<View> mViewList;
    private LinearLayout viewGroupDots;
    private ImageView[] dots;
    private List<SlideDataModel> mDataList;
    private Context mContext;
    private Resources mResources;
    private FontManagerImpl mFontManager;
    private HeightManager mHeightManager;
    /**
     * Adapter position of the page being shown; after wrapping it stays in 1..n, which is dot
     * index + 1.
     */
    private int mCurrentPagePosition;
    /**
     * Delay in milliseconds before each automatic advance.
     */
    private int mPagerSwitchingSpeed = 5000;
    /**
     * Set when a page change has happened, so the next idle scroll state snaps to
     * mCurrentPagePosition and reschedules; cleared once that is done.
     */
    private boolean mIsChanged = false;
    private static final int MSG_NEXT_PAGE = 1;
    /**
     * True until the first onPageSelected of this instance, which then runs the idle handling
     * itself to start the timer.
     */
    private boolean mViewPagerFrist = true;
    private OnBannerClickListener mListener;

    /**
     * Bound to the main looper so setCurrentItem always runs on the UI thread.
     */
    private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper());

    public SlideBannerView(Context context) {
        super(context);
        initView(context);
    }

    public SlideBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SlideBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public interface OnBannerClickListener {
        void OnClickListener(SlideDataModel data);
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_NEXT_PAGE:
                    mIsChanged = true;
                    // arg1 can be n+1, the padded copy of the first image; onPageSelected then
                    // wraps it to 1.
                    mCurrentPagePosition = msg.arg1;
                    setCurrentItem();
                    break;
            }
        }
    }

    private void initView(Context context) {
        mContext = context;
        // 设置字体
        mFontManager = FontManagerImpl.getInstance(mContext);
        // 设置View高度
        mHeightManager = HeightManager.getInstance(mContext);
        mDataList = new ArrayList<>();
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toutiao_bannerview, this);
        mResources = mContext.getResources();
        mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
        mWholeLayout = (FrameLayout) findViewById(R.id.bannberlayout);
        mWholeLayout.getLayoutParams().height = mHeightManager
                .getLeleViewHeight400();
        mVPage = (ViewPager) findViewById(R.id.bannberViewPager);
        // Asks parents not to intercept the pager's touch events, so horizontal swipes reach the
        // ViewPager.
        mVPage.requestDisallowInterceptTouchEvent(true);
        viewGroupDots = (LinearLayout) findViewById(R.id.bannberDotsLayout);
    }

    /**
     * The list is kept as given, not copied, and every page and dot is rebuilt; a null or empty
     * list yields three blank pages and one dot.
     */
    public void setDataList(List<SlideDataModel> list) {
        mDataList = list;
        loadData();
    }

    private void loadData() {
        initViewPager();
        // Position 1 is the first real image; this selection fires onPageSelected, whose
        // first-time branch starts the auto-advance timer.
        mVPage.setCurrentItem(1, true);
        initClickImgVListener();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The page list is reused, so the adapter set below always reads the current views.
        if (mViewList == null) {
            mViewList = new ArrayList<>();
        } else {
            mViewList.clear();
        }
        // At least 1, so the dot array and the padding pages exist even with no data.
        int lenth = 1;
        if (mDataList != null && mDataList.size() > 0) {
            lenth = mDataList.size();
        }
        dots = new ImageView[lenth];

        final int dimension;
        if (mResources != null) {
            dimension = (int) mResources.getDimension(R.dimen.news_dot_size);
        } else {
            // Fallback size in pixels, used when no Resources are held.
            dimension = 10;
        }
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                dimension, dimension);
        // Margins are raw pixels, not scaled by density.
        layoutParams.setMargins(4, 3, 4, 3);
        viewGroupDots.removeAllViews();
        // 在最前添加最后一张图地址
        addPageView(lenth - 1);

        for (int i = 0; i < lenth; i++) {
            addPageView(i);
            // 添加小点
            addPageDot(i, layoutParams);
        }
        // 在最后添加第一张图地址
        addPageView(0);
        // Setting the adapter again makes the pager drop pages built from the old list.
        mVPage.setAdapter(adapter);
        mVPage.setOnPageChangeListener(pageChangeListener);

    }

    /**
     * Removes any pending advance before posting a new one, so at most one MSG_NEXT_PAGE is queued
     * at a time.
     */
    public void setCurrentItem() {
        if (mDataList != null && mDataList.size() > 0) {
            mVPage.setCurrentItem(mCurrentPagePosition, true);
            mMyHandler.removeMessages(MSG_NEXT_PAGE);
            Message msg = mMyHandler.obtainMessage(MSG_NEXT_PAGE,
                    mCurrentPagePosition + 1, 0);
            mMyHandler.sendMessageDelayed(msg, mPagerSwitchingSpeed);
        }
    }

    /**
     * 添加图片
     */
    private void addPageView(int pos) {

        ImageView vpItemImg = new ImageView(mContext);
        // The tag is the data index, so each padding copy carries the same index as the page it
        // mirrors, and a click resolves to the right item.
        vpItemImg.setTag(pos);
        vpItemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String mImageUrl = null;
        if (mDataList != null && mDataList.size() > 0) {
            mImageUrl = mDataList.get(pos).getPic();
        }
        BitmapUtil.getImageDrawable(mContext, null, vpItemImg, mImageUrl);
        mViewList.add(vpItemImg);

    }


    private void addPageDot(int imgPos, LinearLayout.LayoutParams layoutParams) {
        ImageView dot = new ImageView(mContext);
        dot.setLayoutParams(layoutParams);
        dots[imgPos] = dot;
        dots[imgPos].setTag(imgPos);
        // Dot 0 starts highlighted, to match the start on position 1.
        if (imgPos == 0) {
            dots[imgPos].setBackgroundResource(R.drawable.newscenter_dotc);
        } else {
            dots[imgPos].setBackgroundResource(R.drawable.newscenter_dotn);
        }
        viewGroupDots.addView(dots[imgPos]);
    }

    /**
     * 图片点击事件
     */
    private void initClickImgVListener() {
        int size = mViewList.size();
        for (int i = 0; i < size; i++) {
            View view = mViewList.get(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDataList != null && !mDataList.isEmpty() && mListener != null) {
                        // The tag set in addPageView is the data index; the check skips clicks
                        // while the list is empty or no listener is set.
                        mListener.OnClickListener(mDataList.get((int) v.getTag()));
                    }
                }
            });
        }
    }

    PagerAdapter adapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public void destroyItem(View container, int position,
                                Object object) {
            // Guards against positions past the end after the page list was rebuilt shorter.
            if (mViewList != null && mViewList.size() > position)
                ((ViewPager) container).removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewList.get(position), 0);
            // The view itself is the page key, so isViewFromObject is a plain identity check.
            return mViewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // 0 is SCROLL_STATE_IDLE; jumping without animation hides the swap from a padding page
            // to its real twin.
            if (arg0 == 0 && mIsChanged) {
                mIsChanged = false;
                mVPage.setCurrentItem(mCurrentPagePosition, false);
                mMyHandler.removeMessages(MSG_NEXT_PAGE);
                Message msg = mMyHandler.obtainMessage(
                        MSG_NEXT_PAGE, mCurrentPagePosition + 1, 0);
                mMyHandler.sendMessageDelayed(msg, mPagerSwitchingSpeed);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            mIsChanged = true;
            // Example with n=3: the pages are [img2,img0,img1,img2,img0] and the count is 5;
            // selecting 4 gives position 1, selecting 0 gives position 3, and any other position
            // stays as it is.
            if (arg0 > adapter.getCount() - 2) {
                mCurrentPagePosition = 1;
            } else if (arg0 < 1) {
                mCurrentPagePosition = adapter.getCount() - 2;
            } else {
                mCurrentPagePosition = arg0;
            }
            // Positions 1..n map to dots 0..n-1.
            int index = mCurrentPagePosition - 1;
            dots[index]
                    .setBackgroundResource(R.drawable.newscenter_dotc);
            for (int i = 0; i < dots.length; i++) {
                if (index != i) {
                    dots[i]
                            .setBackgroundResource(R.drawable.newscenter_dotn);
                }
            }

            if (mViewPagerFrist) {
                mViewPagerFrist = false;
                // Starts the timer once, because no real scroll-state change follows the
                // programmatic first selection.
                onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            }
        }

    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With data present, restarts auto-advance from the current position; onDetachedFromWindow
        // cancels it so no advance is posted while detached.
        if (mDataList != null && mDataList.size() > 0) {
            mMyHandler.removeMessages(MSG_NEXT_PAGE);
            Message msg = mMyHandler.obtainMessage(MSG_NEXT_PAGE,
                    mCurrentPagePosition + 1, 0);
            mMyHandler.sendMessageDelayed(msg, mPagerSwitchingSpeed);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mMyHandler.removeMessages(MSG_NEXT_PAGE);
        super.onDetachedFromWindow();
    }

    /**
     * Replaces any earlier listener; it receives the SlideDataModel at the clicked page's data
     * index.
     */
    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mListener = listener;
    }

}
