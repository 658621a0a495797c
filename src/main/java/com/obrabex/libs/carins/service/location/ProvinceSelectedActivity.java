package com.obrabex.libs.carins.service.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.libs.AddressService;
import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.utils.DisplayUtil;

/**
 * Address picker. It returns the chosen AddressData under "address_selected" with RESULT_OK.
 */
public class ProvinceSelectedActivity extends BaseActivity {

    int hierarchy;
    ListView listView;
    TextView locatingText;
    AddressKey selectedKey;
    ProvinceAdapter adapter;
    ProvinceIndexer provinceData;

    private String title;
    private AddressService addressService;
    private View.OnClickListener backClickListener = new LocateClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_province_selected);

        initData();

        initViews();
        locate();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // A finished selection arrives here as a new intent carrying "end_selected_address". Only
        // then does the screen close with that result. getIntent() keeps the original intent.
        handleEndSelected(intent);
    }

    private void initData() {
        provinceData = new ProvinceIndexer();
        addressService = AddressService.getInstance(this);
        // The value is -1 when absent. querySubRegion then takes the default case and keeps
        // province, city and district.
        hierarchy = getIntent().getIntExtra("selected_hierarchy", -1);

        title = getIntent().getStringExtra("title");
    }

    private boolean handleEndSelected(Intent intent) {
        AddressData addressData = (AddressData)intent.getSerializableExtra("end_selected_address");
        if(addressData != null) {
            finishWithResult(addressData);
            return true;
        }

        return false;
    }

    private void initViews() {
        initTitleBar();
        initList();
        initLetterSelector();
    }

    private void initTitleBar() {
        // A null or empty title falls back to the select_city string.
        String textString = TextUtils.isEmpty(title) ? getString(R.string.select_city) : title;
        TextView titleText = (TextView) findViewById(R.id.title_bar_txt_title);
        titleText.setText(textString);
        findViewById(R.id.title_bar_txt_back).setOnClickListener(backClickListener);
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.province_selected_list);

        // The header is added before setAdapter, as older ListView versions require. Adapter
        // positions are shifted by one because of it.
        addLocatingHeader();
        adapter = new ProvinceAdapter(this, provinceData.getProvinceList());
        listView.setAdapter(adapter);
        adapter.setOnProvinceSelectedListener(new ProvinceSelectListener(this));
    }

    private void addLocatingHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.item_province_selected, listView, false);

        TextView tagText = (TextView) headerView.findViewById(R.id.province_selected_txt_tag);
        tagText.setText(R.string.locate);
        tagText.setVisibility(View.VISIBLE);

        locatingText = (TextView)headerView.findViewById(R.id.province_selected_txt_name);
        locatingText.setText(R.string.locating);
        listView.addHeaderView(headerView);
        // The header row shares the back button's listener.
        locatingText.setOnClickListener(backClickListener);
    }

    private void locate() {
        // The location request and the top-level area query (null parent) start together.
        LocationFacade.initLocation(this, new LocateCallback(this));
        addressService.querySubAreas(null, new AddressServiceCallback(this));
    }

    private void querySubRegion(AddressKey key) {
        String province = key.getProvince();
        String city = key.getCity();
        String district = key.getDistrict();

        // Trims the query to the requested depth. 1 keeps the province only, 2 keeps province and
        // city, and 3 or any other value keeps all three.
        switch(hierarchy) {
            case 1:
                city = null;
                district = null;
                break;
            case 2:
                district = null;
                break;
            case 3:
            default:
                break;
        }
        addressService.queryByNames(province, city, district, new RegionCallbackImpl(this));
    }

    private void finishWithResult(AddressData addressData) {
        Intent data = new Intent();
        data.putExtra("address_selected", addressData);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void initLetterSelector() {
        SelectedView selectedView = (SelectedView) findViewById(R.id.province_selected_view);
        // Each character becomes one row of the index bar.
        selectedView.setSelecteMent("ABCDEFGHIJKLMNOPQRSTUVWXYZ");

        ViewParams viewParams = selectedView.getViewParams();
        // Text is 14sp and the spacing is 6dp. For example, density 2 gives a 12 px spacing.
        viewParams.textSize = (int)SelectedView.spToPx(this, 14);
        viewParams.itemSpacing = (int)(DisplayUtil.getDensity(this) * 6);
        selectedView.setViewParams(viewParams);
        selectedView.setOnSelectedListener(new LetterSelectListener(this));
    }
}
