/*
 * Adapter for a list of recommended channels, each row showing an icon, a name and a subscribe
 * toggle button. Row sizes are derived once in the constructor from the list item height. The
 * button's look is set from ChannelManager on every bind, and a click flips the subscription in
 * ChannelManager right away. mChanngedMap records which channels were toggled an odd number of
 * times since the last list update, and getChanngedSize lets a caller learn whether anything
 * changed.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.newscenterlib.cache.ChannelManager;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.common.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道菜单
 * 
 */
public class ChannelListAdapter extends BaseAdapter
{
	// 图标相关参数
	private int mIconBgHeight, mIconHeight;
	private int mBtnHeight, mIconBaseMargin;
	private int mItemHeight;

	private int mFontSize;
	private int mHintSize;
	
	private ViewHolder mHolder;
	
	/**
	 * Holds each channel toggled since the last updateRecomChannelList; toggling a channel twice
	 * removes it again, so only net changes are counted.
	 */
	private Map<ChannelModel, ChannelModel> mChanngedMap = new HashMap<ChannelModel, ChannelModel>();
	
	private List<ChannelModel> mRecomChannels;
	private Context mContext;

	public ChannelListAdapter(Context context)
	{
		mContext = context;
		mItemHeight = HeightManager.getInstance(context).getListItemHeight(true);
		// Icon background is 90% of the row, the icon 70% of that, the button 2/3 of the icon and
		// the base margin 1/20 of the background, each truncated; e.g. a 200 px row gives 180,
		// 126, 84 and 9.
		mIconBgHeight = (int) (mItemHeight*9.0/10.0);
		mIconHeight = (int) (mIconBgHeight*7.0/10.0);
		mBtnHeight = (int) (mIconHeight*2.0/3.0);
		mIconBaseMargin = (int)(mIconBgHeight*1.0/20.0);
		
		mFontSize = PreferenceUtils.getInstance(mContext).getInt("fontsize",
				FontManagerImpl.getInstance(mContext).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
		
		mHintSize = FontManagerImpl.getInstance(context).getListHintSize();
		
		mRecomChannels = new ArrayList<ChannelModel>();
		mChanngedMap.clear();
	}
	
	public synchronized void updateRecomChannelList(List<ChannelModel> recomChannel)
	{
		// A null list is ignored, while an empty one clears the rows; either kind of update
		// discards the recorded changes.
		if (recomChannel != null)
		{
			mChanngedMap.clear();
			mRecomChannels.clear();
			mRecomChannels.addAll(recomChannel);
			notifyDataSetChanged();
		}
	}
	
	public int getChanngedSize()
	{
		return mChanngedMap.size();
	}

	@Override
	public int getCount()
	{
		return (mRecomChannels != null) ? mRecomChannels.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null for positions past the end instead of throwing.
		return mRecomChannels == null || position >= mRecomChannels.size() ? null : mRecomChannels
				.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.channeledite_item, null);
			mHolder = new ViewHolder();
			mHolder.channelIcon = (ImageView) convertView.findViewById(R.id.channel_icon);
			mHolder.channelName = (TextView) convertView.findViewById(R.id.channel_name);
			mHolder.channelSubscribe = (Button)convertView.findViewById(R.id.subscribe);
			
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			convertView.setLayoutParams(params);

			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(mIconHeight, mIconHeight);
			// Horizontal margins are twice the base margin and vertical ones two-thirds of that;
			// with a 9 px base that is 18 px left and right and 6 px top and bottom.
			iconParams.setMargins(2*mIconBaseMargin, 2*mIconBaseMargin/3, 2*mIconBaseMargin, 2*mIconBaseMargin/3);
			mHolder.channelIcon.setLayoutParams(iconParams);

			//按钮高度为图标高度的2/3,宽度为高度的3倍
			RelativeLayout.LayoutParams channelSubscribe = new RelativeLayout.LayoutParams(mBtnHeight*3, mBtnHeight);
			mHolder.channelSubscribe.setLayoutParams(channelSubscribe);

			mHolder.channelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			mHolder.channelSubscribe.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);

			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		ChannelModel channelModel = mRecomChannels.get(position);
		mHolder.channelName.setText(channelModel.getName());
	    // A new listener is set on each bind because a recycled button must act on the channel now
	    // shown in its row.
	    mHolder.channelSubscribe.setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View view) {
		    	if(mChanngedMap.containsKey(channelModel))
		    		mChanngedMap.remove(channelModel);
		    	else
		    		mChanngedMap.put(channelModel, channelModel);
		    		
		    	// The background is swapped here directly because the adapter is not notified
		    	// after a click.
		    	if(ChannelManager.getInstance(mContext).isSubscriped(channelModel)){
		    		ChannelManager.getInstance(mContext).deleteOneChannel(channelModel);
		    		((TextView)view).setBackgroundResource(R.drawable.icon_add_channel);
		    	}else{
		    		ChannelManager.getInstance(mContext).addOneChannel(channelModel);
		    		((TextView)view).setBackgroundResource(R.drawable.icon_added_channel);
		    	}
	    	}
	    });
	    
		// Set on every bind so a recycled button shows this channel's state, not the previous
		// row's.
		if(ChannelManager.getInstance(mContext).isSubscriped(channelModel)){
			mHolder.channelSubscribe.setBackgroundResource(R.drawable.icon_added_channel);
    	}else{
    		mHolder.channelSubscribe.setBackgroundResource(R.drawable.icon_add_channel);
    	}
	    
		// Rows without a big icon load nothing, so the recycled icon view is set back to the default icon.
		if (channelModel.getChannelBigIcon()!=null && channelModel.getChannelBigIcon().length()!=0)
		{
			String imageUrl = "http://cdn.example/public/Uploads/" +channelModel.getChannelBigIcon();
			BitmapUtil.getImageDrawable(mContext, null, mHolder.channelIcon, imageUrl);
		}
		else
		{
			mHolder.channelIcon.setImageResource(R.drawable.default_icon);
		}
			
		return convertView;
	}
	
    static class ViewHolder {
    	private ImageView channelIcon;
    	private TextView channelName;
    	private Button channelSubscribe;
    }

}
