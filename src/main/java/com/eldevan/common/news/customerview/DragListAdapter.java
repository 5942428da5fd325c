/*
 * Adapter for a channel list that DragListView reorders by drag; each ChannelModel's type picks
 * either a plain title row (type 0) or a slidable, draggable row. getView inflates a new row every
 * time, and the row at position 1 hides its drag handle. When a drag ends, changePosition swaps
 * the priority and type of the two rows involved, moves the items in the list and refreshes.
 * Positions 0 and 1 and the index mDividing are refused as drop targets, and mDisplyNumber splits
 * the list into an upper and a lower section.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.common.R;
import com.eldevan.common.news.PlanSlideView;
import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.ui.HeightManager;

import java.util.List;

/**
 * 可拖拽排序的频道列表适配器
 */
public class DragListAdapter extends BaseAdapter implements DragListView.DragListener {
    private List<ChannelModel> mList;
    private LayoutInflater mInflater;
    private Context mContext;
    private HeightManager mHeightManager;

    /**
     * Rows 0 to mDisplyNumber form the upper section. mDividing, here 6, is the index just past it
     * and is refused as a drop target.
     */
    private int mDisplyNumber = 5;
    private int mDividing = mDisplyNumber + 1;
    private int screenWidth;
    private int screenHeight;

    public DragListAdapter(Context context, List<ChannelModel> likeList) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList = likeList;
        mHeightManager = HeightManager.getInstance(mContext);

        screenWidth = mHeightManager.getScreenWidth();
    }

    @Override
    public int getViewTypeCount() {
        // Three view types are declared, so every ChannelModel.type must stay within 0 to 2 for
        // the framework's view recycling.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ChannelModel one = getItem(position);

        return one.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelModel one = getItem(position);
        int type = getItemViewType(position);
        ViewHolder viewHolder = new ViewHolder();
        View view;
        if (type == 0) {
            view = mInflater.inflate(R.layout.toutiao_undragable_item, parent, false);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.title.getLayoutParams().height = mHeightManager.getLeleViewHeight94();
        } else {
            view = mInflater.inflate(R.layout.toutiao_dragable_item, parent, false);
            viewHolder.slideview = (PlanSlideView) view.findViewById(R.id.slideview);
            viewHolder.slideview.getLayoutParams().height = mHeightManager.getLeleViewHeight140();
        }

        if (type == 0) {
            viewHolder.title.setText(one.getName());
        } else {
            viewHolder.slideview.setText(one.getName());
            viewHolder.slideview.setTag(one);
            // Position 1 is never accepted as a drop target in changePosition, so its drag handle
            // is hidden.
            if (position == 1) {
                viewHolder.slideview.setDragViewState(View.GONE);
            } else {
                viewHolder.slideview.setDragViewState(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChannelModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void changePosition(int startPosition, int endPosition) {
        ChannelModel from_item = mList.get(startPosition);
        ChannelModel from_end = mList.get(endPosition);
        int startPriority = from_item.priority;
        int endPriority = from_end.priority;
        int startTypy = from_item.type;
        int endType = from_end.type;

        // Dropping on position 0, 1 or mDividing only redraws the rows and leaves the list and its
        // priorities untouched.
        if (endPosition == mDividing || (endPosition == 0 || endPosition == 1)) {
            notifyDataSetChanged();
        } else {
            // The two items swap priority and type, so an item that crosses sections takes on the
            // look and order value of the slot it lands in.
            mList.get(startPosition).priority = endPriority;
            mList.get(startPosition).type = endType;
            mList.get(endPosition).priority = startPriority;
            mList.get(endPosition).type = startTypy;
            if (endPosition != mDividing) {
                mList.remove(startPosition);
                mList.add(endPosition, from_item);
            }
            // Example: dragging index 8 to index 3 first moves item 8 to index 3, which pushes the
            // old item 3 to index 4. Removing index 4 and inserting it at 8 then leaves the two
            // items simply swapped.
            if (startPosition > mDisplyNumber && endPosition <= mDisplyNumber) {
                mList.remove(endPosition + 1);
                mList.add(startPosition, from_end);
            } else if (startPosition <= mDisplyNumber && endPosition >= mDividing) {
                if (endPosition > mDividing) {
                    mList.remove(endPosition - 1);
                    mList.add(startPosition, from_end);
                }
            } else if (startPosition <= mDisplyNumber && endPosition <= mDisplyNumber) {
                // Within the upper section, the same remove-and-reinsert puts the displaced item
                // back at startPosition, which turns the move into a swap. For example, 2 to 4
                // ends with the old item 4 at index 2.
                if (startPosition < endPosition) {
                    mList.remove(endPosition - 1);
                    mList.add(startPosition, from_end);
                } else if (startPosition > endPosition) {
                    mList.remove(endPosition + 1);
                    mList.add(startPosition, from_end);
                }
            }
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        TextView title;
        PlanSlideView slideview;
    }
}
