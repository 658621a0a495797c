/*
 * Pager adapter that gives each image its own page, an ImageState view holding the decoded bitmap.
 * Pages are created when the pager asks for them and removed from the container when it discards
 * them. Each creation requests the image from this adapter's own BitmapLoader.
 */
package com.obrabex.libs.graphicsPicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obrabex.libs.common.util.DisplayUtil;
import com.obrabex.libs.gesture.ImageState;
import com.obrabex.libs.graphicsPicker.BitmapLoader.LoadCallback;
import com.obrabex.libs.graphicsPicker.ImageQuery.ImageInfo;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

	private BitmapLoader loader;
	private ArrayList<ImageInfo> images;
	private Activity activity;

	public PhotoPagerAdapter(Activity activity, ArrayList<ImageInfo> images) {
		this.activity = activity;
		this.images = images;
		loader = new BitmapLoader();
	}

	@Override
	public int getCount() {
		return images != null ? images.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so an identity
		// comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createPageView(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	private View createPageView(int position) {
		final ImageState view = new ImageState(activity);

		ImageInfo image = images.get(position);
		// The path tag lets the load callback check that a result still belongs to this page.
		view.setTag(image.path);
		loadImage(view, image.path);

		return view;
	}

	private void loadImage(final ImageState view, final String path) {
		LoadCallback callback = new LoadCallback() {
			@Override
			public void onBitmapLoaded(String path, Bitmap bmp) {
				if (view != null) {
					if (view.getTag() != null && view.getTag().equals(path)) {
						if(bmp != null) {
							view.setImageBitmap(bmp);
						}
					}
				}
			}
		};

		// Targets 1.5 times the screen width on both sides, e.g. 1620 px on a 1080 px wide screen.
		int width = (int)(DisplayUtil.getScreenWidth(activity) * 1.5f);
		Bitmap bmp = loader.loadBitmap(path, width, width, callback);
		if (view != null) {
			if(view.getTag() != null && view.getTag().equals(path)) {
				if(bmp != null) {
					view.setImageBitmap(bmp);
				}
			}
		}
	}

}
