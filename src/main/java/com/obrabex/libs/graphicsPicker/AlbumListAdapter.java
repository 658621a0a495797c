/*
 * Adapter for the album list: each row shows an album's name, image count and cover thumbnail,
 * plus a marker on the selected row. A private BitmapLoader decodes the thumbnails off the UI
 * thread at 72 dp square. Pending decodes are cancelled while the list is dragged or flung, and
 * the visible rows are reloaded once scrolling stops. Each thumbnail view is tagged with its cover
 * path, so loadVisible can find it again by tag and late results can be dropped when the view has
 * been reused for another album.
 */
package com.obrabex.libs.graphicsPicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrabex.libs.common.util.DisplayUtil;
import com.obrabex.libs.graphicsPicker.BitmapLoader.LoadCallback;
import com.obrabex.libs.graphicsPicker.ImageQuery.AlbumInfo;

import java.util.ArrayList;

class AlbumListAdapter extends BaseAdapter implements OnScrollListener {

	private int visibleCount;
	private int firstVisible;
	private ListView listView;
	private BitmapLoader loader;
	/**
	 * onScrollStateChanged does not run until the user scrolls, so the first onScroll that reports
	 * visible rows triggers the initial load instead.
	 */
	private boolean firstScroll = true;
	/**
	 * Defaults to 0, so the first album shows as selected before any choice is made.
	 */
	private int selected;

	private Activity activity;

	private ArrayList<AlbumInfo> albums = null;

	public AlbumListAdapter(Activity activity, ListView listView, ArrayList<AlbumInfo> albums) {
		this.activity = activity;
		this.listView = listView;
		this.listView.setOnScrollListener(this);
		this.albums = albums;
		loader = new BitmapLoader();
	}

	void setSelected(int selected) {
		this.selected = selected;
		// notifyDataSetChanged rebinds the rows so the marker moves to the newly selected row.
		notifyDataSetChanged();
	}

	int getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		return albums == null ? 0 : albums.size();
	}

	public AlbumInfo getAlbum(int position) {
		return albums.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getAlbum(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder = null;

		if (convertView == null) {
			holder = new AlbumViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.layout_photowall_listview_item, null);
			holder.thumbView = (ImageView)convertView.findViewById(R.id.photowall_listview_item_imgv);
			holder.nameView = (TextView)convertView.findViewById(R.id.photowall_listview_item_txt_name);
			holder.countView = (TextView)convertView.findViewById(R.id.photowall_listview_item_txt_num);
			holder.selectedView = (ImageView)convertView.findViewById(R.id.photowall_listview_item_imgv_selected);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder)convertView.getTag();
		}

		AlbumInfo album = getAlbum(position);
		holder.nameView.setText(album.name);
		holder.countView.setText(album.count+"张");

		String path = album.coverPath;
		// The tag must be set before loadThumb runs, because loadThumb compares it with the path
		// to reject results meant for a recycled view.
		holder.thumbView.setTag(path);
		loadThumb(holder.thumbView, path);

		if (selected == position) {
			holder.selectedView.setVisibility(View.VISIBLE);
		} else {
			holder.selectedView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class AlbumViewHolder {
		ImageView thumbView;
		TextView  nameView;
		TextView  countView;
		ImageView selectedView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;

		if(firstScroll && visibleItemCount > 0){
			loadVisible(firstVisible, visibleCount);
			firstScroll = false;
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
				// shutdownNow drops queued decodes; BitmapLoader builds a new pool on the next
				// load request.
				loader.shutdown();
				break;
			default:
				break;
		}
	}

	private void loadVisible(int firstVisible, int visibleCount) {
		// The range is the last window reported by onScroll, e.g. first 4 with 6 visible loads
		// rows 4 to 9.
		for (int i = firstVisible, j = firstVisible + visibleCount; i < j; i++) {
			String path = getAlbum(i).coverPath;
			ImageView imageView = (ImageView)listView.findViewWithTag(path);
			loadThumb(imageView, path);
		}
	}

	private void loadThumb(final ImageView imageView, final String path) {
		if (imageView == null) {
			return;
		}

		imageView.setImageResource(R.drawable.bg_lib_graphics_picker_default);
		LoadCallback callback = new LoadCallback() {
			@Override
			public void onBitmapLoaded(String initPath, Bitmap bmp) {
				// Rows are recycled, so a result is applied only if the view still carries the
				// path it was requested for.
				if (imageView != null && imageView.getTag().equals(initPath) && bmp != null) {
					imageView.setImageBitmap(bmp);
				}
			}
		};

		// A 72 dp square target, e.g. 216 px at density 3.0.
		int width = (int)(72 * DisplayUtil.getDensity(activity));
		Bitmap bmp = loader.loadBitmap(path, width, width, callback);
		if (imageView.getTag().equals(path) && bmp != null) {
			imageView.setImageBitmap(bmp);
		}
	}
}
