/*
 * Plays the audio of articles one at a time, showing the current one's title, info, description
 * and logo above prev, play and next buttons. initParams builds mArticles and the start index from
 * the intent. show fills the views for an index and calls play, which prepares a fresh MediaPlayer
 * asynchronously and starts it when ready. mIndex, mPlayer and mPrepared are the shared state.
 * Every move to another article goes through show, which releases the old player first, and the
 * end of a track calls show for the next.
 */
package com.eldevan.newscenterlib;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.common.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:有声频道(YOUSHENG_CHANNEL_ID)的文章：标题、图片、简介和音频播放；
 * 上一篇/下一篇在调用方传来的 "articles" 列表里移动，一篇播完自动播下一篇。
 */
public class ArtileDetailForMediaTypeActivity extends BaseActivity implements View.OnClickListener {
    private List<ArticleModel> mArticles = new ArrayList<ArticleModel>();
    /**
     * Position of mArticle in mArticles; the buttons, the completion listener and the logo
     * callback all read it.
     */
    private int mIndex = 0;
    private ArticleModel mArticle;

    private TopBarView mTitleLayoutView;
    private TextView mTitle;
    private TextView mInfo;
    private TextView mDesc;
    private ImageView mLogo;
    private Button mPrev;
    private Button mPlay;
    private Button mNext;

    private MediaPlayer mPlayer;
    /**
     * True only between onPrepared and the next release; while a player exists and this is false,
     * the player is preparing and play taps are ignored.
     */
    private boolean mPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_media_detail_activity);
        initParams();
        // No extras or no usable entries leaves the list empty; there is nothing to play, so the
        // page closes.
        if (mArticles.isEmpty()) {
            finish();
            return;
        }
        initView();
        show(mIndex);
    }

    /**
     * @description:参数初始化。"index" 有的调用方给的是完整列表里的位置，
     * 所以按 "article" 的 id 在 "articles" 里找位置，找不到再用 "index"
     */
    private void initParams() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        ArticleModel article = extras.getParcelable(EXTRAS_DETAILARTICLE);
        ArrayList<?> articles = extras.getParcelableArrayList(EXTRAS_ARTICLES);
        if (articles != null) {
            for (Object one : articles) {
                // Entries of other types are skipped, so the list may be shorter than the extra.
                if (one instanceof ArticleModel) {
                    mArticles.add((ArticleModel) one);
                }
            }
        }
        mIndex = -1;
        if (article != null) {
            for (int i = 0; i < mArticles.size(); i++) {
                // Articles with a null id never match; the first equal id wins.
                if (mArticles.get(i).getId() != null && mArticles.get(i).getId().equals(article.getId())) {
                    mIndex = i;
                    break;
                }
            }
        }
        // Example with three articles and no id match: index 1 is used as given; index 5 is out of
        // range, so the passed article goes to the front and is shown, giving four entries.
        if (mIndex == -1) {
            int index = extras.getInt(EXTRAS_INDEX, 0);
            if (index >= 0 && index < mArticles.size()) {
                mIndex = index;
            } else if (article != null) {
                mArticles.add(0, article);
                mIndex = 0;
            } else {
                mIndex = 0;
            }
        }
    }

    private void initView() {
        mTitleLayoutView = (TopBarView) findViewById(R.id.titleView);
        mTitleLayoutView.setTitleSize();
        mTitleLayoutView.setOnCancelListener(new TopBarView.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.media_title);
        mInfo = (TextView) findViewById(R.id.media_info);
        mDesc = (TextView) findViewById(R.id.media_desc);
        mLogo = (ImageView) findViewById(R.id.media_logo);
        mPrev = (Button) findViewById(R.id.media_prev);
        mPlay = (Button) findViewById(R.id.media_play);
        mNext = (Button) findViewById(R.id.media_next);
        mPrev.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mNext.setOnClickListener(this);
        NewsImageLoader.setContext(getApplicationContext());
    }

    /**
     * @description:显示第 index 篇并开始播放它的音频
     */
    private void show(int index) {
        // Stops and frees the previous track before switching, so two never play at once.
        releasePlayer();
        mIndex = index;
        mArticle = mArticles.get(index);
        String name = mArticle.getName();
        mTitleLayoutView.setTitle(name == null || name.length() == 0
                ? getString(R.string.article_detail_title) : name);
        mTitle.setText(mArticle.getTitle());
        mInfo.setText(text(mArticle.getAuthor()) + "  " + text(mArticle.getCreateDate()));
        mDesc.setText(mArticle.getArticleDesc());
        // The end buttons are disabled, e.g. with three articles index 0 disables prev and index 2
        // disables next.
        mPrev.setEnabled(index > 0);
        mNext.setEnabled(index < mArticles.size() - 1);

        // Cleared first so the previous article's image isn't shown while the new one loads.
        mLogo.setImageDrawable(null);
        String logo = fullUrl(mArticle.getArticleLogo());
        if (logo != null) {
            NewsImageLoader.setSelectMode(NewsImageLoader.ARTICLE);
            // loadDrawable may return a drawable at once or deliver it later; index comes back as
            // position, and a late image is set only if that article is still shown.
            Drawable drawable = NewsImageLoader.loadDrawable(mLogo, logo, new NewsImageLoader.ImageCallback() {
                @Override
                public void loadDrawable(ImageView imageview, String imageUrl, Drawable drawable, int position) {
                    if (position == mIndex) {
                        imageview.setImageDrawable(drawable);
                    }
                }
            }, index);
            if (drawable != null) {
                mLogo.setImageDrawable(drawable);
            }
        }
        mLogo.setVisibility(logo == null ? View.GONE : View.VISIBLE);
        play();
    }

    private void play() {
        final String url = fullUrl(mArticle.getMp3());
        if (url == null) {
            // With no audio address the button is disabled and no player is made, so mPlayer stays
            // null.
            mPlay.setEnabled(false);
            mPlay.setText(R.string.article_media_play);
            return;
        }
        mPlay.setEnabled(true);
        mPlay.setText(R.string.article_media_loading);
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mp.start();
                mPlay.setText(R.string.article_media_pause);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the last article the finished player is kept; a play tap then calls start
                // on it again.
                if (mIndex < mArticles.size() - 1) {
                    show(mIndex + 1);
                } else {
                    mPlay.setText(R.string.article_media_play);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playFailed();
                // Returning true marks the error as handled, so MediaPlayer doesn't also call the
                // completion listener, which would move on to the next article.
                return true;
            }
        });
        try {
            mPlayer.setDataSource(url);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            playFailed();
        }
    }

    private void playFailed() {
        releasePlayer();
        mPlay.setText(R.string.article_media_play);
        RuyiToast.show(this, R.string.article_media_play_failed);
    }

    private void releasePlayer() {
        // Cleared even with no player so a later tap never acts on an old prepared state.
        mPrepared = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.media_prev) {
            if (mIndex > 0) {
                show(mIndex - 1);
            }
        } else if (id == R.id.media_next) {
            if (mIndex < mArticles.size() - 1) {
                show(mIndex + 1);
            }
        } else if (id == R.id.media_play) {
            // A null player means the last attempt failed; a tap starts a fresh one.
            if (mPlayer == null) {
                play();
            } else if (mPrepared) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mPlay.setText(R.string.article_media_play);
                } else {
                    mPlayer.start();
                    mPlay.setText(R.string.article_media_pause);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player so audio stops when the page closes.
        releasePlayer();
        super.onDestroy();
    }

    /**
     * 不是 http 开头的是上传目录下的相对路径
     */
    private static String fullUrl(String path) {
        // The text "null" counts as missing, like null and empty. Otherwise "a.mp3" becomes
        // UPLOADS_PATH_PREFIX + "a.mp3", while any value starting with http, https included, is
        // kept.
        if (path == null || path.length() == 0 || "null".equals(path)) {
            return null;
        }
        return path.startsWith("http") ? path : ApiConfig.UPLOADS_PATH_PREFIX + path;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
