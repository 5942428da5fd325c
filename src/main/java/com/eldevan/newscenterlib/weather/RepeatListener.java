/*
 * Callback taking a view, a down-time value and a repeat count.
 */
package com.eldevan.newscenterlib.weather;

import android.view.View;

public interface RepeatListener {
	public void onRepeat(View view,long downTime,int count);
}
