/*
 * Backs the channel-editing list with one flat list: a title row, the subscribed channels, a
 * second title row, then the unsubscribed channels. getView binds each row and wires its buttons
 * to moveDownOrUp, addToDingyue and removeFromDingyue. The last two move a channel between
 * mDingyue and mNoDingyue and then rebuild the flat list in place, so the list passed to the
 * constructor and returned by getNewList changes with it. Every position check relies on that
 * layout: position 1 is the first subscribed channel and the second title sits at mDingyue.size()
 * + 1.
 */
package com.eldevan.common.news;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;

import java.util.Collections;
import java.util.List;

public class NewsChannelEditAdapter extends BaseAdapter {
	/**
	 * The caller's own list object, shown row by row; the rebuilds clear and refill this object
	 * rather than replacing it.
	 */
	private List<ChannelModel> mListAll;
	private List<ChannelModel> mDingyue;
	private List<ChannelModel> mNoDingyue;
	private LayoutInflater mInflater;
	private int mDisplyNumber = 4;
	private Context mContext;
	private HeightManager mHeightManager;
	private FontManagerImpl mFontManager;
	/**
	 * Computed once at field initialisation as 5 and read only by changePosition, which treats
	 * index 5 as a title row and indexes up to mDisplyNumber (4) as the upper region.
	 */
	private int mDividing = mDisplyNumber + 1;
	/**
	 * Read once in the constructor and applied in pixels; title rows use this size minus 5.
	 */
	private int titleSize;// 字体大小

	private class ViewHolder {
		TextView title;
		ImageView rightImg;
		ImageView leftImg;
		ImageView middleImg;
	}

	public NewsChannelEditAdapter(Context context, List<ChannelModel> likeList,
			List<ChannelModel> dingyueList, List<ChannelModel> nodingyueList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mListAll = likeList;
		this.mDingyue = dingyueList;
		this.mNoDingyue = nodingyueList;
		mHeightManager = HeightManager.getInstance(context);
		mFontManager = FontManagerImpl.getInstance(context);
		titleSize = FontManagerImpl.getInstance(context).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3);
	}

	public List<ChannelModel> getNewList() {
		return mListAll;
	}

	/**
	 * ListView needs every value from getItemViewType to lie in 0..2, so each ChannelModel.type
	 * shown here (0, 1 and TYPE_TITLE) must stay inside that range.
	 */
	public int getViewTypeCount() {
		return 3;
	}

	public int getItemViewType(int position) {
		ChannelModel one = getItem(position);
		return one.type;
	}

	/**
	 * A fresh row and holder are built on every call and convertView is not used, so each listener
	 * below captures this call's position and type.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChannelModel one = getItem(position);
		final int type = getItemViewType(position);
		ViewHolder viewHolder = new ViewHolder();
		View view ;
		if (type == ChannelModel.TYPE_TITLE) {
			view = mInflater.inflate(R.layout.toutiao_undragable_item, parent,
					false);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize-5);
			
		} else {
			view = mInflater.inflate(
					R.layout.toutiao_channel_edit_item, parent, false);
			viewHolder.title = (TextView) view.findViewById(R.id.channelTitle);
			viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
			viewHolder.rightImg = (ImageView) view.findViewById(R.id.rightImg);
			viewHolder.leftImg = (ImageView) view.findViewById(R.id.leftImg);
			viewHolder.middleImg = (ImageView) view.findViewById(R.id.middleImg);
		}

		if (type == ChannelModel.TYPE_TITLE) {
			viewHolder.title.setText(one.getName());
		} else {
			viewHolder.title.setText(one.getName());
			// The first subscribed channel shows no buttons, so it cannot be moved or removed;
			// position 2 is also barred from moving up, so nothing can take its slot.
			if (position == 1) {
				viewHolder.middleImg.setVisibility(View.GONE);
				viewHolder.leftImg.setVisibility(View.GONE);
				viewHolder.rightImg.setVisibility(View.GONE);
			} else if (type == 0) {
				// 未订阅
				viewHolder.rightImg.setBackgroundResource(R.drawable.toutiao_add_selector);
				viewHolder.middleImg.setVisibility(View.GONE);
				viewHolder.leftImg.setVisibility(View.GONE);
				viewHolder.rightImg.setVisibility(View.VISIBLE);
			} else {
				// 已订阅
				viewHolder.middleImg.setVisibility(View.VISIBLE);
				viewHolder.leftImg.setVisibility(View.VISIBLE);
				viewHolder.rightImg.setVisibility(View.VISIBLE);
				viewHolder.rightImg.setBackgroundResource(R.drawable.toutiao_moveup_selector);
				viewHolder.middleImg.setBackgroundResource(R.drawable.toutiao_down_selector);
				viewHolder.leftImg.setBackgroundResource(R.drawable.toutiao_remove_selector);
				
				// Position 2 sits directly below the fixed first channel, so its up arrow is
				// greyed and the up handler ignores it.
				if(position==2){
					viewHolder.rightImg.setBackgroundResource(R.drawable.ruyitoutiao_butt_up_no);
				}
				// Subscribed channels occupy positions 1 to mDingyue.size(), so this is the last
				// one and its down arrow is greyed.
				if(position==mDingyue.size()){
					viewHolder.middleImg.setBackgroundResource(R.drawable.ruyitoutiao_butt_down_no);
				}
			}

			// 下移
			viewHolder.middleImg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The last subscribed channel stays put, as its greyed arrow shows; below it is
					// the second title row.
					if (position != mDingyue.size()) {
						moveDownOrUp(position, position + 1);
					}
				}
			});

			// 上移
			viewHolder.rightImg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (position != 2) {
						// On an unsubscribed row the same right-hand button adds the channel
						// instead of moving it.
						if (type == 0) {
							addToDingyue(position);
						} else {
							moveDownOrUp(position, position - 1);
						}
					}
				}
			});

			// 删除
			viewHolder.leftImg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Keeps at least five subscribed channels: with six, one removal goes through;
					// with five, only the toast appears.
					if(mDingyue.size()<=5){
						RuyiToast.show(mContext, "订阅频道不得少于5个");
					}else{
						removeFromDingyue(position);
					}
				}
			});
		}
		return view;
	}


	public int getCount() {
		return mListAll.size();
	}


	public ChannelModel getItem(int position) {
		return mListAll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// 上移或下移
	public void moveDownOrUp(int startPosition, int endPosition) {
		try {
			// 交换优先级
			ChannelModel from_item = mListAll.get(startPosition);
			ChannelModel from_end = mListAll.get(endPosition);
			int fromPriority = from_item.priority;
			int endPriority = from_end.priority;
			from_item.priority = endPriority;
			mListAll.set(endPosition, from_item);
			from_end.priority = fromPriority;
			mListAll.set(startPosition, from_end);
			notifyDataSetChanged();// 刷新
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 删除
	public void removeFromDingyue(int position) {
		try {
			ChannelModel removeItem = mListAll.get(position);
			// By object: moveDownOrUp reorders only mListAll, so mDingyue may not be in display order.
			mDingyue.remove(removeItem);
			// Type 0 makes getView draw this row with the add button once it is listed under the
			// second title.
			removeItem.type = 0;
			mNoDingyue.add(removeItem);
			// Rebuilds the layout from scratch: first title, subscribed channels sorted by
			// priority, second title, unsubscribed channels, with the removed channel last among
			// them.
			mListAll.clear();
			String[] type = mContext.getResources().getStringArray(
					R.array.like_info);
			for (int i = 0; i < 2; i++) {
				ChannelModel oneItem = new ChannelModel();
				oneItem.type = ChannelModel.TYPE_TITLE;
				oneItem.setName(type[i]);
				mListAll.add(oneItem);
				if (i == 0 && mDingyue != null && mDingyue.size() > 0) {
					Collections.sort(mDingyue,
							new CommonUtil.ComparatorPriority());
					mListAll.addAll(mDingyue);
				} else {
					mListAll.addAll(mNoDingyue);
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	// 添加
	public void addToDingyue(int position) {
		try {
			ChannelModel removeItem = mListAll.get(position);
			// Strips the subscribed rows and both titles from the position. Example: with 6
			// subscribed, rows 1–6 are channels, 7 is the second title and 8 the first
			// unsubscribed, so position 9 maps to 9 − 2 − 6 = 1. This relies on mNoDingyue being
			// in display order.
			mNoDingyue.remove(position - 2 - mDingyue.size());
			removeItem.type = 1;
			// Appended at the end, but the sort below places it by its priority value, not by when
			// it was added.
			mDingyue.add(removeItem);
			mListAll.clear();
			String[] type = mContext.getResources().getStringArray(
					R.array.like_info);
			for (int i = 0; i < 2; i++) {
				ChannelModel oneItem = new ChannelModel();
				oneItem.type = ChannelModel.TYPE_TITLE;
				oneItem.setName(type[i]);
				mListAll.add(oneItem);
				if (i == 0 && mDingyue != null && mDingyue.size() > 0) {
					Collections.sort(mDingyue,
							new CommonUtil.ComparatorPriority());
					mListAll.addAll(mDingyue);
				} else {
					mListAll.addAll(mNoDingyue);
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exchanges priority and type between the rows at startPosition and endPosition, then
	 * rearranges mListAll so the two rows change places. Index positions are read against a fixed
	 * layout of four upper rows with a title at mDividing, and every call shows its two positions
	 * in a toast.
	 */
	public void changePosition(int startPosition, int endPosition) {
		RuyiToast.show(mContext, "startPosition="+startPosition+",endPosition="+endPosition);
		try {
			// 交换优先级和类型
			ChannelModel from_item = mListAll.get(startPosition);
			ChannelModel from_end = mListAll.get(endPosition);
			int startPriority = from_item.priority;
			int endPriority = from_end.priority;
			
			int startTypy= from_item.type;
			int endType= from_end.type;
			
			// 结束位置不在标题上
			if (endPosition != mDividing && endPosition != 0
					&& endPosition != 1) {
				mListAll.get(startPosition).priority = endPriority;
				mListAll.get(startPosition).type = endType;
				mListAll.get(endPosition).priority = startPriority;
				mListAll.get(endPosition).type = startTypy;

				if (endPosition != mDividing) {
					// After this removal and insertion, from_item sits at endPosition. The
					// branches below then put from_end back at startPosition, turning the move
					// into a swap.
					mListAll.remove(startPosition);
					mListAll.add(endPosition, from_item);
				}

				// Trace for the upper-to-lower branch with start 2 and end 7: removing index 2
				// shifts from_end to 6, from_item is inserted at 7, index 6 (from_end) is removed
				// and from_end is inserted at 2. from_item ends at 7, a swap. The other two
				// branches mirror this with endPosition + 1.
				if (startPosition > mDisplyNumber
						&& endPosition <= mDisplyNumber) {// 下面移动到上面
					mListAll.remove(endPosition + 1);
					mListAll.add(startPosition, from_end);
				} else if (startPosition <= mDisplyNumber
						&& endPosition >= mDividing) {// 上面移动到下面
					if (endPosition > mDividing) {
						mListAll.remove(endPosition - 1);
						mListAll.add(startPosition, from_end);
					}
				} else if (startPosition <= mDisplyNumber
						&& endPosition <= mDisplyNumber) {// 前后挪动
					// When both positions lie below mDisplyNumber, no branch matches. from_item is
					// then just moved and the rows between shift by one, while priority and type
					// were still exchanged above.
					if (startPosition < endPosition) {
						mListAll.remove(endPosition - 1);
						mListAll.add(startPosition, from_end);
					} else if (startPosition > endPosition) {
						mListAll.remove(endPosition + 1);
						mListAll.add(startPosition, from_end);
					}
				}

				notifyDataSetChanged();// 刷新
			} else {

				notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

}
