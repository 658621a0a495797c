package com.obrabex.libs.carins.service.location;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.libs.AddressService;
import com.elrara.libs.AreaItem;
import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sub-areas of the address passed in "address_data".
 */
public class CitySelectedActivity extends BaseActivity {

    private ListView listView;
    AddressData address;
    private AddressService addressService;
    CitySelectedAdapter adapter;
    List<AreaItem> items = new ArrayList<AreaItem>();
    private View.OnClickListener backClickListener = new BackClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selected);

        // Without the extra, the layout stays empty: no views are wired and no query is made.
        if(!readArguments()) {
            return;
        }

        initViews();
        loadHistory();
    }

    private void loadHistory() {
        // Queries children of the deepest level's code. items starts empty and is the same list
        // the adapter shows, so HistoryCallback fills it.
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
}
