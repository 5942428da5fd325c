/*
 * Shows a news feed in an UltimateRecyclerView adapter. Each article row is drawn in one of three
 * layouts: text only, a large picture, or a title beside a small icon. onBindViewHolder picks the
 * layout from the image-load preference, the channel, the network type and whether the row carries
 * an ad reference. It also rewrites image URLs and colours titles by read state, using a cached
 * file per article. Pixel sizes come from HeightManager and are computed once in the constructor.
 * The inner ViewHolder relies on them already being set when it builds each row's layout params.
 */
package com.eldevan.newscenterlib;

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

import com.eldevan.common.imageloader.NewsImageLoader;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.model.MD5Lock;
import com.eldevan.common.utils.BitmapUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class RecomArticleAdapterNew extends
        UltimateViewAdapter<RecomArticleAdapterNew.ViewHolder> implements
		View.OnClickListener {

	public static float ICON_SCALE = (float) 0.7;

	/**
	 * Backing list for every row. Bind casts each entry to ArticleModel, so only ArticleModel
	 * instances belong here.
	 */
	private List<BaseModel> mArticles = new ArrayList<BaseModel>();

	private Context mContext;
	private Resources mResources;
	private LayoutInflater mInflater;

	/**
	 * Receives taps forwarded by onClick; may be null, in which case taps are ignored.
	 */
	private OnAdapterItemClickListener mItemClickListener;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private FontManagerImpl mFontImpl;

	/**
	 * Title text size in pixels, applied with COMPLEX_UNIT_PX during bind.
	 */
	private int mTitleFontSize;

	private HeightManager mHeightManager;

	/**
	 * Horizontal margin and top margin in pixels. They are reused for titles, icons, flags and the
	 * big picture.
	 */
	private int margin_width_30;
	private int margin_height_70;

	/**
	 * Width of the big picture and of full-width titles: the screen width minus one margin on each
	 * side.
	 */
	private int mImageWidth;
	private int mImageHeight;
	/**
	 * Fixed icon size used by the small-icon layout.
	 */
	private int mIconWidth;
	private int mIconHeight;

	/**
	 * Image-load mode read once from preferences. A later change to the preference only takes
	 * effect in a newly built adapter.
	 */
	private int mLoadImageModel;

	/**
	 * Reads fonts, screen metrics and the image-load mode up front, so every bind reuses the same
	 * pixel values without querying preferences again.
	 */
	public RecomArticleAdapterNew(Context context,
			OnAdapterItemClickListener listener) {
		mContext = context;
		mResources = mContext.getResources();
		mItemClickListener = listener;
		mInflater = LayoutInflater.from(mContext);
		mFontImpl = FontManagerImpl.getInstance(mContext);
		mFontImpl.getListHintSize();
		mTitleFontSize = PreferenceUtils.getInstance(mContext).getInt(
                "fontsize",
                mFontImpl.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
		mHeightManager = HeightManager.getInstance(mContext);

		margin_width_30 = mHeightManager.getLeleViewWidth30();
		margin_height_70 = mHeightManager.getLeleViewHeight70();

		int screenWidth = mHeightManager.getScreenWidth();
		// For example, a 1080 px screen with a 30 px margin gives a 1020 px image width.
		mImageWidth = screenWidth - margin_width_30 * 2;
		// Keeps the big picture at a 1020:470 aspect ratio. With a 1020 px width the height is
		// 1020*470/1020 = 470 px; integer division truncates any fraction.
		mImageHeight = mImageWidth * 470 / 1020;

		mIconWidth = mHeightManager.getLeleViewWidth330();
		mIconHeight = mHeightManager.getLeleViewHeight210();

		mLoadImageModel = PreferenceUtils.getInstance(mContext)
                .getPicLoadMode();

		try {
			Date date = mDateFormat.parse(mDateFormat.format(new Date()));
			date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every item root shares this listener. The tag read here is the header-adjusted list index
	 * stored during bind, so the listener gets an index into mArticles, not the raw adapter
	 * position.
	 */
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(v, position);
		}
	}

	/**
	 * Callback for row taps, given the tapped root view and its index in the article list.
	 */
	public static interface OnAdapterItemClickListener {
		public void onItemClick(View v, int position);
	}

    /**
     * Returns the live backing list itself, so changes made through it affect the rows directly.
     */
    public List<BaseModel> getmArticles() {
        return mArticles;
    }

    /**
     * Appends when bAppend is true, otherwise replaces the whole list. The RecyclerView is not
     * notified here, so the caller has to refresh it. Passing null throws from addAll.
     */
    public synchronized void updateArticles(List<BaseModel> articles, boolean bAppend) {
		if (bAppend) {
			mArticles.addAll(articles);
		} else {
			mArticles.clear();
			mArticles.addAll(articles);
		}
    }


    /**
     * Re-reads the stored title size. When no value is stored, it falls back to getGeneralSize at
     * text level 5. Rows pick up the new size as they are next bound.
     */
    public void resetFontSize() {
        mTitleFontSize = PreferenceUtils.getInstance(mContext)
                .getInt("fontsize",
                        mFontImpl.getGeneralSize(FontManagerImpl.TEXT_LEVEL_5));
	}

	/**
	 * Fills one row. Because holders are recycled, every branch must set visibility and content
	 * for all the views it uses; otherwise a previous article's state shows through.
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder, int rawPosition) {
		int position = rawPosition;
		// With a custom header in place, adapter position 0 is the header, so raw position 3 maps
		// to article index 2.
		if (customHeaderView != null) {
			position = rawPosition-1;
		}
		// Positions outside the list, such as the header or footer, are left untouched.
		if (position >= 0 && position < mArticles.size()) {

			String articleUrl = null;
			ArticleModel entity = (ArticleModel) mArticles.get(position);
			if (entity != null) {
				articleUrl = entity.getArticleLogo();
				String articleAuthor = entity.getAuthor();
				String articleId = entity.getId();
				String channelId = entity.getChannelId();
				String articleTitle = entity.getTitle();
				String createTime = entity.getCreateDate();
				int readCount = entity.getReadCount();
				int loadImageMode = mLoadImageModel;
				String articleUrlLoaded = articleUrl;

				int isHot = entity.getIsHot();
				int isTop = entity.getIsTop();
				int isShowTag = entity.getIsShowTag();
				int isGeneralize = entity.getIsGeneralize();

				/*
				 * 根据条目位置记录点击位置
				 */
                holder.itemWholeLayout.setTag(position);

				// Only one corner flag is shown, in priority order: hot, then top, then
				// recommended, then ad. The final else hides both flags so a recycled row does not
				// keep an old flag.
				if (isHot == 1) {
                    setFlagbg(holder, R.drawable.icon_news_tip_tag_hot, R.drawable.icon_news_tip_tag_hot);
				} else if (isTop == 1) {
                    setFlagbg(holder, R.drawable.icon_news_tip_tag_top, R.drawable.icon_news_tip_tag_top);
				} else if (isShowTag == 1) {
                    setFlagbg(holder, R.drawable.icon_news_tip_tag_recommend, R.drawable.icon_news_tip_tag_recommend);
				} else if (isGeneralize == 1) {
                    setFlagbg(holder, R.drawable.icon_news_tip_tag_ad, R.drawable.icon_news_tip_tag_ad);
				} else {
                    holder.mFlagInfoView.setVisibility(View.GONE);
                    holder.mFlagInfoViewBig.setVisibility(View.GONE);
				}

				// load mode: IMAGE_LOAD_MODE_NO = text only, IMAGE_LOAD_MODE_BIG = big picture,
				// IMAGE_LOAD_MODE_SMALL = small icon
				if (entity.adRef != null) {
					// Ad rows always use the small-icon layout and report an exposure for the
					// row's view each time they are bound.
					loadImageMode = PreferenceUtils.IMAGE_LOAD_MODE_SMALL;
                    entity.adRef.onExposured(holder.itemView);
				} else if ("92".equals(channelId)) {
					if (null == articleUrlLoaded
							|| articleUrlLoaded.length() == 0
							|| articleUrlLoaded.equals("null")) {
						loadImageMode = PreferenceUtils.IMAGE_LOAD_MODE_NO;
					} else {
						// Asks for a smaller image variant by rewriting the size marker, for
						// example "a_1024.jpg" becomes "a_320.jpg". "_640" is only checked when
						// "_1024" is absent, and URLs with neither marker are kept as they are.
						if (articleUrl.contains("_1024")) {
							if (articleUrl.contains("_1024")) {
								articleUrlLoaded = articleUrl.replace("_1024",
										"_320");
							} else {
								articleUrlLoaded = articleUrl;
							}
						} else if (articleUrl.contains("_640")) {
							if (articleUrl.contains("_640")) {
								articleUrlLoaded = articleUrl.replace("_640",
										"_320");
							} else {
								articleUrlLoaded = articleUrl;
							}
						}
						if (HttpUtilities.isNetworkWifi(mContext)) {
							loadImageMode = PreferenceUtils.IMAGE_LOAD_MODE_BIG;
						}
					}

				} else {
					// A missing, empty or literal "null" logo forces the text-only layout whatever
					// the stored mode.
					if (null == articleUrlLoaded
							|| articleUrlLoaded.length() == 0
							|| articleUrlLoaded.equals("null")) {
						loadImageMode = PreferenceUtils.IMAGE_LOAD_MODE_NO;
					} else {
						if (articleUrl.contains("_1024")) {
							if (articleUrl.contains("_1024")) {
								articleUrlLoaded = articleUrl.replace("_1024",
										"_320");
							} else {
								articleUrlLoaded = articleUrl;
							}
						} else if (articleUrl.contains("_640")) {
							if (articleUrl.contains("_640")) {
								articleUrlLoaded = articleUrl.replace("_640",
										"_320");
							} else {
								articleUrlLoaded = articleUrl;
							}
						}
						// In other channels, Wi-Fi always gives the small icon. Off Wi-Fi a stored
						// big mode is lowered to small, so only channel "92" can show the big
						// picture.
						if (HttpUtilities.isNetworkWifi(mContext)) {
							loadImageMode = PreferenceUtils.IMAGE_LOAD_MODE_SMALL;
						} else {
							if (loadImageMode == PreferenceUtils.IMAGE_LOAD_MODE_BIG) {
								loadImageMode = PreferenceUtils.IMAGE_LOAD_MODE_SMALL;
							}
						}
					}
				}

				// Text-only layout: the title spans the full image width because the icon column
				// is hidden.
				if (loadImageMode == PreferenceUtils.IMAGE_LOAD_MODE_NO) {
					holder.normalLayout.setVisibility(View.VISIBLE);
					holder.bigLayout.setVisibility(View.GONE);

					// Missing authors are replaced by a fixed source label before being formatted
					// with read count and relative time.
					String laiyuanString = articleAuthor;
					if (articleAuthor == null || articleAuthor.length() == 0) {
						laiyuanString = "推广";
					}

					holder.mLaiyuannormal.setText(mContext.getString(
							R.string.new_laiyuajn_readcount, laiyuanString,
							readCount, difTimeString(createTime)));

					try {
                        holder.articleIconLayout.setVisibility(View.GONE);
						// Resets the title params because the icon layout below narrows the same
						// title view, and the row may have been bound that way before.
						RelativeLayout.LayoutParams normarTitleParams = new RelativeLayout.LayoutParams(
								mImageWidth,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						normarTitleParams.topMargin = margin_height_70;
						normarTitleParams.leftMargin = margin_width_30;
						normarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
								RelativeLayout.TRUE);
						holder.title.setLayoutParams(normarTitleParams);
						// An article counts as read when its cache file exists. The file sits
						// under the channel's cache folder and is named by the MD5 of the article
						// id. isExist returning null means not yet read.
						String storePath = Config.CHANNELSCACHE_CONTENT + "/" + channelId;
						String fileName = MD5Lock.getMD5(articleId);
						if (FileUtils.isExist(storePath,
								fileName) == null) {// 未读
							holder.title.setTextColor(mResources
									.getColor(R.color.news_not_read));
						} else {
							holder.title.setTextColor(mResources
									.getColor(R.color.news_have_read));
						}
						holder.title.setText(articleTitle);
						holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								mTitleFontSize);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (loadImageMode == PreferenceUtils.IMAGE_LOAD_MODE_BIG) {
					holder.normalLayout.setVisibility(View.GONE);
					holder.bigLayout.setVisibility(View.VISIBLE);
					String laiyuanString = articleAuthor;
					if (articleAuthor == null || articleAuthor.length() == 0) {
						// articleUrl cannot be null here, since IMAGE_LOAD_MODE_BIG is only
						// reached when the logo is non-empty.
						if (articleUrl.contains("zaker")) {
							laiyuanString = "未知";
						} else {
							laiyuanString = "推广";
						}
					}
					// The big layout shows only source and relative time, without the read count.
					holder.mLaiyuanBig.setText(laiyuanString + "  "
							+ difTimeString(createTime));

					// The loader mode is set before each request, so the article mode is in force
					// for this load.
					NewsImageLoader.setSelectMode(NewsImageLoader.ARTICLE);
					// 设置加载图片的路径
					BitmapUtil.getImageDrawable(mContext, null, holder.bigPic,
							articleUrlLoaded);

					String storePath = Config.CHANNELSCACHE_CONTENT + "/" + channelId;
					String fileName = MD5Lock.getMD5(articleId);
					if (FileUtils.isExist(storePath, fileName) == null) {
						holder.bigTitle.setTextColor(mResources
								.getColor(R.color.news_not_read));
					} else {
						holder.bigTitle.setTextColor(mResources
								.getColor(R.color.news_have_read));
					}
					holder.bigTitle.setText(articleTitle);
					holder.bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mTitleFontSize);

				} else {
					// Small-icon layout, also used for every ad row.
					holder.normalLayout.setVisibility(View.VISIBLE);
					holder.bigLayout.setVisibility(View.GONE);

					// Ad rows swap the source line for the ad image and force the ad flag on the
					// small flag. This overrides whatever the flag priority chain chose above.
					if (entity.adRef != null) {
						holder.tengxunAdImg.setVisibility(View.VISIBLE);
						holder.mLaiyuannormal.setVisibility(View.GONE);
						holder.mFlagInfoView.setVisibility(View.VISIBLE);
						holder.mFlagInfoView
								.setBackgroundResource(R.drawable.icon_news_tip_tag_ad);
						holder.mFlagInfoViewBig.setBackgroundResource(R.drawable.icon_news_tip_tag_ad);
					} else {
						holder.tengxunAdImg.setVisibility(View.GONE);
						holder.mLaiyuannormal.setVisibility(View.VISIBLE);
						String laiyuanString = articleAuthor;
						if (articleAuthor == null || articleAuthor.length() == 0) {
							laiyuanString = "推广";
						}
						holder.mLaiyuannormal.setText(mContext.getString(
								R.string.new_laiyuajn_readcount, laiyuanString,
								readCount, difTimeString(createTime)));
					}

                    holder.articleIconLayout.setVisibility(View.VISIBLE);

					// Paths that do not start with "http" are treated as relative upload paths and
					// prefixed with the server's upload base. A null URL is passed through
					// unchanged.
					String articleURL = articleUrlLoaded;
					if (articleURL != null && !articleURL.startsWith("http")) {
						articleURL = "http"
								+ "://tnewscenter.example/public/Uploads/"
								+ articleURL;
					}
					NewsImageLoader.setSelectMode(NewsImageLoader.ARTICLE);
					// 设置加载图片的路径
					BitmapUtil.getImageDrawable(mContext, null,
							holder.articleIcon, articleURL);

					// The icon is pinned to the right edge with the shared top and right margins.
					RelativeLayout.LayoutParams normalIconParams = new RelativeLayout.LayoutParams(
							mIconWidth, mIconHeight);
					normalIconParams.topMargin = margin_height_70;
					normalIconParams.rightMargin = margin_width_30;
					normalIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);
					holder.articleIconLayout.setLayoutParams(normalIconParams);
					// The title width leaves room for the icon and one margin. For example, 1020 -
					// 30 - 330 gives a 660 px title beside a 330 px icon.
					RelativeLayout.LayoutParams normarTitleParams = new RelativeLayout.LayoutParams(
							mImageWidth - margin_width_30 - mIconWidth,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					normarTitleParams.topMargin = margin_height_70;
					normarTitleParams.leftMargin = margin_width_30;
					normarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
							RelativeLayout.TRUE);
					holder.title.setLayoutParams(normarTitleParams);
					String storePath = Config.CHANNELSCACHE_CONTENT + "/" + channelId;
					String fileName = MD5Lock.getMD5(articleId);
					if (FileUtils.isExist(storePath, fileName) == null) {// 未读
						holder.title.setTextColor(mResources
								.getColor(R.color.news_not_read));
					} else {
						holder.title.setTextColor(mResources
								.getColor(R.color.news_have_read));
					}
					holder.title.setText(articleTitle);
					holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							mTitleFontSize);
				}
			}
		}
	}

    /**
     * Shows both the small and the big flag views and gives them their backgrounds, so the flag is
     * correct whichever layout is visible.
     */
    private void setFlagbg(ViewHolder holder, int id, int bigId){
        holder.mFlagInfoView.setVisibility(View.VISIBLE);
        holder.mFlagInfoViewBig.setVisibility(View.VISIBLE);
        holder.mFlagInfoView.setBackgroundResource(id);
        holder.mFlagInfoViewBig.setBackgroundResource(bigId);
    }

    /**
     * Holders built here skip all view lookup, so their fields stay null and must not be bound as
     * articles.
     */
    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

	/**
	 * Article rows are inflated here and registered with this adapter as their click listener;
	 * bind supplies each row's position tag.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = mInflater.inflate(R.layout.articles_item, parent, false);
		ViewHolder vh = new ViewHolder(v, true);
        vh.itemWholeLayout.setOnClickListener(this);
		return vh;
	}


	/**
	 * Counts articles only; header and footer rows are added on top of this by the base adapter.
	 */
	@Override
	public int getAdapterItemCount() {
        return mArticles.size();
	}

	/**
	 * Each position gets its own header id.
	 */
	@Override
	public long generateHeaderId(int position) {
		return position;
	}

	/**
	 * Builds a bare holder from a stock list layout; onBindHeaderViewHolder leaves it unchanged.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.abc_list_menu_item_icon, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
	}

	/**
	 * Converts a "yyyy-MM-dd HH:mm:ss" timestamp into TimeUtil's display text prefixed with two
	 * spaces. Null or empty input is treated as the current time. Input that fails to parse is
	 * returned unchanged, because the exception is swallowed before createTime is reassigned.
	 */
	public static String difTimeString(String createTime) {

		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {

			long articleTime = System.currentTimeMillis();
			if (createTime != null && createTime.length() > 0) {
				Date da = sd.parse(createTime);
				articleTime = da.getTime();
			}

			// TimeUtil.getTime takes the epoch milliseconds as a decimal string.
			String timeStr = String.valueOf(articleTime);
			createTime = "  " + TimeUtil.getTime(timeStr);

		} catch (Exception e) {

		}

		return createTime;
	}

   /**
    * Non-static so it can read the adapter's precomputed sizes. The adapter constructor must have
    * finished before any holder is built.
    */
   class ViewHolder extends UltimateRecyclerviewViewHolder {
        private RelativeLayout itemWholeLayout;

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

		public ViewHolder(View convertView, boolean isItem) {
			super(convertView);
            // Only article rows have these child views; other holders leave every field null.
            if (isItem) {
                itemWholeLayout = (RelativeLayout) convertView.findViewById(R.id.itemWholeLayout);
                normalLayout = (LinearLayout) convertView.findViewById(R.id.normalLayout);
                articleIcon = (ImageView) convertView.findViewById(R.id.article_icon);
                tengxunAdImg = (ImageView) convertView.findViewById(R.id.tengxunAdImg);
                articleIconLayout = (FrameLayout) convertView.findViewById(R.id.aricleIconLayout);
                // Sets the starting icon and title params. Bind overwrites them, and the title's
                // top margin becomes margin_height_70 there in the text and icon layouts.
                RelativeLayout.LayoutParams normalIconParams = new RelativeLayout.LayoutParams(
                        mIconWidth, mIconHeight);
                normalIconParams.topMargin = margin_height_70;
                normalIconParams.rightMargin = margin_width_30;
                normalIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.TRUE);
                articleIconLayout.setLayoutParams(normalIconParams);
                title = (TextView) convertView.findViewById(R.id.article_title);
                RelativeLayout.LayoutParams normarTitleParams = new RelativeLayout.LayoutParams(
                        mImageWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                normarTitleParams.topMargin = margin_width_30;
                normarTitleParams.leftMargin = margin_width_30;
                normarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.TRUE);
                title.setLayoutParams(normarTitleParams);
                mLaiyuannormal = (TextView) convertView.findViewById(R.id.laiyuandi);
                LinearLayout.LayoutParams normarLaiyuanParams = (LinearLayout.LayoutParams) mLaiyuannormal.getLayoutParams();
                // Shifts the source line and the small flag two pixels further right than the
                // title margin. Their existing params are changed in place, so they must be
                // LinearLayout params in the row layout.
                normarLaiyuanParams.leftMargin = margin_width_30+2;
                mFlagInfoView = (Button) convertView.findViewById(R.id.flagZhiding);
                LinearLayout.LayoutParams flagParams = (LinearLayout.LayoutParams) mFlagInfoView.getLayoutParams();
                flagParams.leftMargin = margin_width_30+2;

                bigLayout = (LinearLayout) convertView.findViewById(R.id.bigPicLayout);
                bigTitle = (TextView) convertView.findViewById(R.id.article_titleBig);
                LinearLayout.LayoutParams bigTitleParams = new LinearLayout.LayoutParams(mImageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                bigTitleParams.topMargin = margin_width_30;
                bigTitleParams.leftMargin = margin_width_30;
                bigTitle.setLayoutParams(bigTitleParams);
                bigPic = (ImageView) convertView.findViewById(R.id.bigPicture);
                // The big picture uses the width and height computed in the constructor, with half
                // a margin above it.
                LinearLayout.LayoutParams bigPicParams = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
                bigPicParams.topMargin = margin_width_30/2;
                bigPicParams.leftMargin = margin_width_30;
                bigPic.setLayoutParams(bigPicParams);
                mLaiyuanBig = (TextView) convertView.findViewById(R.id.laiyuandiBig);
                mFlagInfoViewBig = (Button) convertView.findViewById(R.id.flagZhidingBig);
            }
		}
	}

}
