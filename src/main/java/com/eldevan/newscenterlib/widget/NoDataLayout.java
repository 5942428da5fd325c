/*
 * An empty-state panel whose hint text calls the registered ClickReLoadListener when tapped; its
 * image is sized from the screen width.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.newscenterlib.R;

public class NoDataLayout extends RelativeLayout {
	private ClickReLoadListener reloadListener;
	private TextView mRefreshUI;
	public NoDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(R.layout.nodata_layout, this);
		initView(context);
	}
	private void initView(Context context){
		mRefreshUI = (TextView) findViewById(R.id.nodata_text);
		ImageView image = (ImageView) findViewById(R.id.nodata_image);
		mRefreshUI.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				FontManagerImpl.getInstance(context).getGeneralHintSize());
		// The image is half the screen width wide and 80% of that tall: a 1080 px screen gives 540
		// × 432.
		int imagSize = context.getResources().getDisplayMetrics().widthPixels/2;
		LayoutParams params = (LayoutParams) image.getLayoutParams();
		params.height = (int)(imagSize*0.8);
		params.width = imagSize;
		
		// Only the text is clickable, not the whole panel; with no listener set, the tap does
		// nothing.
		mRefreshUI.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if(reloadListener!=null){
					reloadListener.reLoad();
				}
			}});
	}
	
	/**
	 * Replaces any earlier listener; passing null turns the reload tap off.
	 */
	public void setClickReLoadListener(ClickReLoadListener li){
		this.reloadListener = li;
	}
	
	public interface ClickReLoadListener{
		/**
		 * 重新加载数据
		 */
		void reLoad();
	}
}
