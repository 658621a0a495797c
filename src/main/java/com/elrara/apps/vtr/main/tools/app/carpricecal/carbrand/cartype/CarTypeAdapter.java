/*
 * Feeds a sectioned list with car types grouped by model year. Each CarTypeYearGroup is a section
 * headed by its model year, and each CarTypeEntity in it is a row showing a name and a price. Like
 * the series adapter, it reads the list it was given on every call, so the owner refills that list
 * and notifies the adapter rather than replacing the list.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.view.pinnedheaderlistview.SectionedBaseAdapter;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model.CarTypeEntity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model.CarTypeYearGroup;

import java.util.List;

public class CarTypeAdapter extends SectionedBaseAdapter {

    List<CarTypeYearGroup> groups;

    public CarTypeAdapter(List<CarTypeYearGroup> groups){
        this.groups = groups;
    }

    /**
     * No item objects or ids are supplied; the car type screen reads the tapped entry from its own
     * group list.
     */
    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public int getCountForSection(int sectionIndex) {
        return groups.get(sectionIndex).getCarTypes().size();
    }

    @Override
    public View getItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
        CarTypeEntity carType = groups.get(sectionIndex).getCarTypes().get(itemIndex);
        ItemHolder holder;
        if(convertView == null){
            // A row is inflated only when no recycled view is passed in; reused rows take their
            // two text views from the holder in the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_select_car_type,parent,false);
            holder = new ItemHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.item_car_type_name_txt);
            holder.priceView = (TextView)convertView.findViewById(R.id.item_car_type_price_txt);
            convertView.setTag(holder);
        }
        else{
            holder = (ItemHolder)convertView.getTag();
        }
        holder.nameView.setText(carType.getName());
        // The price is joined to a fixed unit suffix by string concatenation, so a price of 12.5
        // displays as 12.5 followed by that suffix.
        holder.priceView.setText(carType.getPrice() + "万元");
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
        CarTypeYearGroup group = groups.get(sectionIndex);
        TitleHolder holder;
        if(convertView == null){
            // Headers reuse the series title layout and its text view id, so both lists share one
            // header style.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_car_series_title,parent,false);
            holder = new TitleHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.simple_car_series_title);
            convertView.setTag(holder);
        }
        else{
            holder = (TitleHolder)convertView.getTag();
        }
        holder.titleView.setText(group.getModelYear());
        return convertView;
    }

    static private class TitleHolder{
        TextView titleView;
    }

    static private class ItemHolder{
        TextView nameView;
        TextView priceView;
    }
}
