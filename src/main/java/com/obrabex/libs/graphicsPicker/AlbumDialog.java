/*
 * Shows the album list as a bottom-anchored dialog and reports the user's pick to an
 * AlbumSelectListener. The constructor builds the whole dialog at once, so show and dismiss only
 * open and close it. An AlbumListAdapter fills the list and remembers which row is highlighted.
 * Tapping a new row moves the highlight, calls the listener with the row index and album name,
 * then closes the dialog. Tapping the row that is already highlighted just closes it.
 */
package com.obrabex.libs.graphicsPicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.obrabex.libs.common.util.DisplayUtil;
import com.obrabex.libs.graphicsPicker.ImageQuery.AlbumInfo;

import java.util.ArrayList;

class AlbumDialog {

	private Dialog dialog;
	private AlbumSelectListener listener;
	private ArrayList<AlbumInfo> albums;
	private Activity activity;

	AlbumDialog(Activity activity, ArrayList<AlbumInfo> albums, AlbumSelectListener listener) {
		this.activity = activity;
		this.albums = albums;
		this.listener = listener;
		setupDialog();
	}

	private void setupDialog() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_photowall_dialog, null);
		dialog.setContentView(dialogView);

		ListView listview = (ListView)dialogView.findViewById(R.id.photowall_dialog_listview);

		final AlbumListAdapter adapter = new AlbumListAdapter(activity, listview, albums);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter starts with row 0 selected, so tapping the first album before any
				// other choice closes the dialog without notifying the listener.
				if (position == adapter.getSelected()) {
					dismiss();
				} else {
					adapter.setSelected(position);

					String selectedAlbum = adapter.getAlbum(position).name;
					if (listener != null) {
						listener.onAlbumSelected(position, selectedAlbum);
					}

					dismiss();
				}
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.lib_graphics_picker_album_dialog);
		window.setBackgroundDrawable(new ColorDrawable(0));

		LayoutParams params = window.getAttributes();
		// Lifts the window 45 dp above the bottom edge; at density 3.0 that is 135 px.
		params.y = (int)(45.f * DisplayUtil.getDensity(activity));
		params.width = LayoutParams.MATCH_PARENT;
		// Seventy percent of screen height, e.g. 1344 px on a 1920 px screen; the list scrolls
		// inside that height.
		params.height = (int)(DisplayUtil.getScreenHeight(activity) * 0.7d);

		params.dimAmount = 0.4f;

		window.setAttributes(params);
	}

	void show() {
		dialog.show();
	}

	void dismiss() {
		dialog.cancel();
	}

	interface AlbumSelectListener {
		public void onAlbumSelected(int position, String name);
	}
}
