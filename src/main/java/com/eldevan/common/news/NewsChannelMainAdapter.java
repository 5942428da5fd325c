/*
 * Draws a two-section channel picker as rows of three: a header row, the subscribed channels from
 * mDingyue, a second header, then the remaining channels from mNoDingyue. getCount and getView
 * derive every row from dingyueLines and noDingyueLines, so those counts must be recomputed
 * whenever the lists change. Tapping a subscribed channel ends the hosting Activity with that
 * channel's index as its result. Tapping another channel moves it into the subscribed group,
 * rebuilds mListAll, saves both groups through saveData and refreshes the view.
 */
package com.eldevan.common.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.tool.LocalSharedPreference;
import com.eldevan.common.ui.FontManagerImpl;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsChannelMainAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<ChannelModel> mDingyue;
	private List<ChannelModel> mNoDingyue;
	/**
	 * mListAll is the flat sequence of title entries and channels that getItem reads, while
	 * mDingyue and mNoDingyue are drawn three per row. The adapter keeps the caller's list objects
	 * and changes them in place in addToDingyue, so the caller sees those edits.
	 */
	private List<ChannelModel> mListAll;
	private Context mContext;
	/**
	 * Row counts for each group, rounded up to whole rows of three.
	 */
	private int dingyueLines;
	private int noDingyueLines;
	private int titleSize;  //标题栏字体大小
	private FontManagerImpl mFontManager;
	
	public NewsChannelMainAdapter(Context context, List<ChannelModel> likeList, List<ChannelModel> dingyueList, List<ChannelModel> nodingyueList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mListAll = likeList;
		mDingyue = dingyueList;
		mNoDingyue = nodingyueList;
		mFontManager = FontManagerImpl.getInstance(context);
		titleSize = FontManagerImpl.getInstance(context).getGeneralSizeNewsCenter(FontManagerImpl.TEXT_LEVEL_3);
		// Ceiling division: 7 channels give 7/3+1 = 3 rows, 6 give 2, and an empty list gives 0
		// rows, leaving only its header.
		dingyueLines = mDingyue.size()%3==0?mDingyue.size()/3:(mDingyue.size()/3)+1;
		noDingyueLines = mNoDingyue.size()%3==0?mNoDingyue.size()/3:(mNoDingyue.size()/3)+1;
	}
	
	/**
	 * Swaps in all three lists and recomputes both row counts before notifying, so getCount never
	 * reports rows from the old lists.
	 */
	public void updateList(List<ChannelModel> list, List<ChannelModel> dingyueList, List<ChannelModel> nodingyueList) {
		mListAll = list;
		mDingyue = dingyueList;
		mNoDingyue = nodingyueList;
		dingyueLines = mDingyue.size()%3==0?mDingyue.size()/3:(mDingyue.size()/3)+1;
		noDingyueLines = mNoDingyue.size()%3==0?mNoDingyue.size()/3:(mNoDingyue.size()/3)+1;
		notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * Reads the type from mListAll at this index; since getViewTypeCount declares 3 types, every
	 * stored type must be 0, 1 or 2 for the adapter contract.
	 */
	@Override
	public int getItemViewType(int position) {
		ChannelModel one = getItem(position);
		return one.type;
	}

	/**
	 * Row 0 and row dingyueLines+1 are headers, rows 1 to dingyueLines hold subscribed channels,
	 * and all later rows hold the others. Each call inflates a new view and holder. With 7
	 * subscribed and 4 other channels, rows 1-3 are buttons, row 4 is the second header and rows
	 * 5-6 hold the other channels.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View view;
		if (position == 0 || position == (dingyueLines+1)) {
			view = mInflater.inflate(R.layout.toutiao_undragable_item, parent, false);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			// Header text is drawn 5 px smaller than the channel names.
			viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize-5);
		} else if (position > 0 && position <= dingyueLines) {
			view = mInflater.inflate(R.layout.toutiao_channel_gridview_item, parent, false);
			viewHolder.button01 = (Button) view.findViewById(R.id.button01);
			viewHolder.button02 = (Button) view.findViewById(R.id.button02);
			viewHolder.button03 = (Button) view.findViewById(R.id.button03);
			viewHolder.button01.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			viewHolder.button02.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			viewHolder.button03.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		} else {
			view = mInflater.inflate(R.layout.toutiao_channel_gridview_item_other, parent, false);
			viewHolder.layout01 = (LinearLayout) view.findViewById(R.id.layout01);
			viewHolder.layout02 = (LinearLayout) view.findViewById(R.id.layout02);
			viewHolder.layout03 = (LinearLayout) view.findViewById(R.id.layout03);
			viewHolder.text01 = (TextView) view.findViewById(R.id.text01);
			viewHolder.text02 = (TextView) view.findViewById(R.id.text02);
			viewHolder.text03 = (TextView) view.findViewById(R.id.text03);
			viewHolder.text01.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			viewHolder.text02.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
			viewHolder.text03.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		}
		try {
			// Row 0 gets the first header here, then still falls through to the final else below,
			// where the startPosition >= 0 check leaves it untouched.
			if (position == 0) {
				viewHolder.title.setText("我的频道");
			}
			if (position == (dingyueLines+1)) {
				viewHolder.title.setText("可订阅的频道");
			} else if (position > 0 && position <= dingyueLines) {
				// Row r shows mDingyue entries 3(r-1) to 3(r-1)+2; on row 3 of 7 channels only
				// index 6 exists, so the second and third buttons become invisible.
				int dingyueStartPosition = position-1;
				if (dingyueStartPosition*3+0 < mDingyue.size()) {
					viewHolder.button01.setVisibility(View.VISIBLE);
					ChannelModel model01 = mDingyue.get(dingyueStartPosition*3+0);
					viewHolder.button01.setText(model01.getName());
					viewHolder.button01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passes the index in mDingyue, which the result Intent carries back
							// as position.
							doWhenClickButton(dingyueStartPosition*3+0);
						}
					});
				} else {
					viewHolder.button01.setVisibility(View.INVISIBLE);
				}
				if (dingyueStartPosition*3+1 < mDingyue.size()) {
					viewHolder.button02.setVisibility(View.VISIBLE);
					ChannelModel model02 = mDingyue.get(dingyueStartPosition*3+1);
					viewHolder.button02.setText(model02.getName());
					viewHolder.button02.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doWhenClickButton(dingyueStartPosition*3+1);
						}
					});
				} else {
					viewHolder.button02.setVisibility(View.INVISIBLE);
				}
				if (dingyueStartPosition*3+2 < mDingyue.size()) {
					viewHolder.button03.setVisibility(View.VISIBLE);
					ChannelModel model03 = mDingyue.get(dingyueStartPosition*3+2);
					viewHolder.button03.setText(model03.getName());
					viewHolder.button03.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doWhenClickButton(dingyueStartPosition*3+2);
						}
					});
				} else {
					viewHolder.button03.setVisibility(View.INVISIBLE);
				}
			} else {
				// Subtracts the first header, the subscribed rows and the second header: with
				// dingyueLines 3, row 5 gives startPosition 0. For row 0 the value is negative,
				// which the next check skips.
				int startPosition = position-1-dingyueLines-1;
				if (startPosition >= 0) {
					if (startPosition*3+0 < mNoDingyue.size()) {
						viewHolder.layout01.setVisibility(View.VISIBLE);
						ChannelModel model01 = mNoDingyue.get(startPosition*3+0);
						viewHolder.text01.setText(model01.getName());
						viewHolder.layout01.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The index passed is into mNoDingyue, the list addToDingyue
								// removes from.
								addToDingyue(startPosition*3+0);
							}
						});
					} else {
						viewHolder.layout01.setVisibility(View.INVISIBLE);
					}
					if (startPosition*3+1 < mNoDingyue.size()) {
						viewHolder.layout02.setVisibility(View.VISIBLE);
						ChannelModel model02 = mNoDingyue.get(startPosition*3+1);
						viewHolder.text02.setText(model02.getName());
						viewHolder.layout02.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								addToDingyue(startPosition*3+1);
							}
						});
					} else {
						viewHolder.layout02.setVisibility(View.INVISIBLE);
					}
					if (startPosition*3+2 < mNoDingyue.size()) {
						viewHolder.layout03.setVisibility(View.VISIBLE);
						ChannelModel model03 = mNoDingyue.get(startPosition*3+2);
						viewHolder.text03.setText(model03.getName());
						viewHolder.layout03.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								addToDingyue(startPosition*3+2);
							}
						});
					} else {
						viewHolder.layout03.setVisibility(View.INVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public int getCount() {
		// Two header rows plus each section's rows: 7 and 4 channels give 3+2+2 = 7 rows.
		return dingyueLines+2+noDingyueLines;
	}


	@Override
	public ChannelModel getItem(int position) {
		return mListAll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the fields used by the inflated row's layout are set; the rest stay null.
	 */
	private class ViewHolder {
		TextView title;
		LinearLayout layout01;
		LinearLayout layout02;
		LinearLayout layout03;
		TextView text01;
		TextView text02;
		TextView text03;
		Button button01;
		Button button02;
		Button button03;
	}
	
	/**
	 * Moves the entry to the end of mDingyue as type 1, then rebuilds mListAll as a title from the
	 * like_info array, the subscribed channels sorted by priority, a second title and the other
	 * channels. Row counts are recomputed and the lists saved before the refresh. Exceptions and
	 * Errors are only logged; an out-of-range index fails at get, before anything changes.
	 */
	public void addToDingyue(int nodingyuePosition) {
		try {
			ChannelModel removeItem = mNoDingyue.get(nodingyuePosition);
			mNoDingyue.remove(nodingyuePosition);
			removeItem.type = 1;
			mDingyue.add(removeItem);
			mListAll.clear();
			String[] type = mContext.getResources().getStringArray(R.array.like_info);
			for (int i=0; i<2; i++) {
				ChannelModel oneItem = new ChannelModel();
				oneItem.type = ChannelModel.TYPE_TITLE;
				oneItem.setName(type[i]);
				mListAll.add(oneItem);
				// On the first pass with a non-empty subscribed list, that list is sorted and
				// follows the first title; otherwise the unsubscribed list follows the current
				// title.
				if ((i==0) && mDingyue != null && mDingyue.size() > 0) {
					Collections.sort(mDingyue, new CommonUtil.ComparatorPriority());
					mListAll.addAll(mDingyue);
				} else {
					mListAll.addAll(mNoDingyue);
				}
			}
			dingyueLines = mDingyue.size()%3==0?mDingyue.size()/3:(mDingyue.size()/3)+1;
			noDingyueLines = mNoDingyue.size()%3==0?mNoDingyue.size()/3:(mNoDingyue.size()/3)+1;
			saveData();
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Splits mListAll into a type 1 array and a type 0 array, each entry holding name, cid, type
	 * and priority, the keys getChannnelListFromLocal reads back; entries of any other type are
	 * left out. Setting NewsChannelMainActivity.shouldUpdate makes a later tap add refresh to the
	 * result.
	 */
	public void saveData() {
		try {
			JSONArray jsonDingyue = new JSONArray();
			JSONArray jsonNoDingyue = new JSONArray();
			for (ChannelModel one : mListAll) {
				if (one.type == 1) {
					JSONObject jo = new JSONObject();
					jo.put("name", one.getName());
					jo.put("cid", one.getId());
					jo.put("type", one.type);
					jo.put("priority", one.priority);
					jsonDingyue.put(jo);
				} else if (one.type == 0) {
					JSONObject jo = new JSONObject();
					jo.put("name", one.getName());
					jo.put("cid", one.getId());
					jo.put("type", one.type);
					jo.put("priority", one.priority);
					jsonNoDingyue.put(jo);
				}
			}
			LocalSharedPreference lsp = new LocalSharedPreference(mContext);
			if (jsonDingyue != null) {
				lsp.saveChannelJsonDingyue(jsonDingyue.toString());
			}
			if (jsonNoDingyue != null) {
				lsp.saveChannelJsonNoDingyue(jsonNoDingyue.toString());
			}
			NewsChannelMainActivity.shouldUpdate = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finishes the hosting screen with RESULT_OK and an Intent carrying position, an index into
	 * mDingyue, plus refresh true when NewsChannelMainActivity.shouldUpdate is set, as saveData
	 * does. mContext must be an Activity or the cast throws.
	 */
	private void doWhenClickButton(int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (NewsChannelMainActivity.shouldUpdate) {
			bundle.putBoolean("refresh", true);
		}
		bundle.putInt("position", position);
		intent.putExtras(bundle);
		((Activity) mContext).setResult(Activity.RESULT_OK, intent);
		((Activity) mContext).finish();
	}
}
