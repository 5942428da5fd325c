/*
 * Adapter that renders each BtnModel as a cell showing its picture, with every cell given one
 * height computed once from the screen width. The constructor reads screen and font metrics from
 * HeightManager and FontManagerImpl and points ImageLoader at the app context. getView then reuses
 * or inflates a cell, sizes it and asks ImageLoader for the picture. A drawable returned at once
 * is shown directly, otherwise a default image is shown, and a drawable delivered later through
 * the callback is applied then. It also declares a byte-bounded bitmap cache for Volley's image
 * loader.
 */
package com.eldevan.common.news.customerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eldevan.common.R;
import com.eldevan.common.StorageUtils;
import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.common.news.model.BtnModel;
import com.eldevan.common.ui.FontManagerImpl;
import com.eldevan.common.ui.HeightManager;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView 适配器
 */
public class BtnGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<BtnModel> btnList;
    private HeightManager mHeightManager;

    /**
     * Rebuilt each time a new cell is inflated; gives the cell's content layout full width and
     * layoutHeight.
     */
    AbsListView.LayoutParams paramslayout;
    RelativeLayout.LayoutParams paramsIcon;


    int iconSize;
    int textSize;           //文字标签
    private int iconThreeSize;
    private int textThreeSize;              //文字级别
    private int iconThreebarHeight;
    private int layoutHeight;

    public BtnGridViewAdapter(Context c) {
        mContext = c;
        ImageLoader.setAppContext(mContext);
        btnList = new ArrayList<BtnModel>();
        mHeightManager = HeightManager.getInstance(mContext);
        int width = mHeightManager.getScreenWidth();
        // The label size depends on the stored default mode: the young mode selects the Children
        // size, and any other mode selects the Parent size.
        textSize = FontManagerImpl.getInstance(mContext).getLeleChildLabelsSize(StorageUtils.getDefaultMode(mContext) == StorageUtils.MODE_YOUNG ? HeightManager.LELE_MODE.Children : HeightManager.LELE_MODE.Parent);
        iconThreeSize = mHeightManager.getLeleViewHeight150();
        textThreeSize = FontManagerImpl.getInstance(mContext).getFontSize(FontManagerImpl.TEXT_LEVEL_1_2, false);
        iconThreebarHeight = mHeightManager.getLeleViewHeight320();
        int size_10 = (int) mContext.getResources().getDimension(R.dimen.size_10dp);


        // Four 10dp gaps are taken from the screen width and the rest is scaled by 9/33 with
        // integer division. For example, a 1080 px screen with a 30 px gap gives (1080 - 120) * 9
        // / 33 = 261 px.
        layoutHeight = (width - size_10 * 4) * 9 / 33;
    }

    /**
     * 数据源适配
     *
     * @param list
     */
    public void setData(List<BtnModel> list) {
        btnList = list;
    }

    @Override
    public int getCount() {
        return btnList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call, but it is replaced by the tagged holder when a
        // view is recycled.
        HolderView cache = new HolderView();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.toutiao_btngrid_item,
                    null);
            cache.thumbanil = (ImageView) convertView.findViewById(R.id.thumbnail);
            cache.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);

            paramslayout = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
            cache.contentLayout.setLayoutParams(paramslayout);

            convertView.setTag(cache);
        } else {
            cache = (HolderView) convertView.getTag();
        }

        try {
            // A drawable that comes back immediately is used below; otherwise the callback sets
            // the image later on the ImageView passed in.
            Drawable d = ImageLoader.loadDrawable(btnList.get(position).getPic(), cache.thumbanil,
                    new ImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                                ImageView imageView, String imageUrl) {
                            if (imageDrawable != null) {
                                imageView.setImageDrawable(imageDrawable);
                            }
                        }
                    });

            if (d != null) {
                cache.thumbanil.setImageDrawable(d);
            } else {
                // The placeholder fills the slot until a later callback, if one comes, replaces
                // it.
                cache.thumbanil.setImageResource(R.drawable.bg_default_pic);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e1) {

        }


        return convertView;
    }

    /**
     * 图片Cache
     */
    public class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // The LRU bound counts bytes because sizeOf reports each bitmap's row bytes times its
            // height. For example, 50 MB holds twelve 1024x1024 ARGB_8888 bitmaps of 4 MB each.
            int maxSize = 50 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            // A miss returns null, which tells Volley's loader to fetch the image.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }

    private final class HolderView {
        ImageView thumbanil;
        LinearLayout contentLayout;

    }


}
