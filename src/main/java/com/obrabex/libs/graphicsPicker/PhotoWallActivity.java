/*
 * Shows the device's images in a grid, lets the user select up to maxCount of them or take a
 * photo, and returns the chosen file paths as the activity result. start passes the options as
 * intent extras. onCreate reads them and loads images on a worker thread, which stores the images
 * and albums in fields and sends message 4097 so updateUi builds the grid on the main thread.
 * Checking boxes in the grid or in the preview dialog changes the shared selected list, matched by
 * id. Finish returns code 100 with the paths, and back returns 101.
 */
package com.obrabex.libs.graphicsPicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrabex.libs.common.image.StorageUtil;

import java.io.File;
import java.util.ArrayList;

public class PhotoWallActivity extends Activity implements View.OnClickListener {

	private TextView btnBack;
	private TextView btnFinish;
	private TextView txtAlbum;
	private TextView txtPreview;
	private GridView gridView;
	private ArrayList<ImageQuery.ImageInfo> images;
	// The list currently handed to the grid adapter; only touched on the UI thread.
	private ArrayList<ImageQuery.ImageInfo> gridImages;
	private ArrayList<ImageQuery.AlbumInfo> albums;
	private AlbumDialog albumDialog;
	private PhotoBrowseDialog previewDialog;
	
	private RelativeLayout layoutBottom;
	private PhotoGridAdapter adapter;
	
	/**
	 * The selection in the order items were checked, shared by the grid listener, the preview
	 * dialog and onFinish.
	 */
	private ArrayList<ImageQuery.ImageInfo> selected = new ArrayList<ImageQuery.ImageInfo>();
	private boolean firstRun = true;
	
	private int maxCount = 1;
	private boolean excludeGif = false;
	
	/**
	 * Set when the grid's camera item starts a capture; onActivityResult uses it for request 4098.
	 */
	private File cameraFile = null;
	
	/**
	 * Created with the activity on the main thread, so a 4097 message posted by the loader thread
	 * runs updateUi there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 图片加载完成，刷新界面
			case 4097:
				updateUi();
				break;

			default:
				break;
			}
		}
	};
	
	public static final void start(Fragment fragment, boolean isIncludeGif, int maxCount, int requestCode) {
		Intent intent = new Intent(fragment.getActivity() , PhotoWallActivity.class);
		// Inverted because the activity stores whether GIFs are excluded.
		intent.putExtra("exclude_gif", !isIncludeGif);
		intent.putExtra("max_count", maxCount);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentArgs();
		setContentView(R.layout.activity_photowall);
		initViews();
		loadImages((String)null);
	}
	
	private void readIntentArgs() {
		maxCount = getIntent().getIntExtra("max_count", 1);
		excludeGif = getIntent().getBooleanExtra("exclude_gif", true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Returning true stops the default back handling, so the activity closes only through
		// cancel with result 101.
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			cancel();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	protected void onPause() {
		super.onPause();
		if(null != albumDialog) {
			albumDialog.dismiss();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != adapter) {
			adapter.clearCache();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4098: 拍照返回
		if(requestCode == 4098 && resultCode == RESULT_OK){
			if(null != cameraFile){
				selected.clear();
				selected.add(new ImageQuery.ImageInfo(cameraFile.getAbsolutePath()));
				onFinish();
			}
		}
	}
	
	protected void initViews() {
		
		btnBack = (TextView) findViewById(R.id.photowall_btn_back);
		btnFinish = (TextView) findViewById(R.id.photowall_txt_finish);
		txtAlbum = (TextView) findViewById(R.id.photowall_txt_album);
		txtPreview = (TextView) findViewById(R.id.photowall_txt_preview);
		gridView = (GridView) findViewById(R.id.photowall_gridview);
		layoutBottom = (RelativeLayout) findViewById(R.id.photowall_layout_bottom);
		btnFinish.setText("完成(0/"+maxCount+")");
	}
	
	/**
	 * The images list is replaced once the query has filled it. Errors are only logged, and 4097 is
	 * always sent so the UI refreshes even after a failure.
	 */
	private void loadImages(final String album){
		
		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				ArrayList<ImageQuery.ImageInfo> loaded = new ArrayList<ImageQuery.ImageInfo>();
				try {
					ArrayList<ImageQuery.ImageInfo> _images = ImageQuery.queryImages(PhotoWallActivity.this , album, excludeGif);
					loaded.addAll(_images);
					// Assigned before buildAlbums so the all-images album counts the list just
					// loaded and takes its cover from it.
					images = loaded;
					// Albums are rebuilt only when loading all images, so switching to one album
					// keeps the album list.
					if(null == album){
						buildAlbums();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				images = loaded;
		        handler.sendEmptyMessage(4097);
			}
		};
		new Thread(task).start();
	}
	
	private void buildAlbums(){
		albums = new ArrayList<ImageQuery.AlbumInfo>();
		ImageQuery.AlbumInfo info = new ImageQuery.AlbumInfo();
		info.name = "所有图片";
		// With 0 images the cover path of this synthetic first entry is an empty string.
		info.count = images.size();
		info.coverPath = (images.size() > 0)?images.get(0).path:"";
		albums.add(info);
		ArrayList<ImageQuery.AlbumInfo> _albums = ImageQuery.queryAlbums(this, excludeGif);
		albums.addAll(_albums);
	}
	
	private void updateUi() {
		// Listeners are attached only after the first load completes, so the buttons do nothing
		// while images are loading.
		if(firstRun){
			btnBack.setOnClickListener(this);
			btnFinish.setOnClickListener(this);
			txtAlbum.setOnClickListener(this);
			txtPreview.setOnClickListener(this);
			txtPreview.setText("预览");
			layoutBottom.setOnClickListener(null);
			if (Build.VERSION.SDK_INT >= 9) {
				gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		    }
			firstRun = false;
		}
		// albums stays null when the first load throws before buildAlbums; then the album switcher
		// is hidden and no grid is built.
		if(null != images && null != albums) {
			setupGrid();
		} else {
			txtAlbum.setVisibility(View.GONE);
		}
	}
	
	private void setupGrid(){
		// The grid positions that showPreview receives index this list, even if a later load
		// replaces images.
		gridImages = images;
		if (null == adapter) {
			adapter = new PhotoGridAdapter(this, gridView, images, new PickerListener());
			gridView.setAdapter(adapter);
		} else {
			adapter.setImages(images);
		}
		adapter.notifyDataSetChanged();
		gridView.smoothScrollToPosition(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photowall_btn_back) {
			cancel();
		} else if (v.getId() == R.id.photowall_txt_finish) {
			onFinish();
		} else if (v.getId() == R.id.photowall_txt_album) {
			showAlbumDialog();
		} else if (v.getId() == R.id.photowall_txt_preview) {
			onPreview();
		}
	}
	
	private void onPreview(){
		if(selectedCount() > 0){
			// Copied so that unchecking inside the preview, which changes selected, does not
			// change the list the dialog shows.
			ArrayList<ImageQuery.ImageInfo> _selected = new ArrayList<ImageQuery.ImageInfo>();
			_selected.addAll(selected);
			showPreview(0, _selected);
		}
	}
	
	private void onFinish() {
		int selectedCount = selectedCount();
		if(selectedCount < 1){
			Toast.makeText(this, "尚未选择照片", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		for(ImageQuery.ImageInfo imageInfo : selected){
			paths.add(imageInfo.path);
		}
		finishWithPaths(paths);
	}
	
	private void finishWithPaths(ArrayList<String> paths) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("image_paths", paths);
		setResult(100, intent);
		finish();
	}
	
	private void cancel() {
		setResult(101);
		finish();
	}
	
	private void showAlbumDialog() {
		if (null == albumDialog) {
			albumDialog = new AlbumDialog(this, albums,
					new AlbumDialog.AlbumSelectListener() {
						public void onAlbumSelected(int pos,String albumName) {
							txtAlbum.setText(albumName);
							// Position 0 is the all-images entry from buildAlbums, so it reloads
							// without a filter; other positions filter by album name.
							if (pos == 0) {
								loadImages((String) null);
							} else {
								loadImages(albumName);
							}
						}
					});
		}
		albumDialog.show();
	}
	
	private void showPreview(int pos, final ArrayList<ImageQuery.ImageInfo> images){
		if (null == previewDialog) {
			previewDialog = new PhotoBrowseDialog(this, maxCount, new PhotoBrowseDialog.BrowseListener() {
				
				@Override
				public void onItemChecked(CheckBox checkBox, ImageQuery.ImageInfo imageInfo) {
					if(!checkBox.isChecked()) {
						removeSelected(imageInfo);
						adapter.notifyDataSetChanged();
					} else {
						if (!isValidImage(imageInfo.path)) {
							checkBox.setChecked(false);
						} else {
							addSelected(imageInfo);
							adapter.notifyDataSetChanged();
						}
					}
				}
				
				@Override
				public void onFinish() {
					PhotoWallActivity.this.onFinish();
				}
				
				@Override
				public boolean isImageChecked(ImageQuery.ImageInfo imageInfo) {
					return isSelected(imageInfo);
				}
			});
		}
		previewDialog.show(pos, selectedCount(), images);
	}
	
	private boolean isValidImage(String str) {
		boolean result = false;
		File imageFile = new File(str);
		// A missing or unreadable file is rejected with a toast, and callers then uncheck the box.
		if (null == imageFile || !imageFile.exists() || !imageFile.canRead()) {
			Toast.makeText(this, "非有效图片，请重新选择", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	
	private void addSelected(ImageQuery.ImageInfo imageInfo) {
		selected.add(imageInfo);
		refreshCounter();
	}

	private void removeSelected(ImageQuery.ImageInfo imageInfo) {
		// Matches by id so entries from another query still match. The break stops iteration right
		// after the removal, which a for-each loop needs to avoid ConcurrentModificationException.
		for (ImageQuery.ImageInfo _imageInfo : selected) {
			if (_imageInfo.id.equals(imageInfo.id)) {
				selected.remove(_imageInfo);
				break;
			}
		}
		refreshCounter();
	}
	
	private void refreshCounter() {
		int selectedCount = selectedCount();
		// For example, 2 selected with a limit of 9 shows 完成(2/9) and a white 预览(2); with 0
		// selected the preview label turns grey.
		btnFinish.setText("完成(" + selectedCount + "/"+maxCount+")");
		if(selectedCount > 0){
			txtPreview.setText("预览(" + selectedCount+")");
			txtPreview.setTextColor(Color.WHITE);
		} else {
			txtPreview.setText("预览");
			txtPreview.setTextColor(Color.parseColor("#ffd6d6d6"));
		}
	}
	
	private int selectedCount() {
		return selected.size();
	}
	
	public boolean isSelected(ImageQuery.ImageInfo imageInfo) {
		// Compares ids, not references, so an item loaded again after an album switch still shows
		// as checked.
		for (ImageQuery.ImageInfo _imageInfo : selected) {
			if (_imageInfo.id.equals(imageInfo.id)) {
				return true;
			}
		}
		return false;
	}
	
	private void setCameraFile(File file){
		cameraFile = file;
	}
	
	public static File takePhoto(Activity activity) {
		File file = null;
		// Returns null without launching the camera when external storage is not mounted or the
		// launch throws.
		if (!StorageUtil
				.isExternalStorageMounted()) {
			Toast.makeText(activity, "sdcard is not available", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				File imageFile = buildFile("data/" + activity.getPackageName() + "/camera",
						System.currentTimeMillis() + ".jpg");
				Uri uri = Uri.fromFile(imageFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent,
						4098);
				file = imageFile;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "Exception: " + e.toString(), Toast.LENGTH_SHORT).show();
			}
		}
		return file;
	}
	
	private static File buildFile(String path, String fileName) {
		String fullPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + path;
		new File(fullPath).mkdirs();
		fullPath = fullPath + "/" + fileName;
		return new File(fullPath);
	}
	
	private class PickerListener implements PhotoGridAdapter.GridListener{

		@Override
		public void onItemChecked(CheckBox checkBox, ImageQuery.ImageInfo imageInfo) {
			if(!checkBox.isChecked()) {
				removeSelected(imageInfo);
			} else {
				// With maxCount 1 and one item selected, checking a second item shows a toast and
				// reverts the box.
				if (selectedCount() >= maxCount) {
					Toast.makeText(PhotoWallActivity.this,
							"你最多只能选择"+maxCount+"张图片", Toast.LENGTH_SHORT).show();
					checkBox.setChecked(false);
				} else {
					if (null != imageInfo) {
						if (!isValidImage(imageInfo.path)) {
							checkBox.setChecked(false);
						} else {
							addSelected(imageInfo);
						}
					}
				}
			}
		}

		@Override
		public void onItemClick(int pos) {
			// Position 0 is the camera item, so image positions shift by one: tapping position 5
			// previews gridImages index 4.
			if(pos == 0){
				File file = PhotoWallActivity.takePhoto(PhotoWallActivity.this);
				setCameraFile(file);
			} else {
				showPreview(pos - 1, gridImages);
			}
		}
		
	}

}
