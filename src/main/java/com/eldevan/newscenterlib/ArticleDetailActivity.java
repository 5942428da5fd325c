/*
 * Shows one article, taken from the intent, as generated HTML in a WebView, with a list of related
 * article titles below it. onCreate runs setTopBar, initView and loadContent. A background thread
 * reads the cached body or fetches it, then posts the result to mHandler on the main thread, which
 * renders it with showContent and then starts loadRelated. Images in the body become numbered
 * placeholders whose taps, or the automatic pass in onPageFinished, go through ArticleJavaScript.
 * Finished files come back to mHandler by image index, and showImage swaps them in with injected
 * script.
 */
package com.eldevan.newscenterlib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.model.MD5Lock;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;
import com.eldevan.newscenterlib.model.ArticleContentModel;
import com.eldevan.newscenterlib.model.BodyModel;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.network.NetworkUtils;
import com.eldevan.newscenterlib.network.NewsUtils;
import com.eldevan.newscenterlib.web.ArticleJavaScript;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * @description:文章正文。正文先读本地缓存，没有再从服务器取；图片点击(或按图片模式自动)经
 * ArticleJavaScript 下载到图片缓存后显示；正文下面是同频道的相关文章。
 */
public class ArticleDetailActivity extends BaseActivity {
    /**
     * 当前正文中图片的地址，按出现顺序；ArticleJavaScript.imageClick 按序号取
     */
    public static List<String> mArticleImageUrl = new ArrayList<String>();

    /**
     * 页面里调用 ArticleJavaScript 的对象名
     */
    private static final String JS_NAME = "imagelistner";
    /**
     * Prefix of each placeholder's element id; replaceImages and showImage must build the same id,
     * e.g. article_img_2 for the third image.
     */
    private static final String IMG_ID = "article_img_";

    private ArticleModel mArticle;
    /**
     * 本页的图片地址；回到本页时重新设为 mArticleImageUrl，避免被后开的正文页覆盖
     */
    private List<String> mImageUrls = new ArrayList<String>();
    private ProgressBar mProgress;
    private TextView mFailView;
    private WebView mWebView;
    private LinearLayout mRelatedLayout;
    private LinearLayout mRelatedList;
    private ArticleJavaScript mJavaScript;
    /**
     * Set once the body or the failure is shown, so LOAD_PROGRESS messages that arrive later can't
     * bring the bar back over the page; loadContent clears it for a retry.
     */
    private boolean mContentLoaded = false;

    /**
     * Bound to the main looper so the worker threads in loadContent and loadRelated, and
     * ArticleJavaScript, can post results that touch views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // NewsUtils 的进度定时器在页面关闭后还会发几次 LOAD_PROGRESS
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case LOAD_PROGRESS:
                    if (!mContentLoaded) {
                        mProgress.setVisibility(View.VISIBLE);
                        mProgress.setProgress(msg.arg1);
                    }
                    break;
                case READ_ARTICLE_CONTENT:
                    mContentLoaded = true;
                    mProgress.setVisibility(View.GONE);
                    showContent((String) msg.obj);
                    // Related articles are asked for only after a body is shown, so a failed load
                    // never shows a related list.
                    loadRelated();
                    break;
                case PARSE_FAILED:
                    // Reached both without a network and on a bad reply; the fail view calls
                    // loadContent again when tapped.
                    mContentLoaded = true;
                    mProgress.setVisibility(View.GONE);
                    mFailView.setVisibility(View.VISIBLE);
                    break;
                case DETAIL_LOAD_IMAGE:
                case DETAIL_DOWNLOAD_IMAGE:
                    // arg1 是图片序号，obj 是缓存文件路径
                    showImage(msg.arg1, (String) msg.obj);
                    break;
                case DOWNLOAD_FAIL:
                    RuyiToast.show(ArticleDetailActivity.this, R.string.no_network);
                    break;
                case DOWNLOAD_ARTICLEJSON:
                    showRelated(((BodyModel) msg.obj).getList());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_activity);
        // Without an article there is nothing to load, so the page closes before any view is set
        // up.
        mArticle = getIntent().getParcelableExtra(EXTRAS_DETAILARTICLE);
        if (mArticle == null) {
            finish();
            return;
        }
        setTopBar();
        initView();
        loadContent();
    }

    private void setTopBar() {
        TopBarView titleView = (TopBarView) findViewById(R.id.titleView);
        titleView.setTitleSize();
        titleView.setTitle(getString(R.string.article_detail_title));
        titleView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initView() {
        mProgress = (ProgressBar) findViewById(R.id.article_detail_progress);
        mProgress.setMax(100);
        mFailView = (TextView) findViewById(R.id.article_detail_fail);
        mFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });
        mRelatedLayout = (LinearLayout) findViewById(R.id.article_related_layout);
        mRelatedList = (LinearLayout) findViewById(R.id.article_related_list);
        mWebView = (WebView) findViewById(R.id.article_detail_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mJavaScript = new ArticleJavaScript();
        mJavaScript.setHandler(mHandler, this);
        // Exposed under JS_NAME, the same name the onclick attribute built in replaceImages calls
        // through window.
        mWebView.addJavascriptInterface(mJavaScript, JS_NAME);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 不是"无图"模式且有网时，自动逐张加载图片，和点击图片走同一路径
                if (PreferenceUtils.getInstance(ArticleDetailActivity.this).getPicLoadMode()
                        != PreferenceUtils.IMAGE_LOAD_MODE_NO
                        && NetworkUtils.isConnected(ArticleDetailActivity.this)) {
                    // mImageUrls was filled by replaceImages before the page was loaded, so index
                    // i matches placeholder i.
                    for (int i = 0; i < mImageUrls.size(); i++) {
                        mJavaScript.imageClick(String.valueOf(i));
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shares the list object rather than a copy, so later clears and adds in replaceImages
        // show up in the static list too.
        mArticleImageUrl = mImageUrls;
    }

    @Override
    protected void onDestroy() {
        // Drops queued results so they aren't delivered to a closed page; the isDestroyed check
        // covers messages posted after this.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * @description:读取正文，先本地缓存(ArticleContentModel 解析时写入)，再服务器
     */
    private void loadContent() {
        // Resets the view state first so a retry starts with an empty bar and the fail text
        // hidden.
        mContentLoaded = false;
        mFailView.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        mProgress.setProgress(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = null;
                // The cache file sits in a folder per channel and is named by the MD5 of the
                // article id; a null path means no cache.
                String path = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + mArticle.getChannelId(),
                        MD5Lock.getMD5(mArticle.getId()));
                if (path != null) {
                    content = FileUtils.readFile(path);
                }
                // 外链文章在列表里只留下空的缓存文件，按没有缓存处理
                if (content == null || content.length() == 0) {
                    content = null;
                    if (NetworkUtils.isConnected(ArticleDetailActivity.this)) {
                        // getArticle is given mHandler, which is where the LOAD_PROGRESS messages
                        // come from while it runs.
                        ResponseJson json = NewsUtils.getArticle(ArticleDetailActivity.this, mArticle.getId(), mHandler);
                        if (json != null && json.head.result == ResponseJson.SUCCESS && json.body != null) {
                            Object body = json.body;
                            // A body that comes back as an array is cut down to its first element;
                            // opt gives null for an empty array, which then counts as a failure.
                            if (body instanceof JSONArray) {
                                body = ((JSONArray) body).opt(0);
                            }
                            ArticleContentModel model = new ArticleContentModel();
                            if (body != null && DownloadManager.parseArticleContent(body.toString(), model)) {
                                content = model.getContent();
                            }
                        }
                    } else {
                        // With no network, both DOWNLOAD_FAIL (a toast) and then PARSE_FAILED are
                        // sent, since content stays null.
                        mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
                    }
                }
                if (content != null) {
                    mHandler.obtainMessage(READ_ARTICLE_CONTENT, content).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(PARSE_FAILED);
                }
            }
        }).start();
    }

    private void showContent(String content) {
        // A null author or date becomes an empty string and trim drops the leftover spaces, e.g.
        // author null and date D gives "  D", shown as "D".
        String info = text(mArticle.getAuthor()) + "  " + text(mArticle.getCreateDate());
        String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>"
                + "<h3>" + TextUtils.htmlEncode(text(mArticle.getTitle())) + "</h3>"
                + "<p style=\"color:#999999;font-size:small\">" + TextUtils.htmlEncode(info.trim()) + "</p>"
                + replaceImages(content)
                + "</body></html>";
        // The asset base URL makes relative links in the page resolve against the app's assets.
        mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    /**
     * @description:把正文图片换成默认图，记下原地址，点击时调用 ArticleJavaScript.imageClick(序号)
     */
    private String replaceImages(String content) {
        // Cleared because a retry runs this again; otherwise indexes would go on from the earlier
        // list and no longer match the placeholder ids.
        mImageUrls.clear();
        // /ckfinder 开头的相对地址补上新闻服务器
        content = content.replace("src=\"/ckfinder", ApiConfig.IMAGE_PREFIX + "/ckfinder");
        // Each match must start with the five characters src=" because substring(5) cuts them off;
        // the rest is stored as the image address.
        Matcher matcher = Pattern.compile(ApiConfig.URL_REGEX_HTTP).matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int index = mImageUrls.size();
            // 去掉开头的 src="
            mImageUrls.add(matcher.group().substring(5));
            // index is the list size before the add, so the first image is 0. quoteReplacement
            // keeps any $ or backslash in the replacement literal for appendReplacement.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("id=\"" + IMG_ID + index + "\" onclick=\"window."
                    + JS_NAME + ".imageClick('" + index + "')\" " + ApiConfig.INIT_IMAGE_PATH));
        }
        // Copies the text after the last match; with no images the content comes back with only
        // the ckfinder rewrite applied.
        matcher.appendTail(sb);
        mArticleImageUrl = mImageUrls;
        return sb.toString();
    }

    private void showImage(int index, String path) {
        // A result whose file is missing is skipped, and the placeholder stays.
        if (path == null || !new File(path).exists()) {
            return;
        }
        // The script finds the placeholder by id and points it at the local file; an id not in the
        // page is ignored.
        mWebView.loadUrl("javascript:(function(){var img=document.getElementById('" + IMG_ID + index
                + "');if(img){img.src='file://" + path + "';}})()");
    }

    /**
     * @description:同频道的相关文章，BodyModel 去掉本文后最多留两篇
     */
    private void loadRelated() {
        if (!NetworkUtils.isConnected(this)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseJson json = NewsUtils.getArticleList(ArticleDetailActivity.this, "388",
                        mArticle.getChannelId(), "0", mArticle.getCreateDate(), -1, null);
                // Only a successful reply whose body is an array is used; any other result leaves
                // the related area as it was.
                if (json != null && json.head.result == ResponseJson.SUCCESS && json.body instanceof JSONArray) {
                    BodyModel related = new BodyModel();
                    related.fillWithJSONArray((JSONArray) json.body, ArticleModel.class, mArticle.getId());
                    mHandler.obtainMessage(DOWNLOAD_ARTICLEJSON, related).sendToTarget();
                }
            }
        }).start();
    }

    private void showRelated(List<BaseModel> list) {
        // Emptied first because every successful body load, retries included, ends in another
        // DOWNLOAD_ARTICLEJSON.
        mRelatedList.removeAllViews();
        for (BaseModel base : list) {
            final ArticleModel article = (ArticleModel) base;
            TextView title = new TextView(this);
            title.setText(article.getTitle());
            // COMPLEX_UNIT_PX makes the font manager's general size count as raw pixels.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontManagerImpl.getInstance(this).getGeneralSize());
            title.setPadding(0, 16, 0, 16);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap opens another instance of this page, which points the static image
                    // list at its own list until this page resumes.
                    Intent intent = new Intent(ArticleDetailActivity.this, ArticleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRAS_DETAILARTICLE, article);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            mRelatedList.addView(title);
        }
        // The whole related section is hidden when nothing is left, e.g. when the only result was
        // this article.
        mRelatedLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns a missing field into an empty string so concatenation never prints null.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }
}
