/*
 * Fragment version of the local download list. It reads its category id and local flag from the
 * arguments bundle. A worker thread lists every entry in the image save folder and wraps each path
 * in a model. A main-looper handler then builds the grid adapter with a computed tile size. The
 * two lists are replaced by the worker and read by the handler only after its message arrives.
 */
package com.eldevan.help.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.tool.RuyiUtils;
import com.eldevan.help.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloadFragment extends Fragment{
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
        Bundle data = getArguments();
        // Without arguments the category becomes "" and the local flag becomes false. A bundle
        // that lacks the key gives a null category instead.
        mCategoryId = ((data != null) ? data.getString(CATEGORY_ID) : "");
        isLocal = ((data != null) ? data.getBoolean(EXTRA_LOCAL) : false);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	 /**
	  * Passes the values through setArguments, so they are still there when the framework
	  * recreates the fragment and onCreate reads them again.
	  */
	 public static ImageDownloadFragment getInstance(String cid,boolean isLocal) {
		 ImageDownloadFragment fragment = null;
	      Bundle bundle = new Bundle();
	      bundle.putString(CATEGORY_ID, cid);
	      bundle.putBoolean(EXTRA_LOCAL, isLocal);
	      fragment = new ImageDownloadFragment();
	      fragment.setArguments(bundle);
	      return fragment;
	 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			// Any failure while inflating or measuring is caught and null is returned, so the
			// fragment then shows no view.
			view = inflater.inflate(R.layout.imagedownload_local_main,null);
			
			mWallpaperGridView = (GridView) view.findViewById(R.id.gridview);
			mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
			mScrollView.setOnTouchListener(new RefrshListenerImpl());
			RuyiUtils.getDisplayForTwo(getActivity());
			// For example, if getDisplay returns 360 and the grid spacing is 10 px, the tile size
			// is (1080 - 50) / 2 = 515.
			imageSize = (RuyiUtils.getDisplay(getActivity())*3-((int) getResources().getDimension(R.dimen.gridView_space)*5))/2;
			
			// The worker starts after the views exist, because the handler it signals writes into
			// mWallpaperGridView.
			new GetDownloadThread().start();
		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Lists the save folder off the main thread; each run replaces list_all with the folder's
	 * current contents.
	 */
	private class GetDownloadThread extends Thread {
		public void run() {
			super.run();
			isLoading = true;
			list_one = getDownloadWallpaperList(mContext);
			list_all = new ArrayList<DownloadImagModel>(list_one);
			mEventHander.sendEmptyMessage(GET_PARSE_RESULT);
			isLoading = false;
		}
	}
	
	private final int GET_PARSE_RESULT = 11;

	/**
	 * Bound to the main looper, so the worker thread's message lands on the UI thread, where the
	 * grid may be changed.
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
				mAdapter = new ImageDownloadAdapter(getActivity(),list_all,imageSize);
				// Uses a fully transparent drawable as the selector, so pressed items show no
				// highlight.
				mWallpaperGridView.setSelector(new ColorDrawable(0));//取消GridVIew点击黄色边框
				mWallpaperGridView.setAdapter(mAdapter);
				mWallpaperGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DownloadImagModel oneModel = (DownloadImagModel) mWallpaperGridView.getAdapter().getItem(position);
					}
				});
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A missing or non-directory save path gives an empty list. A null listFiles result is covered
	 * by the loop guard. Each entry, including subdirectories, becomes one model with only descPic
	 * set, and the order is whatever listFiles returns.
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
	 * Returning false leaves every touch unconsumed, so the scroll view keeps its normal
	 * scrolling.
	 */
	private class RefrshListenerImpl implements View.OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			motionEvent.getAction();
			return false;
		}
	}
}
