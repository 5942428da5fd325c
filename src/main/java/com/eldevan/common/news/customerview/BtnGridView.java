/*
 * A LinearLayout that inflates a layout holding a GridView, fills it through a BtnGridViewAdapter
 * and turns item taps into URL callbacks. Both constructors run initView, which inflates the
 * layout and wires the click handler before any data exists. updateBtnListData later supplies the
 * list that both the adapter and the click handler read. setOnBtnClickListener registers the
 * receiver of the tapped button's URL.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.eldevan.common.R;
import com.eldevan.common.news.model.BtnModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按钮集合Gridview
 */

public class BtnGridView extends LinearLayout {

    private Context mContext;
    private GridView mBtnGridView;
    private BtnGridViewAdapter mAdapter;
    private List<BtnModel> mBtnList;
    private OnBtnClickListener mListener;

    public BtnGridView(Context context) {
        super(context);
        initView(context);
    }

    public BtnGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 页面加载
     */
    private void initView(Context context) {
        mContext = context;
        mBtnList = new ArrayList<BtnModel>();
        initGridView();
    }

    /**
     * 初始化视图
     */
    public void initGridView() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflating with this as root attaches the layout's views directly under this
        // LinearLayout, so findViewById on the result searches them.
        View wholeView = mInflater.inflate(R.layout.toutiao_btngrid_view, this);

        mBtnGridView = (GridView) wholeView.findViewById(R.id.btnGridView);
        mAdapter = new BtnGridViewAdapter(mContext);
        mBtnGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The position indexes the same list that was handed to the adapter, so it matches
                // the tapped cell. Taps made before a listener is set are dropped.
                String mUrl = mBtnList.get(position).getUrl();
                if (mListener != null) {
                    mListener.OnClickListener(mUrl);
                }
            }
        });
    }

    /**
     * 设置适配器
     *
     * @param btnList
     */
    public void updateBtnListData(List<BtnModel> btnList) {
        // The field now refers to the caller's list, so the click handler and the adapter read the
        // same items.
        mBtnList = btnList;
        mAdapter.setData(mBtnList);
        mBtnGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置按钮点击
     *
     * @param listener
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mListener = listener;
    }

    /**
     * 按钮点击监听器
     */
    public interface OnBtnClickListener {
        void OnClickListener(String url);
    }
}
