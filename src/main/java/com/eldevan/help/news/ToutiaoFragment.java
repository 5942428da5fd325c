/*
 * Shows one news channel as a feed whose layout comes from a channel JSON with modules named
 * weather, search, btn, slider, news and web. The layout is read from the per-channel cache or
 * fetched from the server on a worker thread. Parsing fills modeList and the matching lists of a
 * DataWholeModule in the same order, and initCustomerView walks them together to build a header of
 * weather, search, button-grid and banner views. After that the fragment either loads the web
 * module's URL in a WebView or fetches article pages with loadRecomRunn and loadMoreRunn. Those
 * runnables share the rowkey cursor, mBodyModel and the single mStartDownload thread, and report
 * to the main-thread handler, which splices native ads into each page before the adapter shows it.
 */
package com.eldevan.help.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.eldevan.common.news.NewsHttpManger;
import com.eldevan.common.news.ToutiaoNewsAdapter;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.news.customerview.BtnGridView;
import com.eldevan.common.news.customerview.SearchView;
import com.eldevan.common.news.customerview.SlideBannerView;
import com.eldevan.common.news.model.BtnModel;
import com.eldevan.common.news.model.DataWholeModule;
import com.eldevan.common.news.model.NewsModel;
import com.eldevan.common.news.model.SlideDataModel;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.DateUtil;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.CommonDownloadDialog;
import com.eldevan.common.widget.LeleDialog;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.fumubang.FmbMainActivity;
import com.eldevan.fumubang.FumubangMainNew;
import com.eldevan.help.R;
import com.eldevan.help.common.AppManager;
import com.eldevan.help.common.LocalSharedPreference;
import com.eldevan.help.common.MyLog;
import com.eldevan.help.config.FumubangAPI;
import com.eldevan.help.news.customerview.CustomerWeatherView;
import com.eldevan.newscenterlib.ArticleDetailActivity;
import com.eldevan.newscenterlib.ArtileDetailForMediaTypeActivity;
import com.eldevan.newscenterlib.Config;
import com.eldevan.newscenterlib.NewsPagerActivity;
import com.eldevan.common.model.MD5Lock;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.BodyModel;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.network.NetStateUtils;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.eldevan.newscenterlib.weather.WeatherAttribute;
import com.eldevan.newscenterlib.weather.WeatherHttp;
import com.eldevan.newscenterlib.weather.WeatherManager;
import com.eldevan.newscenterlib.widget.ArticleListView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself with NetStateUtils in onCreate, so netStateChange is called on connectivity
 * changes until onDestroyView unregisters it.
 */
public class ToutiaoFragment extends Fragment implements
        NetStateUtils.OnNetStateChangeListener {
    /**
     * Argument keys written by getInstance and read back in onCreate: the tag name, the channel id
     * used for the layout cache and server call, and the tab position.
     */
    private static String TAG_NAME = "name";
    private static String TAG_CID = "cid";
    private static String TAG_INDEX = "index";
    /**
     * Broadcast action matched by MyBroadcastReceiver; any sender of it makes the weather header
     * reload its data.
     */
    public static String ACTION_UPDATE_WEATHER_VIEW = "action_update_weatherview";
    /**
     * Tab position from the arguments, or -1 when there are none; it picks the ad slot in
     * initGDTNativeAd and is returned by getIndex.
     */
    int fragmentPosition;

    /**
     * Private message codes for the main handler: CODE_LOCATION_END comes from the location thread
     * once a weather record is stored, and CODE_GET_DATA_FAILED comes from loadRecomRunn when
     * there is no response or its result is not 1.
     */
    private final int CODE_LOCATION_END = 10010;
    private final int CODE_GET_DATA_FAILED = 10012;
    /**
     * Bound to the main looper so that the download threads, DownloadManager and the location
     * thread can post here; every change to the adapter's list is made in this callback on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // READFILEED and DOWNLOAD_ARTICLEJSON are message codes sent by
                // DownloadManager.parseArticle via this handler; DOWNLOAD_ARTICLEJSON marks a
                // finished download.
                case BaseActivity.READFILEED:
                    // Ads are spliced in only when a batch has already loaded and the parsed page
                    // has at least one article; otherwise the page goes to the adapter as it is,
                    // with isLoadmore false.
                    if(mGuangdiantongAdsList.size() != 0 && mBodyModel.getList().size() >= 1) {
                        insertAdToArticleList(false);
                    } else {
                        mArticleAdapter.updateArticles(mBodyModel.getList(),
                                false);
                    }
                    mNonetworkView.setVisibility(View.GONE);
                    mArticleAdapter.notifyDataSetChanged();
                    // After showing what READFILEED delivered, a network fetch is queued two seconds
                    // later, so the list is refreshed from the server once it is on screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getArticleWithNetwork();
                        }
                    }, 2000);
                    break;
                case BaseActivity.DOWNLOAD_ARTICLEJSON:
                    // Marks that a result arrived, so a pending LISTVIEW_DOWNLOAD check finds less
                    // than 10 s elapsed and does nothing.
                    mTimeMillis = System.currentTimeMillis();
                    // mExit becomes true in onDestroy, so a page that finishes downloading after
                    // that is dropped rather than pushed into a destroyed view.
                    if (mExit == false) {
                        // isPullDown is set by onRefresh or loadMore before the thread starts;
                        // true passes isLoadmore false to the adapter for a refresh, false passes
                        // true to add a page at the end.
                        if (isPullDown) {
                            if(mGuangdiantongAdsList.size() != 0 && mBodyModel.getList().size() >= 1) {
                                insertAdToArticleList(false);
                            } else {
                                mArticleAdapter.updateArticles(mBodyModel
                                        .getList(), false);
                            }
                        } else {
                            if(mGuangdiantongAdsList.size() != 0 && mBodyModel.getList().size() >= 1) {
                                insertAdToArticleList(true);
                            } else {
                                mArticleAdapter.updateArticles(mBodyModel
                                        .getList(), true);
                            }
                            // Load-more was blocked in loadMore while this page was in flight; it
                            // is allowed again only now that the page is on screen.
                            mStartLoadMore = true;
                        }
                        mNonetworkView.setVisibility(View.GONE);
                        mArticleAdapter.notifyDataSetChanged();
                        // The refresh time is saved under "recom_article_time" and copied into two
                        // static fields, so other screens that read them show the same "last
                        // refreshed" text.
                        String time = DateUtil.parseDate(new Date());
                        PreferenceUtils.getInstance(mContext).putString("recom_article_time", time);
                        onStopPullDown();
                        NewsPagerActivity.refreshRecomArticleTime = time;
                        ArticleListView.refresh = NewsPagerActivity.refreshRecomArticleTime;
                    }
                    break;
                case 262:
                    mArticleAdapter.notifyDataSetChanged();
                    break;
                case BaseActivity.PARSE_FAILED:
                    // A failed parse starts a new network fetch; getArticleWithNetwork does
                    // nothing if a download thread is still alive.
                    getArticleWithNetwork();
                    break;
                case BaseActivity.DOWNLOAD_FAIL:
                    // A failed download only ends the pull-down state; the list keeps what it
                    // showed before.
                    onStopPullDown();
                    break;
                // LISTVIEW_DOWNLOAD is posted 10 s after a refresh and 5 s after a load-more; the
                // toast and stop only happen when no result has reset mTimeMillis in the last 10 s.
                case BaseActivity.LISTVIEW_DOWNLOAD:
                    // timeout check for the running download
                    if(System
                            .currentTimeMillis()
                            - mTimeMillis >= 10000) {
                        // The toast needs a context; the handler can run after mContext has gone
                        // null.
                        if (mContext != null) {
                            RuyiToast.show(mContext, R.string.network_instable);
                        }
                        onStopPullDown();
                        try {
                            if (mStartDownload != null && mStartDownload.isAlive()) {
                                // mTimeMillis is reset before the thread is stopped, so a second
                                // queued LISTVIEW_DOWNLOAD does not stop it again right away.
                                mTimeMillis = System.currentTimeMillis();
                                mStartDownload.stop();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                case BaseActivity.NODATA_LOAD_MORE:
                    // NODATA_LOAD_MORE comes from loadMoreRunn when the server returns no more
                    // data; resetting the time keeps a pending LISTVIEW_DOWNLOAD from showing the
                    // unstable-network toast, and load-more is allowed again for the list a later
                    // refresh brings.
                    mTimeMillis = System.currentTimeMillis();
                    mStartLoadMore = true;
                    onStopPullDown();
                    break;
                // Clears the flag set by the location listener and redraws the weather header from
                // the record it just stored.
                case CODE_LOCATION_END:
                    isLoadingWeatherData = false;
                    mWeatherView.updateWeatherData();
                    break;
                case CODE_GET_DATA_FAILED:
                    // The adapter is created in onCreateView, so a result arriving before the view
                    // exists must be skipped.
                    if (mArticleAdapter != null) {
                        mArticleAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Context mContext;
    /**
     * Holds the parsed page: DownloadManager.parseArticle fills it on a worker thread and the
     * handler reads it on the UI thread; insertAdToArticleList adds ad entries straight into its
     * list.
     */
    private BodyModel mBodyModel;
    private UltimateRecyclerView mRecomView;
    private View mNonetworkView;

    /**
     * At most one download runs at a time: onRefresh, loadMore and getArticleWithNetwork each
     * start a new thread only when this one is null or no longer alive.
     */
    private Thread mStartDownload;
    private boolean mExit = false;
    /**
     * isPullDown tells the handler whether the running download is a refresh or a page load;
     * mStartLoadMore is false from the start of a page load until its page is shown or
     * NODATA_LOAD_MORE arrives.
     */
    private boolean isPullDown = true, mStartLoadMore = true;
    /**
     * Time of the last download start or result, compared with now by the LISTVIEW_DOWNLOAD
     * timeout check.
     */
    private long mTimeMillis;
    private PreferenceUtils mPreferenceUtils;
    private ToutiaoNewsAdapter mArticleAdapter;
    private CustomerWeatherView mWeatherView = null;
    /**
     * True from the moment a city is found until CODE_LOCATION_END, which is only sent when the
     * weather lookup returns a record.
     */
    private boolean isLoadingWeatherData;
    private LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    /**
     * Lets only the first location fix start a weather lookup; later callbacks from the same
     * client return at once.
     */
    private boolean mAwaitingLocation = true;
    /**
     * Filled by the location listener as "province;city;district" and then split on ';'.
     */
    public StringBuffer result = null;

    /**
     * The last non-empty batch of native ads; insertAdToArticleList reads entries from it by
     * index, so its size limits which positions can be used.
     */
    private List<NativeADDataRef> mGuangdiantongAdsList = new ArrayList<NativeADDataRef>();
    private NativeAD gdtnativead;

    /**
     * Creates the native ad loader with the first-tab slot when fragmentPosition is 0 or -1 (no
     * arguments) and the other slot for any other tab, e.g. position 3 gives the other slot;
     * loading starts separately in loadGuangdiantongAds.
     */
    private void initGDTNativeAd() {
        String posID = "YOUR_GDT_POS_ID_FIRST";
        if (fragmentPosition != -1) {
            if (fragmentPosition == 0) {
                posID = "YOUR_GDT_POS_ID_FIRST";
            } else {
                posID = "YOUR_GDT_POS_ID_OTHER";
            }
        }
        gdtnativead = new NativeAD(mContext, "YOUR_GDT_APP_ID", posID, new NativeAD.NativeAdListener() {

            @Override
            public void onADLoaded(List<NativeADDataRef> adList) {
                // A null or empty result keeps the previous batch, so pages keep getting ads from
                // the last good load.
                if (adList != null && adList.size() > 0) {
                    mGuangdiantongAdsList = adList;
                }
            }

            @Override
            public void onNoAD(AdError error) {
            }

            @Override
            public void onADStatusChanged(NativeADDataRef ad) {

            }

            @Override
            public void onADError(NativeADDataRef ad, AdError error) {

            }
        });
    }

    /**
     * Asks for a batch of 20 ads, only when connected; it runs from onCreate and again after every
     * insertion, and any error from the loader is logged and ignored.
     */
    protected void loadGuangdiantongAds() {
        if (HttpUtilities.isNetworkConnected(mContext)) {
            int count = 20;
            try{
                gdtnativead.loadAD(count);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Second main-thread handler, used for the channel layout: the parsed layout, the no-data case
     * and the delayed layout reload from the server.
     */
    private MyEventHandler mEventHander = new MyEventHandler(Looper.getMainLooper());
    LeleDialog mShowDialog;
    private LinearLayout mCustomerViewWholeLayout;

    private final int GET_PARSE_RESULT = 11;
    private final int CODE_NO_DATA = 12;
    private final int CODE_LOAD_FROM_SERVER = 13;
    private final int CODE_LOAD_LOCAL = 14;

    private class MyEventHandler extends Handler {
        public MyEventHandler(Looper lopper) {
            super(lopper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the DataWholeModule built by getChannelInfoFromServer; building the
                // views must happen here on the UI thread.
                case GET_PARSE_RESULT:
                    DataWholeModule data = (DataWholeModule) msg.obj;
                    initCustomerView(data);
                    break;
                case CODE_NO_DATA:
                    // Same null guard as in the main handler, since layout loading can finish
                    // before the adapter exists.
                    if (mArticleAdapter != null) {
                        mArticleAdapter.notifyDataSetChanged();
                    }
                    break;
                case CODE_LOAD_FROM_SERVER:
                    // Delayed server reload queued by onCreateView; passing false means the header
                    // container is already on the list and is only refilled.
                    getChannelInfoFromServer(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Without arguments the tag and channel id fall back to empty strings and the position to
        // -1.
        mTagName = getArguments() != null ? getArguments().getString(TAG_NAME) : "";
        mChannlId = getArguments() != null ? getArguments().getString(TAG_CID) : "";
        fragmentPosition = getArguments() != null ? getArguments().getInt(TAG_INDEX) : -1;
        mExit = false;
        mBodyModel = new BodyModel();
        mPreferenceUtils = PreferenceUtils.getInstance(mContext);

        initGDTNativeAd();
        loadGuangdiantongAds();
        // This listener is unregistered in onDestroyView, while the broadcast receiver registered
        // below stays until onDestroy.
        mNetStateChangeUtils = NetStateUtils.newInstance(mContext);
        mNetStateChangeUtils.setOnNetStateChangeListener(this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_UPDATE_WEATHER_VIEW);
        // Registered on mContext, the activity, which is the same object onDestroy unregisters
        // from.
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private String mNewsChannel;
    private String mNewsSource;

    /**
     * Factory that puts the channel id, name and tab position into the arguments bundle, which
     * onCreate reads back.
     */
    public static ToutiaoFragment getInstance(String cid, String name, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG_NAME, name);
        bundle.putString(TAG_CID, cid);
        bundle.putInt(TAG_INDEX, position);
        ToutiaoFragment fragment = new ToutiaoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Refreshes the weather header when ACTION_UPDATE_WEATHER_VIEW is broadcast; mWeatherView is
     * null until a layout with a weather module has been built.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registered in onCreate holds only this action, so every intent reaching
            // here carries it.
            if (action.equalsIgnoreCase(ACTION_UPDATE_WEATHER_VIEW)) {
                if (mWeatherView != null) {
                    mWeatherView.updateWeatherData();
                }
            }
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new MyBroadcastReceiver();
    LinearLayoutManager linearLayoutManager;
    private WebView mWebView;
    private String mWebViewUrl = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recom_fragment_new, null);
        mWebView = (WebView)view.findViewById(R.id.webview);
        initWebViewSettings();

        mRecomView = (UltimateRecyclerView) view.findViewById(R.id.allrecom_acricle);
        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecomView.setLayoutManager(linearLayoutManager);

        // Opens a tapped row according to its kind: ad rows go to the ad SDK, channel "34" rows to
        // the media detail screen with their sibling items, some links to the web page loader, and
        // all others to the article detail screen.
        mArticleAdapter = new ToutiaoNewsAdapter(mContext, new ToutiaoNewsAdapter.OnAdapterItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Double taps within the fast-click window are ignored, so one tap opens one
                // screen.
                if (DateUtil.isFastClick()) return;
                try {
                    List<BaseModel> baseModels = mArticleAdapter
                            .getmArticles();
                    // The position comes from the adapter and may lie outside the current list
                    // after a refresh, so it is checked before get.
                    if (position >= 0 && position < baseModels.size()) {
                        ArticleModel article = (ArticleModel) baseModels
                                .get(position);
                        TextView title = (TextView) v
                                .findViewById(R.id.article_title);
                        TextView titleBig = (TextView) v.
                                findViewById(R.id.article_titleBig);

                        // Both title views are recolored to the read color so the tapped row looks
                        // read at once.
                        title.setTextColor(mContext.getResources().getColor(
                                R.color.news_have_read));
                        titleBig.setTextColor(mContext.getResources().getColor(
                                R.color.news_have_read));
                        // A non-null adRef marks a row built by insertAdToArticleList; its click
                        // is forwarded to the ad SDK and no article screen opens.
                        if(article.adRef == null) {
                            // Every "34" row in the list is collected so the media screen can page
                            // through them; e.g. rows with channels [34, 1, 34, 34] and a tap on
                            // position 2 give a list of three and listIndex 1.
                            if("34".equals(article.getChannelId())) {
                                ArrayList<BaseModel> list = new ArrayList<>();
                                int length = baseModels.size();
                                int listIndex = 0;
                                for (int i = 0; i < length; i++) {
                                    BaseModel mode = baseModels.get(i);
                                    // Each row is cast to ArticleModel; ad rows are ArticleModels
                                    // too, and their channel id is checked for null before the
                                    // compare.
                                    ArticleModel am = (ArticleModel) mode;
                                    if(am.getChannelId() != null && am.getChannelId().equals("34")) {
                                        list.add(am);
                                        // listIndex is the index in the filtered list.
                                        if(i == position) {
                                            listIndex = list.size() - 1;
                                        }
                                    }
                                }
                                Intent intentArticle = new Intent(mContext,
                                        ArtileDetailForMediaTypeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("article", article);
                                bundle.putInt("index", listIndex);
                                bundle.putParcelableArrayList("articles", list);
                                intentArticle.putExtras(bundle);
                                startActivity(intentArticle);
                            }
                            else {
                                // Links on certain hosts, or articles by one named author, open
                                // through ApiConfig.loadUrl in a web page rather than in
                                // ArticleDetailActivity.
                                if (article != null && (article.getLink().contains("liwugood.com") ||
                                        article.getLink().contains("iphone.myzaker.com") ||
                                        article.getLink().contains("newsappdesk") ||
                                        article.getLink().contains("mp.weixin") || (article.getAuthor() != null && article.getAuthor().equals("新华网")))) {
                                    String imageUrl = "";
                                    // A logo that is not a full http URL is taken as a file name
                                    // under the uploads path and prefixed with it.
                                    if (article.getArticleLogo().startsWith("http")) {
                                        imageUrl = article.getArticleLogo();
                                    } else {
                                        imageUrl = "http://tnewscenter.newsapp.example/public/Uploads/" + article.getArticleLogo();
                                    }
                                    // When external storage is mounted, an empty file named by the
                                    // MD5 of the article id is written under the channel's cache
                                    // folder, unless one already exists.
                                    if (Environment.getExternalStorageState().equals(
                                            Environment.MEDIA_MOUNTED)) {
                                        String filePath = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + article.getChannelId(), MD5Lock.getMD5(article.getId()));
                                        if (filePath == null) {
                                            filePath = Config.CHANNELSCACHE_CONTENT + "/" + article.getChannelId() + "/" + MD5Lock.getMD5(article.getId());
                                            DownloadManager.writeToFile("", filePath);
                                        }
                                    }
                                    ApiConfig.loadUrl(mContext, article.getTitle(), article.getLink(), article.getId(), imageUrl, false, true, new LocalSharedPreference(mContext).getNotShowAdListStr());
                                } else {
                                    Intent intentArticle = new Intent(mContext,
                                           ArticleDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("article", article);
                                    intentArticle.putExtras(bundle);
                                    startActivity(intentArticle);
                                }
                                // The read count is sent only when connected, and it is sent for
                                // both the web-page and the detail-screen paths.
                                if (NetworkUtils
                                        .isConnected(mContext))
                                    readArticle(mContext,
                                            article);
                            }
                        } else {
                            article.adRef.onClicked(v);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        mRecomView.setAdapter(mArticleAdapter);
        mRecomView.setHasFixedSize(false);
        // Turns on load-more, which calls the OnLoadMoreListener set below when the list is
        // scrolled to its end.
        mRecomView.enableLoadmore();
        View loadMoreView = inflater.inflate(R.layout.view_loading, null);
        mArticleAdapter.setCustomLoadMoreView(loadMoreView);
        // A refresh starts loadRecomRunn only when no download is running; a pull during a
        // download stops the spinner and does nothing else.
        mRecomView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mContext != null) {
                    if (NetworkUtils.isConnected(mContext)) {
                        if (!(mStartDownload != null && mStartDownload.isAlive())) {
                            isPullDown = true;

                            mStartDownload = new Thread(loadRecomRunn);
                            mStartDownload.start();

                            mTimeMillis = System.currentTimeMillis();
                            // Schedules the 10 s timeout check handled in case LISTVIEW_DOWNLOAD.
                            handler.sendEmptyMessageDelayed(BaseActivity.LISTVIEW_DOWNLOAD, 10000);
                        }
                    } else {
                        onStopPullDown();
                        RuyiToast.show(mContext, R.string.refresh_fail);
                    }
                }
                // The spinner is hidden straight away whatever happened; the new page shows up
                // later through the handler.
                mRecomView.setRefreshing(false);

                // Scrolls to the top so the refreshed first page is in view.
                linearLayoutManager.scrollToPosition(0);
            }
        });
        mRecomView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // With no context or no network the load-more is cancelled with a refresh-failed
                // toast.
                if (mContext == null || !NetworkUtils.isConnected(mContext)) {
                    onStopPullDown();
                    RuyiToast.show(mContext, R.string.refresh_fail);
                } else {
                    // mStartLoadMore blocks a second load-more until the previous page has been
                    // shown in case DOWNLOAD_ARTICLEJSON, or case NODATA_LOAD_MORE found no more.
                    if (!(mStartDownload != null && mStartDownload.isAlive()) && !(mStartDownload != null && mStartDownload.isAlive())
                            && mStartLoadMore) {
                        // Both flags are set before the thread starts, so the handler is sure to
                        // see isPullDown false when this page arrives.
                        isPullDown = false;
                        mStartLoadMore = false;
                        mStartDownload = new Thread(loadMoreRunn);
                        mStartDownload.start();
                        mTimeMillis = System.currentTimeMillis();
                        // Load-more uses a shorter 5 s check, but case LISTVIEW_DOWNLOAD still only
                        // acts when 10 s have passed.
                        handler.sendEmptyMessageDelayed(BaseActivity.LISTVIEW_DOWNLOAD, 5000);
                    }
                }
            }
        });
        mRecomView.hideDefaultFloatingActionButton();

        // Retry view for web mode: initCustomerView shows it when the channel has a web URL and
        // there is no connection.
        mNonetworkView = (RelativeLayout) view
                .findViewById(R.id.nonetworkLayout);
        mNonetworkView.setBackgroundResource(R.color.bg_market);

        mNonetworkView.setVisibility(View.GONE);

        TextView refreshNetworkView = (TextView) view
                .findViewById(R.id.refreshNetwork);
        TextView checkNetworkView = (TextView) view
                .findViewById(R.id.checkNetwork);
        // Retry loads mWebViewUrl again if the connection is back, or keeps the retry view if it
        // is not.
        refreshNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HttpUtilities.isNetworkConnected(mContext)) {
                    mNonetworkView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.loadUrl(mWebViewUrl);
                } else {
                    mNonetworkView.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
            }
        });

        checkNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the system Wi-Fi settings screen; if no activity handles that action
                    // the exception is logged.
                    Intent intentWifi = new Intent(
                            "android.settings.WIFI_SETTINGS");
                    startActivity(intentWifi);
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                }
            }
        });
        mArticleAdapter.notifyDataSetChanged();
        // Copies the shared last-refresh time into the list's static field, so the header shows it
        // before any new download.
        ArticleListView.refresh = NewsPagerActivity.refreshRecomArticleTime;

        // The cached layout JSON for this channel; getLocalJsonList also refills modeList, which
        // initCustomerView reads right after.
        LocalSharedPreference lsp = new LocalSharedPreference(mContext);
        String localString = lsp.getOneChannelJson(mChannlId);
        DataWholeModule data = getLocalJsonList(localString);
        // Any module found in the cache makes it usable; an empty or unparseable cache leads to a
        // server fetch with isFrist true, which sets the header on the list.
        if (data.isHasWeather || (data.keywordsList != null && data.keywordsList.size() != 0)
                || (data.btnModelList != null && data.btnModelList.size() != 0)
                || (data.SlideModelList != null && data.SlideModelList.size() != 0)
                || (data.mWebViewUrl != null && data.mWebViewUrl.length() != 0)
                || (data.model != null && data.model.mChannel != null)) {
            initCustomerView(data);
            // The cached layout is refreshed from the server at most once per day for each
            // channel: e.g. if day 45 is stored, a second open on day 45 skips the fetch and day
            // 46 stores 46 and fetches again.
            Calendar cal = Calendar.getInstance();
            int today = cal.get(Calendar.DAY_OF_YEAR);
            if (!PreferenceUtils.getInstance(mContext).isGetNewsOneChannelInfoToday(today, mChannlId) && HttpUtilities.isNetworkConnected(mContext)) {
                PreferenceUtils.getInstance(mContext).saveNewsOneChannelInfoToday(today, mChannlId);
                // Delayed by 5 s so the cached layout shows first; the server result rebuilds the
                // header with isFrist false.
                mEventHander.sendEmptyMessageDelayed(CODE_LOAD_FROM_SERVER, 5000);
            }
        } else {
            getChannelInfoFromServer(true);
        }

        return view;
    }

    /**
     * Reports the read on a new thread so the network call stays off the UI thread; ctx and
     * article are captured at call time.
     */
    public void readArticle(final Context ctx, final ArticleModel article) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NewsUtils.readCount(ctx, article.getId(), article.getChannelId());
            }
        }).start();
    }

    @Override
    public void onResume() {
        // On resume the weather header refreshes itself automatically and redraws from the stored
        // record.
        super.onResume();
        updateShowIcon();
        if (mWeatherView != null) {
            mWeatherView.updateWeatherAuto();
            mWeatherView.updateWeatherData();
        }
        if (mArticleAdapter != null && mArticleAdapter
                .getAdapterItemCount() != 0 || HttpUtilities.isNetworkConnected(mContext)) {
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Removes the net-state listener added in onCreate; errors are logged so the view can
            // still be torn down.
            mNetStateChangeUtils.unregisterReceiver();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page named "MainScreen".
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the receiver goes away, so any DOWNLOAD_ARTICLEJSON still queued is ignored.
        mExit = true;
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Starts a first-page download without setting isPullDown or posting a timeout check; it is
     * used after READFILEED, after PARSE_FAILED and by initCustomerView.
     */
    private void getArticleWithNetwork() {
        if (NetworkUtils.isConnected(mContext)) {
            if (!(mStartDownload != null && mStartDownload.isAlive())) {
                mStartDownload = new Thread(loadRecomRunn);
                mStartDownload.start();
            }
        } else {
            if (mArticleAdapter != null && mArticleAdapter.getAdapterItemCount() == 0) {
            }
            onStopPullDown();
        }
    }

    public void updateShowIcon() {

        // The icon mode preference defaults to 1 when it has never been set.
        int mode = mPreferenceUtils.getInt("news_icon_mode", 1);
        if (mode == 0 || mode == 2) {
        } else {
            if (mContext != null && NetworkUtils.isWiFi(mContext)) {
            }
        }
    }

    /**
     * The tag and channel id come from the arguments; mChannlId keys both the layout cache and the
     * server request.
     */
    String mTagName = null;
    String mChannlId = null;
    /**
     * Paging cursor: loadRecomRunn clears it and stores the sessionId of the first page, and
     * loadMoreRunn sends it and stores each new sessionId.
     */
    private String rowkey = null;

    private NetStateUtils mNetStateChangeUtils;

    /**
     * Loads the first page of the channel's news source and channel with no cursor; parseArticle
     * with true fills mBodyModel and posts the result codes to handler.
     */
    Runnable loadRecomRunn = new Runnable() {
        @Override
        public void run() {
            rowkey = null;
            try {
                ResponseJson artRJ = NewsUtils.getNewsFromChannel(mContext, mNewsSource, rowkey, mNewsChannel);
                // result 1 means success; a null body means nothing to show and only tells the
                // adapter to redraw.
                if (artRJ != null && artRJ.head.result == 1) {
                    rowkey = artRJ.head.sessionId;
                    // Every page is parsed under the fixed channel id "10000", not the channel of
                    // this fragment.
                    String channelId = "10000";
                    if (artRJ.body == null) {
                        mEventHander.sendEmptyMessage(CODE_NO_DATA);
                    } else {
                        DownloadManager.parseArticle(artRJ.body.toString(),
                                mBodyModel, handler, channelId, true);
                    }
                } else {
                    handler.sendEmptyMessage(CODE_GET_DATA_FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Fetches the next page with the cursor saved in rowkey; result 0 or no response sends
     * NODATA_LOAD_MORE, meaning nothing more to load.
     */
    Runnable loadMoreRunn = new Runnable() {
        @Override
        public void run() {
            try {
                // Sends the cursor saved by the previous page, so each call returns the page after
                // it.
                ResponseJson artRJ = NewsUtils.getNewsFromChannel(mContext, mNewsSource, rowkey, mNewsChannel);
                if (artRJ != null) {
                    if (artRJ.head.result == 1) {
                        rowkey = artRJ.head.sessionId;
                        String channelId = "10000";
                        // The body is not null-checked here, unlike loadRecomRunn; a null body
                        // ends in the catch below, which sends NODATA_LOAD_MORE.
                        DownloadManager.parseArticle(artRJ.body.toString(), mBodyModel, handler, channelId, false);
                    }
                    else {
                        handler.sendEmptyMessage(BaseActivity.NODATA_LOAD_MORE);
                    }
                }
                else {
                    handler.sendEmptyMessage(BaseActivity.NODATA_LOAD_MORE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(BaseActivity.NODATA_LOAD_MORE);
            }
        }
    };

    private void onStopPullDown() {

    }

    /**
     * Rebuilds the header from modeList, walking it in order with one counter per module kind to
     * pick the nth list of that kind; e.g. [search, btn, search] uses keywordsList 0, btnModelList
     * 0 and keywordsList 1. It then picks web mode or list mode and starts the article download.
     */
    public void initCustomerView(DataWholeModule data) {
        // The container is inflated once and cleared on later calls, so the view already set as
        // the list header is reused and refilled.
        if (mCustomerViewWholeLayout == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View customerViewWholeLayout = mInflater.inflate(R.layout.toutiao_customerview_whole, null);
            mCustomerViewWholeLayout = (LinearLayout) customerViewWholeLayout.findViewById(R.id.customerViewWholeLayout);
        } else {
            mCustomerViewWholeLayout.removeAllViews();
        }
        if (data != null) {
            int searchIndex = 0;
            int sliderIndex = 0;
            int btnIndex = 0;
            try {
                for (int i = 0; i < modeList.size(); i++) {
                    String keyword = modeList.get(i);
                    if (keyword.equalsIgnoreCase("weather")) {
                        // Weather module: the view draws any stored weather at once, and
                        // initLocation asks for a location only when no record is stored.
                        mWeatherView = new CustomerWeatherView(mContext);
                        mWeatherView.updateWeatherData();
                        initLocation();
                        mCustomerViewWholeLayout.addView(mWeatherView);
                    } else if (keyword.equalsIgnoreCase("search")) {
                        List<String> keywordsList = data.keywordsList.get(searchIndex);
                        if (keywordsList != null && keywordsList.size() > 0) {
                            // parseGetSearchKeywords puts the search URL last; it is taken off and
                            // removed, so only keywords reach SearchView, and the list inside data
                            // is changed by this.
                            String url = keywordsList.get(keywordsList.size() - 1);
                            keywordsList.remove(keywordsList.size() - 1);
                            SearchView searchView = new SearchView(mContext);
                            searchView.setData(url, keywordsList);
                            searchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
                                @Override
                                public void OnClickListener(String url) {
                                    Intent intentr = new Intent();
                                    intentr.setClass(mContext, FmbMainActivity.class);
                                    intentr.putExtra(FmbMainActivity.EXTRA_HTML, url);
                                    mContext.startActivity(intentr);
                                }
                            });
                            mCustomerViewWholeLayout.addView(searchView);
                        }
                        // The counter moves on even when a list is empty, so the next search
                        // module still reads its own entry.
                        searchIndex++;
                    } else if (keyword.equalsIgnoreCase("btn")) {
                        List<BtnModel> btnModelList = data.btnModelList.get(btnIndex);
                        if (btnModelList != null && btnModelList.size() != 0) {
                            BtnGridView btnGridView = new BtnGridView(mContext);
                            btnGridView.updateBtnListData(btnModelList);
                            // Grid height is one row height times ceil(count / 3); e.g. 7 buttons
                            // give 7 / 3 + 1 = 3 rows and 6 give 2.
                            int oneLineHeight = HeightManager.getInstance(mContext).getLeleViewHeight320();
                            int rowCount = 0;
                            if (btnModelList.size() % 3 == 0) {
                                rowCount = btnModelList.size() / 3;
                            } else {
                                rowCount = btnModelList.size() / 3 + 1;
                            }
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (oneLineHeight * rowCount));
                            btnGridView.setOnBtnClickListener(new BtnGridView.OnBtnClickListener() {
                                @Override
                                public void OnClickListener(String url) {
                                    try {
                                        Intent intentr = new Intent();
                                        intentr.setClass(mContext, FmbMainActivity.class);
                                        intentr.putExtra(FmbMainActivity.EXTRA_HTML, url);
                                        mContext.startActivity(intentr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            mCustomerViewWholeLayout.addView(btnGridView, lp);
                        }
                        btnIndex++;
                    } else if (keyword.equalsIgnoreCase("slider")) {

                        List<SlideDataModel> SlideModelList = data.SlideModelList.get(sliderIndex);

                        if (SlideModelList != null && SlideModelList.size() != 0) {
                            SlideBannerView bannerView = new SlideBannerView(mContext);
                            bannerView.setDataList(SlideModelList);
                            bannerView.setOnBannerClickListener(new SlideBannerView.OnBannerClickListener() {
                                @Override
                                public void OnClickListener(SlideDataModel adModel) {
                                    final String mUrl = adModel.getUrl();
                                    // The two story URLs do not open a page; a broadcast tells the
                                    // main screen to focus tab index 1.
                                    if (mUrl != null && (mUrl.equalsIgnoreCase(FumubangAPI.URL_STORY) || mUrl.equalsIgnoreCase(FumubangAPI.URL_PhotoStory))) {
                                        Intent intent = new Intent();
                                        intent.setAction(FumubangMainNew.ACTION_FOCUS);
                                        intent.putExtra(FumubangMainNew.EXTRA_INDEX, 1);
                                        mContext.sendBroadcast(intent);
                                    } else if (mUrl != null && mUrl.contains("packageName") && mUrl.contains("http://tmarket.newsapp.example")) {
                                        // The package name is everything after "packageName=" to
                                        // the end of the URL; e.g. "...?packageName=com.a.b" gives
                                        // "com.a.b".
                                        String packageName = mUrl.substring(mUrl.indexOf("packageName=") + "packageName=".length(), mUrl.length());
                                        // An installed app is launched; otherwise a download
                                        // dialog for that package is shown.
                                        if (AppManager.getInstance(mContext).getInstalledState(packageName)) {
                                            AppManager.getInstance(mContext).launchAppOnly(packageName);
                                        } else {
                                            CommonDownloadDialog appDlg = new CommonDownloadDialog(mContext, packageName);
                                            appDlg.setTipStr("立即下载体验新版本?");
                                            appDlg.showDownloadDialog();
                                        }
                                    } else {
                                        try {
                                            Intent intentr = new Intent();
                                            intentr.setClass(mContext, FmbMainActivity.class);
                                            intentr.putExtra(FmbMainActivity.EXTRA_HTML, mUrl);
                                            mContext.startActivity(intentr);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            mCustomerViewWholeLayout.addView(bannerView);
                        }
                        sliderIndex++;
                    }
                }
                // The news module supplies the source and channel that loadRecomRunn and
                // loadMoreRunn send to the server.
                NewsModel model = data.model;
                if (model != null) {
                    mNewsChannel = model.mChannel;
                    mNewsSource = model.mSource;
                }
                mWebViewUrl = data.mWebViewUrl;
                // A web URL turns the page into a browser: the article list is hidden and no
                // article download starts.
                if (mWebViewUrl != null && mWebViewUrl.length() != 0) {
                    mRecomView.setVisibility(View.GONE);
                    if (HttpUtilities.isNetworkConnected(mContext)) {
                        mNonetworkView.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        mWebView.loadUrl(mWebViewUrl);
                    } else {
                        mNonetworkView.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                    }
                } else {
                    mRecomView.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    // Only a first build sets the container as the list header; later builds
                    // refill the same container, so a redraw is enough.
                    if (data.isFrist) {
                        mRecomView.setNormalHeader(mCustomerViewWholeLayout);
                    } else {
                        if (mArticleAdapter != null) {
                            mArticleAdapter.notifyDataSetChanged();
                        }
                    }

                    // Without both source and channel nothing is fetched, and the adapter is only
                    // told to redraw.
                    if (mNewsChannel == null || mNewsSource == null) {
                        mEventHander.sendEmptyMessage(CODE_NO_DATA);
                    } else {
                        getArticleWithNetwork();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the keywords with the search URL added as the last element; e.g.
     * {"data":{"keyword":["a","b"],"url":"u"}} gives [a, b, u]. If "data" or "keyword" is absent
     * the loop never runs and the result is [null].
     */
    private List<String> parseGetSearchKeywords(JSONObject object)
    {
        List<String> keywordsList = new ArrayList<>();
        String searchUrl = null;
        try {
            JSONObject subJson = object.getJSONObject("data");
            JSONArray mJSONArray = subJson.getJSONArray("keyword");
            searchUrl = subJson.getString("url");
            for (int index = 0; index < mJSONArray.length(); index++) {
                keywordsList.add(mJSONArray.getString(index));
            }

        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        // Always added, even after a failure, because initCustomerView takes the last element as
        // the URL.
        keywordsList.add(searchUrl);
        return keywordsList;
    }

    /**
     * Reads the "data" array into button models with name, url and pic; a malformed entry stops
     * the loop, and the entries before it are kept.
     */
    private List<BtnModel> parseGetBtnModeList(JSONObject object)
    {
        List<BtnModel> list = new ArrayList<>();
        try {
            JSONArray mJSONArray = object.getJSONArray("data");
            for (int index = 0; index < mJSONArray.length(); index++) {
                JSONObject mJsonObj = mJSONArray.getJSONObject(index);
                BtnModel one = new BtnModel();
                one.setBtnname(mJsonObj.getString("btnname"));
                one.setUrl(mJsonObj.getString("url"));
                one.setPic(mJsonObj.getString("pic"));
                list.add(one);
            }

        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the "data" array into banner models with url and pic; as for buttons, a bad entry ends
     * parsing and keeps the earlier ones.
     */
    private List<SlideDataModel> parseGetSlideModeList(JSONObject object)
    {
        List<SlideDataModel> list = new ArrayList<>();
        try {
            JSONArray mJSONArray = object.getJSONArray("data");
            for (int index = 0; index < mJSONArray.length(); index++) {
                JSONObject mJsonObj = mJSONArray.getJSONObject(index);
                SlideDataModel one = new SlideDataModel();
                one.setUrl(mJsonObj.getString("url"));
                one.setPic(mJsonObj.getString("pic"));
                list.add(one);
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        return list;
    }

    /**
     * Reads channel and source from the "next" object; if either is absent the exception is logged
     * and the model is returned with whatever was read so far.
     */
    private NewsModel parseNewsmodel(JSONObject object)
    {
        NewsModel model = new NewsModel();
        try {
            JSONObject subJson = object.getJSONObject("next");
            model.mChannel = subJson.getString("channel");
            model.mSource = subJson.getString("source");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return model;
    }

    /**
     * Re-applies the adapter's font size and redraws every row with it.
     */
    public void update() {
        mArticleAdapter.resetFontSize();
        mArticleAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a location request only when no weather record is stored in slot 0, the device is
     * connected and web weather is off; the client uses high accuracy, bd09ll coordinates, a 1000
     * ms scan span and address lookup, since the listener needs province and city.
     */
    private void initLocation() {
        WeatherAttribute attr = WeatherManager.getInstance(mContext).queryWeatherRecord(0);
        if (attr != null) {
        } else if (HttpUtilities.isNetworkConnected(mContext)) {
            if (!PreferenceUtils.getInstance(mContext).getWeatherUseWeb()) {
                if (mLocationClient == null) {
                    mLocationClient = new LocationClient(mContext);
                }
                // A new listener is created and registered on each call, while the client itself
                // is created only once.
                mMyLocationListener = new MyLocationListener();
                mLocationClient.registerLocationListener(mMyLocationListener);
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");
                int span = 1000;
                option.setScanSpan(span);
                option.setIsNeedAddress(true);
                mLocationClient.setLocOption(option);
                mLocationClient.start();
            }
        }
    }

    @Override
    public void onStop() {
        // Stopping the client here ends the 1000 ms location scans while the fragment is not
        // visible.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    @Override
    public void netStateChange(boolean netState) {
        updateNetHintUI(netState);
    }

    private void updateNetHintUI(boolean isNetworkConnected) {
    }

    public void setState(boolean state) {
    }


    /**
     * Lets the host redraw the weather header; it does nothing until a weather module has been
     * built.
     */
    public void updateWeatherData() {
        if (mWeatherView != null) {
            mWeatherView.updateWeatherData();
        }
    }

    /**
     * Turns the first location fix into a city name, stores it, and fetches that city's weather on
     * a worker thread.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                // A fix without a province carries no address, so it is ignored and the client
                // keeps scanning.
                if (location != null && location.getProvince() != null) {
                    // mAwaitingLocation is never set back to true, so only the first fix in this fragment's
                    // life is used.
                    if (mAwaitingLocation) {
                        mAwaitingLocation = false;
                    } else {
                        return;
                    }
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                    // The fix is joined as "province;city;district" and split again, so val[1] is
                    // the city; the city-suffix string resource is then removed from it, e.g. a
                    // city "NameS" with the resource text "S" gives "Name".
                    result = new StringBuffer(256);
                    result.append(location.getProvince()).append(";")
                            .append(location.getCity()).append(";")
                            .append(location.getDistrict());
                    result.toString().split(";")[1].trim().replace(getString(R.string.weather_city).trim(), "");
                    String[] val = result.toString().split(";");
                    mLocationClient.stop();
                    if (result != null) {
                        final String locationCity = val[1].trim().replace(getString(R.string.weather_city).trim(), "");
                        NewsSharedPreference.getInstance(mContext).saveWeatherLocation(locationCity);
                        // Set before the thread starts; CODE_LOCATION_END clears it only after a
                        // weather record was found and stored.
                        isLoadingWeatherData = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                WeatherAttribute weather = WeatherHttp.getInstance(mContext).getWeatherInfo(null, locationCity);
                                if (weather != null) {
                                    // The city code is looked up by the returned city name, the
                                    // record is written to slot 0 (the slot initLocation checks),
                                    // and the database is updated before the UI is told.
                                    weather.cityCode = WeatherManager.getInstance(mContext).getCode(weather.cityName);
                                    WeatherManager.getInstance(mContext).updateWeatherRecord(weather, 0);
                                    WeatherManager.updateDb(mContext);
                                    handler.sendEmptyMessage(CODE_LOCATION_END);
                                }
                            }
                        }).start();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Clears modeList on the calling thread, then fetches and parses the channel layout on a
     * worker thread and posts the module to mEventHander, whose GET_PARSE_RESULT case builds the
     * views. The flag becomes isFrist and decides whether the header is attached to the list.
     */
    public void getChannelInfoFromServer(boolean isFrist) {
        if (modeList != null) {
            modeList.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is only parsed here; it is not written to the layout cache.
                    String result = NewsHttpManger.getInstance(mContext).getResultForOneChannelForFumubang(mChannlId);
                    JSONObject mJSONObject = new JSONObject(result);
                    JSONArray mJSONArray = mJSONObject.getJSONArray("body");
                    int mJSONSize = mJSONArray.length();
                    DataWholeModule wholeData = new DataWholeModule();
                    wholeData.isFrist = isFrist;
                    for (int i = 0; i < mJSONSize; i++) {
                        JSONObject json = mJSONArray.getJSONObject(i);
                        // Each body entry names its module in "mod"; entries with an empty name
                        // are skipped.
                        String keyword = json.getString("mod");
                        if (keyword == null || keyword.length() == 0) {
                            continue;
                        }
                        // Unlike getLocalJsonList this path does not set isHasWeather, since only
                        // the cache path checks that flag.
                        if (keyword.equalsIgnoreCase("weather")) {
                            modeList.add(keyword);
                        } else if (keyword.equalsIgnoreCase("search")) {
                            modeList.add(keyword);
                            wholeData.keywordsList.add(parseGetSearchKeywords(json));
                        } else if (keyword.equalsIgnoreCase("btn")) {
                            modeList.add(keyword);
                            wholeData.btnModelList.add(parseGetBtnModeList(json));
                        } else if (keyword.equalsIgnoreCase("slider")) {
                            modeList.add(keyword);
                            wholeData.SlideModelList.add(parseGetSlideModeList(json));
                        } else if (keyword.equalsIgnoreCase("news")) {
                            // News and web modules give no header view, so they are not added to
                            // modeList; a later entry of either kind replaces an earlier one.
                            wholeData.model = parseNewsmodel(json);
                        } else if (keyword.equalsIgnoreCase("web")) {
                            wholeData.mWebViewUrl = json.getString("data");
                        }
                    }
                    Message msg = new Message();
                    msg.what = GET_PARSE_RESULT;
                    msg.obj = wholeData;
                    mEventHander.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Module order shared between the parsers and initCustomerView; it must be filled by the same
     * parse whose lists are passed in, or the per-kind counters read the wrong entries.
     */
    List<String> modeList = new ArrayList<>();

    /**
     * Parses a cached layout string into a module marked isFrist, refilling modeList on the way;
     * input that does not parse leaves an empty module with an empty modeList, which makes
     * onCreateView ask the server.
     */
    public DataWholeModule getLocalJsonList(String result) {
        DataWholeModule wholeData = new DataWholeModule();
        wholeData.isFrist = true;
        modeList.clear();
        try {
            JSONObject mJSONObject = new JSONObject(result);
            JSONArray mJSONArray = mJSONObject.getJSONArray("body");
            int mJSONSize = mJSONArray.length();
            for (int i = 0; i < mJSONSize; i++) {
                JSONObject json = mJSONArray.getJSONObject(i);
                String keyword = json.getString("mod");
                if (keyword == null || keyword.length() == 0) {
                    continue;
                }
                if (keyword.equalsIgnoreCase("weather")) {
                    wholeData.isHasWeather = true;
                    modeList.add(keyword);
                } else if (keyword.equalsIgnoreCase("search")) {
                    modeList.add(keyword);
                    wholeData.keywordsList.add(parseGetSearchKeywords(json));
                } else if (keyword.equalsIgnoreCase("btn")) {
                    modeList.add(keyword);
                    wholeData.btnModelList.add(parseGetBtnModeList(json));
                } else if (keyword.equalsIgnoreCase("slider")) {
                    modeList.add(keyword);
                    wholeData.SlideModelList.add(parseGetSlideModeList(json));
                } else if (keyword.equalsIgnoreCase("news")) {
                    wholeData.model = parseNewsmodel(json);
                } else if (keyword.equalsIgnoreCase("web")) {
                    wholeData.mWebViewUrl = json.getString("data");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return wholeData;
    }

    /**
     * Splices native ads into the page held in mBodyModel before the adapter receives it. A page
     * of 20 or more articles with more than four ads gets ads 0 to 3 at positions 5, 10 and 15 and
     * at the end; e.g. 20 articles become 24 rows. Smaller pages get one ad in the middle and one
     * at the end, chosen by an index based on the list size.
     */
    private void insertAdToArticleList(boolean isLoadmore) {
        // Counted before the update, so it is the number of rows already shown above a load-more
        // page.
        int inListCount = mArticleAdapter.getAdapterItemCount();
        List<BaseModel> mArticlesNews = mBodyModel.getList();
        if(mArticlesNews.size() >= 20 && mGuangdiantongAdsList.size() > 4) {
            NativeADDataRef insertAd5 = mGuangdiantongAdsList.get(0);
            NativeADDataRef insertAd10 = mGuangdiantongAdsList.get(1);
            NativeADDataRef insertAd15 = mGuangdiantongAdsList.get(2);
            NativeADDataRef insertAd20 = mGuangdiantongAdsList.get(3);
            ArticleModel entity5 = new ArticleModel();
            entity5.setArticleLogo(insertAd5.getIconUrl());
            entity5.setTitle(insertAd5.getDesc());
            entity5.adRef = insertAd5;
            // Each insertion shifts the later articles, so the ad at 10 lands after nine articles
            // and the ad at 5, and the ad at 15 after thirteen articles.
            mArticlesNews.add(5,entity5);
            ArticleModel entity10 = new ArticleModel();
            entity10.setArticleLogo(insertAd10.getIconUrl());
            entity10.setTitle(insertAd10.getDesc());
            entity10.adRef = insertAd10;
            mArticlesNews.add(10,entity10);
            ArticleModel entity15 = new ArticleModel();
            entity15.setArticleLogo(insertAd15.getIconUrl());
            entity15.setTitle(insertAd15.getDesc());
            entity15.adRef = insertAd15;
            mArticlesNews.add(15,entity15);
            ArticleModel entity20 = new ArticleModel();
            entity20.setArticleLogo(insertAd20.getIconUrl());
            entity20.setTitle(insertAd20.getDesc());
            entity20.adRef = insertAd20;
            mArticlesNews.add(entity20);
        } else {
            // E.g. 8 new articles and 12 rows already shown give index 20 / 5 = 4; with 10 ads the
            // middle ad is ads[4], placed at 8 / 2 = 4, and the end ad is ads[10 - 1 - 4] =
            // ads[5].
            int index = (mArticlesNews.size() +
                    inListCount) / 5;
            // When the index reaches the batch size no ads are inserted, and the page is shown as
            // parsed.
            if (index < mGuangdiantongAdsList.size()) {
                NativeADDataRef insertAdMiddle = mGuangdiantongAdsList.get(index);
                NativeADDataRef insertAdLast = mGuangdiantongAdsList.get(mGuangdiantongAdsList.size() - 1 - index);
                ArticleModel entityIndex = new ArticleModel();
                entityIndex.setArticleLogo(insertAdMiddle.getIconUrl());
                entityIndex.setTitle(insertAdMiddle.getDesc());
                entityIndex.adRef = insertAdMiddle;
                mArticlesNews.add(mArticlesNews.size() / 2,entityIndex);
                ArticleModel lastAdEntity = new ArticleModel();
                lastAdEntity.setArticleLogo(insertAdLast.getIconUrl());
                lastAdEntity.setTitle(insertAdLast.getDesc());
                lastAdEntity.adRef = insertAdLast;
                mArticlesNews.add(lastAdEntity);
            }
        }

        // A new batch is requested so the next page gets fresh ads; until onADLoaded runs, the
        // current batch stays in use.
        loadGuangdiantongAds();
        // The spliced list goes to the adapter here, so callers must not also call updateArticles
        // for the same page.
        mArticleAdapter.updateArticles(mArticlesNews, isLoadmore);
    }

    /**
     * Configures the web view used in web mode; some settings are set twice and the later call
     * wins, so overview mode ends up off.
     */
    public void initWebViewSettings()
    {
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);
        wSet.setAllowFileAccess(true);
        wSet.setJavaScriptEnabled(true);

        wSet.setLoadsImagesAutomatically(true);
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(false);

        wSet.setSaveFormData(true);
        wSet.setSavePassword(false);
        wSet.setDefaultZoom(WebSettings.ZoomDensity.valueOf(WebSettings.ZoomDensity.MEDIUM.toString()));
        // An empty user agent makes the web view use its default, which is read back below and has
        // "&fanmili" appended.
        wSet.setUserAgentString("");
        // LOAD_NO_CACHE: pages are always fetched from the network.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().setAcceptCookie(true);
        wSet.setSupportZoom(true);
        wSet.setSupportMultipleWindows(false);
        wSet.setTextSize(WebSettings.TextSize.NORMAL);
        String userAgent = wSet.getUserAgentString();
        String shellsdk = "&fanmili";
        userAgent += shellsdk;
        wSet.setUserAgentString(userAgent);
        wSet.setAppCacheEnabled(false);
        wSet.setDatabaseEnabled(false);

        wSet.setDomStorageEnabled(true);



        // Every link followed inside the page opens in FmbMainActivity and returns true, so the
        // web view stays on the channel page; if starting the activity throws, the default
        // handling decides.
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean flag = false;
                try {
                    flag = true;
                    Intent intentr = new Intent();
                    intentr.setClass(mContext, FmbMainActivity.class);
                    intentr.putExtra(FmbMainActivity.EXTRA_HTML, url);
                    startActivity(intentr);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = super.shouldOverrideUrlLoading(view, url);
                }
                return flag;


            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });


        mWebView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams)
            {
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
            }

        });

    }


    /**
     * Scrolls the list to the top while the web view is hidden, and scrolls the web view itself
     * when web mode is showing.
     */
    public void toTop()
    {
        MyLog.e("newsdev", "ToutiaoFragment:toTop");

        if (mRecomView != null && mArticleAdapter != null && mWebView.getVisibility() != View.VISIBLE) {
            MyLog.e("newsdev", "ToutiaoFragment:scrollVerticallyTo 0");
            try {
                mRecomView.scrollVerticallyTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mWebView.getVisibility() == View.VISIBLE) {
            try {
                mWebView.scrollTo(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the tab position from the arguments, or -1 when the fragment was created without
     * them.
     */
    public int getIndex() {
        return fragmentPosition;
    }

    public interface OnTitleAlphaListener {
        void setTitleAlpha(int index, int alpha, int mAdforwardPosition, boolean changeBg);
    }
}
