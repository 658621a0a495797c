/*
 * Feeds a sectioned list with car series grouped by name. Each SeriesGroup is one section whose
 * header shows the group name, and each CarSeries in it is one row showing its name. The adapter
 * reads the list it was given on every call, so the owner can change that list's contents and
 * notify the adapter instead of building a new adapter.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.view.pinnedheaderlistview.SectionedBaseAdapter;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.data.CarSeries;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.carseries.data.SeriesGroup;

import java.util.List;

public class CarSeriesAdapter extends SectionedBaseAdapter {

    private List<SeriesGroup> groups;
    /**
     * Keeps the caller's list by reference, so changes the owner makes to it appear after
     * notifyDataSetChanged.
     */
    public CarSeriesAdapter(List<SeriesGroup> groups){
        this.groups = groups;
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    /**
     * Example: a group holding three series gives its section a count of 3, while a group with an
     * empty list gives a header with no rows.
     */
    @Override
    public int getCountForSection(int sectionIndex) {
        return groups.get(sectionIndex).getSeries().size();
    }

    @Override
    public View getItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
        CarSeries series = groups.get(sectionIndex).getSeries().get(itemIndex);
        ItemHolder holder;
        // A row is inflated only when no recycled view is passed in; the holder stored in the tag
        // saves a findViewById on every reused row.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_car_series,parent,false);
            holder = new ItemHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.simple_car_series_name);
            convertView.setTag(holder);
        }
        else{
            holder = (ItemHolder)convertView.getTag();
        }
        holder.nameView.setText(series.getName());
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
        SeriesGroup group = groups.get(sectionIndex);
        TitleHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_car_series_title,parent,false);
            holder = new TitleHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.simple_car_series_title);
            convertView.setTag(holder);
        }
        else{
            holder = (TitleHolder)convertView.getTag();
        }
        holder.titleView.setText(group.getName());
        return convertView;
    }

    static private class TitleHolder{
        TextView titleView;
    }

    static private class ItemHolder{
        TextView nameView;
    }

    /**
     * Returns no data object; the activity looks the tapped series up in its own group list
     * instead.
     */
    @Override
    public Object getItem(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getItemId(int groupPosition, int childPosition) {
        return 0;
    }
}
