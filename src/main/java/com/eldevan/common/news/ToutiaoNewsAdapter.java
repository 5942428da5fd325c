/*
 * Binds a list of article models into RecyclerView rows and picks, for each row, one of four
 * layouts: text only, a small icon beside the title, a big picture, or a big ad image. The
 * constructor computes pixel sizes from HeightManager and reads the title font size and image-load
 * mode from preferences. ViewHolder applies these sizes once, when a row is inflated, and
 * onBindViewHolder replaces some of them for each row. Articles come in through updateArticles,
 * and clicks on a row's whole layout reach the listener through onClick, using the list index
 * stored as the view's tag. Title colour shows whether a cached content file exists for the
 * article.
 */
package com.eldevan.common.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.newscenterlib.Config;
import com.eldevan.common.model.MD5Lock;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.BitmapUtil;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.PreferenceUtils;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ToutiaoNewsAdapter extends UltimateViewAdapter<ToutiaoNewsAdapter.ViewHolder> implements View.OnClickListener {
    public static float ICON_SCALE = 0.7f;

    /**
     * List owned by the adapter and changed in place; getmArticles returns this same instance.
     * Elements are cast to ArticleModel at bind time, so every element must be an ArticleModel,
     * and null elements are skipped.
     */
    private List<BaseModel> mArticles = new ArrayList<BaseModel>();

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private Context       mContext;
    private Resources     mResources;
    private LayoutInflater mInflater;

    private FontManagerImpl mFontImpl;
    private int             mTitleFontSize;
    private HeightManager   mHeightManager;
    /**
     * Pixel sizes from HeightManager; margin_width_30 is the left and right inset of the content
     * and is also used for several top margins.
     */
    private int            margin_width_30, margin_height_70;
    /**
     * Widths and heights in pixels, fixed at construction; bind and ViewHolder both size their
     * views from these values.
     */
    private int            mImageWidth, mImageWidthOfBigPic, mImageHeight, mIconWidth, mIconHeight;
    /**
     * Read once in the constructor, so a later change to the preference only takes effect in a new
     * adapter.
     */
    private int            mLoadImageModel;

    private OnAdapterItemClickListener mItemClickListener;

    public static interface OnAdapterItemClickListener {
        void onItemClick(View view, int position);
    }

    public ToutiaoNewsAdapter(Context context, OnAdapterItemClickListener l) {
        mContext = context;
        mResources = mContext.getResources();
        mItemClickListener = l;
        mInflater = LayoutInflater.from(mContext);
        mFontImpl = FontManagerImpl.getInstance(mContext);

        mFontImpl.getListHintSize();

        // Title size is applied with COMPLEX_UNIT_PX, so the stored "fontsize" value and its
        // default must be in pixels; the default is the news-center level-3 general size.
        mTitleFontSize = PreferenceUtils.getInstance(mContext)
                .getInt("fontsize",
                        mFontImpl.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3));

        mHeightManager = HeightManager.getInstance(mContext);
        margin_width_30 = mHeightManager.getLeleViewWidth30();
        margin_height_70 = mHeightManager.getLeleViewHeight70();

        // Content width is the screen width minus a side margin on each side, e.g. 1080 - 2 * 30 =
        // 1020, which gives mImageHeight = 1020 * 470 / 1020 = 470.
        mImageWidth = mHeightManager.getScreenWidth() - margin_width_30 * 2;
        mImageWidthOfBigPic = mHeightManager.getScreenWidth() - margin_width_30 * 2;
        // 图片尺寸1020*470
        mImageHeight = mImageWidth * 470 / 1020;

        mIconWidth = mHeightManager.getLeleViewWidth330();
        mIconHeight = mHeightManager.getLeleViewHeight210();

        mLoadImageModel = PreferenceUtils.getInstance(mContext).getPicLoadMode();

        try {
            mDateFormat.parse(mDateFormat.format(new Date())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is the index into mArticles set during bind (already adjusted for a header), not the
     * adapter position, so the listener gets a list index.
     */
    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(v, position);
        }
    }

    public List<BaseModel> getmArticles() {
        return mArticles;
    }

    /**
     * Replaces or extends the list but does not notify observers; rows change only after the
     * caller triggers a refresh. A null list throws NullPointerException from addAll in both
     * modes.
     */
    public synchronized void updateArticles(List<BaseModel> articles, boolean isAppend) {
        if (isAppend) {
            mArticles.addAll(articles);
        } else {
            mArticles.clear();
            mArticles.addAll(articles);
        }
    }

    /**
     * Re-reads the "fontsize" preference, falling back here to the general level-5 size; rows
     * already bound keep their old size until they are rebound.
     */
    public void resetFontSize() {
        mTitleFontSize = PreferenceUtils.getInstance(mContext).getInt("fontsize",
                mFontImpl.getGeneralSize(FontManagerImpl.TEXT_LEVEL_5));
    }

    /**
     * Chooses an image mode for the row, then fills exactly one of normalLayout, bigLayout or
     * mAdBigModeLayout and hides the other two, since holders are reused across rows.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With a header view, adapter position 1 maps to list index 0, and the header's position 0
        // maps to -1, which returns below.
        int realPosition = position;
        if (customHeaderView != null) {
            realPosition = position - 1;
        }
        if (realPosition < 0 || realPosition >= mArticles.size()) {
            return;
        }

        ArticleModel entity = (ArticleModel) mArticles.get(realPosition);
        String fileName;

        if (entity == null) {
            return;
        }

        String articleLogo = entity.getArticleLogo();
        String articleAuthor = entity.getAuthor();
        String articleId = entity.getId();
        String channelId = entity.getChannelId();
        String articleTitle = entity.getTitle();
        String createTime = entity.getCreateDate();
        int readCount = entity.getReadCount();
        // Starts from the user's stored mode; the ad, channel and every-eighth-row rules below may
        // replace it.
        int mode = mLoadImageModel;
        // May be rewritten to a "_320" variant of the logo; articleLogo itself keeps the original
        // URL.
        String articleUrlLoaded = articleLogo;

        int isHot = entity.getIsHot();
        int isTop = entity.getIsTop();
        int isShowTag = entity.getIsShowTag();
        int isGeneralize = entity.getIsGeneralize();

        holder.itemWholeLayout.setTag(realPosition);

        // Precedence is hot, then top, then recommend, then promoted; only the first flag equal to
        // 1 is shown.
        if (isHot == 1) {// 热点
            setFlagbg(holder, R.drawable.icon_news_tip_tag_hot, R.drawable.icon_news_tip_tag_hot);
        } else if (isTop == 1) {// 置顶
            setFlagbg(holder, R.drawable.icon_news_tip_tag_top, R.drawable.icon_news_tip_tag_top);
        } else if (isShowTag == 1) {// 推荐
            setFlagbg(holder, R.drawable.icon_news_tip_tag_recommend,
                    R.drawable.icon_news_tip_tag_recommend);
        } else if (isGeneralize == 1) {// 推广
            setFlagbg(holder, R.drawable.icon_news_tip_tag_ad,
                    R.drawable.icon_news_tip_tag_ad);
        } else {
            holder.mFlagInfoView.setVisibility(View.GONE);
            holder.mFlagInfoViewBig.setVisibility(View.GONE);
        }

        // Ads override the user's image mode: app ads always use the small icon mode
        // IMAGE_LOAD_MODE_SMALL, every other ad uses IMAGE_LOAD_MODE_AD_BIG, the big ad layout.
        if (entity.adRef != null) {
            // Called on every bind, so an ad reports an exposure each time its row is bound again,
            // for example after scrolling back to it.
            entity.adRef.onExposured(holder.itemView);
            // 应用类广告为小图模式，其余广告为大图广告模式
            if (entity.adRef.isAPP()) {
                mode = PreferenceUtils.IMAGE_LOAD_MODE_SMALL;
            } else {
                mode = PreferenceUtils.IMAGE_LOAD_MODE_AD_BIG;
            }
        } else if ("92".equals(channelId)) {// 92 频道的图片读取模式
            // The literal text "null" counts as a missing logo, the same as null or an empty
            // string, and gives the text-only mode IMAGE_LOAD_MODE_NO.
            if (articleUrlLoaded == null || articleUrlLoaded.length() == 0
                    || articleUrlLoaded.equals("null")) {
                mode = PreferenceUtils.IMAGE_LOAD_MODE_NO;// 无图模式
            } else {
                // Only the first matching size marker is replaced, and every occurrence of it:
                // "a_1024_640.jpg" becomes "a_320_640.jpg".
                if (articleLogo.contains("_1024")) {// 回退为320
                    if (articleLogo.contains("_1024")) {
                        articleUrlLoaded = articleLogo.replace("_1024", "_320");
                    } else {
                        articleUrlLoaded = articleLogo;
                    }
                } else if (articleLogo.contains("_640")) {
                    if (articleLogo.contains("_640")) {
                        articleUrlLoaded = articleLogo.replace("_640", "_320");
                    } else {
                        articleUrlLoaded = articleLogo;
                    }
                }
                // 图片加载模式添加wifi判定
                if (HttpUtilities.isNetworkWifi(this.mContext)) {
                    mode = PreferenceUtils.IMAGE_LOAD_MODE_BIG;// 图片加载为 大图模式
                } else {
                    mode = mLoadImageModel;
                }
            }

        } else {
            if (articleUrlLoaded == null || articleUrlLoaded.length() == 0
                    || articleUrlLoaded.equals("null")) {
                mode = PreferenceUtils.IMAGE_LOAD_MODE_NO;// 无图模式
            } else {
                if (articleLogo.contains("_1024")) {// 回退为320
                    if (articleLogo.contains("_1024")) {
                        articleUrlLoaded = articleLogo.replace("_1024", "_320");
                    } else {
                        articleUrlLoaded = articleLogo;
                    }
                } else if (articleLogo.contains("_640")) {
                    if (articleLogo.contains("_640")) {
                        articleUrlLoaded = articleLogo.replace("_640", "_320");
                    } else {
                        articleUrlLoaded = articleLogo;
                    }
                }
                // 图片加载模式添加wifi判定
                if (HttpUtilities.isNetworkWifi(this.mContext)) {
                    // Other channels use the small icon on Wi-Fi, and a stored mode of 2 is also
                    // shown as small.
                    mode = PreferenceUtils.IMAGE_LOAD_MODE_SMALL;// 图片加载为 小图模式
                } else if (mLoadImageModel == 2) {
                    mode = PreferenceUtils.IMAGE_LOAD_MODE_SMALL;
                } else {
                    mode = mLoadImageModel;
                }
            }

            // 每8个item有一个为大图显示
            if (mode != PreferenceUtils.IMAGE_LOAD_MODE_NO && (position % 8 == 0)) {
                // Uses the adapter position, not the list index: with no header, items 0, 8, 16
                // are big; with a header, items 7, 15, 23 are. Text-only rows are never promoted.
                mode = PreferenceUtils.IMAGE_LOAD_MODE_BIG;
            }
        }

        // Text-only layout: the icon frame is hidden, so the title can span the full content
        // width.
        if (mode == PreferenceUtils.IMAGE_LOAD_MODE_NO) {// 正常模式 无图模式

            RelativeLayout.LayoutParams normarTitleParams;

            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.bigLayout.setVisibility(View.GONE);
            holder.mAdBigModeLayout.setVisibility(View.GONE);

            if (articleAuthor == null || articleAuthor.length() == 0) {
                // An empty author is shown as the fixed label "推广", which fills the first argument
                // of the format string.
                articleAuthor = "推广";
            }
            // Format arguments are author, read count and relative time from difTimeString, in
            // that order.
            holder.mLaiyuannormal.setText(mContext.getString(R.string.new_laiyuajn_readcount,articleAuthor,readCount,difTimeString(createTime)));
            try {

                holder.articleIconLayout.setVisibility(View.GONE);

                normarTitleParams = new RelativeLayout.LayoutParams(mImageWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                normarTitleParams.topMargin = margin_height_70;
                normarTitleParams.leftMargin = margin_width_30;
                normarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                holder.title.setLayoutParams(normarTitleParams);

                // isExist looks for a file named by the MD5 of the article id in the channel's
                // cache folder; a null result means unread, and anything else means read.
                fileName = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + channelId,
                        MD5Lock.getMD5(articleId));
                // 如果有缓存
                if (fileName == null) {
                    holder.title
                            .setTextColor(mResources.getColor(R.color.news_not_read));
                } else {
                    holder.title
                            .setTextColor(mResources.getColor(R.color.news_have_read));
                }
                holder.title.setText(articleTitle);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mode == PreferenceUtils.IMAGE_LOAD_MODE_BIG) {// 大图模式

            // Big-picture layout. It is only reached when the logo is non-empty, so articleLogo is
            // non-null in the contains check below.
            holder.normalLayout.setVisibility(View.GONE);
            holder.mAdBigModeLayout.setVisibility(View.GONE);
            holder.bigLayout.setVisibility(View.VISIBLE);

            if (articleAuthor == null || articleAuthor.length() == 0) {
                // An empty author becomes "未知" when the logo URL contains "zaker", and "推广"
                // otherwise.
                if (articleLogo.contains("zaker")) {
                    articleAuthor = "未知";
                } else {
                    articleAuthor = "推广";
                }
            }

            // The big layout shows author and relative time only, without the read count.
            holder.mLaiyuanBig.setText(articleAuthor + "  " + difTimeString(createTime));

            // Sets a static mode on the loader before each load, so the mode is shared by every
            // load that follows.
            NewsImageLoader.setSelectMode(NewsImageLoader.ARTICLE);
            holder.bigTitle.setVisibility(View.VISIBLE);

            // Loads articleUrlLoaded as is; unlike the small layout, a relative path is not given
            // a base URL here.
            BitmapUtil.getImageDrawable(mContext, null, holder.bigPic, articleUrlLoaded);
            holder.bigTitle.setText(articleTitle);
            holder.bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);

            // 如果有缓存
            fileName = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + channelId,
                    MD5Lock.getMD5(articleId));
            if (fileName == null) {
                holder.bigTitle
                        .setTextColor(mResources.getColor(R.color.news_not_read));
            } else {
                holder.bigTitle
                        .setTextColor(mResources.getColor(R.color.news_have_read));
            }
        } else if (mode == PreferenceUtils.IMAGE_LOAD_MODE_SMALL) {// 小图模式
            // Small-icon layout, used by app ads and by articles with a logo.
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.bigLayout.setVisibility(View.GONE);
            holder.mAdBigModeLayout.setVisibility(View.GONE);

            RelativeLayout.LayoutParams normalIconParams;
            RelativeLayout.LayoutParams normarTitleParams;

            // Ads get a square icon, mIconWidth by mIconWidth; articles get a 4:3 icon, e.g. 330
            // wide gives 330 * 3 / 4 = 247 high.
            if (entity.adRef != null) {
                // 广告：显示广告标记，隐藏来源
                holder.tengxunAdImg.setVisibility(View.VISIBLE);
                holder.mLaiyuannormal.setVisibility(View.GONE);
                // The ad tag is forced on in the small layout, replacing whatever setFlagbg set
                // for this row.
                holder.mFlagInfoView.setVisibility(View.VISIBLE);
                holder.mFlagInfoView.setBackgroundResource(R.drawable.icon_news_tip_tag_ad);
                holder.mFlagInfoViewBig.setBackgroundResource(R.drawable.icon_news_tip_tag_ad);
                normalIconParams = new RelativeLayout.LayoutParams(mIconWidth,
                        mIconWidth);
                normalIconParams.topMargin = margin_height_70;
                normalIconParams.rightMargin = margin_width_30;
                normalIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.articleIconLayout.setLayoutParams(normalIconParams);
            } else {
                holder.tengxunAdImg.setVisibility(View.GONE);
                holder.mLaiyuannormal.setVisibility(View.VISIBLE);

                if (articleAuthor == null || articleAuthor.length() == 0) {
                    articleAuthor = "推广";
                }

                holder.mLaiyuannormal.setText(mContext.getString(R.string.new_laiyuajn_readcount,articleAuthor,readCount,difTimeString(createTime)));

                normalIconParams = new RelativeLayout.LayoutParams(mIconWidth,
                        mIconWidth * 3 / 4);
                normalIconParams.topMargin = margin_height_70;
                normalIconParams.rightMargin = margin_width_30;
                normalIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.articleIconLayout.setLayoutParams(normalIconParams);
            }

            // Needed because the text-only layout hides this frame on holders that may be reused
            // here.
            holder.articleIconLayout.setVisibility(View.VISIBLE);

            NewsImageLoader.setSelectMode(NewsImageLoader.ARTICLE);
            String imageUrlWithoutModel;
            // A logo that does not start with "http" is treated as a relative path and prefixed
            // with a fixed upload base URL; null is passed through unchanged.
            if (articleUrlLoaded == null || articleUrlLoaded.startsWith("http")) {
                imageUrlWithoutModel = articleUrlLoaded;
            } else {
                imageUrlWithoutModel = "http://media.example/public/Uploads/"
                        + articleUrlLoaded;
            }

            NewsImageLoader.setSelectMode(NewsImageLoader.ARTICLE);
            BitmapUtil.getImageDrawable(mContext, null, holder.articleIcon,
                    imageUrlWithoutModel);

            // Title width leaves room for the icon: 1020 - 30 - 330 = 660 px with the sample
            // sizes.
            normarTitleParams = new RelativeLayout.LayoutParams(mImageWidth
                    - margin_width_30 - mIconWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            normarTitleParams.topMargin = margin_height_70;
            normarTitleParams.leftMargin = margin_width_30;
            normarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.title.setLayoutParams(normarTitleParams);

            fileName = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + channelId,
                    MD5Lock.getMD5(articleId));
            // 如果有缓存
            if (fileName == null) {
                holder.title.setTextColor(mResources.getColor(R.color.news_not_read));
            } else {
                holder.title.setTextColor(mResources.getColor(R.color.news_have_read));
            }
            holder.title.setText(articleTitle);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);

        } else {// 大图广告模式
            // Reached for any mode not matched above; the ad path sets IMAGE_LOAD_MODE_AD_BIG for
            // ads that are not apps, and the image comes from the ad, not from the article logo.
            holder.normalLayout.setVisibility(View.GONE);
            holder.bigLayout.setVisibility(View.GONE);
            holder.mAdBigModeLayout.setVisibility(View.VISIBLE);
            BitmapUtil.getImageDrawable(mContext, null, holder.mAdBigImg,
                    entity.adRef.getImgUrl());
        }
    }

    /**
     * Sets both the small-layout and big-layout flag buttons, so the tag shows whichever layout is
     * visible.
     */
    private void setFlagbg(ViewHolder holder, int id, int bigId) {
        holder.mFlagInfoView.setVisibility(View.VISIBLE);
        holder.mFlagInfoViewBig.setVisibility(View.VISIBLE);
        holder.mFlagInfoView.setBackgroundResource(id);
        holder.mFlagInfoViewBig.setBackgroundResource(bigId);
    }

    /**
     * View fields are looked up only when isItem is true; getViewHolder builds holders with false,
     * which leaves every field null, while onCreateViewHolder passes true.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        private LinearLayout itemWholeLayout;
        private LinearLayout normalLayout;
        private ImageView articleIcon;
        private ImageView tengxunAdImg;
        private FrameLayout articleIconLayout;
        private TextView title;
        private TextView mLaiyuannormal;
        private Button mFlagInfoView;
        private LinearLayout bigLayout;
        private TextView bigTitle;
        private ImageView bigPic;
        private TextView mLaiyuanBig;
        private Button mFlagInfoViewBig;
        private ImageView mAdBigImg;
        private FrameLayout mAdBigModeLayout;

        public ViewHolder(View convertView, boolean isItem) {
            super(convertView);
            if (isItem) {
                itemWholeLayout = (LinearLayout) convertView.findViewById(R.id.itemWholeLayout);
                normalLayout = (LinearLayout) convertView.findViewById(R.id.normalLayout);
                articleIcon = (ImageView) convertView.findViewById(R.id.article_icon);
                tengxunAdImg = (ImageView) convertView.findViewById(R.id.tengxunAdImg);
                articleIconLayout = (FrameLayout) convertView.findViewById(R.id.aricleIconLayout);
                // Initial icon size is mIconWidth by mIconHeight; in the small layout, bind
                // replaces it with a square or 4:3 size.
                RelativeLayout.LayoutParams normalIconParams = new RelativeLayout.LayoutParams(mIconWidth,
                        mIconHeight);
                normalIconParams.topMargin = margin_height_70;
                normalIconParams.rightMargin = margin_width_30;
                normalIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                articleIconLayout.setLayoutParams(normalIconParams);
                title = (TextView) convertView.findViewById(R.id.article_title);

                RelativeLayout.LayoutParams normarTitleParams = new RelativeLayout.LayoutParams(mImageWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The title's top margin starts as margin_width_30; the text-only and small
                // layouts change it to margin_height_70 at bind.
                normarTitleParams.topMargin = margin_width_30;
                normarTitleParams.leftMargin = margin_width_30;
                normarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                title.setLayoutParams(normarTitleParams);
                mLaiyuannormal = (TextView) convertView.findViewById(R.id.laiyuandi);
                // Edits the inflated params in place, which requires the parent of these views to
                // be a LinearLayout; the left margin is 2 px more than the content inset.
                LinearLayout.LayoutParams normarLaiyuanParams = (LinearLayout.LayoutParams) mLaiyuannormal
                        .getLayoutParams();
                normarLaiyuanParams.leftMargin = margin_width_30 + 2;

                mFlagInfoView = (Button) convertView.findViewById(R.id.flagZhiding);
                LinearLayout.LayoutParams flagParams = (LinearLayout.LayoutParams) mFlagInfoView
                        .getLayoutParams();
                flagParams.leftMargin = margin_width_30 + 2;

                bigLayout = (LinearLayout) convertView.findViewById(R.id.bigPicLayout);
                bigTitle = (TextView) convertView.findViewById(R.id.article_titleBig);
                LinearLayout.LayoutParams bigTitleParams = new LinearLayout.LayoutParams(mImageWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                bigTitleParams.topMargin = margin_width_30;
                bigTitleParams.leftMargin = margin_width_30;
                bigTitle.setLayoutParams(bigTitleParams);
                bigPic = (ImageView) convertView.findViewById(R.id.bigPicture);
                // Big picture is 4:3 across the content width, e.g. 1020 wide gives 765 high.
                LinearLayout.LayoutParams bigPicParams = new LinearLayout.LayoutParams(mImageWidth,
                        mImageWidth * 3 / 4);
                bigPicParams.topMargin = margin_width_30 / 2;
                bigPicParams.leftMargin = margin_width_30;
                bigPic.setLayoutParams(bigPicParams);
                mLaiyuanBig = (TextView) convertView.findViewById(R.id.laiyuandiBig);
                mFlagInfoViewBig = (Button) convertView.findViewById(R.id.flagZhidingBig);

                // mAdBigModeLayout
                mAdBigImg = (ImageView) convertView.findViewById(R.id.adBigPic);
                mAdBigModeLayout = (FrameLayout) convertView.findViewById(R.id.tengxunAdBigMode);
                // Margin
                LinearLayout.LayoutParams mAdBigModeLayoutParams = new LinearLayout.LayoutParams(mImageWidthOfBigPic,
                        mImageWidthOfBigPic * 720 / 1280);
                mAdBigModeLayoutParams.topMargin = mAdBigModeLayoutParams.bottomMargin = margin_width_30 / 2;
                mAdBigModeLayoutParams.leftMargin = mAdBigModeLayoutParams.rightMargin = margin_width_30;
                mAdBigModeLayout.setLayoutParams(mAdBigModeLayoutParams);
            }
        }

    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = mInflater.inflate(R.layout.toutiao_news_item, parent, false);
        ViewHolder vh = new ViewHolder(v, true);
        // Only the whole-row layout gets the listener, and the position comes from the tag set
        // during bind.
        vh.itemWholeLayout.setOnClickListener(this);
        return vh;

    }

    @Override
    public int getAdapterItemCount() {
        // Counts articles only; any header view is not included here.
        return mArticles.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Each position gets its own header id.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(null) {
        };
        return vh;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" into milliseconds, or uses the current time when the input is
     * null or empty, and passes the milliseconds as a string to TimeUtil.getTime. A new formatter
     * is made for each call, so no instance is shared between callers.
     */
    public static String difTimeString(String createTime) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time;
        try {
            if (createTime != null && createTime.length() > 0) {
                time = sd.parse(createTime).getTime();
            } else {
                time = System.currentTimeMillis();
            }
            // The result is prefixed with two spaces. If parsing or TimeUtil throws, the input is
            // returned unchanged, e.g. "abc" comes back as "abc".
            createTime = "  " + TimeUtil.getTime(String.valueOf(time));
        } catch (Exception e) {
            return createTime;
        }
        return createTime;
    }
}
