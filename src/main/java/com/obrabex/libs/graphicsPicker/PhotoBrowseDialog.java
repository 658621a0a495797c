/*
 * Full-screen pager for browsing images one at a time and ticking them in or out of a selection
 * capped at maxCount. The dialog is built once in the constructor. Each show call takes a start
 * position, the current checked count and the image list, then rebuilds the pager adapter. The
 * checkbox and finish label reflect the count kept here. The actual selection lives with the
 * BrowseListener, which is asked for each page's check state and told of every change.
 */
package com.obrabex.libs.graphicsPicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.obrabex.libs.graphicsPicker.ImageQuery.ImageInfo;

import java.util.ArrayList;

class PhotoBrowseDialog {
	private Dialog dialog;

	private Activity activity;
	private BrowseListener listener;

	private TextView titleView;
	private ViewPager viewPager;
	private TextView finishView;
	private CheckBox checkBox;

	private PhotoPagerAdapter adapter;
	private int position;
	private ArrayList<ImageInfo> images;
	private int maxCount;
	/**
	 * Local copy of the selection size, set by show and changed only by onCheckChanged; it drives
	 * the limit check and the finish label.
	 */
	private int checkedCount;

	PhotoBrowseDialog(Activity activity, int max, BrowseListener listener) {
		this.activity = activity;
		this.maxCount = max;
		this.listener = listener;
		setupDialog();
	}

	void show(int position, int checkedCount, ArrayList<ImageInfo> images) {
		this.position = position;
		this.checkedCount = checkedCount;
		this.images = images;

		bindPager();
		dialog.show();
	}

	private void setupDialog() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_photowall_browse, null);
		dialog.setContentView(dialogView);

		initViews(dialogView);

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.lib_graphics_picker_browse_dialog);
		window.setBackgroundDrawable(new ColorDrawable(0));

		LayoutParams params = window.getAttributes();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;

		params.dimAmount = 0.4f;

		window.setAttributes(params);
	}

	private void initViews(View root) {
		titleView   = (TextView)root.findViewById(R.id.photowall_browse_txt_title);
		finishView = (TextView)root.findViewById(R.id.photowall_browse_txt_finish);
		finishView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onFinish();
				}
			}
		});

		root.findViewById(R.id.photowall_browse_btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		checkBox = (CheckBox)root.findViewById(R.id.photowall_browse_checkbox);
		checkBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckChanged();
			}
		});

		viewPager = (ViewPager)root.findViewById(R.id.photowall_browse_viewpager);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void bindPager() {
		updateTitle(position);
		updateFinishText();

		adapter = new PhotoPagerAdapter(activity, images);
		viewPager.setAdapter(adapter);

		if (position >= 0 && position < images.size()) {
			viewPager.setCurrentItem(position);
			// showPage is called directly so the title and checkbox match the starting page
			// without relying on the page listener; an out-of-range position skips this.
			showPage(position);
		}
	}

	private void updateFinishText() {
		// For example, 3 checked with a limit of 9 renders the count part as (3/9).
		finishView.setText("完成"+"("+checkedCount+"/"+maxCount+")");
	}

	private void updateTitle(int pos) {
		// Shown one-based, e.g. page index 2 of 20 images reads 3/20.
		titleView.setText((pos + 1) + "/" + images.size());
	}

	void dismiss() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	private void onCheckChanged() {
		// Runs from the click listener after the click has already toggled the box, so isChecked
		// is the new state.
		boolean isChecked = checkBox.isChecked();
		if (isChecked) {
			// At the limit, e.g. 9 checked with maxCount 9, a new tick is undone and a toast is
			// shown, and the listener is not called.
			if (checkedCount >= maxCount) {
				Toast.makeText(activity, "你最多只能选择"+maxCount+"张图片", Toast.LENGTH_SHORT).show();
				checkBox.setChecked(false);
				return;
			} else {
				checkedCount++;
			}
		} else {
			checkedCount--;
		}
		updateFinishText();

		if (listener != null) {
			int index = viewPager.getCurrentItem();
			ImageInfo image = images.get(index);
			listener.onItemChecked(checkBox, image);
		}
	}

	private void showPage(int pos) {
		updateTitle(pos);

		ImageInfo image = images.get(pos);
		if (image != null && listener != null) {
			// setChecked does not trigger the click listener, so restoring a page's state is never
			// counted as a user change.
			checkBox.setChecked(listener.isImageChecked(image));
		}
	}

	interface BrowseListener {
		public void onFinish();
		public void onItemChecked(CheckBox checkBox, ImageInfo image);
		public boolean isImageChecked(ImageInfo image);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int pos) {
			showPage(pos);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	}
}
