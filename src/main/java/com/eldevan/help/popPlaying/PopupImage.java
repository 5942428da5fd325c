/*
 * A floating image view that follows the finger around the screen and snaps to the left or right
 * edge, swapping its animated background to match the side. The window manager and layout params
 * come from the application context, and the params object is the one the application holds, so
 * positions written here change that shared instance. A down event records where inside the view
 * the finger landed. Move and up events then call updateViewPosition, which turns the raw finger
 * position into window coordinates and pushes them to the window manager.
 */
package com.eldevan.help.popPlaying;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldevan.help.FumubangApplication;
import com.eldevan.help.R;

public class PopupImage extends ImageView {

	private float mTouchStartX;
	private float mTouchStartY;
	private float x;
	private float y;

	private WindowManager wm = (WindowManager) getContext()
			.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

	private WindowManager.LayoutParams wmParams = ((FumubangApplication) getContext()
			.getApplicationContext()).getMywmParams();

	public PopupImage(Context context) {
		super(context);
	}

	// 触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取相对手机屏幕左上角的x和y轴的距离,y轴减25
		x = event.getRawX();
		// Raw coordinates are relative to the screen, unlike getX/getY below, which are relative
		// to this view.
		y = event.getRawY() - 25;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 获取相对View左上角的x和y轴的距离
			mTouchStartX = event.getX();
			// The offset inside the view is subtracted later, so the view keeps the same point
			// under the finger instead of jumping its corner to the finger.
			mTouchStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			updateViewPosition();
			mTouchStartX = mTouchStartY = 0;
			break;
		}
		return super.onTouchEvent(event);
	}

	private void updateViewPosition() {
		// 获取屏幕的宽度，调整起始X位置
		int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
		// The view's intended left edge decides the side: a left edge in the left half snaps to x
		// = 0, and anything else snaps to the right edge.
		if ((int) (x - mTouchStartX) < (screenWidth / 2)) {
			wmParams.x = 0;
			this.setBackgroundResource(R.anim.playing_left);
			AnimationDrawable mAnimationDrawable = (AnimationDrawable) this.getBackground();
			mAnimationDrawable.setOneShot(false);
			mAnimationDrawable.start();
		} else {
			// The image width scales with the screen at 92/375; for a 1080 px screen it is
			// 99360/375 = 264 after integer division, so x becomes 816.
			int picWidth = screenWidth * 92 / 375;
			wmParams.x = screenWidth - picWidth;
			this.setBackgroundResource(R.anim.playing);
			AnimationDrawable mAnimationDrawable = (AnimationDrawable) this.getBackground();
			mAnimationDrawable.setOneShot(false);
			mAnimationDrawable.start();
		}
		// Only y follows the finger freely; x is always snapped.
		wmParams.y = (int) (y - mTouchStartY);
		wm.updateViewLayout(this, wmParams);
	}
}
