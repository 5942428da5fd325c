/*
 * A RelativeLayout item that inflates font_layout into itself and lets callers set its picture,
 * its two texts and their text sizes in pixels; the views are looked up only outside the layout
 * editor.
 */
package com.eldevan.newscenterlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.newscenterlib.R;

public class FontItemLayout extends RelativeLayout {
	private ImageView mFontImage;
	private TextView mFontSizeSummary;
	private TextView mFontCrowd;
	private LayoutParams mImageParams;

	@SuppressLint("NewApi")
	public FontItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(R.layout.font_layout, this);
			initView();
		}
	}

	private void initView() {
		mFontSizeSummary = (TextView) findViewById(R.id.font_model);
		mFontCrowd = (TextView) findViewById(R.id.select_user_scale);
		mFontImage = (ImageView) findViewById(R.id.focused_picture);
		// Kept so that setImageParams changes the image's own params object in place.
		mImageParams = (LayoutParams) mFontImage.getLayoutParams();
	}

	public void setFontFocusPicture(int id) {
		mFontImage.setImageResource(id);
	}

	/**
	 * The size is written into the params the image already holds, without a setLayoutParams call,
	 * so it takes effect on the image's next layout pass.
	 */
	public void setImageParams(int w, int h, int id) {
		mImageParams.width = w;
		mImageParams.height = h;
		setFontFocusPicture(id);
	}

	public void setTextFontSize(int summary, int crowd) {
		// Sizes are raw pixels, so callers must pass values that are already scaled.
		mFontSizeSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summary);
		mFontCrowd.setTextSize(TypedValue.COMPLEX_UNIT_PX, crowd);
	}

	public void setFontLayoutText(String summary, String crowd) {
		mFontSizeSummary.setText(summary);
		mFontCrowd.setText(crowd);
	}
}
