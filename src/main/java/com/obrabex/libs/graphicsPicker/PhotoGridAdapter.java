/*
 * Adapter for the three-column photo grid. Its first cell is a fixed camera entry, and the
 * remaining cells show the images in order, each with a selection checkbox. A private BitmapLoader
 * decodes thumbnails at 80% of the column width. Loading is cancelled while the grid is dragged or
 * flung and resumed for the visible cells once it is idle. Each thumbnail view is tagged with its
 * image path so it can be found again and late results for a recycled cell are dropped. Cell and
 * checkbox clicks go to the GridListener, while the checked state shown comes from the activity's
 * isSelected.
 */
package com.obrabex.libs.graphicsPicker;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrabex.libs.common.util.DisplayUtil;
import com.obrabex.libs.graphicsPicker.BitmapLoader.LoadCallback;
import com.obrabex.libs.graphicsPicker.ImageQuery.ImageInfo;

import java.util.ArrayList;

@SuppressLint("InflateParams")
class PhotoGridAdapter extends BaseAdapter implements OnScrollListener {

	private GridView gridView;
	private int columnWidth;

	private int visibleCount;
	private int firstVisible;

	private BitmapLoader loader;
	private boolean needsInitialLoad = true;

	private PhotoWallActivity activity;

	private GridListener listener;

	private ArrayList<ImageInfo> images;

	public PhotoGridAdapter(PhotoWallActivity activity, GridView gridView, ArrayList<ImageInfo> images, GridListener listener) {
		this.activity = activity;
		this.gridView = gridView;
		// A third of screen width, e.g. 360 px on a 1080 px wide screen, used as the square cell
		// size.
		this.columnWidth = DisplayUtil.getScreenWidth(activity) / 3;
		this.listener = listener;
		setImages(images);
		setupScroll();
	}

	public void setImages(ArrayList<ImageInfo> images) {
		this.images = images;
	}

	private void setupScroll() {
		this.gridView.setOnScrollListener(this);
		loader = new BitmapLoader();
	}

	@Override
	public int getCount() {
		// Adds one cell for the camera entry, so an empty image list still gives a count of 1.
		return images.size() + 1;
	}

	// 第 0 项是拍照入口,图片从第 1 项开始
	public ImageInfo getImage(int position) {
		// Shifts past the camera cell: position 1 maps to images[0], and position 0 returns null.
		position--;
		return position >= 0 ? images.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;

		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.layout_photowall_gridview_item, parent, false);

			holder.thumbView = (ImageView)convertView.findViewById(R.id.photowall_gridview_item_imgv);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.photowall_gridview_item_checkbox);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
			holder.thumbView.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder)convertView.getTag();
		}

		if (position == 0) {
			holder.checkBox.setVisibility(View.GONE);
			// Clearing the tag stops a pending load for an earlier image from painting over the
			// camera icon when this view is reused.
			holder.thumbView.setTag(null);
			holder.thumbView.setImageResource(R.drawable.bg_lib_graphics_picker_camera_selector);
		} else {
			ImageInfo image = getImage(position);
			holder.thumbView.setTag(image.path);
			loadThumb(holder.thumbView, image.path);

			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(activity.isSelected(image));
			// New listeners are made on each bind because views are recycled and must report the
			// image now shown, not the one they were first created for.
			holder.checkBox.setOnClickListener(new CheckClickListener(image));
		}

		// The camera cell also gets a click listener and reports position 0; positions passed on
		// are adapter positions, including the camera offset.
		holder.thumbView.setOnClickListener(new ItemClickListener(position));

		return convertView;
	}

	private class CheckClickListener implements OnClickListener {
		private ImageInfo image;
		CheckClickListener(ImageInfo image) {
			this.image = image;
		}
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onItemChecked((CheckBox)v, image);
			}
		}
	}

	private class ItemClickListener implements OnClickListener {
		private int position;
		ItemClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onItemClick(position);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;

		// The scroll-state callback fires only once the user scrolls, so the first onScroll that
		// reports visible cells does the initial load.
		if(needsInitialLoad && visibleItemCount > 0){
			loadVisible(firstVisible, visibleCount);
			needsInitialLoad = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				loadVisible(firstVisible, visibleCount);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				loader.shutdown();
				break;
			default:
				break;
		}
	}

	private void loadVisible(int firstVisible, int visibleCount) {
		for (int i = firstVisible, j = firstVisible + visibleCount; i < j; i++) {
			// Index 0 is the camera cell and has no path to load.
			if (i != 0) {
				String path = getImage(i).path;
				ImageView imageView = (ImageView)gridView.findViewWithTag(path);
				loadThumb(imageView, path);
			}
		}
	}

	private void loadThumb(final ImageView view, final String path) {
		if (view == null) {
			return;
		}

		view.setImageResource(R.drawable.bg_lib_graphics_picker_default);
		LoadCallback callback = new LoadCallback() {
			@Override
			public void onBitmapLoaded(String path, Bitmap bmp) {
				if (view != null) {
					final Object tag = view.getTag();
					if (tag != null && tag.equals(path)) {
						if(bmp != null) {
							view.setImageBitmap(bmp);
						}
					}
				}
			}
		};

		// 80% of the column, e.g. 288 px for a 360 px column, passed as both the width and height
		// targets.
		int width = (int)(columnWidth * 0.8f);
		Bitmap bmp = loader.loadBitmap(path, width, width, callback);
		if (view != null) {
			final Object tag = view.getTag();
			if(tag != null && tag.equals(path)) {
				if(bmp != null) {
					view.setImageBitmap(bmp);
				}
			}
		}
	}

	public void clearCache() {
		// Cancels pending decodes and empties this adapter's cache.
		loader.clearCache();
	}

	private class GridViewHolder {
		ImageView thumbView;
		CheckBox  checkBox;
	}

	interface GridListener {
		public void onItemClick(int pos);
		public void onItemChecked(CheckBox box, ImageInfo image);
	}
}
