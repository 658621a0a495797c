/*
 * One step of the address picker below the province level. It receives the address so far as the
 * address_data extra and lists the sub-areas of its last level. A tap either opens another
 * instance one level deeper or sends the finished address to ProvinceSelectedActivity, which
 * returns it to the caller. The item list is shared with the adapter and refilled in place by
 * HistoryCallback.
 */
package com.obrabex.libs.carins.service.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.libs.AddressService;
import com.elrara.libs.AreaItem;
import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CitySelectedActivity extends BaseActivity {

    private ListView listView;
    AddressData address;
    private AddressService addressService;
    CitySelectedAdapter adapter;
    /**
     * The adapter holds this same list, so filling it in place and calling notifyDataSetChanged is
     * enough to redraw.
     */
    List<AreaItem> items = new ArrayList<AreaItem>();
    private View.OnClickListener backClickListener = new BackClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selected);

        // Without the extra the screen stays blank: no list, title or back handling is set up.
        if(!readArguments()) {
            return;
        }

        initViews();
        // Runs after initList, so the callback finds the adapter in place.
        loadHistory();
    }

    private void loadHistory() {
        // Sub-areas are looked up by the code of the deepest level chosen so far.
        addressService.querySubAreas(address.getAddressCode(), new HistoryCallback(this));
    }

    private boolean readArguments() {
        addressService = AddressService.getInstance(this);
        address = (AddressData)getIntent().getSerializableExtra("address_data");
        return address != null;
    }

    private void initViews() {
        initTitleBar();
        initList();
    }

    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.title_bar_txt_title);
        titleText.setText("历史查询");
        findViewById(R.id.title_bar_txt_back).setOnClickListener(backClickListener);
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.city_selected_list);
        adapter = new CitySelectedAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    static class BackClickListener implements View.OnClickListener {
        private final CitySelectedActivity activity;

        BackClickListener(CitySelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    static class HistoryCallback implements AddressService.AreaListCallback {
        private final CitySelectedActivity activity;

        HistoryCallback(CitySelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAreas(List<AreaItem> areas) {
            activity.items.clear();
            activity.items.addAll(areas);
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * An area ends the choice when the picker's depth is reached or it has no sub-areas: the
     * address goes back to the province picker, which returns it. Else its sub-areas are listed.
     */
    static class ItemClickListener implements AdapterView.OnItemClickListener {
        private final CitySelectedActivity activity;

        ItemClickListener(CitySelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AreaItem item = activity.items.get(position);
            // addToCopy leaves this screen's address untouched, so going back here and tapping
            // another area starts from the same levels.
            AddressData data = activity.address.addToCopy(item.getName(), item.getCode());
            // Set on the copy because addToCopy resets it to true; getCityName depends on it.
            data.setHasChild(item.hasChild());
            Intent intent;
            // E.g. with hierarchy 2 and only a province chosen so far, any city ends the choice;
            // with hierarchy -1, only an area without sub-areas does.
            if (data.isHierarchyEnouph() || !item.hasChild()) {
                intent = new Intent(activity, ProvinceSelectedActivity.class);
                intent.putExtra("end_selected_address", data);
                // CLEAR_TOP with SINGLE_TOP closes every picker screen above the existing province
                // picker and delivers this intent to its onNewIntent instead of creating a new
                // instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent = new Intent(activity, CitySelectedActivity.class);
                // A deeper level gets its own screen stacked on this one, so back returns one
                // level.
                intent.putExtra("address_data", data);
            }
            activity.startActivity(intent);
        }
    }

    static class CitySelectedAdapter extends BaseAdapter {
        private final CitySelectedActivity activity;
        private final List<AreaItem> items;

        CitySelectedAdapter(CitySelectedActivity activity, List<AreaItem> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given; the province row layout is shared, with
            // its letter tag hidden here.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.item_province_selected, parent, false);
            view.findViewById(R.id.province_selected_txt_tag).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.province_selected_txt_name)).setText(items.get(position).getName());
            return view;
        }
    }
}
