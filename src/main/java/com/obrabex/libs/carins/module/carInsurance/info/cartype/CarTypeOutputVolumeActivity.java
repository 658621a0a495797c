/*
 * Last step of the model picker: it lists the output volumes of one brand and series under a
 * header that shows the series name. A footer row lets users who don't know their car's figures
 * ask for the whole series. Tapping a volume, or the footer with a null volume, shows the loading
 * indicator and calls CarTypeApi.getOutputVolume. OutputVolumeLoadCallback parses data.carTypes
 * through CarDetailActivity.parseCarTypes and opens CarTypeSelectedActivity with the car info and
 * models, or toasts when there are none. The screen finishes if any extra is missing or the volume
 * list is empty.
 */
package com.obrabex.libs.carins.module.carInsurance.info.cartype;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.info.CarDetailActivity;
import com.obrabex.libs.carins.module.carInsurance.info.CarTypeSelectedActivity;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.DensityUtil;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeOutputVolumeActivity extends BaseActivity {

	CarInfoEntity carInfo;
	private String brand;
	private String series;
	ArrayList<String> outputVolumeList;

	public static void start(Activity activity, CarInfoEntity carInfo, String brand, String series, ArrayList<String> outputVolumeList){
		Intent intent = new Intent(activity, CarTypeOutputVolumeActivity.class);
		intent.putExtra("intent_key_entity", carInfo);
		intent.putExtra("intent_key_brand", brand);
		intent.putExtra("intent_key_series", series);
		intent.putExtra("intent_key_output_volume_list", outputVolumeList);
		// A plain startActivity, unlike the brand screen, so no result comes back to the series
		// screen.
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_type_output_volume);
		if(!initData()){
			finish();
		}else{
			initView();
		}
	}
	
	private boolean initData(){
		carInfo = (CarInfoEntity) getIntent().getSerializableExtra("intent_key_entity");

		brand = getIntent().getStringExtra("intent_key_brand");
		series = getIntent().getStringExtra("intent_key_series");
		outputVolumeList = getIntent().getStringArrayListExtra("intent_key_output_volume_list");
		// All four extras are required, and the volume list must hold at least one entry.
		return !(carInfo == null || brand == null || series == null || outputVolumeList == null || outputVolumeList.size() <= 0);
	}
	
	private void initView(){
		setTitle();
		initListView();
	}
	
	private void setTitle(){
		ClaimsTitleFragment fragment = (ClaimsTitleFragment)getFragmentManager().findFragmentById(R.id.car_type_output_volume_layout_title);
		fragment.setTitle("选择车型");
	}
	
	private void initListView(){
		ListView listView = (ListView)findViewById(R.id.car_type_output_volume_listview);
		// Header and footer are added before setAdapter; on platform versions before 4.4, ListView
		// accepts a header only before its adapter is set.
		listView.addHeaderView(createHeaderView());
		listView.addFooterView(createFooterView());
		listView.setAdapter(new CarTypeListAdapter(this, outputVolumeList));
		// The listener keeps the ListView so it can subtract the header count from each clicked
		// position.
		listView.setOnItemClickListener(new OutputVolumeItemClickListener(this, listView));
	}
	
	private View createHeaderView(){
		TextView headerTextView = new TextView(this);
		// The header row is 37dp high and the text inset is 15dp, both converted to pixels for the
		// current screen density.
		headerTextView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 37.0F)));
		headerTextView.setGravity(Gravity.CENTER_VERTICAL);
		headerTextView.setPadding(DensityUtil.dpToPx(this, 15.0F), 0, 0, 0);
		headerTextView.setTextColor(this.getResources().getColor(R.color.text_8e));
		headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		headerTextView.setText(series);
		return headerTextView;
	}
	
	private View createFooterView(){
		TextView footerTextView = new TextView(this);
		footerTextView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 40.0F)));
		footerTextView.setGravity(Gravity.CENTER_VERTICAL);
		footerTextView.setPadding(DensityUtil.dpToPx(this, 21.0F), 0, 0, 0);
		footerTextView.setBackgroundColor(Color.WHITE);
		footerTextView.setTextColor(this.getResources().getColor(R.color.text_33));
		footerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		footerTextView.setText("我忘记了自己车辆的参数 >>");
		return footerTextView;
	}
	
	/**
	 * A null outputVolume stands for the footer row and is passed through to the API unchanged.
	 */
	final void loadVolumeDetail(String outputVolume){
		LoadingHelper.show(this);
		CarTypeApi.getOutputVolume(brand, series, outputVolume, new OutputVolumeLoadCallback(this));
	}
	

	/**
	 * Position 0 is the series header; the footer ("forgot my car's figures") asks for every model of
	 * the series.
	 */
	static class OutputVolumeItemClickListener implements AdapterView.OnItemClickListener {
		private final CarTypeOutputVolumeActivity activity;
		private final ListView listView;

		OutputVolumeItemClickListener(CarTypeOutputVolumeActivity activity, ListView listView) {
			this.activity = activity;
			this.listView = listView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With one header and three volumes, position 0 gives index -1 and is ignored,
			// positions 1 to 3 map to volumes 0 to 2, and position 4 (the footer) gives index 3,
			// which equals size and loads with null.
			int index = position - listView.getHeaderViewsCount();
			if (index >= 0 && index < activity.outputVolumeList.size()) {
				activity.loadVolumeDetail(activity.outputVolumeList.get(index));
			} else if (index == activity.outputVolumeList.size()) {
				activity.loadVolumeDetail(null);
			}
		}
	}

	static class OutputVolumeLoadCallback implements HttpRequest.Callback<List<CarInfoEntity.CarType>> {
		private final CarTypeOutputVolumeActivity activity;

		OutputVolumeLoadCallback(CarTypeOutputVolumeActivity activity) {
			this.activity = activity;
		}

		@Override
		public Object parseResponse(JSONObject json) throws JSONException {
			// A reply without data throws here; carTypes is read with optJSONArray, so an absent
			// array reaches parseCarTypes as null.
			return CarDetailActivity.parseCarTypes(json.getJSONObject("data").optJSONArray("carTypes"));
		}

		@Override
		public void onSuccess(List<CarInfoEntity.CarType> carTypes) {
			LoadingHelper.dismiss();
			// An empty result keeps the user on this list with a toast saying there are no models.
			if (carTypes.isEmpty()) {
				ToastUtil.show(activity, "暂无车型");
			} else {
				CarTypeSelectedActivity.start(activity, activity.carInfo, carTypes, true);
			}
		}

		@Override
		public void onError(int errorCode, String msg) {
			LoadingHelper.dismiss();
			ToastUtil.show(activity, msg);
		}
	}
}
