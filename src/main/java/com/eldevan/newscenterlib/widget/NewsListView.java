/*
 * Shows news items in a vertical RecyclerView under a header with the last refresh date and the
 * next refresh hour, and sizes the header, bar and clock from HeightManager at construction. The
 * host reports the first visible adapter position through setVisibleItemScope. onBindViewHolder
 * loads an article icon through BitmapUtil only for positions inside the window from that position
 * up to that position plus the rows per screen minus one, and shows a default picture elsewhere.
 * Each scroll report therefore rebinds just the rows that entered the window. updataNewsList swaps
 * the list the adapter reads, and item taps go to the listener given to
 * setOnNewsItemClickListener.
 */
package com.eldevan.newscenterlib.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.StorageUtils;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.ui.HeightManager.LELE_MODE;
import com.eldevan.newscenterlib.R;
import com.eldevan.newscenterlib.model.NewsModel;
import com.eldevan.common.utils.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NewsListView extends LinearLayout {
	private View mView;
	private RecyclerView mRecyclerView;
	private NewsAdapter mNewsAdapter;
	private LayoutInflater mInflater;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Rows that fit on one screen, plus one for a partly shown row; this sets the width of the
	 * visible window and the size of the item view cache.
	 */
	private int mTotalCountInOneScreen = 1;
	/**
	 * First adapter position of the visible window; only positions from here to here plus
	 * mTotalCountInOneScreen minus one get their icons loaded.
	 */
	private int mFirstVisibleIndex = 0;
	private List<NewsModel> mNewsList = new ArrayList<NewsModel>();
	private HeightManager mHeightManager;
	private Context mContext;
	private Handler mHandler;
	private LELE_MODE mLeleMode;
	private int mItemHeight460;
	private LinearLayout mTitleTime;
	private TextView mUpdateTimeText;
	private TextView mUpdateNextTimeText;
	private ImageView mUpdateClock;
	private ImageView mbar;
	private int mTitleTimeHeight;
	private int mbarHeight;
	private int mbarWidth;
	private int mClockHeight;
	private SimpleDateFormat formatter;

	public NewsListView(Context context) {
		this(context, null);
	}

	public NewsListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Bound to the main looper, so anything posted through it runs on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		// Month and day followed by the short weekday name, in the default locale.
		formatter = new SimpleDateFormat("MM-dd E");
		initView(context);
	}

	public void initView(Context context) {
		mContext = context;
		mHeightManager = HeightManager.getInstance(mContext);
		mHeightManager.getScreenWidth();
		int mScreenHeight = mHeightManager.getScreenHeight();
		mItemHeight460 = mHeightManager.getLeleViewHeight460();
		mTitleTimeHeight = mHeightManager.getLeleViewHeight100();
		mbarHeight = mHeightManager.getLeleViewHeight60();
		mbarWidth = mHeightManager.getLeleViewWidth10();
		mClockHeight = mHeightManager.getLeleViewWidth40();
		mHeightManager.getLeleViewHeight20();
		// Young mode selects the Children sizes; any other stored mode selects Parent.
		if(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG) {
			mLeleMode = LELE_MODE.Children;
		} else {
			mLeleMode = LELE_MODE.Parent;
		}
		FontManagerImpl.getInstance(mContext).getLeleListTitleSize(
				mLeleMode);
		mInflater = LayoutInflater.from(context);
		// Integer division: a 1920 px screen with 460 px rows gives 1920 / 460 = 4, plus one is 5
		// rows; a row height of 0 would throw ArithmeticException.
		mTotalCountInOneScreen = mScreenHeight / mItemHeight460 + 1;
		mView = mInflater.inflate(R.layout.widget_news_listview, this, true);
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.news_listview);
		mLayoutManager = new LinearLayoutManager(context);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mNewsAdapter = new NewsAdapter(mContext);
		mRecyclerView.setAdapter(mNewsAdapter);
		mRecyclerView.setItemViewCacheSize(mTotalCountInOneScreen);
		mTitleTime = (LinearLayout) mView.findViewById(R.id.title_time);
		mUpdateTimeText = (TextView) mView.findViewById(R.id.stragetyUpdateTime);
		// Both header labels use the Children label size, whatever mLeleMode is.
		mUpdateTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl
				.getInstance(mContext).getLeleLabelsSize(LELE_MODE.Children));
		mUpdateNextTimeText = (TextView) mView
				.findViewById(R.id.nextstragetyUpdateTime);
		mUpdateNextTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				FontManagerImpl.getInstance(mContext).getLeleLabelsSize(
						LELE_MODE.Children));
		mUpdateClock = (ImageView) mView.findViewById(R.id.clok);
		mbar = (ImageView) mView.findViewById(R.id.bar);
		
		// The casts require these views to sit in LinearLayouts in widget_news_listview; each size
		// is applied back with setLayoutParams.
		LayoutParams titleTimeBar = (LayoutParams) mTitleTime
				.getLayoutParams();
		titleTimeBar.height = mTitleTimeHeight;
		mTitleTime.setLayoutParams(titleTimeBar);
		
		LayoutParams mbarParams = (LayoutParams) mbar.getLayoutParams();
		mbarParams.height = mbarHeight;
		mbarParams.width = mbarWidth;
		mbar.setLayoutParams(mbarParams);
		
		LayoutParams mClockParams = (LayoutParams) mUpdateClock.getLayoutParams();
		mClockParams.height = mClockHeight;
		// The clock is square, with both sides taken from getLeleViewWidth40.
		mClockParams.width = mClockHeight;
		mUpdateClock.setLayoutParams(mClockParams);
		

	}

	/**
	 * Rebinds only the rows that entered the window, so they swap the default picture for a loaded
	 * icon. With 5 rows per screen, moving the first row from 0 to 2 rebinds rows 5 and 6, and
	 * moving it from 4 to 2 rebinds rows 2 and 3. A jump with no overlap rebinds the whole new
	 * window, and an unchanged index does nothing.
	 */
	public void setVisibleItemScope(int newFirstVisibleIndex) {
		if (mFirstVisibleIndex != newFirstVisibleIndex) {
			int oldFirstVisibleIndex = mFirstVisibleIndex;
			int oldLastVisibleIndex = mFirstVisibleIndex + mTotalCountInOneScreen - 1;

			mFirstVisibleIndex = newFirstVisibleIndex;
			int newLastVisibleIndex = mFirstVisibleIndex + mTotalCountInOneScreen - 1;

			// Downward overlap: the new first row lay inside the old window, so the new rows are
			// those past the old last row, as many as the shift.
			if (oldFirstVisibleIndex < newFirstVisibleIndex && newFirstVisibleIndex <= oldLastVisibleIndex) { // 向下滚动
				mNewsAdapter.notifyItemRangeChanged(oldLastVisibleIndex + 1,
						mFirstVisibleIndex - oldFirstVisibleIndex);
			} else if (newLastVisibleIndex >= oldFirstVisibleIndex && oldFirstVisibleIndex > newFirstVisibleIndex) { // 向上滚动
				mNewsAdapter.notifyItemRangeChanged(mFirstVisibleIndex,
						oldLastVisibleIndex - newLastVisibleIndex);
			} else {
				mNewsAdapter.notifyItemRangeChanged(mFirstVisibleIndex,
						mTotalCountInOneScreen);
			}
		}
	}

	public void refreshNewsAdapter() {
		mNewsAdapter.notifyDataSetChanged(); // 刷新列表
	}

	public void updataNewsList(List<NewsModel> newsList) {
		// Keeps the caller's list reference, so later changes to that list show only after
		// refreshNewsAdapter or another notify call.
		mNewsList = newsList;
		mNewsAdapter.notifyDataSetChanged();
	}

	public class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {
		public NewsAdapter(Context context) {
			super();
		}

		@Override
		public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			NewsViewHolder viewHolder = null;
			if (viewHolder == null) {
				View itemView = mInflater.inflate(R.layout.widget_news_listview_item, viewGroup, false);
				viewHolder = new NewsViewHolder(itemView, viewType);
			}
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(NewsViewHolder newsViewHolder, final int position) {

			final NewsModel newsModel = mNewsList.get(position);
			// Outside the window the icon is not requested at all; inside it, a null drawable also
			// falls back to the default picture.
			if (mFirstVisibleIndex <= position
					&& position <= mFirstVisibleIndex + mTotalCountInOneScreen - 1) {

				String articleIconUrl = newsModel.getArticleIcon();
				Drawable articleIcon = BitmapUtil.getImageDrawable(mContext, mHandler, newsViewHolder.mImg2, articleIconUrl);
				if (articleIcon != null) {
					newsViewHolder.mImg2.setImageDrawable(articleIcon);
				} else {
					newsViewHolder.mImg2.setImageResource(R.drawable.news_default_img_big);
				}
			} else {
				newsViewHolder.mImg2.setImageResource(R.drawable.news_default_img_big);
			}
			newsViewHolder.mTitle2.setText(newsModel.getTitle());

			// A fresh listener on each bind captures that bind's position and model; taps are
			// ignored while no listener is set.
			newsViewHolder.mItemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onNewsItemClick(position, newsModel);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty.
			return mNewsList == null ? 0 : mNewsList.size();
		}
	}

	public class NewsViewHolder extends RecyclerView.ViewHolder {
		private int position = -1;
		private boolean isRecycable = false;

		public LinearLayout mItemLayout;
		public LinearLayout mItemTypeLayout1;
		public ImageView mImg1;
		public TextView mTitle1;

		public LinearLayout mItemTypeLayout2;
		public ImageView mImg2;
		public TextView mTitle2;

		public NewsViewHolder(View convertView, int position) {
			super(convertView);
			this.position = position;
			mItemLayout = (LinearLayout) convertView.findViewById(R.id.newItemLayout);

			// Both item-type layouts are looked up, but onBindViewHolder fills only mItemLayout,
			// mImg2 and mTitle2.
			mItemTypeLayout1 = (LinearLayout) convertView.findViewById(R.id.viewType1);
			mImg1 = (ImageView) convertView.findViewById(R.id.newsImg1);
			mTitle1 = (TextView) convertView.findViewById(R.id.newsTitle1);

			mItemTypeLayout2 = (LinearLayout) convertView.findViewById(R.id.viewType2);
			mImg2 = (ImageView) convertView.findViewById(R.id.newsImg2);
			mTitle2 = (TextView) convertView.findViewById(R.id.newsTitle2);
		}

		/**
		 * A recyclable holder forgets its position by setting it to -1; otherwise the given
		 * position is kept for getPoolPosition.
		 */
		public void setPositionAndRecyclable(int position, boolean isRecycable) {
			this.isRecycable = isRecycable;
			if (isRecycable) {
				this.position = -1;
			} else {
				this.position = position;
			}
		}

		public int getPoolPosition() {
			return position;
		}

		public boolean getPoolRecycable() {
			return isRecycable;
		}
	}

	OnNewsItemClickListener mListener;

	public interface OnNewsItemClickListener {
		public void onNewsItemClick(int position, NewsModel item);
	}

	public void setOnNewsItemClickListener(OnNewsItemClickListener listener) {
		mListener = listener;
	}

	public void updateRefreshTime() {
		mUpdateTimeText.setVisibility(View.VISIBLE);
		mUpdateTimeText.setText(formatter.format(new Date()));
		mUpdateNextTimeText.setVisibility(View.VISIBLE);
		mUpdateClock.setVisibility(View.VISIBLE);
		// The next refresh is shown as the current hour plus three, as a bare number; for example,
		// hour 9 shows 12.
		int updatetime = new Date().getHours()+3;
		mUpdateNextTimeText.setText(String.valueOf(updatetime));
		mUpdateNextTimeText.setTextColor(getResources().getColor(R.color.common_color_dark_yellow));

	}
}
