/*
 * Adapter that shows one image per item in a fixed-size tile and reuses inflated rows through a
 * view holder. Each item's getDescPic path is passed to ImageLoader. A drawable returned at once
 * is shown directly; otherwise a placeholder is shown until the callback supplies a non-null
 * drawable.
 */
package com.eldevan.help.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.common.imageloader.ImageLoader;
import com.eldevan.help.R;

import java.util.List;

public class ImageDownloadAdapter extends BaseAdapter {

	/**
	 * Tile width in pixels; the tile height is derived from it in getView.
	 */
	private int imageSize;
	/**
	 * Must be an Activity, because getView casts it to get a layout inflater.
	 */
	private Context context;
	private List<DownloadImagModel> wall_result;

	public ImageDownloadAdapter(Context context, List<DownloadImagModel> wall_result,
			int imageSize) {
		this.context = context;
		this.wall_result = wall_result;
		this.imageSize = imageSize;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, but getItem and getView assume the list is non-null.
		return wall_result == null ? 0 : wall_result.size();
	}

	@Override
	public Object getItem(int position) {
		return wall_result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		DownloadImagModel wall_item = wall_result.get(position);
		String image_path = wall_item.getDescPic();

		if (convertView == null) {
			holder = new HolderView();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.imagedownload_item, null);
			holder.paper_item = (LinearLayout) convertView
					.findViewById(R.id.paper_item);
			// Tile height is 13/8 of the width, with integer division. For example, imageSize 200
			// gives 200*13/8 = 325, and 101 gives 1313/8 = 164.
			holder.paper_item.setLayoutParams(new AbsListView.LayoutParams(
					imageSize, imageSize * 13 / 8));

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.image_name = (TextView) convertView
					.findViewById(R.id.image_name);
			// The name label is hidden in every tile.
			holder.image_name.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		try {
			Drawable cachedImage = ImageLoader.loadDrawable(image_path,
					holder.imageView, new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
							}
						}
					});
			// A null callback drawable leaves this placeholder in place, so a failed load still
			// shows the default background.
			if (cachedImage != null) {
				holder.imageView
						.setImageDrawable(cachedImage);
			} else {
				holder.imageView.setImageResource(R.drawable.bg_default_theme);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row; it is stored as the row's tag so reused
	 * rows skip findViewById.
	 */
	public class HolderView {
		public LinearLayout paper_item;
		public FrameLayout item_fram;
		public TextView image_name;
		public ImageView imageView;

	}
}
