/*
 * Compound row view that inflates R.layout.font_layout into itself and keeps references to two
 * text views and one image view from it, which the public setters then update. Inflation and
 * lookup happen in the constructor except in the layout editor, where the fields stay null and the
 * setters must not be called.
 */
package com.eldevan.help.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.help.R;

public class FontItemLayout extends RelativeLayout {

	private TextView mFontSizeSummary;

	private TextView mFontCrowd;
	
	private ImageView mFontImage; 
	
	private RelativeLayout.LayoutParams mImageParams;
	
	@SuppressLint("NewApi")
	public FontItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.font_layout, this);
			initView();
		}
	}
	
	private void initView() {
		mFontSizeSummary = (TextView) findViewById(R.id.font_model);
		mFontCrowd = (TextView) findViewById(R.id.select_user_scale);
		mFontImage = (ImageView) findViewById(R.id.focused_picture);
		// The cast requires the image's parent in font_layout to be a RelativeLayout; the params
		// object is kept so setImageParams can edit it in place.
		mImageParams = (RelativeLayout.LayoutParams) mFontImage.getLayoutParams();
	}
	
	
	public void setFontFocusPicture(int resID) {
		mFontImage.setImageResource(resID);
	}
	
	/**
	 * Writes the pixel sizes into the held params object directly, without calling
	 * setLayoutParams, and then sets the image resource.
	 */
	public void setImageParams(int width,int height,int resId) {
		mImageParams.width = width;
		mImageParams.height = height;
		setFontFocusPicture(resId);
	}
	
	/**
	 * Both sizes are raw pixels, not scaled by density, so 36 gives 36 px on every screen.
	 */
	public void setTextFontSize(int fontSize,int crowdFontsize) {
		mFontSizeSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		mFontCrowd.setTextSize(TypedValue.COMPLEX_UNIT_PX, crowdFontsize);
	}
	
	
	public void setFontLayoutText(String fontSizeSummary,String fontCrowd) {
		mFontSizeSummary.setText(fontSizeSummary);
		mFontCrowd.setText(fontCrowd);
	}
}
