/*
 * Supplies the banner gallery's item views. Each is a fixed-size ImageView that loads its banner
 * image and reports taps to the listener.
 */
package com.elrara.apps.vtr.home.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.elrara.apps.vtr.R;
import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;

import java.util.List;

public class BannerGalleryAdapter extends ItemListAdapter {
    private static final String TAG = BannerGalleryAdapter.class.getSimpleName();

    private int itemHeightPx = 0;
    private int itemWidthPx = 0;
    private OnBannerClickListener clickListener;

    public BannerGalleryAdapter(Context context, List<BannerItem> items, int itemWidth, int itemHeight, OnBannerClickListener listener) {
        super(context, items);
        this.itemHeightPx = itemHeight;
        this.itemWidthPx = itemWidth;
        this.clickListener = listener;
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(new Gallery.LayoutParams(itemWidthPx, itemHeightPx));
            // The view stores itself as its tag, so a recycled view is read back from the tag.
            image.setTag(image);

            convertView = image;
        } else {
            image = (ImageView) convertView.getTag();
        }
        bindImage(image, position);
        return convertView;
    }

    private void bindImage(final ImageView imageView, int position) {
        if (items.size() == 0)
            return;
        // Gallery positions run far past the list size, so the position is wrapped; with 3
        // banners, position 7 shows banner 1.
        final BannerItem item = (BannerItem) items.get(position % items.size());
        // A gray placeholder shows until the image has loaded.
        BitmapLoaderConfig.display(item.getImageUrl(), imageView, R.drawable.logo_gray_rect, false);
        // The listener is set again on every bind, so a recycled view reports the banner it now
        // shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onBannerClick(item);
            }
        });
    }

    public interface OnBannerClickListener {
        void onBannerClick(BannerItem item);
    }

}
