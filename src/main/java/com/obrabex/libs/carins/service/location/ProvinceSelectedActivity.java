/*
 * First screen of the address picker, and the one that returns its result. It lists provinces
 * fetched from AddressService, with a located-place row above them and an A–Z strip that scrolls
 * the list. A province either finishes the pick at once or opens CitySelectedActivity; deeper
 * screens bring the finished address back through onNewIntent. Tapping the located row looks up
 * that place's areas by name and finishes with the result. Every finish goes through
 * finishWithResult, which returns the address under address_selected with RESULT_OK.
 */
package com.obrabex.libs.carins.service.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.libs.AddressService;
import com.elrara.libs.AreaItem;
import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.utils.DisplayUtil;

import java.util.List;

public class ProvinceSelectedActivity extends BaseActivity {

    /**
     * Depth of the address wanted, read from selected_hierarchy; -1 when the caller set none.
     */
    int hierarchy;
    ListView listView;
    TextView locatingText;
    /**
     * Null until the location callback succeeds; the located row ignores taps until then.
     */
    AddressKey selectedKey;
    ProvinceAdapter adapter;
    ProvinceIndexer provinceData;

    private String title;
    private AddressService addressService;
    /**
     * Despite its name, it handles both the back button and the located row.
     */
    private View.OnClickListener backClickListener = new LocateClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_province_selected);

        // initData must run first, because the title bar and the list read title and provinceData.
        initData();

        initViews();
        locate();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Reached when CitySelectedActivity starts this screen with CLEAR_TOP and SINGLE_TOP; an
        // intent carrying the finished address closes the picker with it.
        handleEndSelected(intent);
    }

    private void initData() {
        provinceData = new ProvinceIndexer();
        addressService = AddressService.getInstance(this);
        hierarchy = getIntent().getIntExtra("selected_hierarchy", -1);

        title = getIntent().getStringExtra("title");
    }

    private boolean handleEndSelected(Intent intent) {
        // Only intents from the end of a city pick carry this extra; any other new intent is
        // ignored.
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
        String textString = TextUtils.isEmpty(title) ? getString(R.string.select_city) : title;
        TextView titleText = (TextView) findViewById(R.id.title_bar_txt_title);
        titleText.setText(textString);
        findViewById(R.id.title_bar_txt_back).setOnClickListener(backClickListener);
    }

    private void initList() {
        listView = (ListView) findViewById(R.id.province_selected_list);

        // The header is added before setAdapter, which older platform versions require.
        addLocatingHeader();
        // The adapter keeps the list returned here; AddressServiceCallback later fills
        // provinceData and calls notifyDataSetChanged to redraw the list.
        adapter = new ProvinceAdapter(this, provinceData.getProvinceList());
        listView.setAdapter(adapter);
        adapter.setOnProvinceSelectedListener(new ProvinceSelectListener(this));
    }

    private void addLocatingHeader() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Reuses the province row layout, with the tag showing the locate label instead of a
        // letter.
        View headerView = inflater.inflate(R.layout.item_province_selected, listView, false);

        TextView tagText = (TextView) headerView.findViewById(R.id.province_selected_txt_tag);
        tagText.setText(R.string.locate);
        tagText.setVisibility(View.VISIBLE);

        locatingText = (TextView)headerView.findViewById(R.id.province_selected_txt_name);
        locatingText.setText(R.string.locating);
        listView.addHeaderView(headerView);
        // The listener is on the name text, so LocateClickListener can tell this row from the back
        // button by comparing the view.
        locatingText.setOnClickListener(backClickListener);
    }

    private void locate() {
        // Location and the province list are requested together; either may arrive first, and each
        // callback updates only its own part of the screen.
        LocationFacade.initLocation(this, new LocateCallback(this));
        addressService.querySubAreas(null, new AddressServiceCallback(this));
    }

    private void querySubRegion(AddressKey key) {
        String province = key.getProvince();
        String city = key.getCity();
        String district = key.getDistrict();

        // Trims the located names to the wanted depth. Hierarchy 1 keeps the province, 2 keeps
        // province and city, and 3 or any other value, including -1, keeps all three. E.g.
        // hierarchy 2 with a located province, city and district queries province and city only.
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
        // RegionCallbackImpl turns the returned path into AddressData and finishes only when that
        // conversion gives a non-null result.
        addressService.queryByNames(province, city, district, new RegionCallbackImpl(this));
    }

    private void finishWithResult(AddressData addressData) {
        Intent data = new Intent();
        // setResult must come before finish, so the launching fragment receives RESULT_OK with
        // this extra.
        data.putExtra("address_selected", addressData);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void initLetterSelector() {
        SelectedView selectedView = (SelectedView) findViewById(R.id.province_selected_view);
        // One letter per row of the strip, in order; LetterSelectListener maps the touched letter
        // to a list position.
        selectedView.setSelecteMent("ABCDEFGHIJKLMNOPQRSTUVWXYZ");

        // The view's own params object is changed and set back, so setViewParams updates the paint
        // with the new size and redraws.
        ViewParams viewParams = selectedView.getViewParams();
        // 14sp is converted to pixels; the spacing is 6dp scaled by density, e.g. 18 px at density
        // 3.
        viewParams.textSize = (int)SelectedView.spToPx(this, 14);
        viewParams.itemSpacing = (int)(DisplayUtil.getDensity(this) * 6);
        selectedView.setViewParams(viewParams);
        selectedView.setOnSelectedListener(new LetterSelectListener(this));
    }

    /**
     * The back button closes the picker; the located row picks the located place.
     */
    static class LocateClickListener implements View.OnClickListener {
        private final ProvinceSelectedActivity activity;

        LocateClickListener(ProvinceSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The located row's name text is the only other view using this listener.
            if (v == activity.locatingText) {
                if (activity.selectedKey != null) {
                    activity.querySubRegion(activity.selectedKey);
                }
            } else {
                activity.finish();
            }
        }
    }

    static class LocateCallback implements LocationListener {
        private final ProvinceSelectedActivity activity;

        LocateCallback(ProvinceSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLocated(AddressKey addressKey) {
            // Stored so that a later tap on the located row can query it.
            activity.selectedKey = addressKey;
            String city = addressKey.getCity();
            // Shows the city, or the province when the located place has no city name.
            activity.locatingText.setText(TextUtils.isEmpty(city) ? addressKey.getProvince() : city);
        }

        @Override
        public void onLocateFailed() {
            // selectedKey stays null on failure, so tapping the row does nothing.
            activity.locatingText.setText(R.string.locate_fail);
        }
    }

    static class AddressServiceCallback implements AddressService.AreaListCallback {
        private final ProvinceSelectedActivity activity;

        AddressServiceCallback(ProvinceSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAreas(List<AreaItem> areas) {
            // These areas become the province list that the adapter shows.
            activity.provinceData.setProvinces(areas);
            activity.adapter.notifyDataSetChanged();
        }
    }

    static class RegionCallbackImpl implements AddressService.QueryCallback {
        private final ProvinceSelectedActivity activity;

        RegionCallbackImpl(ProvinceSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onQueried(List<AreaItem> path) {
            AddressData data = LocationManager.toAddressData(path, activity.hierarchy);
            // When no AddressData can be built, the picker stays open.
            if (data != null) {
                activity.finishWithResult(data);
            }
        }
    }

    /**
     * A province ends the choice when the picker wants provinces only or it has no cities; else
     * its cities are listed.
     */
    static class ProvinceSelectListener implements ProvinceAdapter.OnProvinceSelectedListener {
        private final ProvinceSelectedActivity activity;

        ProvinceSelectListener(ProvinceSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProvinceSelected(AreaItem province) {
            // The picker's depth travels with the address, so deeper screens can check it with
            // isHierarchyEnouph.
            AddressData data = new AddressData(province.getName(), province.getCode(), activity.hierarchy);
            data.setHasChild(province.hasChild());
            if (activity.hierarchy == 1 || !province.hasChild()) {
                activity.finishWithResult(data);
            } else {
                Intent intent = new Intent(activity, CitySelectedActivity.class);
                intent.putExtra("address_data", data);
                activity.startActivity(intent);
            }
        }
    }

    static class LetterSelectListener implements OnSelectedListener {
        private final ProvinceSelectedActivity activity;

        LetterSelectListener(ProvinceSelectedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelected(int index, char c) {
            // A negative position means no province starts with that letter, and the list is left
            // where it is.
            int position = activity.provinceData.getPosition(c);
            if (position >= 0) {
                // the locating row is the list's header
                activity.listView.setSelection(position + activity.listView.getHeaderViewsCount());
            }
        }

        /**
         * Lifting or cancelling the touch leaves the list where the last letter put it.
         */
        @Override
        public void onSelectCancel() {
        }
    }

    /**
     * Provinces in pinyin order, the initial letter shown on the first of each letter.
     */
    static class ProvinceAdapter extends BaseAdapter {
        interface OnProvinceSelectedListener {
            void onProvinceSelected(AreaItem province);
        }

        private final ProvinceSelectedActivity activity;
        private final List<AreaItem> provinces;
        /**
         * May be set after rows exist; each row's click reads this field at click time, so it
         * still reaches the listener.
         */
        private OnProvinceSelectedListener listener;

        ProvinceAdapter(ProvinceSelectedActivity activity, List<AreaItem> provinces) {
            this.activity = activity;
            this.provinces = provinces;
        }

        void setOnProvinceSelectedListener(OnProvinceSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.item_province_selected, parent, false);
            final AreaItem item = provinces.get(position);
            String letter = ProvinceIndexer.letterOf(item);
            TextView tagText = (TextView) view.findViewById(R.id.province_selected_txt_tag);
            // The letter tag shows only on the first province of each letter: letters A, A, B show
            // tags at positions 0 and 2.
            boolean first = position == 0 || !letter.equals(ProvinceIndexer.letterOf(provinces.get(position - 1)));
            tagText.setText(letter);
            // INVISIBLE rather than GONE keeps the tag's space, so the names stay aligned.
            tagText.setVisibility(first ? View.VISIBLE : View.INVISIBLE);
            TextView nameText = (TextView) view.findViewById(R.id.province_selected_txt_name);
            nameText.setText(item.getName());
            // A new listener is needed on every bind, because a recycled row would otherwise
            // report the province it showed before.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProvinceSelected(item);
                    }
                }
            });
            return view;
        }
    }
}
