/*
 * Feeds a list of RegionInfo into a ListView, one row per region showing its name and an optional
 * arrow. The arrow shows only when the region has cities and showArrow is true; the three-argument
 * constructor sets showArrow, and the two-argument one leaves it true. getView keeps a holder in
 * each row's tag, so the views of a recycled row are found only once, when it is first inflated.
 */
package com.elrara.apps.vtr.region;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrara.apps.vtr.R;

import java.util.List;

class RegionListAdapter extends BaseAdapter {

    private List<RegionManager.RegionInfo> cities;
    private LayoutInflater inflater;
    /**
     * Lets the province screen hide the arrow when tapping a province will not open a city step.
     */
    private boolean showArrow = true;

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    RegionListAdapter(Activity context, List<RegionManager.RegionInfo> cities) {
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
    }

    RegionListAdapter(Activity context, List<RegionManager.RegionInfo> cities, boolean flag) {
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
        this.showArrow = flag;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getCity is never reached for it.
        return cities == null ? 0 : cities.size();
    }

    public RegionManager.RegionInfo getCity(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position. The province screen's header row shifts positions by one,
        // and it adjusts for that itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RegionItemHolder holder = null;
        if (convertView == null) {
            // Inflated with attachToRoot false, because the ListView attaches rows itself.
            convertView = this.inflater.inflate(R.layout.item_region_list, parent, false);
            holder = new RegionItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Any view passed back for reuse was created above, so its tag is always a
            // RegionItemHolder.
            holder = (RegionItemHolder) convertView.getTag();
        }

        holder.bind(getCity(position));

        return convertView;
    }

    private class RegionItemHolder {
        private TextView nameText;
        private ImageView arrowView;

        private RegionItemHolder(View convertView) {
            bindViews(convertView);
        }

        private void bindViews(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.item_region_list_txt);
            arrowView = (ImageView) convertView.findViewById(R.id.item_region_list_arrow);
        }

        private void bind(RegionManager.RegionInfo city) {
            nameText.setText(city.name);
            // Both branches set visibility explicitly, so a reused row never keeps the previous
            // region's arrow.
            if (city.hasCities && showArrow) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }
    }
}
