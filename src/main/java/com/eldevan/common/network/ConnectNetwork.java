/*
 * Shows a placeholder for the no-network state. It inflates connectnetwork into itself, sizes the
 * image to half the screen width, and sizes the three texts from FontManagerImpl. Taps on the
 * check and refresh texts go to the NetworkCallBack given through setNetworkCallBack, which is the
 * view's only link to its host.
 */
package com.eldevan.common.network;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.ui.FontManagerImpl;

//无网络情况显示


public class ConnectNetwork extends RelativeLayout {
	private NetworkCallBack mCallback;

	private ImageView mNetworkImage;

	private TextView mUnNetwork, mCheckNetwork, mRefreshNetwork;

	public ConnectNetwork(Context context) {
		super(context);
		// In the layout editor preview nothing is inflated, so the view stays empty there; the
		// other two constructors repeat this guard.
		if (!this.isInEditMode()) {
			initWithContext(context);
		}
	}

	public ConnectNetwork(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			initWithContext(context);
		}
	}

	public ConnectNetwork(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!this.isInEditMode()) {
			initWithContext(context);
		}
	}

	private void initWithContext(Context context) {
		LayoutInflater infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as root and attaches the result, so the children become direct
		// content of this RelativeLayout and the findViewById calls below can find them.
		infater.inflate(R.layout.connectnetwork, this);

		mNetworkImage = (ImageView) findViewById(R.id.network_image);
		mUnNetwork = (TextView) findViewById(R.id.unnetwork);
		mCheckNetwork = (TextView) findViewById(R.id.checkNetwork);
		mRefreshNetwork = (TextView) findViewById(R.id.refreshNetwork);

		int imageWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
		int generalFontSize = FontManagerImpl.getInstance(context).getGeneralSize();
		int hintFontSize = FontManagerImpl.getInstance(context).getGeneralHintSize();

		// The cast requires the image's parent in connectnetwork to be a LinearLayout; the params
		// are edited in place before the first layout pass.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNetworkImage.getLayoutParams();
		
		params.width = imageWidth;
		// Keeps a 5:4 width-to-height ratio: on a 1080-pixel-wide screen the image is 540 wide and
		// 540 / 1.25 = 432 high.
		params.height = (int) (imageWidth / 1.25); //图片本身的比例

		// FontManagerImpl gives sizes in raw pixels, hence COMPLEX_UNIT_PX rather than sp.
		mUnNetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, generalFontSize);
		mCheckNetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintFontSize);
		mRefreshNetwork.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintFontSize);

		mCheckNetwork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The callback is called without a null check, so setNetworkCallBack must be
				// called before either text can be tapped.
				mCallback.checkNetwork();
			}
		});

		mRefreshNetwork.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mCallback.refreshNetwork();
			}
		});
	}

	public void setNetworkCallBack(NetworkCallBack callback) {
		this.mCallback = callback;
	}

	/**
	 * Implemented by the host screen to react to the two taps; neither method takes arguments or
	 * returns a value.
	 */
	public interface NetworkCallBack {

		public void checkNetwork();

		public void refreshNetwork();
	}
}
