/*
 * Shows a progress spinner with a message in one of two layouts from common_layout_ing: a square
 * vertical box or a horizontal row. The XML constructor inflates the layout, reads the user mode,
 * takes the top-bar height for that mode and runs initView. initView finds the views of both
 * variants, stores two thirds of the screen width and applies the mode's title font size.
 * setOrientation then shows one variant, hides the other and sizes the spinner and text from those
 * stored dimensions. setMessageText writes the same text into both variants, so switching
 * orientation keeps the message.
 */
package com.eldevan.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

/**
 * Display waitting progress bar
 */
@SuppressLint("NewApi")
public class CommonWaittingView extends LinearLayout {

    private Context mContext;
    private LinearLayout mHorizontalView;
    private LinearLayout.LayoutParams mParams;
    private LinearLayout.LayoutParams mProgressBarHorizontalParams;
    private LinearLayout.LayoutParams mWaittingTextParams;
    private LinearLayout.LayoutParams mVerticalViewParams;
    /**
     * Two thirds of the display width in pixels, set in initView; it sets the row width and the
     * vertical box side.
     */
    private int mViewWidth;
    /**
     * Top-bar height for the user mode; it sets the spinner margins in the horizontal row.
     */
    private int mViewHeight;
    private RelativeLayout mVerticalView;

    private ProgressBar mProgressBarHorizontal;
    private TextView mMessageTextHorizontal;

    private ProgressBar mProgressBarVertical;
    private TextView mMessageTextVertical;
    /**
     * Spinner side in pixels, used by both variants.
     */
    private int mProgressBarHorizontalSize = 65;
    private HeightManager mHeightManager;
    private FontManagerImpl mFontManager;
    private int mFontSize;
    private HeightManager.LELE_MODE mUserMode;

    /**
     * Only the XML constructor inflates the layout and initializes the views; in edit mode, or
     * with the one-argument constructor, the fields stay null and setOrientation only sets the
     * orientation.
     */
    public CommonWaittingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHeightManager = HeightManager.getInstance(mContext);
        if (!isInEditMode()) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(R.layout.common_layout_ing, this);
            mFontManager = FontManagerImpl.getInstance(getContext());
            // initView later replaces this with the title size for the current mode.
            mFontSize = mFontManager.getLeleListTitleSize(HeightManager.LELE_MODE.Children);
            int defaultMode = StorageUtils.getDefaultMode(getContext());
            mUserMode = (defaultMode == StorageUtils.MODE_YOUNG) ? HeightManager.LELE_MODE.Children
                    : HeightManager.LELE_MODE.Parent;
            mViewHeight = (int) mHeightManager.getLeleTopbarHeight(mUserMode);

            initView();
            // android:orientation from XML picks the variant once the children exist
            setOrientation(getOrientation());
        }
    }

    public CommonWaittingView(Context context) {
        super(context);
        if (isInEditMode()) {
            //Nothing to do
        }
    }

    /**
     * Chooses the variant once the layout is inflated. LinearLayout's constructor calls this for
     * android:orientation before the children exist; then only the orientation is kept.
     */
    @Override
    public void setOrientation(int orientation) {
        if (mVerticalView == null) {
            super.setOrientation(orientation);
            return;
        }

        if (orientation == VERTICAL) {
            mVerticalView.setVisibility(View.VISIBLE);
            mHorizontalView.setVisibility(View.GONE);
            // The vertical box is half of mViewWidth square, and the space left beside the spinner
            // is split in thirds. A 1080 px screen gives mViewWidth 720, box 360 and (360 - 65) /
            // 3 = 98 px above and below the spinner and under the text.
            int progressbarLeftPadding = (mViewWidth / 2 - mProgressBarHorizontalSize) / 3;

            mVerticalViewParams = new LinearLayout.LayoutParams(mViewWidth / 2,
                    mViewWidth / 2);
            mVerticalViewParams.gravity = Gravity.CENTER;
            RelativeLayout.LayoutParams progressbarLP = new RelativeLayout.LayoutParams(
                    mProgressBarHorizontalSize, mProgressBarHorizontalSize);
            progressbarLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            progressbarLP.topMargin = progressbarLeftPadding;
            progressbarLP.bottomMargin = progressbarLeftPadding;

            RelativeLayout.LayoutParams ingTextLP = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ingTextLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ingTextLP.bottomMargin = progressbarLeftPadding;

            mVerticalView.setLayoutParams(mVerticalViewParams);
            mProgressBarVertical.setLayoutParams(progressbarLP);
            mMessageTextVertical.setLayoutParams(ingTextLP);
        } else {

            mVerticalView.setVisibility(View.GONE);
            mHorizontalView.setVisibility(View.VISIBLE);

            // The row is mViewWidth wide and laid out left to right whatever the locale direction.
            mParams = new LinearLayout.LayoutParams(mViewWidth,
                    LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.CENTER;
            mParams.setLayoutDirection(LAYOUT_DIRECTION_LTR);

            // Centers the spinner in the top-bar height: 135 px gives (135 - 65) / 2 = 35 px top,
            // bottom and left, and 17 px on the right.
            int progressbarLeftPadding = (mViewHeight - mProgressBarHorizontalSize) / 2;

            mProgressBarHorizontalParams = new LinearLayout.LayoutParams(
                    mProgressBarHorizontalSize, mProgressBarHorizontalSize);

            mProgressBarHorizontalParams.bottomMargin = progressbarLeftPadding;
            mProgressBarHorizontalParams.topMargin = progressbarLeftPadding;
            mProgressBarHorizontalParams.leftMargin = progressbarLeftPadding;
            mProgressBarHorizontalParams.rightMargin = progressbarLeftPadding / 2;

            mProgressBarHorizontalParams.gravity = Gravity.CENTER_VERTICAL;

            mWaittingTextParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mWaittingTextParams.gravity = Gravity.CENTER_VERTICAL;

            mHorizontalView.setLayoutParams(mParams);
            mProgressBarHorizontal.setLayoutParams(mProgressBarHorizontalParams);
            mMessageTextHorizontal.setLayoutParams(mWaittingTextParams);
        }
    }

    private void initView() {
        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // Screen width in pixels, e.g. 1080 gives mViewWidth 720.
        int width = wm.getDefaultDisplay().getWidth();
        mViewWidth = width * 2 / 3;
        mHorizontalView = (LinearLayout) findViewById(R.id.commonWaitingLayoutH);
        mProgressBarHorizontal = (ProgressBar) findViewById(R.id.commonWaitingProgressbarH);
        mMessageTextHorizontal = (TextView) findViewById(R.id.commonWaitingMessageH);
        mVerticalView = (RelativeLayout) findViewById(R.id.commonWaitingLayoutV);
        mProgressBarVertical = (ProgressBar) findViewById(R.id.commonWaitingProgressbarV);
        mMessageTextVertical = (TextView) findViewById(R.id.commonWaitingMessageV);
        HeightManager.LELE_MODE leleMode = HeightManager.LELE_MODE.Parent;

        HeightManager.LELE_MODE mLeleMode;
        if (StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
            mLeleMode = HeightManager.LELE_MODE.Children;
        } else {
            mLeleMode = HeightManager.LELE_MODE.Parent;
        }

        // The font manager's size is in pixels, hence COMPLEX_UNIT_PX below.
        mFontSize = FontManagerImpl.getInstance(mContext).getLeleTitleSize(mLeleMode);
        mMessageTextVertical.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mMessageTextHorizontal.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);

    }

    /**
     * Sets both variants so the text survives an orientation switch; it does nothing when the
     * views were never looked up.
     */
    public void setMessageText(String strMessage) {
        if (mMessageTextHorizontal != null) {
            mMessageTextHorizontal.setText(strMessage);
        }

        if (mMessageTextVertical != null) {
            mMessageTextVertical.setText(strMessage);
        }


    }

    /**
     * Same as the String version, with a string resource id.
     */
    public void setMessageText(int strResID) {
        if (mMessageTextHorizontal != null) {
            mMessageTextHorizontal.setText(strResID);
        }

        if (mMessageTextVertical != null) {
            mMessageTextVertical.setText(strResID);
        }
    }


}
