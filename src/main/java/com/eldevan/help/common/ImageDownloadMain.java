/*
 * Activity that lists downloaded images in a grid under a title bar whose back action closes it.
 * onCreate sets up the title, computes the tile size and starts a worker thread. The worker lists
 * the save folder into list_all and signals a main-looper handler. The handler attaches the
 * adapter and an item click that opens the tapped file in an image viewer.
 */
package com.eldevan.help.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.tool.RuyiUtils;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.help.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloadMain extends BaseActivity{
	
	public static String CATEGORY_ID = "cid";
	public static String EXTRA_LOCAL = "islocal";
	String mCategoryId = null;
	boolean isLocal;
	
	private GridView mWallpaperGridView;
	private ImageDownloadAdapter mAdapter;
	private Context mContext;
	private ScrollView mScrollView;

	private int imageSize;
	private boolean isLoading = false;
	
	private List<DownloadImagModel> list_one = new ArrayList<DownloadImagModel>();
	private List<DownloadImagModel> list_all = new ArrayList<DownloadImagModel>();
	
	GiftTitleBarView mTopBarView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagedownload_local_main);
		mContext = this;
		// 初始化ImageLoader
		ImageLoader.setAppContext(getApplication());
		
		mWallpaperGridView = (GridView) findViewById(R.id.gridview);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mTopBarView = (GiftTitleBarView) findViewById(R.id.topBar);
		mTopBarView.setTitleMidText("下载管理");
		mTopBarView.setTitleSize(FontManagerImpl.getInstance(mContext)
				.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));
		mTopBarView.setTitleMidTextColor(getResources().getColor(
				R.color.black));
		// Hides the title bar's operation button, which is why onTitleOperationClickListener has
		// nothing to do.
		mTopBarView.setTitleOperationShow(false);
		mTopBarView.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {

			@Override
			public void onTitleOperationClickListener() {
				
			}

			@Override
			public void onTitleBackClickListener() {
				ImageDownloadMain.this.finish();
			}
		});
		RuyiUtils.getDisplayForTwo(mContext);
		// Tile size is (display value × 3 − spacing × 5) / 2. A display value of 360 with 10 px
		// spacing gives 515.
		imageSize = (RuyiUtils.getDisplay(mContext)*3-((int) getResources().getDimension(R.dimen.gridView_space)*5))/2;
		
		// Starts only after the grid view is found, because the handler writes into it when the
		// worker finishes.
		new GetDownloadThread().start();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}


	private class GetDownloadThread extends Thread {
		public void run() {
			super.run();
			isLoading = true;
			list_one = getDownloadWallpaperList(mContext);
			// This appends rather than replaces, so list_all holds one copy of the folder only
			// because the thread starts once, in onCreate.
			list_all.addAll(list_one);
			mEventHander.sendEmptyMessage(GET_PARSE_RESULT);
			isLoading = false;
		}
	}
	
	private final int GET_PARSE_RESULT = 11;

	/**
	 * On the main looper, so the adapter and listener are set on the UI thread.
	 */
	private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());

	private  class MyEventHandler extends Handler {
		public MyEventHandler(Looper lopper) {
			super(lopper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_PARSE_RESULT:
				mAdapter = new ImageDownloadAdapter(mContext,list_all,imageSize);
				mWallpaperGridView.setSelector(new ColorDrawable(0));//取消GridVIew点击黄色边框
				mWallpaperGridView.setAdapter(mAdapter);
				mWallpaperGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DownloadImagModel oneModel = (DownloadImagModel) mWallpaperGridView.getAdapter().getItem(position);
						File mImageFile = new File(oneModel.descPic);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(mImageFile), "image/*");
						startActivity(intent);
					}
				});
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Lists the save folder: a missing path or a non-folder gives an empty list, and a null
	 * listing is guarded by the loop. Each entry becomes a model holding only its absolute path.
	 */
	public static List<DownloadImagModel> getDownloadWallpaperList(Context context){
		List<DownloadImagModel> wallpaperList = new ArrayList<DownloadImagModel>();
		String wallpaperSavedPath=DownloadUtils.getFmbDownloadImgSavePath(context);
		File rootFile=new File(wallpaperSavedPath);
		if (rootFile.isDirectory()) {
			File[] list=rootFile.listFiles();
			for (int index = 0; list != null && index < list.length; index++) {
				DownloadImagModel wallpaperModel=new DownloadImagModel();
				wallpaperModel.descPic=list[index].getAbsolutePath();
				wallpaperList.add(wallpaperModel);
			}
		}
		return wallpaperList;
	}
	
	/**
	 * Returning false never consumes a touch, so scrolling proceeds as usual.
	 */
	private class RefrshListenerImpl implements View.OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			motionEvent.getAction();
			return false;
		}
	}
}
