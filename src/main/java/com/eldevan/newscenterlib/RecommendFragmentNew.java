/*
 * Shows a feed of recommended articles in a pull-to-refresh list, with a weather header on top and
 * native ad entries mixed into each batch. Fetches run on one background thread at a time:
 * loadRecomRunn for the first load and for refreshes, and loadMoreRunn to continue the session
 * through rowkey. Results come back as messages to the main-looper handler, which adds the ads and
 * hands the list to the adapter. On create, if no weather record is stored, a location fix sends
 * the city to a worker thread, which saves the weather and posts CODE_LOCATION_END so the header
 * redraws. Network-state callbacks toggle the error strip, and scroll offsets are turned into
 * title-bar drawables for a registered listener.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.fumubang.browser.WebBrowserMain;
import com.eldevan.fumubang.browser.WebSite;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.model.MD5Lock;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.BodyModel;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.network.NetStateUtils;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.eldevan.newscenterlib.setting.SetActivity;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherMain;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.eldevan.newscenterlib.widget.ArticleListView;
import com.eldevan.newscenterlib.widget.NewsNoNetwork;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself with NetStateUtils in onCreate, so connectivity changes reach netStateChange
 * and toggle the error view in the weather header.
 */
public class RecommendFragmentNew extends Fragment implements NetStateUtils.OnNetStateChangeListener {

	private Context mContext;
	private UltimateRecyclerView mRecomView;
	/**
	 * The adapter's item count is this class's test for whether anything is on screen; the offline
	 * view, the resume refetch and the failure fallback all depend on it.
	 */
	private RecomArticleAdapterNew mArticleAdapter;
	/**
	 * Passed to DownloadManager.parseArticle together with the handler. The message cases then
	 * read its list, add ads to it in place and give it to the adapter.
	 */
	private BodyModel mBodyModel;

	/**
	 * Shown only when offline with an empty list; hidden whenever a batch is shown. Tapping it
	 * opens the system settings screen.
	 */
	private View mNonetworkView;
	private String mPath;

	/**
	 * Set in onDestroy so that a fetch finishing after teardown no longer touches the list in
	 * message DOWNLOAD_ARTICLEJSON.
	 */
	private boolean mExit = false;


	/**
	 * Tells message DOWNLOAD_ARTICLEJSON which fetch produced the batch. True means pull-to-refresh
	 * or initial load; false means load-more.
	 */
	private boolean isPullDown = true;
	/**
	 * Lets only one load-more start per batch. Cleared when load-more starts and set back by the
	 * load-more branch of message DOWNLOAD_ARTICLEJSON or by message NODATA_LOAD_MORE.
	 */
	private boolean mStartLoadMore = true;

	/**
	 * The one fetch thread. Every start path first checks isAlive(), so a refresh, a load-more and
	 * the initial fetch never run together. The timeout case also targets this thread.
	 */
	private Thread mStartDownload;
	private PreferenceUtils mPreferenceUtils;
	/**
	 * Start time of the fetch in progress. Message LISTVIEW_DOWNLOAD compares against it, and
	 * messages DOWNLOAD_ARTICLEJSON, LISTVIEW_DOWNLOAD and NODATA_LOAD_MORE reset it.
	 */
	private long mTimeMillis;

	private RelativeLayout mWeatherLayout;
	private TextView mWeatherAddress;
	private ImageView mWeatherIcon;
	private TextView mWeatherTemperature;
	private TextView mWeatherDetail;
	private TextView mWeatherUpdateTime;

	private RelativeLayout mWeatherBottomLayout;
	private RelativeLayout mWeatherOtherLayout;
	private TextView mWeatherOtherInfo;
	private ImageView mWeatherOtherIcon;
	private LinearLayout mWeatherWholeLayout;

	private NewsNoNetwork mError;
	private HeightManager mHeightManager;
	/**
	 * Top-bar height in pixels. It sets the height of the header's title strip and, times 3.5, the
	 * scroll range of the title fade.
	 */
	private int mLayoutHeight;
	private LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * Cleared by the first location fix that has a province, so later fixes from the repeating
	 * scan are ignored.
	 */
	private boolean mAwaitingLocation = true;
	/**
	 * Holds "province;city;district" from the accepted fix; the city is read back out of it by
	 * splitting on ';'.
	 */
	public StringBuffer result = null;
	/**
	 * Guard against two weather lookups at once. It is set before a worker thread starts and
	 * cleared on the main thread by the result messages.
	 */
	private boolean isLoadingWeatherData;
	private NetStateUtils mNetStateChangeUtils;

	/**
	 * Private message codes for the handler, handled alongside the shared codes from BaseActivity.
	 */
	private final int CODE_LOCATION_END = 10010;
	private final int CODE_SHOW_DIALOG = 10011;
	private final int CODE_GET_DATA_FAILED = 10012;
	LeleDialog mShowDialog;
	private boolean bWorked;
	/**
	 * Native ad loader built in initGDTNativeAd. Each successful load replaces
	 * mGuangdiantongAdsList as a whole.
	 */
	private NativeAD gdtnativead;
	LinearLayoutManager linearLayoutManager;
	private View mParallaxHeaderView;
	private OnTitleAlphaListener mTitleAlphaListener;

	/**
	 * Receives the drawable ids for the top-bar background, left logo and right options, and
	 * whether the bar should stay transparent. The first band passes 0 as the background.
	 */
	public interface OnTitleAlphaListener {
		void setTitleAlpha(int topbarResid, int leftLogoResid, int rightOptionsResid, boolean isTransparent);
	}

	/**
	 * Bound to the main looper, so the fetch, parse and weather threads can post results while
	 * every list and view change runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseActivity.LISTVIEW_DOWNLOAD:
				// Posted 10 s after a refresh and 5 s after a load-more. It acts only if at least
				// 10 s have passed since mTimeMillis. Completed fetches reset mTimeMillis, so a
				// check that arrives after a reply does nothing.
				if (System.currentTimeMillis() - mTimeMillis >= 10 * 1000) {
					if (mContext != null) {
						RuyiToast.show(mContext, R.string.network_instable);
					}
					onStopPullDown();

					try {
						if (mStartDownload != null && mStartDownload.isAlive()) {
							// The start time is reset before the thread is stopped, so any other
							// pending check measures from now and does not fire again straight
							// away.
							mTimeMillis = System.currentTimeMillis();
							mStartDownload.stop();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			// Only redraws the adapter with the data it already holds.
			case 262:
				mArticleAdapter.notifyDataSetChanged();
				break;
			// Shows whatever mBodyModel already holds, mixed with ads, and two seconds later
			// starts a network fetch to replace it.
			case BaseActivity.READFILEED:
				// Ads are mixed in only when at least one ad has loaded and the batch has at least
				// one article. Otherwise the batch is shown as it is.
				if (mGuangdiantongAdsList.size() != 0 && mBodyModel.getList().size() >= 1) {
					int inListCount = mArticleAdapter.getAdapterItemCount();
					List<BaseModel> mArticlesNews = mBodyModel.getList();
					// Full-batch rule, used with at least 20 articles and more than 4 ads. Ads 0
					// to 3 go to indexes 5, 10, 15 and the end. Each insert shifts what follows:
					// for 20 articles the result has 24 items, with ads at 5, 10, 15 and 23.
					if (mArticlesNews.size() >= 20 && mGuangdiantongAdsList.size() > 4) {
						NativeADDataRef insertAd5 = mGuangdiantongAdsList.get(0);
						NativeADDataRef insertAd10 = mGuangdiantongAdsList.get(1);
						NativeADDataRef insertAd15 = mGuangdiantongAdsList.get(2);
						NativeADDataRef insertAd20 = mGuangdiantongAdsList.get(3);

						ArticleModel entity5 = new ArticleModel();
						entity5.setArticleLogo(insertAd5.getIconUrl());
						entity5.setTitle(insertAd5.getDesc());
						entity5.adRef = insertAd5;
						mArticlesNews.add(5, entity5);

						ArticleModel entity10 = new ArticleModel();
						entity10.setArticleLogo(insertAd10.getIconUrl());
						entity10.setTitle(insertAd10.getDesc());
						entity10.adRef = insertAd10;
						mArticlesNews.add(10, entity10);

						ArticleModel entity15 = new ArticleModel();
						entity15.setArticleLogo(insertAd15.getIconUrl());
						entity15.setTitle(insertAd15.getDesc());
						entity15.adRef = insertAd15;
						mArticlesNews.add(15, entity15);

						ArticleModel entity20 = new ArticleModel();
						entity20.setArticleLogo(insertAd20.getIconUrl());
						entity20.setTitle(insertAd20.getDesc());
						entity20.adRef = insertAd20;
						mArticlesNews.add(entity20);
					} else {
						// Small-batch rule. For example, 8 new articles plus 12 already shown
						// gives 20/5 = 4; with 20 ads loaded, ad 4 goes to index 8/2 = 4 and ad
						// 20-1-4 = 15 is appended. If the index reaches the ad count, no ad is
						// added.
						int index = (mArticlesNews.size() + inListCount) / 5;
						if (index < mGuangdiantongAdsList.size()) {
							NativeADDataRef insertAdMiddle = mGuangdiantongAdsList.get(index);
							NativeADDataRef insertAdLast = mGuangdiantongAdsList
									.get(mGuangdiantongAdsList.size() - 1 - index);

							ArticleModel entityIndex = new ArticleModel();
							entityIndex.setArticleLogo(insertAdMiddle.getIconUrl());
							entityIndex.setTitle(insertAdMiddle.getDesc());
							entityIndex.adRef = insertAdMiddle;
							mArticlesNews.add(mArticlesNews.size() / 2, entityIndex);

							ArticleModel lastAdEntity = new ArticleModel();
							lastAdEntity.setArticleLogo(insertAdLast.getIconUrl());
							lastAdEntity.setTitle(insertAdLast.getDesc());
							lastAdEntity.adRef = insertAdLast;
							mArticlesNews.add(lastAdEntity);
						}
					}
					// Asks for a fresh set of ads for the next batch. The current set stays in use
					// until onADLoaded replaces it.
					loadGuangdiantongAds();
					// The second argument is false for this case and for pull-downs; the load-more
					// branch below passes true.
					mArticleAdapter.updateArticles(mArticlesNews, false);
				} else {
					mArticleAdapter.updateArticles(mBodyModel.getList(), false);
				}
				mNonetworkView.setVisibility(View.GONE);
				mArticleAdapter.notifyDataSetChanged();
				// The delayed fetch runs only if no fetch thread is alive and the device is
				// online; see getArticleWithNetwork.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getArticleWithNetwork();
					}
				}, 2000);

				break;
			// Load-more brought no batch. The timestamp is reset so that a pending timeout check
			// stays idle, and load-more is re-armed.
			case BaseActivity.NODATA_LOAD_MORE:
				mTimeMillis = System.currentTimeMillis();
				mStartLoadMore = true;
				onStopPullDown();
				break;
			// The worker thread saved the new record before posting this, so the header redraw
			// reads fresh data.
			case CODE_LOCATION_END:
				isLoadingWeatherData = false;
				updateWeatherData();
				break;
			// Weather lookup for the stored city returned nothing; the prompt offers to open
			// settings to switch the weather source.
			case CODE_SHOW_DIALOG:
				isLoadingWeatherData = false;
				showTipsDialog();
				break;
			// A fetch produced a parsed batch. The ad mixing matches case READFILEED, with one
			// difference: a pull-down divides by 10 instead of 5 when picking the small-batch ad.
			case BaseActivity.DOWNLOAD_ARTICLEJSON:
				// Reset before the mExit check, so a pending timeout check stays idle even when
				// the fragment is gone.
				mTimeMillis = System.currentTimeMillis();
				if (!mExit) {
					if (isPullDown) {
						if (mGuangdiantongAdsList.size() != 0 && mBodyModel.getList().size() >= 1) {
							int inListCount = mArticleAdapter.getAdapterItemCount();
							List<BaseModel> mArticlesNews = mBodyModel.getList();
							if (mArticlesNews.size() >= 20 && mGuangdiantongAdsList.size() > 4) {
								NativeADDataRef insertAd5 = mGuangdiantongAdsList.get(0);
								NativeADDataRef insertAd10 = mGuangdiantongAdsList.get(1);
								NativeADDataRef insertAd15 = mGuangdiantongAdsList.get(2);
								NativeADDataRef insertAd20 = mGuangdiantongAdsList.get(3);

								ArticleModel entity5 = new ArticleModel();
								entity5.setArticleLogo(insertAd5.getIconUrl());
								entity5.setTitle(insertAd5.getDesc());
								entity5.adRef = insertAd5;
								mArticlesNews.add(5, entity5);

								ArticleModel entity10 = new ArticleModel();
								entity10.setArticleLogo(insertAd10.getIconUrl());
								entity10.setTitle(insertAd10.getDesc());
								entity10.adRef = insertAd10;
								mArticlesNews.add(10, entity10);

								ArticleModel entity15 = new ArticleModel();
								entity15.setArticleLogo(insertAd15.getIconUrl());
								entity15.setTitle(insertAd15.getDesc());
								entity15.adRef = insertAd15;
								mArticlesNews.add(15, entity15);

								ArticleModel entity20 = new ArticleModel();
								entity20.setArticleLogo(insertAd20.getIconUrl());
								entity20.setTitle(insertAd20.getDesc());
								entity20.adRef = insertAd20;
								mArticlesNews.add(entity20);
							} else {
								// Worked example for the pull-down divisor: 8 new plus 12 shown
								// gives 20/10 = 2, so with 20 ads, ad 2 goes in the middle and ad
								// 17 at the end.
								int index = (mArticlesNews.size() + inListCount) / 10;
								if (index < mGuangdiantongAdsList.size()) {
									NativeADDataRef insertAdMiddle = mGuangdiantongAdsList.get(index);
									NativeADDataRef insertAdLast = mGuangdiantongAdsList
											.get(mGuangdiantongAdsList.size() - 1 - index);

									ArticleModel entityIndex = new ArticleModel();
									entityIndex.setArticleLogo(insertAdMiddle.getIconUrl());
									entityIndex.setTitle(insertAdMiddle.getDesc());
									entityIndex.adRef = insertAdMiddle;
									mArticlesNews.add(mArticlesNews.size() / 2, entityIndex);

									ArticleModel lastAdEntity = new ArticleModel();
									lastAdEntity.setArticleLogo(insertAdLast.getIconUrl());
									lastAdEntity.setTitle(insertAdLast.getDesc());
									lastAdEntity.adRef = insertAdLast;
									mArticlesNews.add(lastAdEntity);
								}
							}
							loadGuangdiantongAds();
							mArticleAdapter.updateArticles(mArticlesNews, false);
						} else {
							mArticleAdapter.updateArticles(mBodyModel.getList(), false);
						}
					} else {
						if (mGuangdiantongAdsList.size() != 0 && mBodyModel.getList().size() >= 1) {
							int inListCount = mArticleAdapter.getAdapterItemCount();
							List<BaseModel> mArticlesNews = mBodyModel.getList();
							if (mArticlesNews.size() >= 20 && mGuangdiantongAdsList.size() > 4) {
								NativeADDataRef insertAd5 = mGuangdiantongAdsList.get(0);
								NativeADDataRef insertAd10 = mGuangdiantongAdsList.get(1);
								NativeADDataRef insertAd15 = mGuangdiantongAdsList.get(2);
								NativeADDataRef insertAd20 = mGuangdiantongAdsList.get(3);

								ArticleModel entity5 = new ArticleModel();
								entity5.setArticleLogo(insertAd5.getIconUrl());
								entity5.setTitle(insertAd5.getDesc());
								entity5.adRef = insertAd5;
								mArticlesNews.add(5, entity5);

								ArticleModel entity10 = new ArticleModel();
								entity10.setArticleLogo(insertAd10.getIconUrl());
								entity10.setTitle(insertAd10.getDesc());
								entity10.adRef = insertAd10;
								mArticlesNews.add(10, entity10);

								ArticleModel entity15 = new ArticleModel();
								entity15.setArticleLogo(insertAd15.getIconUrl());
								entity15.setTitle(insertAd15.getDesc());
								entity15.adRef = insertAd15;
								mArticlesNews.add(15, entity15);

								ArticleModel entity20 = new ArticleModel();
								entity20.setArticleLogo(insertAd20.getIconUrl());
								entity20.setTitle(insertAd20.getDesc());
								entity20.adRef = insertAd20;
								mArticlesNews.add(entity20);
							} else {
								int index = (mArticlesNews.size() + inListCount) / 5;
								if (index < mGuangdiantongAdsList.size()) {
									NativeADDataRef insertAdMiddle = mGuangdiantongAdsList.get(index);
									NativeADDataRef insertAdLast = mGuangdiantongAdsList
											.get(mGuangdiantongAdsList.size() - 1 - index);

									ArticleModel entityIndex = new ArticleModel();
									entityIndex.setArticleLogo(insertAdMiddle.getIconUrl());
									entityIndex.setTitle(insertAdMiddle.getDesc());
									entityIndex.adRef = insertAdMiddle;
									mArticlesNews.add(mArticlesNews.size() / 2, entityIndex);

									ArticleModel lastAdEntity = new ArticleModel();
									lastAdEntity.setArticleLogo(insertAdLast.getIconUrl());
									lastAdEntity.setTitle(insertAdLast.getDesc());
									lastAdEntity.adRef = insertAdLast;
									mArticlesNews.add(lastAdEntity);
								}
							}
							loadGuangdiantongAds();
							mArticleAdapter.updateArticles(mArticlesNews, true);
						} else {
							mArticleAdapter.updateArticles(mBodyModel.getList(), true);
						}
						mStartLoadMore = true;
					}
					mNonetworkView.setVisibility(View.GONE);
					mArticleAdapter.notifyDataSetChanged();

					// The formatted time is stored under "recom_article_time" and copied into the
					// two static fields, so other classes reading them see the latest refresh.
					String refreshTime = DateUtil.parseDate(new Date());
					PreferenceUtils.getInstance(mContext).putString("recom_article_time", refreshTime);
					onStopPullDown();
					// 通知刷新
					NewsPagerActivity.refreshRecomArticleTime = refreshTime;
					ArticleListView.refresh = NewsPagerActivity.refreshRecomArticleTime;
				}
				break;
			// Starts a new fetch, but only if the previous thread has ended and the device is
			// online.
			case BaseActivity.PARSE_FAILED:
				getArticleWithNetwork();
				break;
			// Failed downloads only end the pull-down; the list keeps its current content.
			case BaseActivity.DOWNLOAD_FAIL:
				onStopPullDown();
				break;
			// Reply missing, unsuccessful or without a body. If the list already has articles,
			// nothing more happens. Otherwise a fallback page opens in WebBrowserMain and the
			// hosting activity finishes; any exception on that path is printed and swallowed.
			case CODE_GET_DATA_FAILED:
				onStopPullDown();
				if (mArticleAdapter != null && mArticleAdapter.getAdapterItemCount() != 0
						&& mBodyModel.getList() != null && mBodyModel.getList().size() != 0) {
				} else {
					try {
						Intent intent = new Intent();
						intent.setClass(mContext, WebBrowserMain.class);
						intent.putExtra(WebBrowserMain.EXTRA_URL, "http://news.vendor.example");
						mContext.startActivity(intent);
						// 把推荐Activity finish掉
						getActivity().finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Starts empty, so no ads are mixed in until the first onADLoaded. Later loads replace the
	 * list rather than add to it.
	 */
	private List<NativeADDataRef> mGuangdiantongAdsList = new ArrayList<NativeADDataRef>();

	/**
	 * The ad loader must be built before loadGuangdiantongAds uses it. The location lookup and the
	 * network listener start here, before any view exists.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = getActivity();
		mHeightManager = HeightManager.getInstance(mContext);
		mLayoutHeight = (int) HeightManager.getInstance(mContext).getLeleTopbarHeight(HeightManager.LELE_MODE.Children);
		mExit = false;
		mBodyModel = new BodyModel();
		mPreferenceUtils = PreferenceUtils.getInstance(mContext);
		initGDTNativeAd();
		loadGuangdiantongAds();
		initLocation();
		mNetStateChangeUtils = NetStateUtils.newInstance(mContext);
		mNetStateChangeUtils.setOnNetStateChangeListener(this);
	}

	/**
	 * Asks for 20 ads, only when a network is connected. Load errors are printed and swallowed;
	 * results arrive asynchronously in onADLoaded.
	 */
	protected void loadGuangdiantongAds() {
		if (HttpUtilities.isNetworkConnected(mContext)) {
			int count = 20;
			try {
				gdtnativead.loadAD(count);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void initGDTNativeAd() {

		// Only onADLoaded acts. A null or empty result keeps the previous ads, and errors or no-ad
		// callbacks change nothing.
		gdtnativead = new NativeAD(mContext, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new NativeAD.NativeAdListener() {
			@Override
			public void onNoAD(AdError error) {

			}

			@Override
			public void onADLoaded(List<NativeADDataRef> refs) {

				if (refs != null && refs.size() > 0) {
					mGuangdiantongAdsList = refs;
				}

			}

			@Override
			public void onADStatusChanged(NativeADDataRef adRef) {

			}

			@Override
			public void onADError(NativeADDataRef adRef, AdError error) {

			}
		});
	}

	/**
	 * Builds the list, wires item clicks, refresh, load-more and the scroll-driven title fade, and
	 * then starts the first fetch and the weather header. The adapter must exist before
	 * getArticleWithNetwork, because its results are handed to mArticleAdapter.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recom_fragment_new, null);
		mRecomView = (UltimateRecyclerView) view.findViewById(R.id.allrecom_acricle);
		linearLayoutManager = new LinearLayoutManager(mContext);
		mRecomView.setLayoutManager(linearLayoutManager);
		mArticleAdapter = new RecomArticleAdapterNew(mContext,
				new RecomArticleAdapterNew.OnAdapterItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Repeated taps in quick succession are dropped before any lookup.
						if (DateUtil.isFastClick()) {
							return;
						}
						try {
							List<BaseModel> mArticles = mArticleAdapter.getmArticles();
							// Positions outside the adapter's current list are ignored.
							if (position < 0 || position >= mArticles.size()) {
								return;
							}

							ArticleModel article = (ArticleModel) mArticles.get(position);
							// Both title views are dimmed to the read color before dispatch, ad
							// entries included.
							TextView title = (TextView) view.findViewById(R.id.article_title);
							TextView titleBig = (TextView) view.findViewById(R.id.article_titleBig);
							title.setTextColor(mContext.getResources().getColor(R.color.news_have_read));
							titleBig.setTextColor(mContext.getResources().getColor(R.color.news_have_read));

							// Ad entries report the click to the ad SDK and open nothing else.
							if (article.adRef != null) {
								article.adRef.onClicked(view);
								return;
							}

							// Builds the swipe set for the media viewer from every channel "34"
							// item in the current list, and records where the tapped one falls in
							// it. For a list [A34, B, C34, D34] with position 2 tapped, the set is
							// [A, C, D] and index j is 1.
							if ("34".equals(article.getChannelId())) {
								ArrayList<BaseModel> mediaArticles = new ArrayList<BaseModel>();
								int i = 0;
								int j = 0;
								for (i = 0; i < mArticles.size(); i++) {
									ArticleModel model = (ArticleModel) mArticles.get(i);
									if (model.getChannelId() != null
											&& model.getChannelId().equals("34")) {
										mediaArticles.add(model);
										if (i == position) {
											j = mediaArticles.size() - 1;
										}
									}
								}
								Intent intent = new Intent(mContext, ArtileDetailForMediaTypeActivity.class);
								Bundle bundle = new Bundle();
								bundle.putParcelable("article", article);
								bundle.putInt("index", j);
								bundle.putParcelableArrayList("articles", mediaArticles);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								// Links from these sources open in the browser with their logo, not
								// in the detail page. A cache file is prepared under the channel
								// folder, keyed by the MD5 of the article id.
								if (article != null && (article.getLink().contains("liwugood.com")
										|| article.getLink().contains("iphone.myzaker.com")
										|| article.getLink().contains("vendordesktop")
										|| article.getLink().contains("mp.weixin")
										|| (article.getAuthor() != null && article.getAuthor().equals("新华网")))) {
									// An absolute logo URL is used as it is; a relative one is
									// joined to the upload base path.
									String url = "";
									if (article.getArticleLogo().startsWith("http")) {
										url = article.getArticleLogo();
									} else {
										url = "http://tnewscenter.vendor.example/public/Uploads/" + article.getArticleLogo();
									}
									String path;
									// The cache entry is written as an empty file, and only when
									// external storage is mounted and no file for that article
									// exists yet.
									if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
										if ((path = FileUtils.isExist(
												Config.CHANNELSCACHE_CONTENT + "/" + article.getChannelId(),
												MD5Lock.getMD5(article.getId()))) == null) {
											path = Config.CHANNELSCACHE_CONTENT + "/" + article.getChannelId() + "/"
													+ MD5Lock.getMD5(article.getId());
											DownloadManager.writeToFile("", path);
										}
									}
									ApiConfig.loadUrl(mContext, article.getTitle(), article.getLink(), article.getId(), url, false, true, null);
								} else {
									Intent intent = new Intent(mContext, ArticleDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putParcelable("article", article);
									intent.putExtras(bundle);
									startActivity(intent);
								}

								// The read count is reported only when online, after the article
								// has been opened.
								if (NetworkUtils.isConnected(mContext)) {
									readArticle(mContext, article);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
		mRecomView.setAdapter(mArticleAdapter);
		mRecomView.setHasFixedSize(false);
		mRecomView.enableLoadmore();
		// Passing null leaves the adapter without a custom load-more footer.
		mArticleAdapter.setCustomLoadMoreView(null);
		// A refresh starts a fetch only when online with no fetch alive, and then arms the
		// timeout. The spinner is always cleared and the list scrolled to the top, even when no
		// fetch starts.
		mRecomView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mContext != null) {
					if (NetworkUtils.isConnected(mContext)) {
						if (mStartDownload == null || !mStartDownload.isAlive()) {
							isPullDown = true;
							mStartDownload = new Thread(loadRecomRunn);
							mStartDownload.start();
							// 超时机制
							mTimeMillis = System.currentTimeMillis();
							// Arms the 10-second timeout check in case LISTVIEW_DOWNLOAD.
							handler.sendEmptyMessageDelayed(BaseActivity.LISTVIEW_DOWNLOAD, 10 * 1000);
						}
					} else {
						onStopPullDown();
						RuyiToast.show(mContext, R.string.refresh_fail);
					}
				}
				mRecomView.setRefreshing(false);
				linearLayoutManager.scrollToPosition(0);
			}
		});
		mRecomView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
			@Override
			public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
				// Offline or detached load-more attempts show a toast and start nothing;
				// mStartLoadMore stays as it was.
				if (mContext == null || !NetworkUtils.isConnected(mContext)) {
					onStopPullDown();
					RuyiToast.show(mContext, R.string.refresh_fail);
					return;
				}
				if (mStartDownload == null || !mStartDownload.isAlive()) {
					if (mStartDownload != null && mStartDownload.isAlive()) {
						return;
					}
					// Starts only if the previous load-more has finished, because message
					// DOWNLOAD_ARTICLEJSON or NODATA_LOAD_MORE sets this flag back.
					if (mStartLoadMore) {
						isPullDown = false;
						mStartLoadMore = false;
						mStartDownload = new Thread(loadMoreRunn);
						mStartDownload.start();
						// 超时机制
						mTimeMillis = System.currentTimeMillis();
						// The load-more timeout check is posted after 5 s, but it still requires
						// 10 s to have passed since mTimeMillis.
						handler.sendEmptyMessageDelayed(BaseActivity.LISTVIEW_DOWNLOAD, 5 * 1000);
					}
				}
			}
		});

		// Fade bands, for a 100 px top bar: topZise 350 and levels 35, 105, 175, 245, 280, 315 and
		// 346 (0.99 × 350 = 346.5, truncated).
		int topZise = (int) (mLayoutHeight * 3.5);
		final int level1 = (int) (topZise * 0.1);
		final int level2 = (int) (topZise * 0.3);
		final int level3 = (int) (topZise * 0.5);
		final int level4 = (int) (topZise * 0.7);
		final int level5 = (int) (topZise * 0.8);
		final int level6 = (int) (topZise * 0.9);
		final int level7 = (int) (topZise * 0.99);

		mRecomView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

				if (mTitleAlphaListener != null) {
					// Bands use strict comparisons, so an offset of exactly 0 or exactly a level
					// value matches no branch and the title keeps its last state. Past topZise the
					// fully opaque set is sent.
					if (scrollY <= topZise) {

						if (scrollY > 0 && scrollY < level1) {
							mTitleAlphaListener.setTitleAlpha(0, R.drawable.pic_home_title_red_0,
									R.drawable.title_option_red_0, true);
						} else if (level1 < scrollY && scrollY < level2) {
							mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title1,
									R.drawable.pic_home_title_red_20, R.drawable.title_option_red_20, true);
						} else if (level2 < scrollY && scrollY < level3) {
							mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title2,
									R.drawable.pic_home_title_red_20, R.drawable.title_option_red_20, true);
						} else if (level3 < scrollY && scrollY < level4) {
							mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title3,
									R.drawable.pic_home_title_red_40, R.drawable.title_option_red_40, true);
						} else if (level4 < scrollY && scrollY < level5) {
							mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title4,
									R.drawable.pic_home_title_red_60, R.drawable.title_option_red_60, true);
						} else if (level5 < scrollY && scrollY < level6) {
							mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title5,
									R.drawable.pic_home_title_red_80, R.drawable.title_option_red_80, true);
						} else if (level6 < scrollY && scrollY < level7) {
							// From level6 upward the bar is reported as not transparent.
							mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title6,
									R.drawable.pic_home_title_red_100, R.drawable.title_option_red_100, false);
						} else if (scrollY > level7) {
							mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title7,
									R.drawable.pic_home_title_red_100, R.drawable.title_option_red_100, false);
						}

					} else {
						mTitleAlphaListener.setTitleAlpha(R.drawable.bg_title7, R.drawable.pic_home_title_red_100,
								R.drawable.title_option_red_100, false);
					}
				}

			}

			@Override
			public void onDownMotionEvent() {

			}

			@Override
			public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {
				// Only an upward gesture hides the floating button; DOWN and STOP do nothing.
				if (observableScrollState == ObservableScrollState.UP) {
					mRecomView.hideDefaultFloatingActionButton();
				} else if (observableScrollState == ObservableScrollState.DOWN) {
				} else if (observableScrollState == ObservableScrollState.STOP) {

				}
			}
		});

		mRecomView.hideDefaultFloatingActionButton();

		// 无网view的处理
		mNonetworkView = (RelativeLayout) view.findViewById(R.id.nonetworkLayout);
		mNonetworkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});

		// The first fetch; the adapter shows nothing until DOWNLOAD_ARTICLEJSON arrives. The
		// refresh time left by an earlier fetch is copied to ArticleListView right away.
		getArticleWithNetwork();
		mArticleAdapter.notifyDataSetChanged();
		ArticleListView.refresh = NewsPagerActivity.refreshRecomArticleTime;

		// Must run after mRecomView exists, because the header is attached to it.
		initWeatherView();
		return view;
	}

	// 上报文章阅读数
	public void readArticle(final Context ctx, final ArticleModel article) {
		// Fire-and-forget thread, so the network call never blocks the click handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NewsUtils.readCount(ctx, article.getId(), article.getChannelId());
			}
		}).start();
	}

	/**
	 * The header is redrawn from the stored record on every resume. It is re-queried in the
	 * background only when the web weather source is off. An empty list is fetched again when
	 * online.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面

		updateShowIcon();
		updateWeatherData();
		if (!PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {
			updateWeatherAuto();
		}
		// 刷新不能用时，假如没有数据，重复获取数据
		if ((mArticleAdapter == null || mArticleAdapter.getAdapterItemCount() == 0)) {
			if (HttpUtilities.isNetworkConnected(mContext)) {
				getArticleWithNetwork();
			}
		}
	}

	/**
	 * Re-queries the weather for the stored city in the background. The flag keeps a second query
	 * from starting; it is cleared when CODE_LOCATION_END or CODE_SHOW_DIALOG is handled, or on the
	 * main thread if no city is stored yet.
	 */
	private void updateWeatherAuto() {
		if (!isLoadingWeatherData) {
			isLoadingWeatherData = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					// Record 0 holds the current city. Without it no query is made and only the
					// flag is cleared.
					WeatherAttribute weather = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
					if (weather != null) {
						WeatherAttribute weatherUp = WeatherHttp.getInstance(mContext).getWeatherInfo(null,
								weather.cityName);
						if (weatherUp != null) {
							weatherUp.cityCode = WeatherManager.getInstance(mContext).getCode(weather.cityName);
							weatherUp.cityName = weather.cityName;
							WeatherManager.getInstance(mContext).updateWeatherRecord(weatherUp, 0);
							Message msg = new Message();
							msg.what = CODE_LOCATION_END;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = CODE_SHOW_DIALOG;
							handler.sendMessage(msg);
						}
					} else {
						// Posted to the handler so the flag is cleared on the main thread, like
						// the message paths.
						handler.post(new Runnable() {
							public void run() {
								isLoadingWeatherData = false;
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * The receiver is unregistered before the view is torn down. A failure is printed, so teardown
	 * still continues.
	 */
	public void onDestroyView() {
		try {
			mNetStateChangeUtils.unregisterReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * Only sets mExit. A fetch thread still running keeps going, but its DOWNLOAD_ARTICLEJSON
	 * result is then ignored.
	 */
	public void onDestroy() {
		super.onDestroy();
		mExit = true;
	}

	// 获取推荐文章
	String rowkey = null;
	/**
	 * The last parseArticle argument is true here and false in loadMoreRunn. A failed reply or a
	 * reply with no body posts CODE_GET_DATA_FAILED instead of a parse.
	 */
	Runnable loadRecomRunn = new Runnable() {
		@Override
		public void run() {
			rowkey = "1";
			String createDate = "2016-12-30 10:12:12";
			ResponseJson recommenArticle = NewsUtils.getRecommendArticles(mContext, createDate, rowkey, null);
			if (recommenArticle != null && recommenArticle.head.result == 1) {
				rowkey = recommenArticle.head.sessionId;
				if (recommenArticle.body == null) {
					handler.sendEmptyMessage(CODE_GET_DATA_FAILED);
				} else {
					DownloadManager.parseArticle(recommenArticle.body.toString(), mBodyModel, handler,
							"10000", true);
				}
			} else {
				handler.sendEmptyMessage(CODE_GET_DATA_FAILED);
			}
		}
	};

	/**
	 * Continues the session with the rowkey from the previous response. Any response without a
	 * batch posts message NODATA_LOAD_MORE, which re-arms load-more.
	 */
	Runnable loadMoreRunn = new Runnable() {
		@Override
		public void run() {
			String createDate = null;
			// Load-more sends no creation date; only the rowkey continues the session.
			ResponseJson artRJ = NewsUtils.getRecommendArticles(mContext, createDate, rowkey, null);
			if (artRJ != null && artRJ.head.result == 1) {
				rowkey = artRJ.head.sessionId;
				if (artRJ.body != null) {
					DownloadManager.parseArticle(artRJ.body.toString(), mBodyModel, handler, "10000",
							false);
				} else {
					handler.sendEmptyMessage(BaseActivity.NODATA_LOAD_MORE);
				}
			} else {
				handler.sendEmptyMessage(BaseActivity.NODATA_LOAD_MORE);
			}
		}
	};

	/**
	 * Starts loadRecomRunn when online and no fetch thread is alive. Unlike onRefresh, it arms no
	 * timeout and leaves isPullDown unchanged. Offline, it shows the no-network view only if the
	 * list is empty.
	 */
	private void getArticleWithNetwork() {

		if (NetworkUtils.isConnected(mContext)) {
			if (mStartDownload == null || !mStartDownload.isAlive()) {
				mStartDownload = new Thread(loadRecomRunn);
				mStartDownload.start();
			}
		} else {
			if (mArticleAdapter == null || mArticleAdapter.getAdapterItemCount() == 0) {
				mNonetworkView.setVisibility(View.VISIBLE);
			}
			onStopPullDown();
		}
	}

	public void updateShowIcon() {
		// 获取第一次安装应用 默认 显示图片
		int mode = mPreferenceUtils.getInt("news_icon_mode", 1);
		if ((mode != 0) && (mode != 2) && (mContext != null)) {
			if (NetworkUtils.isWiFi(mContext)) {
			}
		}

	}

	private void onStopPullDown() {
	}

	/**
	 * Inflates the weather header, wires its taps and sizes its text, then sets it as the list's
	 * normal header. The temperature size is set twice; the later level-5 size is the one that
	 * stays.
	 */
	public void initWeatherView() {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View weatherView = mInflater.inflate(R.layout.recommend_weather_view, null);
		mWeatherBottomLayout = (RelativeLayout) weatherView.findViewById(R.id.weatherBottomLayout);
		mWeatherBottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WeatherMain.class);
				startActivity(intent);
			}
		});
		RelativeLayout weatherLayout = (RelativeLayout) weatherView.findViewById(R.id.weatherLayout);
		weatherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, WeatherMain.class);
				mContext.startActivity(intent);
			}
		});
		mWeatherWholeLayout = (LinearLayout) weatherView.findViewById(R.id.weatherWholeLayout);
		mWeatherIcon = (ImageView) weatherView.findViewById(R.id.weather_icon);
		int iconHeight = mHeightManager.getLeleViewHeight144();
		mWeatherLayout = (RelativeLayout) weatherView.findViewById(R.id.weatherLayout);
		mWeatherTemperature = (TextView) weatherView.findViewById(R.id.weather_temperature);
		mWeatherTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconHeight);
		mWeatherAddress = (TextView) weatherView.findViewById(R.id.weather_address);
		mWeatherDetail = (TextView) weatherView.findViewById(R.id.weather_detail);
		mWeatherUpdateTime = (TextView) weatherView.findViewById(R.id.weather_update_time);
		mError = (NewsNoNetwork) weatherView.findViewById(R.id.network_error);
		// The title strip is as tall as the top bar, matching the scroll thresholds.
		LinearLayout mTitleLayout = (LinearLayout) weatherView.findViewById(R.id.topLayout);
		LinearLayout.LayoutParams mTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				mLayoutHeight);
		mTitleLayout.setLayoutParams(mTitleParams);
		int titleSize = FontManagerImpl.getInstance(mContext).getGeneralSize(FontManagerImpl.TEXT_LEVEL_5);
		mWeatherTemperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		mWeatherDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

		mWeatherOtherLayout = (RelativeLayout) weatherView.findViewById(R.id.otherWeatherLayout);
		mWeatherOtherIcon = (ImageView) weatherView.findViewById(R.id.otherIcon);
		mWeatherOtherInfo = (TextView) weatherView.findViewById(R.id.otherInfo);
		mWeatherOtherInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				FontManagerImpl.getInstance(mContext).getGeneralSize(FontManagerImpl.TEXT_LEVEL_3));
		// Hidden here; updateWeatherData shows it only in web-source mode.
		mWeatherOtherLayout.setVisibility(View.GONE);
		mWeatherOtherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing or empty stored URL does nothing. A URL containing "ByBrowser" goes to
				// an external VIEW intent; any other is opened in WebSite as HTML.
				String url = PreferenceUtils.getInstance(mContext).getWeatherUrl();
				if (url == null || url.length() == 0) {
					return;
				}
				if (url.contains("ByBrowser")) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent intentWebSite = new Intent();
					intentWebSite.setClass(mContext, WebSite.class);
					intentWebSite.putExtra(WebSite.EXTRA_HTML, url);
					mContext.startActivity(intentWebSite);
				}
			}
		});
		mRecomView.setNormalHeader(weatherView);
	}

	/**
	 * In web-source mode only the link row is shown. Otherwise the header shows stored record 0,
	 * or placeholders when none exists yet.
	 */
	public void updateWeatherData() {
		if (PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {
			mWeatherLayout.setVisibility(View.GONE);
			mWeatherBottomLayout.setVisibility(View.GONE);
			mWeatherOtherLayout.setVisibility(View.VISIBLE);
		} else if (mWeatherIcon != null) {
			mWeatherLayout.setVisibility(View.VISIBLE);
			mWeatherBottomLayout.setVisibility(View.VISIBLE);
			mWeatherOtherLayout.setVisibility(View.GONE);
			try {
				WeatherAttribute mWeather = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
				if (mWeatherIcon != null) {
					// Each field is derived from the weather code of the record: icon, background
					// and description all come from code2char(code0).
					if (mWeather != null) {
						mWeatherIcon.setImageResource(WeatherManager.getInstance(mContext)
								.getCurrentWeatherIcon(WeatherManager.getInstance(mContext).code2char(mWeather.code0)));
						mWeatherAddress.setText(mWeather.cityName);
						mWeatherTemperature.setText(mWeather.temp0);
						mWeatherWholeLayout.setBackgroundResource(WeatherManager.getInstance(mContext)
								.getCurrentWeatherBg(WeatherManager.getInstance(mContext).code2char(mWeather.code0)));
						mWeatherDetail.setText(WeatherManager.getInstance(mContext).code2char(mWeather.code0));
						mWeatherUpdateTime.setText(mWeather.updateTime + " 更新");
					} else {
						mWeatherIcon.setImageResource(R.drawable.icon_weather_sunny);
						mWeatherAddress.setText("当前位置");
						mWeatherTemperature.setText("-~-" + "℃");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Re-applies the adapter's font size and redraws, so existing rows pick up the new size.
	 */
	public void update() {
		mArticleAdapter.resetFontSize();
		mArticleAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs only when no weather record exists, a network is connected and the web source is off.
	 * The client then scans every 1000 ms until the listener accepts a fix and stops it.
	 */
	private void initLocation() {
		WeatherAttribute mTodayWeather = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
		if (mTodayWeather == null && HttpUtilities.isNetworkConnected(mContext)
				&& !PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {
			if (mLocationClient == null) {
				mLocationClient = new LocationClient(mContext); // 声明LocationClient类
			}
			mMyLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数

			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
			int span = 1000;
			option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	/**
	 * 实现定位回调
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 非空判断
			if (location != null && location.getProvince() != null && mAwaitingLocation) {
				mAwaitingLocation = false;
				if (mLocationClient != null) {
					mLocationClient.stop();
				}
				result = new StringBuffer(256);
				result.append(location.getProvince());
				result.append(";");
				result.append(location.getCity());
				result.append(";");
				result.append(location.getDistrict());
				// 去掉 字符串中的市
				final String locationCity = result.toString().split(";")[1].trim()
						.replace(getString(R.string.weather_city).trim(), "");
				String[] cityList = result.toString().split(";");
				mLocationClient.stop();
				// 得到定位城市

				if (result != null) {
					final String locationCity1 = cityList[1].trim()
							.replace(getString(R.string.weather_city).trim(), "");
					// The cleaned city is stored as the weather location before the lookup, even
					// if the lookup fails.
					NewsSharedPreference.getInstance(mContext).saveWeatherLocation(locationCity1);
					// Marks a weather load as in progress. It is cleared when CODE_LOCATION_END
					// arrives, or here when the lookup fails.
					isLoadingWeatherData = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							WeatherAttribute weather = WeatherHttp.getInstance(mContext).getWeatherInfo(null,
									locationCity);
							// Record 0 and the database are updated before CODE_LOCATION_END is
							// posted, so the header redraw reads the new data.
							if (weather != null) {
								weather.cityCode = WeatherManager.getInstance(mContext).getCode(weather.cityName);
								WeatherManager.getInstance(mContext).updateWeatherRecord(weather, 0);
								WeatherManager.updateDb(mContext);
								handler.sendEmptyMessage(CODE_LOCATION_END);
							} else {
								// On failure the flag is cleared directly on the worker thread,
								// with no message.
								isLoadingWeatherData = false;
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Stops the location scan when the fragment stops; initLocation runs only from onCreate, so
	 * the scan is not restarted by this class.
	 */
	@Override
	public void onStop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onStop();
	}

	@Override
	public void netStateChange(boolean netState) {
		updateNetHintUI(netState);
	}

	/**
	 * Shows the error view in the weather header while offline and hides it when connected.
	 */
	private void updateNetHintUI(boolean isNetworkConnected) {
		if (isNetworkConnected) {
			mError.setVisibility(View.GONE);
		} else {
			mError.setVisibility(View.VISIBLE);
		}
	}

	public void setState(boolean state) {
		bWorked = state;
	}

	/**
	 * Receives the title-bar drawables chosen in onScrollChanged; with no listener set, scrolling
	 * changes nothing.
	 */
	public void setTitleAlphaListener(OnTitleAlphaListener listener) {
		mTitleAlphaListener = listener;
	}

	/**
	 * The dialog is built once and kept. Its button hides it and, for position 0, opens
	 * SetActivity. Exceptions are printed and swallowed.
	 */
	private void showTipsDialog() {
		try {
			if (mShowDialog != null) {
				mShowDialog.dialogShow();
			} else {
				mShowDialog = new LeleDialog(mContext);
				mShowDialog.setDialogHeadTitle("提醒");
				mShowDialog.setDialogBodyMessage("天气信息获取失败，可以通过设置【切换天气数据源】获取天气数据");
				mShowDialog.setDialogBottomTitle("立即设置");
				mShowDialog.setDialogBottomColorBlue();
				mShowDialog.setOnDialogBottomClickListener(new LeleDialog.OnDialogBottomClickListener() {
					@Override
					public void dialogBottomClickListener(int position) {
						mShowDialog.dialogHide();
						if (position == 0) { // 单按钮对话框
							Intent intent = new Intent();
							intent.setClass(mContext, SetActivity.class);
							startActivity(intent);
						}
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
