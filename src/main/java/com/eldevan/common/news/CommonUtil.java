/*
 * Measures the rendered width of text, and orders channels by ascending priority for sorting.
 */
package com.eldevan.common.news;

import android.graphics.Paint;

import com.eldevan.common.news.model.ChannelModel;

import java.util.Comparator;

public class CommonUtil {
	/**
	 * A new Paint is created on each call, so the width uses the default typeface at the given
	 * size.
	 */
	public static float getFontWidth(float font_size, String text) {
		Paint mPaint = new Paint();  
    	mPaint.setTextSize(font_size);         	
	    float fontLength = mPaint.measureText(text);	    
		return fontLength;
	}
	
	public static final class ComparatorPriority implements Comparator<ChannelModel> {
		/**
		 * Equal priorities return 0, so Collections.sort, being stable, keeps their existing
		 * order.
		 */
		public int compare(ChannelModel object1, ChannelModel object2) {
			int m1 = object1.priority;
			int m2 = object2.priority;

			int result = 0;
			if (m1 > m2) {
				result = 1;
			}
			if (m1 < m2) {
				result = -1;
			}
			return result;
		}
	}
}
