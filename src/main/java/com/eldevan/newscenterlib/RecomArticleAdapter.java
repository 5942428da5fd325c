/*
 * Binds a list of article models to list rows, choosing for each item a text-only row, a row with
 * a thumbnail on the right, or a big-picture row. The constructor reads screen-derived sizes from
 * HeightManager and reads the title font size and image-load mode from preferences once; getView
 * applies them to every row. updateArticles replaces or extends the shared list that getCount,
 * getItem and getView read, but it does not call notifyDataSetChanged, so the list redraws only
 * when the caller notifies it. Each row's source line holds the author or a fixed label plus a
 * relative time from difTimeString, and title colour depends on whether a cached content file
 * exists for the article.
 */
package com.eldevan.newscenterlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class RecomArticleAdapter extends BaseAdapter {

	public static float ICON_SCALE = 0.7f;

	/**
	 * Backing list shared by every adapter method; getmArticles returns this same instance, so a
	 * caller's changes to it show up in the rows.
	 */
	private List<BaseModel> mArticles = new ArrayList<BaseModel>();
	private Context mContext;
	private Resources mResources;
	private LayoutInflater mInflater;
	/**
	 * Holder for the row being bound; getView reassigns it on every call, so it only means
	 * something during that call.
	 */
	private ViewHolder holder;
	/**
	 * mImageWidth is the screen width minus one side margin on each side, and mImageHeight keeps a
	 * 1020:470 ratio to it; icon sizes come straight from HeightManager.
	 */
	private int mImageWidth, mImageHeight, mIconWidth, mIconHeight;
	private int margin_height_70;
	private int margin_width_30;
	private FontManagerImpl mFontImpl;
	/**
	 * Pixel size, applied with TypedValue.COMPLEX_UNIT_PX to both title views.
	 */
	private int mTitleFontSize;
	private HeightManager mHeightManager;

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Read once in the constructor, so a later preference change reaches only adapters created
	 * after it.
	 */
	private int mLoadImageModel;

	public RecomArticleAdapter(Context context) {
		this.mContext = context;
		this.mResources = mContext.getResources();
		this.mInflater = LayoutInflater.from(mContext);
		mFontImpl = FontManagerImpl.getInstance(mContext);

		mFontImpl.getListHintSize();

		// A stored "fontsize" preference wins; otherwise the font manager's level-5 news-center
		// size is used.
		mTitleFontSize = PreferenceUtils.getInstance(mContext).getInt(
				"fontsize",
				mFontImpl.getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
		mHeightManager = HeightManager.getInstance(mContext);
		margin_width_30 = mHeightManager.getLeleViewWidth30();
		margin_height_70 = mHeightManager.getLeleViewHeight70();

		mImageWidth = mHeightManager.getScreenWidth() - margin_width_30 * 2;
		// Example: a 1080-pixel screen with a 30-pixel margin gives 1080 - 60 = 1020 wide and 1020
		// * 470 / 1020 = 470 high.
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

	public List<BaseModel> getmArticles() {
		return mArticles;
	}

	/**
	 * With isAppend true the new items go after the current ones; with false the list is cleared
	 * first. A null argument makes addAll throw NullPointerException.
	 */
	public synchronized void updateArticles(List<BaseModel> articles,
			boolean isAppend) {
		if (isAppend) {
			this.mArticles.addAll(articles);
		} else {
			mArticles.clear();
			mArticles.addAll(articles);
		}
	}

	/**
	 * Rereads the stored size, falling back to the level-5 general size; only rows bound after
	 * this call pick up the new value.
	 */
	public void resetFontSize() {

		mTitleFontSize = PreferenceUtils.getInstance(mContext).getInt(
				"fontsize", mFontImpl.getGeneralSize(FontManagerImpl.TEXT_LEVEL_5));

	}

	@Override
	public int getCount() {

		return mArticles != null ? mArticles.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return mArticles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an article when the list is replaced
		// or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its layout params are set once for both layouts, and the
		// holder is stored as the view's tag; recycled rows take the holder back from the tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.articles_item, null);

			holder.normalLayout = (LinearLayout) convertView
					.findViewById(R.id.normalLayout);

			holder.articleIcon = (ImageView) convertView
					.findViewById(R.id.article_icon);

			// Initial icon placement; the text-only and thumbnail branches set title and icon
			// params again on every bind, because a recycled row may have been laid out by another
			// branch.
			RelativeLayout.LayoutParams normalIconParams = new RelativeLayout.LayoutParams(mIconWidth,
					mIconHeight);
			normalIconParams.topMargin = margin_height_70;
			normalIconParams.rightMargin = margin_width_30;
			normalIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			holder.articleIcon.setLayoutParams(normalIconParams);

			holder.title = (TextView) convertView
					.findViewById(R.id.article_title);

			// Full image width here; the thumbnail branch narrows it to make room for the icon.
			RelativeLayout.LayoutParams normarTitleParams = new RelativeLayout.LayoutParams(mImageWidth,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			normarTitleParams.topMargin = margin_width_30;
			normarTitleParams.leftMargin = margin_width_30;
			normarTitleParams
					.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			holder.title.setLayoutParams(normarTitleParams);

			holder.mLaiyuannormal = (TextView) convertView
					.findViewById(R.id.laiyuandi);
			LinearLayout.LayoutParams normarLaiyuanParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			normarLaiyuanParams.leftMargin = margin_width_30;
			normarLaiyuanParams.gravity = Gravity.LEFT;
			normarLaiyuanParams.bottomMargin = margin_width_30;
			normarLaiyuanParams.topMargin = margin_width_30 / 2;
			holder.mLaiyuannormal.setLayoutParams(normarLaiyuanParams);



			holder.bigLayout = (LinearLayout) convertView
					.findViewById(R.id.bigPicLayout);
			holder.bigTitle = (TextView) convertView
					.findViewById(R.id.article_titleBig);

			LinearLayout.LayoutParams bigTitleParams = new LinearLayout.LayoutParams(
					mImageWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

			bigTitleParams.topMargin = margin_width_30;
			bigTitleParams.leftMargin = margin_width_30;
			holder.bigTitle.setLayoutParams(bigTitleParams);

			holder.bigPic = (ImageView) convertView
					.findViewById(R.id.bigPicture);
			LinearLayout.LayoutParams bigPicParams = new LinearLayout.LayoutParams(
					mImageWidth, mImageHeight);
			bigPicParams.topMargin = margin_width_30 / 2;
			bigPicParams.leftMargin = margin_width_30;
			holder.bigPic.setLayoutParams(bigPicParams);

			holder.mLaiyuanBig = (TextView) convertView
					.findViewById(R.id.laiyuandiBig);
			LinearLayout.LayoutParams laiyuanParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			laiyuanParams.leftMargin = margin_width_30;
			laiyuanParams.gravity = Gravity.LEFT;
			laiyuanParams.bottomMargin = margin_width_30;
			laiyuanParams.topMargin = margin_width_30 / 2;
			holder.mLaiyuanBig.setLayoutParams(laiyuanParams);

			convertView.setTag(holder);


		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every item must be an ArticleModel, or this cast throws ClassCastException.
		ArticleModel entity = (ArticleModel) mArticles.get(position);
		String articleLogo = entity.getArticleLogo();
		String articleAuthor = entity.getAuthor();
		String articleId = entity.getId();
		String channelId = entity.getChannelId();
		String articleTitle = entity.getTitle();
		String createTime = entity.getCreateDate();
		int readCount = entity.getReadCount();
		// IMAGE_LOAD_MODE_NO: text only, IMAGE_LOAD_MODE_BIG: big picture, otherwise: text with
		// thumbnail
		int currentItemLoadImageModel = mLoadImageModel;

		// Ad items with a logo always take the thumbnail layout (IMAGE_LOAD_MODE_SMALL), whatever
		// the network state.
		if (entity.adRef != null && articleLogo != null) {
			currentItemLoadImageModel = PreferenceUtils.IMAGE_LOAD_MODE_SMALL;
		} else if ("92".equals(channelId)) {

			// A null, empty or literal "null" logo means there is nothing to show, so the row is
			// text-only.
			if (articleLogo == null || articleLogo.length() == 0
					|| articleLogo.equals("null")) {

				currentItemLoadImageModel = PreferenceUtils.IMAGE_LOAD_MODE_NO;
			} else {

				// Asks for a smaller image by rewriting the size suffix, e.g. "a_1024.jpg" becomes
				// "a_320.jpg"; "_1024" is checked first, so "_640" is rewritten only when "_1024"
				// is absent.
				if (articleLogo.contains("_1024")) {
					if (articleLogo.contains("_1024")) {
						articleLogo = articleLogo.replace("_1024", "_320");
					}
				} else if (articleLogo.contains("_640")) {
					if (articleLogo.contains("_640")) {
						articleLogo = articleLogo.replace("_640", "_320");
					}
				}

				// In channel "92" a Wi-Fi connection forces the big-picture row; otherwise the
				// stored mode decides.
				if (HttpUtilities.isNetworkWifi(mContext)) {
					currentItemLoadImageModel = PreferenceUtils.IMAGE_LOAD_MODE_BIG;
				} else {
					currentItemLoadImageModel = mLoadImageModel;
				}
			}
		} else {
			if (articleLogo == null || articleLogo.length() == 0
					|| articleLogo.equals("null")) {
				currentItemLoadImageModel = PreferenceUtils.IMAGE_LOAD_MODE_NO;
			} else {
				if (articleLogo.contains("_1024")) {
					if (articleLogo.contains("_1024")) {
						articleLogo = articleLogo.replace("_1024", "_320");
					}
				} else if (articleLogo.contains("_640")) {
					if (articleLogo.contains("_640")) {
						articleLogo = articleLogo.replace("_640", "_320");
					}
				}

				// In other channels, Wi-Fi or a stored preference of IMAGE_LOAD_MODE_BIG both give
				// the thumbnail layout, so outside channel "92" a non-ad item only reaches the
				// big-picture layout through the preference fallback.
				if (HttpUtilities.isNetworkWifi(mContext)) {
					currentItemLoadImageModel = PreferenceUtils.IMAGE_LOAD_MODE_SMALL;
				} else if (mLoadImageModel == PreferenceUtils.IMAGE_LOAD_MODE_BIG) {
					currentItemLoadImageModel = PreferenceUtils.IMAGE_LOAD_MODE_SMALL;
				} else {
					currentItemLoadImageModel = mLoadImageModel;
				}
			}
		}

		// Text-only row: the normal layout is shown with its icon hidden.
		if (currentItemLoadImageModel == PreferenceUtils.IMAGE_LOAD_MODE_NO) {
			holder.normalLayout.setVisibility(View.VISIBLE);
			holder.bigLayout.setVisibility(View.GONE);

			String laiyuanString;
			if (articleAuthor == null || articleAuthor.length() == 0) {
				laiyuanString = "推广";
			} else {
				laiyuanString = articleAuthor;
			}
			holder.mLaiyuannormal.setText(mContext.getString(
					R.string.new_laiyuajn_readcount, laiyuanString, readCount,
					difTimeString(createTime)));

			// Exceptions here are printed and swallowed, so the row keeps whatever state the
			// earlier steps gave it.
			try {
				// Hiding the icon and widening the title to the full image width undoes a
				// thumbnail layout left on a recycled row.
				holder.articleIcon.setVisibility(View.GONE);

				RelativeLayout.LayoutParams normarTitleParams = new RelativeLayout.LayoutParams(mImageWidth,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				normarTitleParams.topMargin = margin_height_70;
				normarTitleParams.leftMargin = margin_width_30;
				normarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);

				holder.title.setLayoutParams(normarTitleParams);

				// An article counts as read when FileUtils.isExist finds a file named by the MD5
				// of its id in that channel's cache folder; a null result means unread.
				String filePath = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + channelId,
						MD5Lock.getMD5(articleId));

				if (filePath == null) {
					holder.title.setTextColor(mResources
							.getColor(R.color.news_not_read));
					holder.mLaiyuannormal.setTextColor(mResources
							.getColor(R.color.news_not_read));
				} else {
					holder.title.setTextColor(mResources
							.getColor(R.color.news_have_read));

					// In this branch the source line keeps the unread colour even for a read
					// article; only the title changes.
					holder.mLaiyuannormal.setTextColor(mResources
							.getColor(R.color.news_not_read));
				}

				holder.title.setText(articleTitle);
				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mTitleFontSize);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (currentItemLoadImageModel == PreferenceUtils.IMAGE_LOAD_MODE_BIG) {
			holder.normalLayout.setVisibility(View.GONE);
			holder.bigLayout.setVisibility(View.VISIBLE);

			// This branch is reached only for channel "92" items with a usable logo, so
			// articleLogo is non-null here; with no author, the logo text decides which of two
			// fixed labels is shown.
			String laiyuanString;
			if (articleAuthor == null || articleAuthor.length() == 0) {
				if (articleLogo.contains("zaker")) {
					laiyuanString = "未知";
				} else {
					laiyuanString = "推广";
				}
			} else {
				laiyuanString = articleAuthor;
			}

			// The big row shows the label, two spaces and the relative time, with no read count,
			// unlike the other two rows.
			holder.mLaiyuanBig.setText(laiyuanString + "  "
					+ difTimeString(createTime));

			NewsImageLoader.setSelectMode(NewsImageLoader.ARTICLE);
			// The callback sets the image only when a drawable arrives, so a failed load leaves
			// the view's previous image in place.
			NewsImageLoader.loadDrawable(holder.bigPic, articleLogo,
					new NewsImageLoader.ImageCallback() {

						@Override
						public void loadDrawable(ImageView imageview, String url,
								Drawable drawable, int position) {
							if (drawable != null) {
								imageview.setImageDrawable(drawable);
							}
						}
					}, position);

			String filePath = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + channelId,
					MD5Lock.getMD5(articleId));

			// Unlike the text-only branch, both the title and the source line switch to the read
			// colour.
			if (filePath == null) {
				holder.bigTitle.setTextColor(mResources
						.getColor(R.color.news_not_read));
				holder.mLaiyuanBig.setTextColor(mResources
						.getColor(R.color.news_not_read));
			} else {
				holder.bigTitle.setTextColor(mResources
						.getColor(R.color.news_have_read));
				holder.mLaiyuanBig.setTextColor(mResources
						.getColor(R.color.news_have_read));
			}

			holder.bigTitle.setText(articleTitle);
			holder.bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mTitleFontSize);
		} else {
			// Thumbnail row; every path that leads here has a non-null logo, so the startsWith
			// call below cannot meet null.
			holder.normalLayout.setVisibility(View.VISIBLE);
			holder.bigLayout.setVisibility(View.GONE);
			String laiyuanString;
			if (articleAuthor == null || articleAuthor.length() == 0) {
				laiyuanString = "推广";
			} else {
				laiyuanString = articleAuthor;
			}
			holder.mLaiyuannormal.setText(mContext.getString(
					R.string.new_laiyuajn_readcount, laiyuanString, readCount,
					difTimeString(createTime)));

			holder.articleIcon.setVisibility(View.VISIBLE);
			NewsImageLoader.setSelectMode(NewsImageLoader.ARTICLE);

			String logoUrl;
			// A logo that already starts with "http" is used as is; anything else is treated as a
			// file name under a fixed upload base URL.
			if (articleLogo.startsWith("http")) {
				logoUrl = articleLogo;
			} else {
				logoUrl = "http://news.example/public/Uploads/" + articleLogo;
			}

			NewsImageLoader.setSelectMode(NewsImageLoader.ARTICLE);
			NewsImageLoader.loadDrawable(holder.articleIcon, logoUrl,
					new NewsImageLoader.ImageCallback() {

						@Override
						public void loadDrawable(ImageView imageview, String url,
								Drawable drawable, int position) {
							if (drawable != null) {
								imageview.setImageDrawable(drawable);
							}
						}
					}, position);

			// Reapplied on each bind because the text-only branch may have used this recycled row
			// with the icon hidden.
			RelativeLayout.LayoutParams normalIconParams = new RelativeLayout.LayoutParams(mIconWidth, mIconHeight);
			normalIconParams.topMargin = margin_height_70;
			normalIconParams.rightMargin = margin_width_30;
			normalIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			holder.articleIcon.setLayoutParams(normalIconParams);

			// The title gives up the margin and the icon width; e.g. image width 1020, margin 30
			// and icon width 330 leave 660 pixels.
			RelativeLayout.LayoutParams normarTitleParams = new RelativeLayout.LayoutParams(mImageWidth
					- margin_width_30 - mIconWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			normarTitleParams.topMargin = margin_height_70;
			normarTitleParams.leftMargin = margin_width_30;
			normarTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.TRUE);

			holder.title.setLayoutParams(normarTitleParams);
			String filePath = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + channelId,
					MD5Lock.getMD5(articleId));

			if (filePath == null) {
				holder.title.setTextColor(mResources
						.getColor(R.color.news_not_read));
				holder.mLaiyuannormal.setTextColor(mResources
						.getColor(R.color.news_not_read));
			} else {
				holder.title.setTextColor(mResources
						.getColor(R.color.news_have_read));
				holder.mLaiyuannormal.setTextColor(mResources
						.getColor(R.color.news_have_read));
			}

			holder.title.setText(articleTitle);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
		}

		return convertView;
	}

	/**
	 * Parses createTime as "yyyy-MM-dd HH:mm:ss" into epoch milliseconds and passes their decimal
	 * string to TimeUtil.getTime. Null or empty input uses the current time, and a parse failure
	 * returns an empty string. A new SimpleDateFormat is made on each call because that class is
	 * not thread-safe and this static method may be called from anywhere.
	 */
	public static String difTimeString(String createTime) {

		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {

			long articleTime = 0;
			if (createTime != null && createTime.length() > 0) {
				articleTime = sd.parse(createTime).getTime();
			} else {
				articleTime = System.currentTimeMillis();
			}
			return TimeUtil.getTime(String.valueOf(articleTime));

		} catch (Exception e) {
			e.printStackTrace();

			try {
				return "";
			} catch (Exception e2) {
				e.printStackTrace();

			}
		}

		return "";
	}

	/**
	 * Views of both row layouts for one inflated row; getView shows one layout and hides the
	 * other, and fills in only the views of the layout it shows.
	 */
	static class ViewHolder {

		private TextView title;
		private ImageView articleIcon;
		private TextView mLaiyuannormal;
		private LinearLayout normalLayout;

		private TextView bigTitle;
		private ImageView bigPic;
		private LinearLayout bigLayout;
		private TextView mLaiyuanBig;

	}
}
