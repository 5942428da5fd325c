/*
 * Shows one news channel's article list. The channel id and name come from the Intent extras. Any
 * cached JSON for the channel is shown first and then refreshed from the network. Fetches run on
 * background threads through updateNewsData, which posts result codes to mHandler on the main
 * looper; the handler updates the adapter, stops the pull indicators and starts cache pruning.
 * Initial load, pull-down refresh and load-more share the single mStartDownload thread slot, so
 * only one fetch runs at a time, and isPullDown tells the handler whether a result replaces or
 * appends rows.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description:子频道文章列表
 */
public class ArticleActivity extends BaseActivity implements ArticleListView.IArticleListViewListener,
        NetStateUtils.OnNetStateChangeListener {
    private ArticleListView mArticleListView;
    /**
     * 频道ID(通过Intent传递)
     */
    private String mChannelID;
    /**
     * 新闻列表数据模型
     */
    private BodyModel mBodyModel = null;
    /**
     * 新闻列表数据
     */
    private List<BaseModel> mArticles = null;
    /**
     * 标识是否为缓存数据
     */
    private boolean isCache = false;
    /**
     * 标识是否下拉刷新
     */
    private boolean isPullDown = true;
    /**
     * 最后一条文章的时间
     */
    private String mCreateDate = "2016-12-30 10:12:12";
    /**
     * Holds the sorted cached list after getNewsFromCache; deleteCacheRunn passes it to
     * DownloadManager.deleteCache when pruning.
     */
    private List<BaseModel> mTempBaseModels;
    /**
     * Holds the list obtained from the adapter in onLoadMore; after a load-more result its
     * contents are copied into mArticles so click indices follow what the adapter shows.
     */
    private List<BaseModel> mTempModels;
    /**
     * On the first network load this string is compared with the fresh response body, so an
     * unchanged response is not parsed again.
     */
    public String mCachedJsonStr = null; // 保存缓存Json数据
    private RecomArticleAdapter mArticleAdapter;
    /**
     * 缓存标识
     */
    public boolean bIsFirstLoad = true; // 标识初始化加载
    /**
     * 调用线程
     */
    private Thread mStartDownload;
    /**
     * 缓存线程 用于缓存后删除多余缓存
     */
    private Thread mStartDelete;
    /**
     * 通过判断网络状态刷新页面显示(无网无数据)
     */
    private View mNonetworkView;
    /**
     * 检测网络状态类
     */
    private NetStateUtils mNetStateChangeUtils;
    /**
     * 网络异常提示
     */
    private NewsNoNetwork mError;
    /**
     * 获取网络成功之后的显示进度
     */
    private RelativeLayout mRefreshLayout;

    private String mChannelName;
    /**
     * 判断网络状态是否终止下拉刷新UI
     */
    private long mTimeMillis;
    /**
     * 第三方频道标识
     */
    boolean mIsThirdChannel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_activity);
        // initParams must run first: setTopBar reads mChannelName and refreshUI reads mChannelID.
        // initView must precede refreshUI, which uses the list, adapter and views it creates.
        initParams();
        setTopBar();
        initView();
        refreshUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copies the refresh time shared with NewsPagerActivity into the list's static label, so a
        // refresh made elsewhere shows here on return.
        ArticleListView.refresh = NewsPagerActivity.refreshCommonArticleTime;
    }

    /**
     * @description:更新UI
     * @param:networkState 网络状态
     */
    private void updateNetHintUI(boolean networkState) {
        // The small error hint appears only when offline and the full-screen no-network view is
        // not already showing, so the two hints are never shown together.
        if (!networkState && mNonetworkView.getVisibility() != View.VISIBLE) {
            mError.setVisibility(View.VISIBLE);
            return;
        }
        mError.setVisibility(View.GONE);

    }

    /**
     * @description:参数初始化
     */
    private void initParams() {
        // The launching Intent must carry extras with an "id" string; a null id would throw at the
        // equals check below.
        mChannelID = this.getIntent().getExtras().getString("id");
        mChannelName = this.getIntent().getExtras().getString("name");
        /**
         * 第三方频道
         */
        if (mChannelID.equals("34")) {
            mIsThirdChannel = true;
        }

    }

    @Override
    protected void onDestroy() {
        mArticles = null;
        // Stops the net-state callbacks set up in initView from reaching this activity after it is
        // destroyed.
        mNetStateChangeUtils.unregisterReceiver();
        super.onDestroy();
    }

    /**
     * @description:初始化界面
     */
    private void initView() {
        /**
         * 加载网络
         */
        mError = (NewsNoNetwork) findViewById(R.id.articles_network_error);
        mRefreshLayout = (RelativeLayout) findViewById(R.id.refresh_progress);
        mNonetworkView = findViewById(R.id.no_network);
        mNonetworkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the system settings screen so the user can turn on a connection.
                intent.setAction("android.settings.SETTINGS");
                startActivity(intent);

            }
        });
        /**
         * 初始化获取网络状态变化类
         */
        mNetStateChangeUtils = NetStateUtils.newInstance(this);
        mNetStateChangeUtils.setOnNetStateChangeListener(this);

        /**
         * 显示加载进度条
         */
        NewsPagerActivity.setProgerss(this, mRefreshLayout);

        /**
         * 新闻List数据
         */
        mBodyModel = new BodyModel();
        mArticles = new ArrayList<>();
        mTempBaseModels = new ArrayList<>();
        mTempModels = new ArrayList<>();
        mArticleListView = (ArticleListView) findViewById(R.id.articles);
        mArticleListView.setXListViewListener(this);
        mArticleListView.setPullLoadEnable(true);
        mArticleAdapter = new RecomArticleAdapter(this);
        mArticleListView.setAdapter(mArticleAdapter);
        mArticleListView.setRefreshTime(NewsPagerActivity.refreshCommonArticleTime);
        mArticleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Row positions are offset by one, so position 1 maps to mArticles[0].
                    // Position 0 and any position past the end of the data are ignored.
                    int itemIndex = position - 1;
                    if (itemIndex < 0 || itemIndex >= mArticles.size()) {
                        return;
                    }
                    TextView titleView = (TextView) view.findViewById(R.id.article_title);
                    TextView mBigTitle = (TextView) view.findViewById(R.id.article_titleBig);
                    // Greys both title views at once so the row looks read without reloading the
                    // adapter.
                    titleView.setTextColor(ArticleActivity.this.getResources().getColor(R.color.news_have_read));
                    mBigTitle.setTextColor(ArticleActivity.this.getResources().getColor(R.color.news_have_read));
                    final ArticleModel article = (ArticleModel) mArticles.get(itemIndex);

                    if (mIsThirdChannel) {
                        Intent mediaDetail = new Intent(ArticleActivity.this,
                                ArtileDetailForMediaTypeActivity.class);
                        Bundle mediaDetailB = new Bundle();
                        mediaDetailB.putParcelable("article", article);
                        mediaDetailB.putInt("index", itemIndex);
                        // The whole list and the index go along with the article; the raw cast
                        // needs mArticles to be an ArrayList at click time. Any exception in this
                        // handler is caught and logged below.
                        mediaDetailB.putParcelableArrayList("articles", (ArrayList) mArticles);
                        mediaDetail.putExtras(mediaDetailB);
                        startActivity(mediaDetail);
                    } else {
                        /**
                         * 判断是否为外链
                         */
                        if (article != null && (article.getLink().contains("giftshop.example")
                                || article.getLink().contains("iphone.myzaker.com")
                                || article.getLink().contains("mp.weixin"))) {
                            String src = "";
                            // Absolute logo URLs are passed as they are; a relative value such as
                            // "a.png" is appended to the uploads base path.
                            if (article.getArticleLogo().startsWith("http")) {
                                src = article.getArticleLogo();
                            } else {
                                src = "http://news.example/public/Uploads/" + article.getArticleLogo();
                            }
                            ApiConfig.loadUrl(ArticleActivity.this, article.getTitle(), article.getLink(), article.getId(), src, false, true, null);

                        } else {
                            Intent intent = new Intent(ArticleActivity.this, ArticleDetailActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putParcelable("article", article);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                        // The read count is reported only when connected and only for
                        // non-third-party channels.
                        if (NetworkUtils.isConnected(ArticleActivity.this)) {

                            readArticle(ArticleActivity.this, article);
                        }

                    }
                } catch (Exception e) {
                    Log.e("family", e.toString());
                }
            }
        });
    }

    /**
     * @description:文章阅读数量自加
     * @param:ctx 上下文
     * @param:article 文章model
     */
    private void readArticle(final Context ctx, final ArticleModel article) {
        // The network call runs off the main thread; its result is not used.
        new Thread(new Runnable() {

            @Override
            public void run() {
                NewsUtils.readCount(ctx, article.getId(), article.getChannelId());
            }
        }).start();
    }

    @Override
    public void refreshUI() {
        // The cache is keyed by channel id, so each channel keeps its own stored list.
        mCachedJsonStr = NewsSharedPreference.getInstance(this).getNewsList(mChannelID);
        // A null or empty cache falls straight through to a network load. Otherwise the cache is
        // shown first, and message READFILEED schedules a network refresh 2 s later.
        if (mCachedJsonStr != null && mCachedJsonStr.length() != 0) {
            getNewsFromCache(mCachedJsonStr);
        } else {
            getArticleWithNetwork();
        }
    }

    /**
     * @description:通过网络请求获取文章列表
     */
    private boolean getArticleWithNetwork() {
        if (NetworkUtils.isConnected(this)) {
            // A new fetch starts only if no download thread is still alive, so taps during a
            // running fetch are ignored.
            if (mStartDownload == null || !mStartDownload.isAlive()) {
                mStartDownload = new Thread(mPullTopToBottomR);
                mStartDownload.start();
            }
        } else {
            /**
             * 暂无网络
             */
            onStopPullDown();
            // When offline and rows are already shown, they stay; load-more is disabled only if
            // they did not come from the cache. With no rows, the full no-network view replaces
            // the small error hint.
            mRefreshLayout.setVisibility(View.GONE);
            if ((mArticleAdapter != null) && (mArticleAdapter.getCount() != 0)) {
                if (!isCache) {
                    mNonetworkView.setVisibility(View.GONE);
                    mArticleListView.setPullLoadEnable(false);
                }
            } else {
                mNonetworkView.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
            }
        }
        // Every path returns true, and all callers here ignore the value.
        return true;
    }

    /**
     * 加载缓存数据，更新UI
     *
     */
    private void getNewsFromCache(final String cachedNewsList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing runs off the main thread. mBodyModel is the same model the network
                    // path fills later.
                    mBodyModel.fillWithJSONArray(new JSONArray(cachedNewsList), ArticleModel.class);
                    mArticles = mBodyModel.getList();
                    // isCache becomes true when at least one cached article parses; onStopPullDown
                    // keeps load-more enabled while it is true.
                    isCache = mArticles.size() > 0;
                    // Sorted by the models' own Comparable order before display.
                    Collections.sort(mArticles);
                    mTempBaseModels.clear();
                    mTempBaseModels.addAll(mArticles);
                    // Message READFILEED shows the cached list on the main thread. Message
                    // PARSE_FAILED, sent when the cached JSON cannot be parsed, falls back to a
                    // network request.
                    mHandler.sendEmptyMessage(READFILEED);
                } catch (JSONException e) {
                    e.printStackTrace();
                    /**
                     * 请求网络数据
                     */
                    mHandler.sendEmptyMessage(PARSE_FAILED);
                }
            }
        }).start();

    }

    /**
     * @description:设置顶部操作栏
     */
    private void setTopBar() {
        GiftTitleBarView mTopbar = (GiftTitleBarView) findViewById(R.id.articleTopbar);
        mTopbar.setTitleMidText(mChannelName);
        mTopbar.setTitleMidTextColor(getResources().getColor(R.color.black));
        // The operation button is hidden, so its click callback below is left empty.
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

                finish();
            }
        });
    }

    /**
     * 更新新闻列表数据，更新列表组件
     *
     * @param bSaveCache
     *            true 下拉刷新 加载最新的 ，false 上拉加载更多 加载旧的
     * @param createData
     *            起始文章时间
     */
    private void updateNewsData(boolean bSaveCache, String createData) {

        // Requests 10 articles starting from createData. The third-party flag is "1" for channel
        // 34 and "0" otherwise.
        ResponseJson artRJ = NewsUtils.getArticleList(this, "388",
                mChannelID, mIsThirdChannel ? "1" : "0", createData, 10, null);
        if (artRJ != null) {
            if (artRJ.head.result == 1 && artRJ.body != null) {
                // On the first load, a body equal to the cached JSON skips parsing and sends
                // DOWNLOAD_ARTICLEJSON straight away, reusing mBodyModel as already filled from
                // the cache. Any difference, or any later load, goes to parseNewsList with
                // mHandler and the save flag.
                if (!bIsFirstLoad || mCachedJsonStr == null || !mCachedJsonStr.equals(artRJ.body.toString())) {
                    if (bIsFirstLoad) {
                        bIsFirstLoad = false;
                    }

                    DownloadManager.parseNewsList(this, artRJ.body.toString(), mBodyModel, mHandler,
                            mChannelID, bSaveCache);
                } else {
                    bIsFirstLoad = false;
                    mHandler.sendEmptyMessage(DOWNLOAD_ARTICLEJSON);
                }
            } else if (artRJ.head.result == 0) {
                mHandler.sendEmptyMessage(NODATA_LOAD_MORE);
            }
        } else {
            // A null response counts as a failed download.
            mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
        }
    }

    /**
     * @description:下拉刷新
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isConnected(this)) {
            if (mStartDownload == null || !mStartDownload.isAlive()) {
                isPullDown = true;
                mStartDownload = new Thread(mPullTopToBottomR);
                mStartDownload.start();
                // Records the start time, then schedules a check 10 s later. If no result has
                // reset mTimeMillis by then, the difference is at least 10,000 ms and the
                // instability toast appears.
                mTimeMillis = System.currentTimeMillis();
                mArticleListView.setLoadMore(getString(R.string.foot_hint_normal));
                mHandler.sendEmptyMessageDelayed(LISTVIEW_DOWNLOAD, 10 * 1000);
            }
        } else {
            onStopPullDown();
            RuyiToast.show(this, R.string.refresh_fail);
        }
    }

    /**
     * @description:获取更多 旧新闻
     */
    @Override
    public void onLoadMore() {

        if (NetworkUtils.isConnected(this)) {
            try {
                // The oldest loaded article's create date becomes the cutoff for the next page. An
                // empty adapter list falls back to the fixed default start time.
                mTempModels = mArticleAdapter.getmArticles();
                if (mTempModels != null && mTempModels.size() > 0) {
                    mCreateDate = ((ArticleModel) mTempModels.get(mTempModels.size() - 1)).getCreateDate();
                } else {
                    mCreateDate = "2016-12-30 10:12:12";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mCreateDate = "2016-12-30 10:12:12";
            }
            if (mStartDownload == null || !mStartDownload.isAlive()) {
                // false makes the handler append the result instead of replacing the list.
                isPullDown = false;
                mStartDownload = new Thread(mGetMoreOldNewsR);
                mStartDownload.start();
                mTimeMillis = System.currentTimeMillis();
                mHandler.sendEmptyMessageDelayed(LISTVIEW_DOWNLOAD, 5 * 1000);
            }
        } else {
            onStopPullDown();
            RuyiToast.show(this, R.string.refresh_fail);
        }
    }

    /**
     * @description:结束刷新UI
     */
    private void onStopPullDown() {
        // Load-more stays enabled only when some data has been shown; both indicators are always
        // stopped and the time label is refreshed.
        if (!isCache) {
            mArticleListView.setPullLoadEnable(false);
        }
        mArticleListView.stopRefresh();
        mArticleListView.stopLoadMore();
        mArticleListView.setRefreshTime(NewsPagerActivity.refreshCommonArticleTime);
    }

    /**
     * Bound to the main looper so the background fetch and parse threads can hand results to UI
     * code.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD_FAIL:
                onStopPullDown();
                mRefreshLayout.setVisibility(View.GONE);
                // On failure the progress view and no-network view are hidden, and any rows
                // already shown remain.
                mNonetworkView.setVisibility(View.GONE);
                break;
            // 展示缓存数据
            case READFILEED:
                mRefreshLayout.setVisibility(View.GONE);
                mNonetworkView.setVisibility(View.GONE);
                if (mArticles != null) {
                    mArticleAdapter.updateArticles(mArticles, false);
                    mArticleAdapter.notifyDataSetChanged();

                    // 延时2秒访问网络刷新数据
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getArticleWithNetwork();

                        }
                    }, 2000);

                }
                break;
            // 更新UI数据
            case DOWNLOAD_ARTICLEJSON:
                mTimeMillis = System.currentTimeMillis();
                // A pull-down result replaces the whole list with mBodyModel's sorted contents. An
                // empty result leaves the displayed rows and the progress view unchanged.
                if (isPullDown) {
                    mArticles = mBodyModel.getList();
                    if (mArticles.size() > 0) {
                        isCache = true;
                        Collections.sort(mArticles);
                        mRefreshLayout.setVisibility(View.GONE);
                        mNonetworkView.setVisibility(View.GONE);
                        mArticleAdapter.updateArticles(mArticles, false);
                        mArticleAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A load-more result is appended to the adapter's rows (true flag). mArticles
                    // is then refilled from mTempModels so it matches the adapter.
                    mArticleAdapter.updateArticles(mBodyModel.getList(), true);
                    if (mArticles == null) {
                        return;
                    }
                    mArticles.clear();
                    mArticles.addAll(mTempModels);
                    mArticleAdapter.notifyDataSetChanged();
                }
                // The refresh time is stored under "article_time" and in the two static fields
                // read by NewsPagerActivity and ArticleListView.
                String refreshTime = DateUtil.parseDate(new Date());
                PreferenceUtils.getInstance(ArticleActivity.this).putString("article_time",
                        refreshTime);
                // 下拉完成 停止刷新
                onStopPullDown();
                NewsPagerActivity.refreshCommonArticleTime = refreshTime;
                ArticleListView.refresh = refreshTime;

                // 开启线程 删除缓存
                if (mStartDelete == null || !mStartDelete.isAlive()) {
                    mStartDelete = new Thread(deleteCacheRunn);
                    mStartDelete.start();
                }
                break;

            // 缓存解析失败，请求网络数据
            case PARSE_FAILED:
                getArticleWithNetwork();
                break;

            /**
             * 没有更多内容的提示
             */
            case NODATA_LOAD_MORE:
                mTimeMillis = System.currentTimeMillis();
                onStopPullDown();
                mArticleListView.setLoadMore(getString(R.string.no_more_content));
                break;
            /**
             * 网络不稳定 进行提示
             */
            case LISTVIEW_DOWNLOAD:
                // Acts only when nothing has reset mTimeMillis for at least 10,000 ms. It then
                // stops the indicators and resets isPullDown, so the next result is treated as a
                // refresh.
                if (System.currentTimeMillis() - mTimeMillis >= 10000) {
                    RuyiToast.show(ArticleActivity.this,
                            R.string.network_instable);

                    onStopPullDown();
                    try {
                        if (mStartDownload != null && mStartDownload.isAlive()) {
                            isPullDown = true;
                            mTimeMillis = System.currentTimeMillis();
                            mStartDownload.stop();
                        }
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
     * 通过网络请求获取文章列表下拉刷新 加载最新的
     */
    Runnable mPullTopToBottomR = new Runnable() {
        @Override
        public void run() {
            // Pull-down always requests from the fixed default start time, so it fetches the
            // latest page instead of continuing from the loaded rows.
            updateNewsData(true, "2016-12-30 10:12:12");
        }
    };
    /**
     * 加载更多旧的文章
     */
    Runnable mGetMoreOldNewsR = new Runnable() {
        @Override
        public void run() {
            // Reads mCreateDate, which onLoadMore sets before it starts this thread.
            updateNewsData(false, mCreateDate);
        }
    };

    /***
     * 删除多余缓存数据
     *
     */
    Runnable deleteCacheRunn = new Runnable() {
        @Override
        public void run() {
            // 删除多余的缓存数据
            if (mArticles != null && mArticles.size() >= 20) {
                int length = mArticles.size();
                ArticleModel mArticle = (ArticleModel) mArticles.get(length - 1);
                DownloadManager.deleteCache(mTempBaseModels, mArticle.getId());
            }
        }
    };

    /***
     * 网络状态发生变化
     *
     */
    @Override
    public void netStateChange(boolean networkState) {
        // Forwards each connectivity change to the error-hint toggle.
        updateNetHintUI(networkState);
    }
}
