/*
 * Shows one news channel's articles in a pull-to-refresh, load-more recycler list, mixing native
 * ad rows into each batch. onCreate reads the channel from the intent, builds the views and the ad
 * loader, then shows the cached JSON list if one exists or else downloads one. Parsing,
 * downloading, cache trimming and read counting run on worker threads that report back through
 * mHandler with message codes. The handler puts ad rows into the batch, hands it to the adapter
 * and saves the refresh time. The threads and handler share mBodyModel, mArticles, isPullDown,
 * mTimeMillis, rowKey and mStartDownload.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.GiftTitleBarView;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.BodyModel;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.network.NetStateUtils;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.eldevan.newscenterlib.widget.ArticleListView;
import com.eldevan.newscenterlib.widget.NewsNoNetwork;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the net-state listener so netStateChange can toggle the offline hint.
 */
public class ArticleActivityNew extends BaseActivity implements
		NetStateUtils.OnNetStateChangeListener {
	// Common member
	private Context mContext;
	/**
	 * Small offline hint, shown by updateNetHintUI only while the full no-network view is hidden.
	 */
	private NewsNoNetwork mError;
	/**
	 * Progress layout handed to NewsPagerActivity.setProgerss; hidden once a cached list, a page
	 * or a failure arrives.
	 */
	private RelativeLayout mRefreshLayout;
	/**
	 * Full no-network view, shown only when offline with an empty adapter; tapping it opens system
	 * settings.
	 */
	private View mNonetworkView;
	/**
	 * Filled both by the cache parse and by DownloadManager.parseNewsList; the handler reads its
	 * list as the batch to show.
	 */
	private BodyModel mBodyModel = null;
	/**
	 * Set to mBodyModel's list after a cache parse or refresh, and nulled in onDestroy so pending
	 * handler cases and the cache trim do nothing.
	 */
	private List<BaseModel> mArticles = null;
	private UltimateRecyclerView mArticleListView;
	private RecomArticleAdapterNew mArticleAdapter;
	private NetStateUtils mNetStateChangeUtils;
	/**
	 * True once a non-empty list was shown; when offline with rows on screen, the no-network view
	 * is hidden only while this is false.
	 */
	private boolean isCache = false;
	/**
	 * Runs deleteCacheRunn; a new trim starts only after the previous one ends.
	 */
	private Thread mStartDelete;
	/**
	 * Single download thread: refresh, onLoadMore and getArticleWithNetwork start a new one only
	 * when this is null or finished.
	 */
	private Thread mStartDownload;
	/**
	 * Set true by refresh and false by onLoadMore; getArticleWithNetwork leaves it alone, so its
	 * download follows whatever value was left.
	 */
	private boolean isPullDown = true;
	/**
	 * Cached JSON for the channel; the first server body is compared with it to skip parsing an
	 * unchanged list.
	 */
	public String mCachedJsonStr = null;
	/**
	 * Time of the last download start or page arrival, read by the timeout check.
	 */
	private long mTimeMillis;
	/**
	 * Only the first response is compared with the cached string.
	 */
	public boolean bIsFirstLoad = true;
	LinearLayoutManager linearLayoutManager;
	/**
	 * Copy of the sorted cached list, passed to DownloadManager.deleteCache by deleteCacheRunn.
	 */
	private List<BaseModel> mTempBaseModels;
	/**
	 * Rows taken from the adapter when a load-more starts.
	 */
	private List<BaseModel> mTempModels;

	/**
	 * Read from the intent extras "id" and "name"; id "34" sets mIsThirdChannel.
	 */
	private String mChannelID, mChannelName;
	
	private NativeAD gdtnativead;
	/**
	 * Starts empty and is replaced only by a non-empty onADLoaded result, so no ad rows are added
	 * until a load succeeds.
	 */
	private List<NativeADDataRef> mGuangdiantongAdsList = new ArrayList<NativeADDataRef>();

	/**
	 * Bound to the main looper, so every case runs on the UI thread even when worker threads send
	 * the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case READFILEED:
				mRefreshLayout.setVisibility(View.GONE);
				mNonetworkView.setVisibility(View.GONE);
				if (mArticles != null) {

					// Ads go in only when at least one ad is loaded and the batch is non-empty.
					if(0!=mGuangdiantongAdsList.size() && 1<=mBodyModel.getList().size()){

						// Rows already in the adapter before this batch, used to pick the ad index
						// below.
						int inListCount = mArticleAdapter.getAdapterItemCount();
						// batch is the body model's list, so the ads go into it, not into the
						// field mArticles.
						List<BaseModel> batch = mBodyModel.getList();
						// With 20 or more rows and at least five ads, the first four ads go at
						// indexes 5, 10 and 15 and at the end. Each insert shifts later rows, so a
						// batch of 20 ends with 24 rows and the fourth ad at index 23.
						if(batch.size()>=20 && mGuangdiantongAdsList.size()>4){
							NativeADDataRef insertAd5 = mGuangdiantongAdsList.get(0);
							NativeADDataRef insertAd10 = mGuangdiantongAdsList.get(1);
							NativeADDataRef insertAd15 = mGuangdiantongAdsList.get(2);
							NativeADDataRef insertAd20 = mGuangdiantongAdsList.get(3);
							ArticleModel articleModel = new ArticleModel();
							articleModel.setArticleLogo(insertAd5.getIconUrl());
							articleModel.setTitle(insertAd5.getDesc());
							articleModel.adRef = insertAd5;
							batch.add(5, articleModel);

							articleModel = new ArticleModel();
							articleModel.setArticleLogo(insertAd10.getIconUrl());
							articleModel.setTitle(insertAd10.getDesc());
							articleModel.adRef = insertAd10;
							batch.add(10, articleModel);

							articleModel = new ArticleModel();
							articleModel.setArticleLogo(insertAd15.getIconUrl());
							articleModel.setTitle(insertAd15.getDesc());
							articleModel.adRef = insertAd15;
							batch.add(15, articleModel);

							articleModel = new ArticleModel();
							articleModel.setArticleLogo(insertAd20.getIconUrl());
							articleModel.setTitle(insertAd20.getDesc());
							articleModel.adRef = insertAd20;
							batch.add(articleModel);

						}else{

							// Otherwise one ad is picked from the front and one from the back.
							// With a batch of 10, 30 rows on screen and five ads, index is 4, so
							// ads 4 and 0 are used. When index reaches the ad count, no ads are
							// added.
							int index = (batch.size()+inListCount)/10;

							if(index<mGuangdiantongAdsList.size()){
								NativeADDataRef insertAdMiddle = mGuangdiantongAdsList.get(index);
								NativeADDataRef insertAdLast = mGuangdiantongAdsList.get(mGuangdiantongAdsList.size()-1-index);

								ArticleModel articleModel = new ArticleModel();
								articleModel.setArticleLogo(insertAdMiddle.getIconUrl());
								articleModel.setTitle(insertAdMiddle.getDesc());
								articleModel.adRef = insertAdMiddle;
								// Middle insert first, then append: a batch of 10 gets an ad at
								// index 5 and one at index 11.
								batch.add(batch.size()/2, articleModel);

								articleModel = new ArticleModel();
								articleModel.setArticleLogo(insertAdLast.getIconUrl());
								articleModel.setTitle(insertAdLast.getDesc());
								articleModel.adRef = insertAdLast;
								batch.add(articleModel);
							}

						}

						// Requests a fresh set of ads for the next batch; the result arrives later
						// through onADLoaded.
						loadGuangdiantongAds();

						// Replaces the list with the cached batch, then fetches from the network 2
						// s later. The fetch below is posted too, but the second call starts a
						// thread only if the first download has already ended.
						mArticleAdapter.updateArticles(batch,false);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								getArticleWithNetwork();
							}
						}, 2000);
					}else{
						mArticleAdapter.updateArticles(mBodyModel.getList(), false);
					}
					
					mArticleAdapter.notifyDataSetChanged();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getArticleWithNetwork();
						}
					}, 2000);
				}
				break;
			// A page has been loaded. isPullDown tells a pull-to-refresh from a load-more, and
			// mTimeMillis is reset so the pending LISTVIEW_DOWNLOAD timeout does not fire a
			// warning.
			case DOWNLOAD_ARTICLEJSON:
				mTimeMillis = System.currentTimeMillis();
				if (isPullDown) {
					// Refresh path: the new page replaces the list and is sorted by BaseModel's
					// ordering, as the cached list is. No ads are inserted on this path.
					mArticles = mBodyModel.getList();
					// An empty page leaves the rows already on screen.
					if (mArticles.size() > 0) {
						isCache = true;
						// 数据进行排序
						Collections.sort(mArticles);
						mRefreshLayout.setVisibility(View.GONE);
						mNonetworkView.setVisibility(View.GONE);
						mArticleAdapter.updateArticles(mArticles, false);
						mArticleAdapter.notifyDataSetChanged();
					}
				} else {
					// Load-more path. The same ad rules as case READFILEED apply, but the adapter
					// is told to append (true).
					if(0!=mGuangdiantongAdsList.size() && 1<=mBodyModel.getList().size()){
						
						int inListCount = mArticleAdapter.getAdapterItemCount();
						List<BaseModel> batch = mBodyModel.getList();

						if(batch.size()>=20 && mGuangdiantongAdsList.size()>4){
							NativeADDataRef insertAd5 = mGuangdiantongAdsList.get(0);
							NativeADDataRef insertAd10 = mGuangdiantongAdsList.get(1);
							NativeADDataRef insertAd15 = mGuangdiantongAdsList.get(2);
							NativeADDataRef insertAd20 = mGuangdiantongAdsList.get(3);
							ArticleModel articleModel = new ArticleModel();
							articleModel.setArticleLogo(insertAd5.getIconUrl());
							articleModel.setTitle(insertAd5.getDesc());
							articleModel.adRef = insertAd5;
							batch.add(5, articleModel);

							articleModel = new ArticleModel();
							articleModel.setArticleLogo(insertAd10.getIconUrl());
							articleModel.setTitle(insertAd10.getDesc());
							articleModel.adRef = insertAd10;
							batch.add(10, articleModel);

							articleModel = new ArticleModel();
							articleModel.setArticleLogo(insertAd15.getIconUrl());
							articleModel.setTitle(insertAd15.getDesc());
							articleModel.adRef = insertAd15;
							batch.add(15, articleModel);
							
							articleModel = new ArticleModel();
							articleModel.setArticleLogo(insertAd20.getIconUrl());
							articleModel.setTitle(insertAd20.getDesc());
							articleModel.adRef = insertAd20;
							batch.add(articleModel);

						}else{

							int index = (batch.size()+inListCount)/10;
							if(index<mGuangdiantongAdsList.size()){

								NativeADDataRef insertAdMiddle = mGuangdiantongAdsList.get(index);
								NativeADDataRef insertAdLast = mGuangdiantongAdsList.get(mGuangdiantongAdsList.size()-1-index);

								ArticleModel articleModel = new ArticleModel();
								articleModel.setArticleLogo(insertAdMiddle.getIconUrl());
								articleModel.setTitle(insertAdMiddle.getDesc());
								articleModel.adRef = insertAdMiddle;
								batch.add(batch.size()/2, articleModel);

								articleModel = new ArticleModel();
								articleModel.setArticleLogo(insertAdLast.getIconUrl());
								articleModel.setTitle(insertAdLast.getDesc());
								articleModel.adRef = insertAdLast;
								batch.add(articleModel);
							}
						}

						loadGuangdiantongAds();

						// true makes the adapter append the batch instead of replacing its rows.
						mArticleAdapter.updateArticles(batch,true);
					}else{
						mArticleAdapter.updateArticles(mBodyModel.getList(), true);
					}

					// This tests the field mArticles, not the local batch built above.
					if (mArticles == null) {
						return;
					}
					// mArticles is rebuilt from the list taken from the adapter in onLoadMore,
					// because item clicks look rows up by position in mArticles.
					mArticles.clear();
					mArticles.addAll(mTempModels);
					mArticleAdapter.notifyDataSetChanged();
				}
				// The refresh time is saved under "article_time" and copied into two static
				// fields; onResume copies it back into ArticleListView.
				String refreshTime = DateUtil.parseDate(new Date());
				PreferenceUtils.getInstance(ArticleActivityNew.this).putString(
						"article_time", refreshTime);
				onStopPullDown();
				NewsPagerActivity.refreshCommonArticleTime = refreshTime;
				ArticleListView.refresh = refreshTime;

				// At most one cache-trim thread runs at a time; while one is alive, this page
				// starts no new one.
				if (mStartDelete != null && mStartDelete.isAlive()) {
					break;
				}
				mStartDelete = new Thread(deleteCacheRunn);
				mStartDelete.start();
				break;
			// The cached JSON could not be parsed, so the list is downloaded instead.
			case PARSE_FAILED:
				getArticleWithNetwork();
				break;
			// Sent when getArticleList returned null; only the progress and no-network views are
			// hidden, and the current rows stay.
			case DOWNLOAD_FAIL:
				mRefreshLayout.setVisibility(View.GONE);
				mNonetworkView.setVisibility(View.GONE);
				onStopPullDown();
				break;
			// Fired 10 s after refresh or 5 s after load-more. It acts only when at least 10 s
			// have passed since mTimeMillis was last reset, so a page that already arrived (case
			// DOWNLOAD_ARTICLEJSON or NODATA_LOAD_MORE resets it) cancels the warning.
			case LISTVIEW_DOWNLOAD:
				if ((System.currentTimeMillis() - mTimeMillis) >= 10000) {
					RuyiToast.show(ArticleActivityNew.this,
							R.string.network_instable);
					onStopPullDown();
					try {
						// If the download is still running, isPullDown and mTimeMillis are reset
						// before stopping it; the try/catch keeps any exception from Thread.stop
						// out of the handler.
						if (null != mStartDownload && mStartDownload.isAlive()) {
							isPullDown = true;
							mTimeMillis = System.currentTimeMillis();
							mStartDownload.stop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			// Server answered with result 0 (no more data); resetting mTimeMillis cancels the
			// pending timeout warning.
			case NODATA_LOAD_MORE:
				mTimeMillis = System.currentTimeMillis();
				onStopPullDown();
				mRefreshLayout.setVisibility(View.GONE);
				break;
			}
		}

	};
	/**
	 * True only for channel "34": requests send "1" as the type argument, and clicks open
	 * ArtileDetailForMediaTypeActivity with the whole list.
	 */
	boolean mIsThirdChannel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the title bar needs mChannelName, refreshUI needs the views and adapter
		// from initView, and loading ads needs gdtnativead. A missing "id" extra throws at equals.
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.article_activity_new);

		mChannelID = getIntent().getExtras().getString("id");
		mChannelName = getIntent().getExtras().getString("name");
		if(mChannelID.equals("34")){
			mIsThirdChannel = true;
		}
		setTopBar();
		initView();
		initGDTNativeAd();
		loadGuangdiantongAds();
		refreshUI();
	}

	/**
	 * Requests 20 ads, and only while connected; exceptions from loadAD are printed and ignored.
	 */
	protected void loadGuangdiantongAds() {
		if(HttpUtilities.isNetworkConnected(mContext)){
			int count = 20;
			try {
				gdtnativead.loadAD(count);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The listener keeps only non-empty lists, so a failed or empty load leaves the previous ads
	 * in use.
	 */
	private void initGDTNativeAd() {
		gdtnativead = new NativeAD(mContext, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID",
				new NativeAD.NativeAdListener() {
					@Override
					public void onADLoaded(List<NativeADDataRef> list) {
						if(null!=list && list.size()>0){
							mGuangdiantongAdsList  = list;
						}
					}

					@Override
					public void onNoAD(AdError error) {
					}

					@Override
					public void onADStatusChanged(NativeADDataRef adData) {
					}

					@Override
					public void onADError(NativeADDataRef adData, AdError error) {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Brings back the refresh time that another screen may have updated.
		ArticleListView.refresh = NewsPagerActivity.refreshCommonArticleTime;
	}

	/**
	 * 设置网络连接不可用时的网络显示
	 */
	private void updateNetHintUI(boolean netState) {

		if (!netState && mNonetworkView.getVisibility() != View.VISIBLE) {
			mError.setVisibility(View.VISIBLE);
		} else {
			mError.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters the net-state receiver that initView registered.
		mArticles = null;
		mNetStateChangeUtils.unregisterReceiver();
		super.onDestroy();
	}

	private void initView() {
		mError = (NewsNoNetwork) findViewById(R.id.articles_network_error);
		mRefreshLayout = (RelativeLayout) findViewById(R.id.refresh_progress);
		mNonetworkView = findViewById(R.id.no_network);
		mNonetworkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});

		mNetStateChangeUtils = NetStateUtils.newInstance(this);
		mNetStateChangeUtils.setOnNetStateChangeListener(this);
		NewsPagerActivity.setProgerss(this, mRefreshLayout);
		mBodyModel = new BodyModel();
		mArticles = new ArrayList<BaseModel>();
		mTempBaseModels = new ArrayList<BaseModel>();
		mTempModels = new ArrayList<BaseModel>();
		mArticleListView = (UltimateRecyclerView) findViewById(R.id.articles);

		linearLayoutManager = new LinearLayoutManager(this);
		mArticleListView.setLayoutManager(linearLayoutManager);

		// Click handler: marks the title as read, then opens the row according to the channel and
		// row type.
		mArticleAdapter = new RecomArticleAdapterNew(this,
				new RecomArticleAdapterNew.OnAdapterItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						try {
							// Positions come from the adapter and are checked against mArticles,
							// which cases 243 and DOWNLOAD_ARTICLEJSON keep in step with it.
							if (position < 0
									|| position >= mArticles.size()) {
								return;
							}
							TextView articleTitle = (TextView) view
									.findViewById(R.id.article_title);
							TextView articleBigTitle = (TextView) view
									.findViewById(R.id.article_titleBig);
							articleTitle.setTextColor(getResources().getColor(
									R.color.news_have_read));
							articleBigTitle
									.setTextColor(getResources().getColor(
											R.color.news_have_read));
							ArticleModel article = (ArticleModel) mArticles
									.get(position);
							// This branch runs before the ad check, so in this channel every row,
							// ad or not, opens the media detail screen.
							if (mIsThirdChannel) {
								Intent intent = new Intent(
										ArticleActivityNew.this,
										ArtileDetailForMediaTypeActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("article", article);
								bundle.putInt("index", position);
								bundle.putParcelableArrayList("articles",
										(ArrayList) mArticles);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								// Ad rows forward the click to the ad SDK and skip the detail
								// screen and the read count.
								if(null!=article && null!=article.adRef){
									article.adRef.onClicked(view);
									return;
								}
								// Links matching these substrings open through ApiConfig.loadUrl.
								// A logo path without "http" gets the upload base URL prefixed, so
								// "a.png" becomes that base followed by "a.png".
								if(null!=article && 
										(article.getLink().contains("gift-site.example")
										||article.getLink().contains("iphone.myzaker.com")
										||article.getLink().contains("ruyizhuomian")
										||article.getLink().contains("mp.weixin"))){
									
									String url;
									if(article.getArticleLogo().startsWith("http")){
										url = article.getArticleLogo();
									}else{
									url = "http://cdn.example/public/Uploads/"+article.getArticleLogo();
									}
									ApiConfig.loadUrl(ArticleActivityNew.this, article.getTitle(), article.getLink(), article.getId(), url, false, true, null);
								}else {
									Intent intent = new Intent(
											ArticleActivityNew.this,
											ArticleDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("article", article);
									intent.putExtras(bundle);
									startActivity(intent);
								}
								// The read count is sent only while connected, and never for the
								// third channel.
								if (NetworkUtils
										.isConnected(ArticleActivityNew.this)) {
									readArticle(ArticleActivityNew.this, article);
								}
							}
						} catch (Exception ex) {
							// Any exception here, such as a cast failure on a row that is not an
							// ArticleModel, is only logged.
							Log.e("family", ex.toString());
						}

					}
				});
		mArticleListView.setAdapter(mArticleAdapter);
		mArticleListView.setHasFixedSize(false);
		mArticleListView.enableLoadmore();
		mArticleAdapter.setCustomLoadMoreView(null);
		mArticleListView
				.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The spinner is stopped and the list scrolled to the top after 1 s,
						// whether or not the download has finished.
						refresh();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mArticleListView.setRefreshing(false);
								linearLayoutManager.scrollToPosition(0);
							}
						}, 1000);
					}
				});

		mArticleListView
				.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
					@Override
					public void loadMore(int itemsCount,
							final int maxLastVisiblePosition) {
						ArticleActivityNew.this.onLoadMore();
					}
				});
		mArticleListView.hideDefaultFloatingActionButton();
	}

	/**
	 * Sends the read count from a new thread so the network call stays off the UI thread.
	 */
	private void readArticle(final Context ctx, final ArticleModel article) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NewsUtils.readCount(ctx, article.getId(),
						article.getChannelId());
			}
		}).start();
	}

	@Override
	public void refreshUI() {
		mCachedJsonStr = NewsSharedPreference.getInstance(this)
				.getNewsList(mChannelID);
		if (mCachedJsonStr != null && mCachedJsonStr.length() != 0) {
			getNewsFromCache(mCachedJsonStr);
		} else {
			getArticleWithNetwork();
		}
	}

	/**
	 * Always returns true. When offline it shows the no-network view only if the adapter is empty.
	 */
	private boolean getArticleWithNetwork() {
		if (NetworkUtils.isConnected(this)) {
			if (mStartDownload == null || !mStartDownload.isAlive()) {
				mStartDownload = new Thread(mPullTopToBottomR);
				mStartDownload.start();
			}

		} else {
			onStopPullDown();
			mRefreshLayout.setVisibility(View.GONE);
			if (mArticleAdapter == null
					|| mArticleAdapter.getAdapterItemCount() == 0) {
				mNonetworkView.setVisibility(View.VISIBLE);
				mError.setVisibility(View.GONE);
			} else {
				if (!isCache) {
					mNonetworkView.setVisibility(View.GONE);
				}
			}
		}
		return true;
	}

	/**
	 * Parses on a worker thread and reports back through mHandler with READFILEED or PARSE_FAILED.
	 * mTempBaseModels keeps a copy for the cache trim.
	 */
	private void getNewsFromCache(final String cachedNewsList) {
		// Writes mBodyModel, mArticles and isCache from the worker thread before posting
		// READFILEED.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mBodyModel.fillWithJSONArray(new JSONArray(cachedNewsList),
							ArticleModel.class);
					mArticles = mBodyModel.getList();
					isCache = mArticles.size() > 0;
					// 数据先排序
					Collections.sort(mArticles);
					mTempBaseModels.clear();
					mTempBaseModels.addAll(mArticles);
					mHandler.sendEmptyMessage(READFILEED);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(PARSE_FAILED);
				}
			}
		}).start();
	}

	/**
	 * Sets the channel name as the title; the back button finishes the activity, and the operation
	 * button does nothing.
	 */
	private void setTopBar() {
		GiftTitleBarView mTopbar = (GiftTitleBarView) findViewById(R.id.articleTopbar);

		mTopbar.setTitleMidText(mChannelName);
		mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));

		mTopbar.setTitleOperationShow(false);

		mTopbar.setTitleBackground(R.color.common_color_tint_white, true);
		mTopbar.setTitleBackImageRes(R.drawable.happy_title_back_normal);
		mTopbar.setTitleOperaImageRes(R.drawable.reader_icon_information_pressed);
		mTopbar.setOnTitleListener(new GiftTitleBarView.OnTitleListener() {
			@Override
			public void onTitleOperationClickListener() {

			}

			@Override
			public void onTitleBackClickListener() {
				ArticleActivityNew.this.finish();
			}
		});
	}

	// ------------------------------------- download -------------------------------------------------
	private void updateNewsData(boolean bSaveCache, String createDate) {
		// A refresh (bSaveCache true) resets rowKey to "1" to restart paging; load-more sends the
		// sessionId saved from the last response.
		if (bSaveCache) {
			rowKey = "1";
		}

		ResponseJson artRJ = NewsUtils.getArticleList(this, "388",
				mChannelID, mIsThirdChannel?"1":"0", createDate, 10, rowKey);
		if (artRJ != null) {

			// Result 1 with a body is parsed, 0 means no more data, and a null response means
			// failure. Any other result sends no message, so only the timeout reacts.
			if (artRJ.head.result == 1 && artRJ.body != null) {
				// skip parsing when the first response equals the cached list
				if (bIsFirstLoad && mCachedJsonStr != null
						&& mCachedJsonStr.equals(artRJ.body.toString())) {
					bIsFirstLoad = false;
					mHandler.sendEmptyMessage(DOWNLOAD_ARTICLEJSON);
				} else {
					if (bIsFirstLoad) {
						bIsFirstLoad = false;
					}
					rowKey = artRJ.head.sessionId;
					// parseNewsList is handed mBodyModel to fill and mHandler to report through;
					// bSaveCache decides whether the result is cached.
					DownloadManager.parseNewsList(this, artRJ.body.toString(),
							mBodyModel, mHandler, mChannelID, bSaveCache);
				}
			} else if (artRJ.head.result == 0) {
				mHandler.sendEmptyMessage(NODATA_LOAD_MORE);
			}
		} else {
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		}
	}

	/**
	 * Paging cursor written by download threads and sent as the last request argument.
	 */
	String rowKey = "1";

	/**
	 * Refresh download with the fixed date string shown.
	 */
	Runnable mPullTopToBottomR = new Runnable() {
		@Override
		public void run() {
			updateNewsData(true, "2016-12-30 10:12:12");
		}
	};

	/**
	 * Load-more download: no date, and the cursor comes from rowKey.
	 */
	Runnable mGetMoreOldNewsR = new Runnable() {
		@Override
		public void run() {
			updateNewsData(false, null);
		}
	};

	/**
	 * Trims the cache only when 20 or more rows are listed, passing the id of the last row with
	 * the cached copy.
	 */
	Runnable deleteCacheRunn = new Runnable() {
		@Override
		public void run() {
			if (mArticles != null && mArticles.size() >= 20) {
				int end = mArticles.size();
				ArticleModel model = (ArticleModel) mArticles.get(end - 1);

				DownloadManager.deleteCache(mTempBaseModels, model.getId());
			}
		}
	};

	/**
	 * Starts a refresh only when no download is running, and arms a 10 s timeout; when offline it
	 * shows a failure toast.
	 */
	private void refresh() {
		if (NetworkUtils.isConnected(this)) {
			if (mStartDownload == null || !mStartDownload.isAlive()) {
				isPullDown = true;
				mStartDownload = new Thread(mPullTopToBottomR);
				mStartDownload.start();
				mTimeMillis = System.currentTimeMillis();
				// Arms the timeout check in case LISTVIEW_DOWNLOAD; see there for how it is
				// cancelled.
				mHandler.sendEmptyMessageDelayed(LISTVIEW_DOWNLOAD, 10000);
			}
		} else {
			onStopPullDown();
			RuyiToast.show(this, R.string.refresh_fail);
		}
	}

	/**
	 * Mirrors refresh but appends older items; only a NumberFormatException from reading the
	 * adapter's rows is caught.
	 */
	private void onLoadMore() {

		if (NetworkUtils.isConnected(this)) {
			try {
				// Captures the rows on screen before the download starts; case
				// DOWNLOAD_ARTICLEJSON restores mArticles from this list.
				mTempModels = mArticleAdapter.getmArticles();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (mStartDownload == null || !mStartDownload.isAlive()) {
				isPullDown = false;
				mStartDownload = new Thread(mGetMoreOldNewsR);
				mStartDownload.start();
				mTimeMillis = System.currentTimeMillis();
				// Load-more arms a 5 s check, but case LISTVIEW_DOWNLOAD warns only after 10 s have
				// passed, so a slow page gets a second chance only if another LISTVIEW_DOWNLOAD
				// is posted.
				mHandler.sendEmptyMessageDelayed(LISTVIEW_DOWNLOAD, 5000);

			}
		} else {
			onStopPullDown();
			RuyiToast.show(this, R.string.refresh_fail);
		}
	}

	private void onStopPullDown() {
	}

	/**
	 * Forwards connectivity changes from NetStateUtils to the offline hint.
	 */
	@Override
	public void netStateChange(boolean netState) {
		updateNetHintUI(netState);
	}

}
