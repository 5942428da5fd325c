/*
 * Builds a settings row by inflating a layout into itself and offering setters for an icon, a
 * title, a state text, a line under the title and an arrow. init inflates the layout, and
 * initViews then finds the children and keeps the LayoutParams of the row container and the icon.
 * The two setItemHeight methods edit those kept objects with sizes from HeightManager. The text
 * setters also make their target visible, so giving a part content is enough to show it.
 */
package com.eldevan.common.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

public class SettingView extends RelativeLayout {

    private RelativeLayout mWholeView;
    private ImageView mIcon;
    private TextView mTitle, mSwitchState, mTitleOption;
    private ImageView mArrow;
    private LayoutInflater mInflater;
    /**
     * These are the LayoutParams objects held by the container and the icon, so the setItemHeight
     * methods change them in place.
     */
    private LayoutParams mlistParams, mIconParams;
    private HeightManager mHeightManager;

    public SettingView(Context context, AttributeSet attSet) {
        super(context, attSet);

        init(context);
    }

    public SettingView(Context context) {
        super(context);

        init(context);
    }

    public void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout to this view, and inflate then returns this
        // view itself. The value stored here therefore lasts only until initViews looks up the
        // inner container.
        mWholeView = (RelativeLayout) mInflater.inflate(R.layout.settingsview, this);
        mHeightManager = HeightManager.getInstance(getContext());
        initViews();
    }

    /**
     * This must follow inflation, because every findViewById here searches the children that init
     * added. The LayoutParams casts need those views to sit inside RelativeLayouts.
     */
    public void initViews() {
        mIcon = (ImageView) findViewById(R.id.settingsview_iconImg);
        mTitle = (TextView) findViewById(R.id.settingsview_titleTv);
        mSwitchState = (TextView) findViewById(R.id.settingsview_stateTv);
        mTitleOption = (TextView) findViewById(R.id.settingview_bottom);
        mArrow = (ImageView) findViewById(R.id.settingsview_arrowImg);
        mWholeView = (RelativeLayout) findViewById(R.id.settingsview_Ry);

        mlistParams = (LayoutParams) mWholeView.getLayoutParams();
        mIconParams = (LayoutParams) mIcon.getLayoutParams();

    }

    /**
     * The row gets the height for the given orientation and the full parent width. The icon is a
     * square of 53% of the portrait row height in both orientations: a 120 px portrait row gives
     * 120*53/100 = 63 px after integer division.
     */
    public void setItemHeight(boolean isLandscape) {
        mlistParams.height = mHeightManager.getListItemHeight(isLandscape);
        mlistParams.width = LayoutParams.MATCH_PARENT;

        int width = mHeightManager.getListItemHeight(false) * 53 / 100;
        mIconParams.height = width;
        mIconParams.width = width;
        mIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mIconParams.leftMargin = (int) getResources().getDimension(R.dimen.cell_margin);
        mArrow.setLayoutParams(mHeightManager.getArrowParams());
    }

    
    /**
     * This works like setItemHeight, but the row is 60% of that orientation's height (200 px gives
     * 120) and its width is left unchanged.
     */
    public void setItemHeight2(boolean isLandscape) {
        mlistParams.height = mHeightManager.getListItemHeight(isLandscape)*60/100;

        int width = mHeightManager.getListItemHeight(false) * 53 / 100;
        mIconParams.height = width;
        mIconParams.width = width;
        mIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mIconParams.leftMargin = (int) getResources().getDimension(R.dimen.cell_margin);
        mArrow.setLayoutParams(mHeightManager.getArrowParams());
    }

    
    
    public void setBgRes(int res){
    	mWholeView.setBackgroundResource(res);
    }
    
    public void setIcon(int res) {
        if (mIcon != null) {
            mIcon.setImageResource(res);
            mIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the row, the icon and the title change together; the state text, the bottom text and
     * the arrow keep their own enabled state.
     */
    public void setEnableds(boolean enabled) {
        setEnabled(enabled);
        mIcon.setEnabled(enabled);
        mTitle.setEnabled(enabled);
    }

    public void setText(int id) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(id);
    }

    public void setText(String s) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(s);
    }

    public void setTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setStateText(int id) {
        mSwitchState.setVisibility(View.VISIBLE);
        mSwitchState.setText(id);
    }

    public void setStateText(String title) {
        mSwitchState.setVisibility(View.VISIBLE);
        mSwitchState.setText(title);
    }

    public void setTitleBottomText(String s) {
        mTitleOption.setVisibility(View.VISIBLE);
        mTitleOption.setText(s);
    }

    public void setTitleBottomText(int id) {
        mTitleOption.setVisibility(View.VISIBLE);
        mTitleOption.setText(id);
    }

    public void setStateTextColor(int color) {
        mSwitchState.setTextColor(color);
    }

    public void setTitleOptionColor(int color) {
        mTitleOption.setTextColor(color);
    }

    public void setStateTextFocusable(boolean arg0) {
        mSwitchState.setFocusable(arg0);
        mSwitchState.setFocusableInTouchMode(arg0);
    }

    /**
     * The unit comes second here but first in TextView.setTextSize, so setTextSize(16,
     * TypedValue.COMPLEX_UNIT_SP) sets 16 sp.
     */
    public void setTextSize(int size ,int type) {
        mTitle.setTextSize(type, size);
    }

    /**
     * The size is taken in raw pixels.
     */
    public void setStateTextSize(int size) {
        mSwitchState.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleOptionTextSize(int size) {
        mTitleOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * The image is set as the arrow's background, not its source.
     */
    public void setArrowResources(int res) {
        mArrow.setBackgroundResource(res);
        mArrow.setVisibility(View.VISIBLE);
    }

    public void setArrowVisiliable(int state) {
        mArrow.setVisibility(state);
    }

}
