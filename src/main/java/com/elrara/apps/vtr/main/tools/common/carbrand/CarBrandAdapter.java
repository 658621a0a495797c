/*
 * Binds brand rows to recycled list item views for a ClassifyAdapter list and shows a letter
 * header above the first brand of each letter. getView reuses the ViewHolder stored in a row's
 * tag, and bind fills in the logo, name and header. The header check uses
 * CarBrandLetterIndex.positionOf, so it depends on the index that CarBrandLetterIndex builds in
 * refreshCount. Taps on a row's content area go to the BrandClickListener given at construction,
 * if it is not null.
 */
package com.elrara.apps.vtr.main.tools.common.carbrand;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.common.carbrand.customlist.classify.ClassifyAdapter;
import com.obrabex.libs.matrixbitmaploader.BitmapLoaderConfig;

class CarBrandAdapter extends ClassifyAdapter {

    /**
     * The same index is also passed to the superclass; here it is kept only so bind can decide
     * where letter headers go.
     */
    private CarBrandLetterIndex letterIndex;
    private BrandClickListener clickListener;

    CarBrandAdapter(
        CarBrandLetterIndex letterIndex,
        String[] classifications,
        BrandClickListener clickListener) {

        super(letterIndex, classifications);

        this.letterIndex = letterIndex;
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates its views once and stores the holder in the tag, so a recycled row
        // skips the inflate and the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder(parent);
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Every item in the source must be a CarBrandEntity, or this cast throws.
        final CarBrandEntity brand = (CarBrandEntity)getItem(position);
        holder.bind(position, brand, letterIndex);
        return convertView;
    }

    public interface BrandClickListener {
        public void onBrandSelected(CarBrandEntity brand);
    }

    private class ViewHolder {

        private View rootView;
        private RelativeLayout contentLayout;
        private TextView alphaText;
        private ImageView logoView;
        private TextView nameText;

        public ViewHolder(ViewGroup parent) {
            inflateItem(parent);
        }

        private void inflateItem(ViewGroup parent) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_brand, parent, false);
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.item_car_brand_content_layout);
            alphaText = (TextView) rootView.findViewById(R.id.item_car_brand_alpha_txt);
            logoView = (ImageView) rootView.findViewById(R.id.item_car_brand_logo_iv);
            nameText = (TextView) rootView.findViewById(R.id.item_car_brand_name_txt);
        }

        public View getRootView() {
            return rootView;
        }

        public void bind(int position, final CarBrandEntity brand, CarBrandLetterIndex indexer) {
            BitmapLoaderConfig.displayImage(brand.logo, logoView, R.drawable.logo_gray_rect, false);
            nameText.setText(brand.name);
            // For brands A, A, B at positions 0, 1 and 2, B maps to 2, so only row 2 shows "B". An
            // unknown letter gives -1, which never equals a position, so its header stays hidden.
            int section = indexer.positionOf(brand.letter);
            // Only the first brand of each letter shows the letter header
            if (section == position) {
                alphaText.setVisibility(View.VISIBLE);
                alphaText.setText(brand.letter);
            } else {
                alphaText.setVisibility(View.GONE);
            }
            // A fresh listener is set on every bind so it captures this row's brand; a recycled
            // view would otherwise report the brand it showed before.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onBrandSelected(brand);
                    }
                }
            });
        }
    }

}
