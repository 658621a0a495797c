/*
 * Shows the brand list handed in by the caller, with an A to Z index bar that scrolls the list to
 * a letter's first brand. Tapping a brand shows the loading indicator and asks CarTypeApi for that
 * brand's series. SeriesLoadCallback turns data.series into strings through names, dismisses the
 * indicator, and then either toasts that the brand has no series or opens CarTypeSeriesActivity
 * with the car info, the brand and the series. The screen finishes at once if the car info or a
 * non-empty brand list is missing. CarTypeSeriesActivity also uses names.
 */
package com.obrabex.libs.carins.module.carInsurance.info.cartype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.service.location.OnSelectedListener;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.service.location.SelectedView;
import com.obrabex.libs.carins.service.location.ViewParams;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeBrandActivity extends BaseActivity {
	
	CarInfoEntity carInfo;
	BrandData brandData;
	ListView listView;

	public static void start(Activity activity, CarInfoEntity carInfo, ArrayList<String> brandList){
		Intent intent = new Intent(activity, CarTypeBrandActivity.class);
		intent.putExtra("intent_key_entity", carInfo);
		intent.putExtra("intent_key_brand_list", brandList);
		// Request code 100 is the code the calling activity gets back in onActivityResult when
		// this screen returns a result.
		activity.startActivityForResult(intent, 100); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_type_brand);
		
		// The layout is already inflated at this point, but initView runs only after initData has
		// accepted the extras; otherwise the screen closes without wiring any view.
		if(!initData()){
			finish();
		}else{
			initView();
		}
	}
	
	private boolean initData(){
		carInfo = (CarInfoEntity) getIntent().getSerializableExtra("intent_key_entity");
		List<String> brandList = getIntent().getStringArrayListExtra("intent_key_brand_list");
		// brandData is built before the check below, so it exists even when the list turns out to
		// be null or empty.
		brandData = new BrandData();
		brandData.setBrands(brandList);
		// Rejects a null car info and a null or empty brand list; any of these finishes the
		// screen.
		return !(carInfo == null || brandList == null || brandList.size() <=0);
	}
	
	private void initView(){
		setTitle();
		initListView();
		initSelectedView();
	}
	
	private void setTitle(){
		ClaimsTitleFragment fragment = (ClaimsTitleFragment)getFragmentManager().findFragmentById(R.id.car_type_brand_layout_title);
		fragment.setTitle("选择品牌");
	}
	
	private void initListView(){
		listView = (ListView) this.findViewById(R.id.car_type_brand_listview);
		BrandAdapter adapter = new BrandAdapter(this, brandData.getBrands());
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BrandItemClickListener(this));
	}
	
	/**
	 * 设置快速选择视图
	 */
	private void initSelectedView(){
		SelectedView selectedView = (SelectedView)findViewById(R.id.car_type_brand_selected_view);
		// Each character of this string is one index entry, and onSelected receives the tapped
		// character.
		selectedView.setSelecteMent("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		ViewParams params = selectedView.getViewParams();
		// The letter size is 14sp converted to pixels, and the top padding is 6dp scaled by
		// density; at density 2.0 that padding is 12 pixels.
		params.textSize = (int)SelectedView.spToPx(this, 14);
		params.paddingTop = (int)(getResources().getDisplayMetrics().density * 6.0F);
		selectedView.setViewParams(params);
		selectedView.setOnSelectedListener(new LetterSelectListener(this));
	}
	
	/**
	 * The loading indicator goes up before the request; both onSuccess and onError of the callback
	 * take it down again.
	 */
	final void loadSeries(String brand){
		LoadingHelper.show(this);
		CarTypeApi.getSeries(brand, new SeriesLoadCallback(this, brand));
	}
	

	static class BrandItemClickListener implements BrandAdapter.OnItemClickListener {
		private final CarTypeBrandActivity activity;

		BrandItemClickListener(CarTypeBrandActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(String brand) {
			activity.loadSeries(brand);
		}
	}

	/** The index bar scrolls the list to the letter's first brand. */
	static class LetterSelectListener implements OnSelectedListener {
		private final CarTypeBrandActivity activity;

		LetterSelectListener(CarTypeBrandActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelected(int index, char c) {
			// Only a non-negative position scrolls the list; any negative result leaves the list
			// where it is.
			int position = activity.brandData.getPosition(activity, c);
			if (position >= 0) {
				activity.listView.setSelection(position);
			}
		}

		@Override
		public void onSelectCancel() {
		}
	}

	static class SeriesLoadCallback implements HttpRequest.Callback<ArrayList<String>> {
		private final CarTypeBrandActivity activity;
		private final String brand;

		SeriesLoadCallback(CarTypeBrandActivity activity, String brand) {
			this.activity = activity;
			this.brand = brand;
		}

		@Override
		public Object parseResponse(JSONObject json) throws JSONException {
			// A reply without data throws here, but a missing series array gives null, which names
			// turns into an empty list so that onSuccess shows the toast.
			return names(json.getJSONObject("data").optJSONArray("series"));
		}

		@Override
		public void onSuccess(ArrayList<String> series) {
			LoadingHelper.dismiss();
			// An empty list keeps the user on the brand list with a toast saying the brand has no
			// series.
			if (series.isEmpty()) {
				ToastUtil.show(activity, "暂无该品牌车系");
			} else {
				CarTypeSeriesActivity.start(activity, activity.carInfo, brand, series);
			}
		}

		@Override
		public void onError(int errorCode, String msg) {
			LoadingHelper.dismiss();
			ToastUtil.show(activity, msg);
		}
	}

	/** The strings of a reply's array (none for null). */
	static ArrayList<String> names(JSONArray array) {
		ArrayList<String> names = new ArrayList<String>();
		// The null check is part of the loop condition, so a null array yields an empty list;
		// optString converts elements that are not strings.
		for (int i = 0; array != null && i < array.length(); i++) {
			names.add(array.optString(i));
		}
		return names;
	}
}
