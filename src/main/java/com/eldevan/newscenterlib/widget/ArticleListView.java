/*
 * Turns drags on a ListView into pull-to-refresh and load-more gestures. A zero-height header row
 * grows while the list is dragged down at its top; released taller than 60dp, it calls onRefresh
 * and stays open until stopRefresh. An upward drag at the bottom builds up a distance; past 50dp,
 * or on a tap on the footer, it calls onLoadMore, which runs until stopLoadMore. The
 * mPullRefreshing and mPullLoading flags keep the two from starting together or twice. onScroll
 * supplies the item count used to tell when the last row is showing.
 */
package com.eldevan.newscenterlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.newscenterlib.R;

/**
 * 文章列表：下拉刷新、上拉（或点底部）加载更多。
 * 第一行是下拉的头部，所以列表项的位置从 1 开始。
 */
public class ArticleListView extends ListView implements AbsListView.OnScrollListener {
	/** 各文章列表共用的上次刷新时间，头部拉出时显示 */
	public static String refresh;

	/**
	 * Drag distance is divided by this, so the header follows the finger at about 1/1.8 of its
	 * speed; a 90 px move adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IArticleListViewListener mListener;

	// 头部
	private LinearLayout mHeaderView;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * The height the header must exceed to arm a refresh, and the height it is held at while
	 * refreshing. It is 60dp, so 120 px at density 2.
	 */
	private int mHeaderContentHeight;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private String mFooterText;
	/**
	 * The upward drag needed to arm loading, measured after division by OFFSET_RADIO: 50dp.
	 */
	private int mFooterPullHeight;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * -1 means there is no previous touch position; onTouchEvent then takes the current one.
	 */
	private float mLastY = -1;
	/**
	 * Upward drag built up at the bottom of the list. It is reset on every down and every release.
	 */
	private float mPullUp = 0;
	/**
	 * Comes from onScroll and counts the header and footer rows too, so the last index belongs to
	 * the footer row.
	 */
	private int mTotalItemCount;

	public ArticleListView(Context context) {
		this(context, null);
	}

	public ArticleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ArticleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mHeaderContentHeight = (int) (60 * density);
		mFooterPullHeight = (int) (50 * density);
		super.setOnScrollListener(this);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// Starts at height 0, so the header row is in the list but takes no space until it is
		// dragged open.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderProgress = new ProgressBar(context);
		mHeaderView.addView(mHeaderProgress, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
		LinearLayout headerText = new LinearLayout(context);
		headerText.setOrientation(LinearLayout.VERTICAL);
		headerText.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerText.addView(mHeaderHint);
		headerText.addView(mHeaderTime);
		mHeaderView.addView(headerText);
		// Added as not selectable. Being the first row, it shifts every item's position by one.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setMinimumHeight(mFooterPullHeight);
		mFooterProgress = new ProgressBar(context);
		mFooterView.addView(mFooterProgress, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
		mFooterHint = new TextView(context);
		mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mFooterView.addView(mFooterHint);
		mFooterText = context.getString(R.string.foot_hint_normal);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);

		setHeaderState(STATE_NORMAL);
		setFooterState(STATE_NORMAL);
		// The footer stays hidden until setPullLoadEnable(true) is called.
		mFooterView.setVisibility(View.GONE);
	}

	public void setXListViewListener(IArticleListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 打开或关闭加载更多，关闭时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	/**
	 * 底部提示文字，如“没有更多内容”
	 */
	public void setLoadMore(String text) {
		mFooterText = text;
		if (!mPullLoading) {
			// While loading, the text is only stored; setFooterState shows it once stopLoadMore
			// returns the footer to its normal state.
			mFooterHint.setText(text);
		}
	}

	public void setRefreshTime(String time) {
		if (time != null) {
			mHeaderTime.setText(getContext().getString(R.string.article_list_last_time, time));
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			// Collapses the header, which was held open at mHeaderContentHeight during the
			// refresh.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights become 0, so an upward drag while the header is open shrinks it and
		// then stops at closed.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderState(int state) {
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHeaderHint.setText(R.string.article_list_release_refresh);
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.article_list_refreshing);
		} else {
			mHeaderHint.setText(R.string.article_list_pull_refresh);
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mFooterHint.setText(R.string.article_list_release_load);
		} else if (state == STATE_LOADING) {
			mFooterHint.setText(R.string.article_list_refreshing);
		} else {
			mFooterHint.setText(mFooterText);
		}
	}

	private void startLoadMore() {
		// Refused when load-more is off, when a load is already running, or while a refresh is in
		// progress.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose down event did not arrive here, so the first delta is 0 instead
		// of being measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Taken when the header row is on screen and no refresh is running, and either the
			// header is already open or the finger moves down.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉，拉出头部
				if (getHeaderHeight() == 0 && refresh != null) {
					setRefreshTime(refresh);
				}
				// The int cast drops fractions, so moves under 1.8 px add nothing. Example: height
				// 100 and delta 45 give 100 + 25 = 125.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
				// Returning true keeps ListView from scrolling the items along with the drag, and
				// setSelection(0) keeps the header at the top.
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mPullUp > 0 || deltaY < 0)) {
				// 在底部上拉
				mPullUp = Math.max(mPullUp - deltaY / OFFSET_RADIO, 0);
				setFooterState(mPullUp > mFooterPullHeight ? STATE_READY : STATE_NORMAL);
			}
			break;
		// Every other action, including up and cancel, ends the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0 && !mPullRefreshing) {
				// Released past the threshold, the header snaps to its content height and shows
				// the loading state; a shorter pull just closes it.
				if (getHeaderHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					setHeaderHeight(mHeaderContentHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp > mFooterPullHeight) {
				startLoadMore();
			} else if (!mPullLoading) {
				setFooterState(STATE_NORMAL);
			}
			mPullUp = 0;
			break;
		}
		// Reached on down, on moves outside the header branch and on release, so ListView still
		// scrolls and handles clicks in those cases.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IArticleListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
