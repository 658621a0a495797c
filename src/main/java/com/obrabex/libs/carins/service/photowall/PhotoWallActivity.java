/*
 * Shows a grid of device photos and lets the user pick some, then hands the chosen file paths to a
 * strategy object passed in the launching intent. onCreate reads the intent options, inflates the
 * layout and starts LoadPhotosTask on a new thread with a null album name. The package-level
 * methods buildAlbumList and updateView then build the album list and bind the grid adapter. The
 * selection lives in selectedPhotos and drives the counter text, the preview window and
 * confirmSelect. Confirming, whether from the finish button or from a camera result, copies the
 * paths into selectedPaths and calls the strategy's excute.
 */
package com.obrabex.libs.carins.service.photowall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.utils.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoWallActivity extends BaseActivity implements View.OnClickListener {
  
  private TextView backButton;
  private TextView finishButton;
  TextView albumButton;
  private TextView previewButton;
  private GridView gridView;
  private RelativeLayout bottomLayout;
  private AlbumWindow albumWindow;
  private PreviewWindow previewWindow;
  PhotoWallAdapter adapter;
  ArrayList<PhotoItem> photoList;
  private ArrayList<AlbumItem> albumList;
  private ArrayList<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();
  private ArrayList<String> selectedPaths = new ArrayList<String>();
  private IPhotoSelectedStrategy selectedStrategy;
  private boolean listenersNotBound = true;
  
  int maxCount = 1;
  boolean excludeGif = false;
  
  private File cameraFile = null;
  
  Handler handler = new PhotoWallHandler(this);
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readIntent();
    setContentView(R.layout.activity_photowall);
    findViews();
    loadPhotos(null);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    // Dismissing here keeps the album popup from staying attached once the activity is no longer
    // in front.
    if(null != albumWindow) {
      albumWindow.dismiss();
    }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(null != adapter) {
      adapter.release();
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result for request code 4098 is handled, and only when cameraFile was set
    // beforehand through setCameraFile. The new picture replaces the whole selection and is
    // confirmed at once.
    if(requestCode == 4098 && resultCode == RESULT_OK) {
      if(null != cameraFile) {
        selectedPhotos.clear();
        PhotoItem photo = new PhotoItem(cameraFile.getAbsolutePath());
        selectedPhotos.add(photo);
        confirmSelect();
      }
    }
  }
  
  /**
   * With no intent or no strategy extra, maxCount and excludeGif keep their defaults of 1 and
   * false. A strategy extra of the wrong type finishes the activity. The limit and gif flag are
   * read only when a valid strategy is present.
   */
  private void readIntent() {
    Intent intent = this.getIntent();
    if(null == intent) {
      return;
    }
    
    Serializable obj = intent.getSerializableExtra("intent_key_stragety");
    if(null == obj) {
      return;
    }
    if(!(obj instanceof IPhotoSelectedStrategy)) {
      this.finish();
      return;
    }
    selectedStrategy = (IPhotoSelectedStrategy)obj;
    
    maxCount = intent.getIntExtra("max_count", 1);
    excludeGif = intent.getBooleanExtra("exclude_gif", false);
  }
  
  /**
   * Must run after readIntent, because the initial counter text uses maxCount.
   */
  protected void findViews() {
    backButton = (TextView) this.findViewById(R.id.photowall_btn_back);
    finishButton = (TextView) this.findViewById(R.id.photowall_txt_finish);
    albumButton = (TextView) this.findViewById(R.id.photowall_txt_album);
    previewButton = (TextView) this.findViewById(R.id.photowall_txt_preview);
    gridView = (GridView) this.findViewById(R.id.photowall_gridview);
    bottomLayout = (RelativeLayout) this.findViewById(R.id.photowall_layout_bottom);
    finishButton.setText("完成(0/" + maxCount + ")");
  }
  
  private void loadPhotos(String albumName) {
    LoadPhotosTask task = new LoadPhotosTask(this, albumName);
    Thread thread = new Thread(task);
    thread.start();
  }
  
  /**
   * Needs photoList to be loaded first. The first element of photoList is not counted as a photo,
   * so the "all" entry's count is size minus one and its cover is element 1. For example, 11
   * entries give a count of 10. With one entry or none, the cover is left empty. The per-album
   * entries from AlbumLoader follow it.
   */
  final void buildAlbumList() {
    albumList = new ArrayList<AlbumItem>();
    AlbumItem allItem = new AlbumItem();
    allItem.name = "所有图片";
    allItem.count = photoList.size() - 1;
    allItem.coverPath = (photoList.size() > 1) ? photoList.get(1).filePath : "";
    albumList.add(allItem);
    List<AlbumItem> list = AlbumLoader.load(this, excludeGif);
    albumList.addAll(list);
  }
  
  final void updateView() {
    // Listener binding and grid setup happen only on the first call, so calling this again after a
    // reload does not rebind.
    if(this.listenersNotBound) {
      backButton.setOnClickListener(this);
      finishButton.setOnClickListener(this);
      albumButton.setOnClickListener(this);
      previewButton.setOnClickListener(this);
      previewButton.setText("预览");
      
      // A null listener still leaves the bottom bar clickable, so taps on it are absorbed instead
      // of reaching the grid underneath.
      bottomLayout.setOnClickListener(null); //just remove click event.
      
      if(android.os.Build.VERSION.SDK_INT >= 9) {
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
      }
      listenersNotBound = false;
    }
    
    // Without both lists there is nothing to browse, so the album button is hidden and no adapter
    // is created.
    if (null == photoList || null == albumList) {
      this.albumButton.setVisibility(View.GONE);
      return;
    }
    
    updateAdapter();
  }
  
  /**
   * The adapter is created once and later calls only swap its data. Each refresh scrolls back to
   * the top.
   */
  private void updateAdapter() {
    if(null == adapter) {
      adapter = new PhotoWallAdapter(this, gridView, photoList, new PhotoSelectListener(this));
      gridView.setAdapter(adapter);
    } else {
      adapter.setData(photoList);
    }
    adapter.notifyDataSetChanged();
    gridView.smoothScrollToPosition(0);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.photowall_btn_back) {
      cancel();
    } else if (view.getId() == R.id.photowall_txt_finish) {
      confirmSelect();
    } else if (view.getId() == R.id.photowall_txt_album) {
      showAlbumWindow();
    } else if (view.getId() == R.id.photowall_txt_preview) {
      preview();
    }
  }
  
  /**
   * The preview gets a copy of the selection, starting at index 0, so later changes to
   * selectedPhotos do not alter the list being shown.
   */
  private void preview() {
    if (this.getSelectedCount() < 1) {
      return;
    }
    ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
    list.addAll(this.selectedPhotos);
    this.showPreview(0, list);
  }
  
  private void cancel() {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }
  
  /**
   * Does nothing but show a toast when nothing is selected. Otherwise selectedPaths is rebuilt
   * from scratch, so repeated calls never hold duplicates from an earlier call.
   */
  final void confirmSelect() {
    if (this.getSelectedCount() < 1) {
      ToastUtil.show(this, "尚未选择照片");
      return;
    }
    
    selectedPaths.clear();
    for (PhotoItem photo : selectedPhotos) {
      selectedPaths.add(photo.filePath);
    }
    
    notifyStrategy();
  }
  
  private void notifyStrategy() {
    if(null != selectedStrategy) {
      selectedStrategy.excute(this, selectedPaths);
    }
  }
  
  /**
   * The popup is built lazily with the albumList present at first use. Later calls reuse it.
   */
  private void showAlbumWindow() {
    if (null == albumWindow) {
      albumWindow = new AlbumWindow(this, albumList, new AlbumSelectListener(this));
    }
    albumWindow.show();
  }
  
  /**
   * Created once with maxCount. Each show passes the current selected count along with the list to
   * page through.
   */
  final void showPreview(int pos, ArrayList<PhotoItem> photos) {
    if (null == previewWindow) {
      previewWindow = new PreviewWindow(this, maxCount, new PreviewListener(this));
    }
    previewWindow.show(pos, this.getSelectedCount(), photos);
  }
  
  private boolean checkImageValid(String path) {
    File file = new File(path);
    if (null == file || !file.exists() || !file.canRead()) {
      ToastUtil.show(this, "非有效图片，请重新选择");
      return false;
    }
    return true;
  }
  
  private void addSelectedPhoto(PhotoItem photo) {
    selectedPhotos.add(photo);
    this.refreshCounter();
  }
  
  /**
   * Matches by path and removes only the first match. The break is required: removing from the
   * list and then continuing the for-each loop would throw ConcurrentModificationException.
   */
  final void removeSelectedPhoto(PhotoItem photo) {
    for(PhotoItem selected : selectedPhotos) {
      if(selected.path.equals(photo.path)) {
        selectedPhotos.remove(selected);
        break;
      }
    }
    this.refreshCounter();
  }
  
  /**
   * For example, 2 of 9 selected gives "完成(2/9)" and "预览(2)" in white. With zero selected, the
   * preview label drops the count and turns grey.
   */
  private void refreshCounter() {
    int count = this.getSelectedCount();
    finishButton.setText("完成(" + count + "/" + maxCount + ")");
    if (count > 0) {
      previewButton.setText("预览(" + count + ")");
      previewButton.setTextColor(Color.WHITE);
    } else {
      previewButton.setText("预览");
      previewButton.setTextColor(Color.parseColor("#ffd6d6d6"));
    }
  }
  
  final int getSelectedCount() {
    return selectedPhotos.size();
  }
  
  /**
   * Linear scan comparing path strings, so two PhotoItem objects with the same path count as the
   * same photo.
   */
  public boolean isSelected(PhotoItem photo) {
    for (PhotoItem item : selectedPhotos) {
      if (item.path.equals(photo.path)) {
        return true;
      }
    }
    return false;
  }
  
  private void setCameraFile(File file) {
    this.cameraFile = file;
  }
}
