// Stand-in for UltimateRecyclerView's UltimateViewAdapter: a RecyclerView adapter whose rows are a
// header view (customHeaderView, set by UltimateRecyclerView.setNormalHeader) at position 0, the
// subclass's data rows (getAdapterItemCount) and a load-more view (setCustomLoadMoreView) last.
// Header and load-more rows get their holders from getViewHolder(view); onBindViewHolder is called
// for them too, with their adapter positions, as in the library. The sticky-header members are
// declared for the subclasses to implement; nothing here shows sticky headers.
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_LOAD_MORE = 2;

    protected View customHeaderView = null;
    protected View customLoadMoreView = null;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract int getAdapterItemCount();

    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    public void setCustomLoadMoreView(View view) {
        customLoadMoreView = view;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return getViewHolder(fullWidth(customHeaderView));
        } else if (viewType == TYPE_LOAD_MORE) {
            return getViewHolder(fullWidth(customLoadMoreView));
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public int getItemViewType(int position) {
        if (customHeaderView != null && position == 0) {
            return TYPE_HEADER;
        } else if (customLoadMoreView != null && position == getItemCount() - 1) {
            return TYPE_LOAD_MORE;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customHeaderView != null ? 1 : 0)
                + (customLoadMoreView != null ? 1 : 0);
    }

    private static View fullWidth(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }
}
