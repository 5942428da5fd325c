/*
 * Adapter for a grid of channel cells, each a square icon over a title strip sized once from the
 * screen width; entries flagged bAddChannel show an add icon and label instead of a channel.
 * Channels are copied in through updateChannels, and the caller must then call
 * notifyDataSetChanged to redraw. getView reuses recycled cells through a ViewHolder kept in the
 * view tag and starts an icon load from the channel's big-icon path.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道菜单
 * 
 */
public class ChannelAdapter extends BaseAdapter
{
	private Context mContext;
	private Resources mResources;//资源

	/**
	 * Text size in pixels: the saved "fontsize" preference, or the font manager's level-5
	 * news-center size when none is saved.
	 */
	private int mFontSize;

	private List<ChannelModel> mChannels;
	private LayoutInflater mInflater;
    private ViewHolder mHolder = null;
	
	// 频道图标相关参数
	private int mItemWidth;
	private int mIconHeight;
	private int mTitleHeight;
	private int mItemHeight;

	Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			ChannelAdapter.this.notifyDataSetChanged();
		}
	};


	public ChannelAdapter(Context context)
	{
		mContext = context;
		mResources = mContext.getResources();
		mFontSize = PreferenceUtils.getInstance(mContext).getInt("fontsize",
				FontManagerImpl.getInstance(mContext).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
		mInflater = LayoutInflater.from(mContext);
		mChannels = new ArrayList<ChannelModel>();
		
		mResources = mContext.getResources();
		DisplayMetrics mDMetrics = mResources.getDisplayMetrics();
		int screenWidth = mDMetrics.widthPixels;

		int mitemMaring = mResources.getDimensionPixelSize(R.dimen.channel_margin);
		int mitemMaring2 = mResources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		// Half of the screen width left after both horizontal margins and one channel margin; e.g.
		// a 1080 px screen with 32 px margins and a 16 px channel margin gives (1080 - 64 - 16) /
		// 2 = 500.
		mItemWidth = (screenWidth - mitemMaring2*2 - mitemMaring) / 2;
		
		// The icon is square at the item width and the title strip is a quarter of it, so the 500
		// px example yields rows of 500 + 125 = 625 px.
		mIconHeight = mItemWidth;
		mTitleHeight = mItemWidth / 4;
		mItemHeight = mIconHeight + mTitleHeight;
	}

	public List<ChannelModel> getChannels()
	{
		return mChannels;
	}

	public void updateChannels(List<ChannelModel> channels)
	{
		// A null or empty list leaves the current channels in place; otherwise the contents are
		// replaced by a copy, so later changes to the caller's list do not show here.
		if (channels != null && channels.size() > 0)
		{
			mChannels.clear();
			mChannels.addAll(channels);
		}
	}

	@Override
	public int getCount()
	{
		return mChannels.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent)
	{

		// Sizes and text size are applied only when a cell is first inflated, since every cell
		// shares them; recycled cells keep what they were given.
		if (contentView == null) {
			mHolder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.channel_item, null);
			mHolder.mChannelIcon = (ImageView) contentView.findViewById(R.id.channel_icon);
			mHolder.mChannelTitle = (TextView) contentView.findViewById(R.id.channel_title);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			contentView.setLayoutParams(params);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(mIconHeight, mIconHeight);
			imageParams.gravity = Gravity.CENTER_HORIZONTAL;
			mHolder.mChannelIcon.setLayoutParams(imageParams);
			mHolder.mChannelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			contentView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) contentView.getTag();
		}

		ChannelModel channel = mChannels.get(position);
		if (!channel.bAddChannel)
		{
			mHolder.mChannelTitle.setText(channel.getName());
			//设置Icon为默认图片
			mHolder.mChannelIcon.setBackgroundResource(R.drawable.default_icon);  
			// Clearing the image keeps a recycled cell from showing the previous channel's
			// picture; the default background shows until the load fills the image, and stays when
			// there is no big icon.
			mHolder.mChannelIcon.setImageDrawable(null); 
			if (channel.getChannelBigIcon()!=null && channel.getChannelBigIcon().length()!=0)
			{
				String imageUrl = "http://cdn.example/public/Uploads/" +channel.getChannelBigIcon();
				BitmapUtil.getImageDrawable(mContext, null, mHolder.mChannelIcon, imageUrl);
			}
		}else {
			// The add entry has no name or icon of its own, so it gets the add icon and the
			// localized add label.
			mHolder.mChannelIcon.setBackgroundResource(R.drawable.add_icon);  
			mHolder.mChannelIcon.setImageDrawable(null);
			mHolder.mChannelTitle.setText(mResources.getString(R.string.allchannel_add));
		}
		
		return contentView;
	}

	
	private static class ViewHolder
	{
		private ImageView mChannelIcon;
		private TextView mChannelTitle;
	}

}
