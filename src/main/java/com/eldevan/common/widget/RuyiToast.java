/*
 * Builds and shows toasts with custom layouts. Each overload inflates a toast layout, puts the
 * message into its message TextView, configures a new Toast and shows it at once. The first three
 * overloads return the Toast so callers can cancel it, while the textSize overload returns
 * nothing.
 */
package com.eldevan.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevan.common.R;

public class RuyiToast {

	/**
	 * Shows a short toast using the common_toast layout, centred on screen with a vertical offset
	 * of 10.
	 */
	public static Toast show(Context context, String s) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
		TextView	msgView = (TextView) view.findViewById(R.id.message);
		msgView.setText(s);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
		return toast;
	}
	
	/**
	 * `time` is passed straight to setDuration, so it should be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG. This overload uses the second layout, pinned near the top edge.
	 */
	public static Toast show(Context context, String s, int time) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_toast_2, null);
		TextView	msgView = (TextView) view.findViewById(R.id.message);
		msgView.setText(s);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP, 0, 2);
		toast.setDuration(time);
		toast.setView(view);
		toast.show();
		return toast;
	}

	public static Toast show(Context context, int resId) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
		TextView	msgView = (TextView) view.findViewById(R.id.message);
		msgView.setText(resId);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
		return toast;
	}

	/**
	 * textSize is in pixels. A value of 1, 0 or below keeps the size defined in the layout.
	 */
	public static void show(Context context, int resId, int textSize) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
		TextView	msgView = (TextView) view.findViewById(R.id.message);
		msgView.setText(resId);
		if (textSize > 1) {
			msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 10);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
