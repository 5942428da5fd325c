/*
 * Builds a settings row with a title, an optional summary and a WiperSwitch. init inflates the
 * layout and adds it as a child, then initViews finds the parts and loads the switch bitmaps.
 * WiperSwitch scales those bitmaps to 35% of the portrait row height, which is the same factor
 * setItemHeight uses for the switch box. performClick on this view toggles the switch, and after
 * setEnableds(true) a click on the inner item does too. The switch reports changes to the listener
 * passed through setOnCheckedChangeListener.
 */
package com.eldevan.common.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.HeightManager;

public class SettingViewCheckbox extends RelativeLayout {

    private TextView mTitle;
    private TextView mSummary;
    private WiperSwitch mSwitch;
    private LayoutInflater mInflater;
    private RelativeLayout mRyItem;
    private LayoutParams params, mSwitchParams;
    private HeightManager mHeightManager;

    public SettingViewCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SettingViewCheckbox(Context context) {
        super(context);

        init(context);
    }

    public void init(Context context) {
        mInflater = LayoutInflater.from(context);
        // Because the layout is inflated without a parent, its root drops its XML layout_
        // attributes, and addView then gives it default params.
        mRyItem = (RelativeLayout) mInflater.inflate(R.layout.settingsviewcheckbox, null);
        mHeightManager = HeightManager.getInstance(getContext());
        addView(mRyItem);
        initViews();
    }

    public void initViews() {
        mTitle = (TextView) findViewById(R.id.settingsview_title);
        mSummary = (TextView) findViewById(R.id.settingsview_summary);
        mSwitch = (WiperSwitch) findViewById(R.id.settingsview_cbx_switch);
        mRyItem = (RelativeLayout) findViewById(R.id.settingsview_cbx_Ry);
        params = (LayoutParams) mRyItem.getLayoutParams();
        mSwitchParams = (LayoutParams) mSwitch.getLayoutParams();
        // WiperSwitch draws and measures from the bitmaps built here, so this call must run before
        // the switch is shown. The order is bottom, frame, mask, unpressed handle, pressed handle.
        mSwitch.setImageResource(R.drawable.settings_checkbox_bottom,R.drawable.settings_checkbox_frame,R.drawable.settings_checkbox_mask,
        		R.drawable.settings_checkbox_unpressed,R.drawable.settings_checkbox_pressed);
        
    }

    /**
     * The switch box is 35% of the portrait row height tall and twice that wide in both
     * orientations, so a 100 px row gives 35 by 70 px.
     */
    public void setItemHeight(boolean isLandSpace) {
        params.height = mHeightManager.getListItemHeight(isLandSpace);
        params.width = LayoutParams.MATCH_PARENT;
        int width = mHeightManager.getListItemHeight(false) * 35 / 100;
        mSwitchParams.height = width;
        mSwitchParams.width = width * 2;
    }

    public void setText(int resText) {
        mTitle.setText(resText);
    }

    public void setTextSize(int size,int type) {
        mTitle.setTextSize(type, size);
    }

    public void setTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setSummary(int resText) {
        mSummary.setText(resText);
        mSummary.setVisibility(View.VISIBLE);
    }

    public void setSummary(String resText) {
        mSummary.setText(resText);
        mSummary.setVisibility(View.VISIBLE);
    }

    public void setSummarySize(int size,int type) {
        mSummary.setTextSize(type, size);
    }

    public void setSummaryColor(int color) {
        mSummary.setTextColor(color);
    }

    /**
     * The listener receives the WiperSwitch, not this view, as its button argument.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    public void setOnClick(OnClickListener onClickListener) {
        mRyItem.setOnClickListener(onClickListener);
    }

    public void setSwitchState(boolean state) {
        mSwitch.setChecked(state);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setSwitchEnabled(boolean state) {
        mSwitch.setEnabled(state);
    }

    /**
     * The switch toggles at once, with no slide. super.performClick is not called, so an
     * OnClickListener set on this view does not run.
     */
    @Override
    public boolean performClick() {
        mSwitch.setChecked(!mSwitch.isChecked());
        return true;
    }

    /**
     * Enabling replaces any listener given through setOnClick with one that clicks the switch,
     * which toggles it without animation. Disabling does not remove that listener.
     */
    public void setEnableds(boolean enabled) {
        mTitle.setEnabled(enabled);
        mSwitch.setEnableds(enabled);
        mRyItem.setEnabled(enabled);
        if (mRyItem.isEnabled()) {
            mRyItem.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mSwitch.performClick();
                }
            });
        }
    }
}
