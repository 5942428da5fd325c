/*
 * Binds recommended channels into rows of an UltimateRecyclerView, each with an icon, a name and a
 * subscribe button. Row sizes are derived once in the constructor from the shared list item height
 * and applied when an item ViewHolder is built. updateRecomChannelList replaces the rows and
 * resets the record of toggled channels. Each subscribe tap flips the channel's subscription
 * through ChannelManager and toggles the channel's entry in that record, whose size
 * getChanngedSize reports to the hosting screen.
 */
package com.eldevan.newscenterlib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐频道列表适配器
 */
public class ChannelListAdapterNew extends UltimateViewAdapter<ChannelListAdapterNew.ViewHolder> {

    private List<ChannelModel> mRecomChannels;
    private final LayoutInflater mInflater;
    private Context mContext;
    private int mItemHeight;
    private int mIconHeight;
    private int mBtnHeight;
    private int mIconBgHeight;
    private int mIconBaseMargin;
    private int mFontSize;
    private int mHintSize;
    /**
     * Channels whose subscribe button was tapped an odd number of times since the last list
     * update. Key and value are the same object, so a second tap on a channel removes it again.
     * Example: tapping A, then B, then A leaves a size of 1.
     */
    private Map<ChannelModel, ChannelModel> mChanngedMap = new HashMap<ChannelModel, ChannelModel>();

    /**
     * @param context
     *            视图容器所在的上下文
     */
    public ChannelListAdapterNew(Context context) {
        mContext = context;
        mItemHeight = HeightManager.getInstance(context).getListItemHeight(true);
        mInflater = LayoutInflater.from(context);
        // All sizes derive from the item height with integer truncation. Example: an item height
        // of 100 px gives an icon background of 90, an icon of 63, a button height of 42 and a
        // base margin of 4 (90 / 20 = 4.5).
        mIconBgHeight = (int) (mItemHeight * 9.0 / 10.0);
        mIconHeight = (int) (mIconBgHeight * 7.0 / 10.0);
        mBtnHeight = mIconHeight * 2 / 3;
        mIconBaseMargin = (int) (mIconBgHeight * 1.0 / 20.0);
        // A saved "fontsize" preference wins; otherwise the level-5 news center size from
        // FontManagerImpl is used. The value is later applied in raw pixels.
        mFontSize = PreferenceUtils.getInstance(mContext).getInt("fontsize",
                FontManagerImpl.getInstance(mContext).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_5));
        mHintSize = FontManagerImpl.getInstance(context).getListHintSize();
        mRecomChannels = new ArrayList<ChannelModel>();
        mChanngedMap.clear();
    }
    
    /**
     * 更新推荐频道列表
     * @param recomChannel           推荐频道列表
     */
    public synchronized void updateRecomChannelList(List<ChannelModel>recomChannel) {

        // A null list leaves both the rows and the changed-channel record untouched, while an
        // empty list clears them. The elements are copied into the adapter's own list, so later
        // adds or removes on the caller's list don't reach the rows.
        if (recomChannel != null) {
        	mChanngedMap.clear();
            mRecomChannels.clear();
            mRecomChannels.addAll(recomChannel);
            notifyDataSetChanged();
        }
    }

    public int getChanngedSize(){
    	return mChanngedMap.size();
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int _position) {
    	  // Adapter positions are shifted by one when a custom header is present. Example: with a
    	  // header, position 1 binds channel 0, and position 0 gives -1, which the range check
    	  // below turns away.
    	  int position = 0;
    	  
          if (customHeaderView != null) {
              position = _position - 1;
          }else {
              position = _position;
          }
    	
    	if (position < 0 || position >= mRecomChannels.size()) 
    		return;

    	final ChannelModel channelModel = mRecomChannels.get(position);
        viewHolder.channelName.setText(channelModel.getName());
        // A new listener is set on every bind, so a recycled button acts on the channel it now
        // shows. The subscription state is read from ChannelManager at tap time, and the
        // background is switched to match the new state.
        viewHolder.channelSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(mChanngedMap.containsKey(channelModel)){
            		mChanngedMap.remove(channelModel);
            	}else {
            		mChanngedMap.put(channelModel, channelModel);
            	}

                if(ChannelManager.getInstance(mContext).isSubscriped(channelModel)){
                    ChannelManager.getInstance(mContext).deleteOneChannel(channelModel); 
                    ((TextView)v).setBackgroundResource(R.drawable.icon_add_channel);
                }else {
                    ChannelManager.getInstance(mContext).addOneChannel(channelModel);
                    ((TextView)v).setBackgroundResource(R.drawable.icon_added_channel);
                }
            }
        });
        
        // The background is set on every bind from the current subscription state, so a recycled
        // row never keeps the previous channel's image.
        if(ChannelManager.getInstance(mContext).isSubscriped(channelModel)){
            viewHolder.channelSubscribe.setBackgroundResource(R.drawable.icon_added_channel);
        }else {
            viewHolder.channelSubscribe.setBackgroundResource(R.drawable.icon_add_channel);
        }
        
        // The icon is only loaded for a non-empty big icon name. Otherwise the recycled ImageView
        // is set back to the default icon.
        if(channelModel.getChannelBigIcon() != null && channelModel.getChannelBigIcon().length() != 0){
            // The icon name is appended to a fixed upload path, and loading into the ImageView is
            // left to BitmapUtil.
            String imageUrl = "http://newscenter.example/public/Uploads/"
                    + channelModel.getChannelBigIcon();
            BitmapUtil.getImageDrawable(mContext, null, viewHolder.channelIcon, imageUrl);
        }else {
            viewHolder.channelIcon.setImageResource(R.drawable.default_icon);
        }
 
    }
    @Override
    public ViewHolder getViewHolder(View view) {
        // Because isItem is false here, no view lookups or sizing happen, and the name, icon and
        // button fields stay null.
        return new ViewHolder(view, false);
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
    	 View v = mInflater.inflate(R.layout.channeledite_item, parent, false);
         return new ViewHolder(v, true);
    }

    @Override
    public int getAdapterItemCount() {
        // Counts channels only. The offset in onBindViewHolder assumes any header sits before
        // them.
        return mRecomChannels.size();
    }
    
    /**
     * This is an inner class so it can read the adapter's precomputed sizes. Example with a 100 px
     * item: the icon is 63 x 63 with side margins of 8 and top and bottom margins of 2 (8 / 3
     * truncated), and the button is 126 x 42.
     */
    class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ViewHolder(View convertView, boolean isItem) {
            super(convertView);
            if(isItem){
                channelIcon = (ImageView)convertView.findViewById(R.id.channel_icon);
                channelName = (TextView)convertView.findViewById(R.id.channel_name);
                channelSubscribe = (Button)convertView.findViewById(R.id.subscribe);
                
                AbsListView.LayoutParams params = new AbsListView.LayoutParams
                        (AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
                convertView.setLayoutParams(params);
                
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams
                        (mIconHeight, mIconHeight);
                iconParams.setMargins(mIconBaseMargin * 2, mIconBaseMargin * 2 / 3, mIconBaseMargin * 2, mIconBaseMargin * 2 / 3);
                channelIcon.setLayoutParams(iconParams);
                
                RelativeLayout.LayoutParams channelSubscribe = new RelativeLayout.LayoutParams
                        (mBtnHeight * 3, mBtnHeight);
                this.channelSubscribe.setLayoutParams(channelSubscribe);
                
                channelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
                this.channelSubscribe.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHintSize);
            }
        }
        private TextView channelName;
        private ImageView channelIcon;
        private Button channelSubscribe;

    }

    @Override
    public long generateHeaderId(int i) {
        // Each position gets its own header id.
        return i;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header is a plain holder over an inflated layout, and onBindHeaderViewHolder leaves
        // it as inflated.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.abc_list_menu_item_icon, parent, false);
        return new RecyclerView.ViewHolder(view) {

        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    }

}
