/*
 * Lists car brands in their given order, with a letter header from BrandData shown only on the
 * first brand of each run of equal letters. Clicks on a brand name go to the optional
 * OnItemClickListener. Rows are recycled from convertView, so every field and click handler is set
 * again on each bind.
 */
package com.obrabex.libs.carins.module.carInsurance.info.cartype;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrabex.libs.carins.R;

import java.util.List;

/**
 * The brands, the initial letter shown on the first brand of each letter.
 */
public class BrandAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(String brand);
    }

    private final Activity activity;
    private final List<String> brands;
    private OnItemClickListener listener;

    public BrandAdapter(Activity activity, List<String> brands) {
        this.activity = activity;
        this.brands = brands;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_car_type_brand, parent, false);
        // Final so the click handler set below reports this row's brand even after the view is
        // recycled for another position.
        final String brand = brands.get(position);
        char letter = BrandData.letterOf(activity, brand);
        TextView letterText = (TextView) view.findViewById(R.id.car_type_brand_txt_letter);
        letterText.setText(String.valueOf(letter));
        // The header shows only when the previous brand's letter differs, so the list is expected
        // to be grouped by letter; otherwise a letter appears again wherever its brands are split.
        boolean first = position == 0 || BrandData.letterOf(activity, brands.get(position - 1)) != letter;
        letterText.setVisibility(first ? View.VISIBLE : View.GONE);
        TextView nameText = (TextView) view.findViewById(R.id.car_type_brand_txt_name);
        nameText.setText(brand);
        // Only the name text is clickable. The handler is replaced on every bind, so a recycled
        // row never reports its old brand.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener makes clicks do nothing.
                if (listener != null) {
                    listener.onItemClick(brand);
                }
            }
        });
        return view;
    }
}
