/*
 * Middle step of the model picker: it lists one brand's series under a header that shows the brand
 * name. Tapping a series shows the loading indicator and asks CarTypeApi.getModels for that brand
 * and series. ModelLoadCallback reads data.outputVolumes with CarTypeBrandActivity.names and opens
 * CarTypeOutputVolumeActivity with the car info, brand, series and volumes, or toasts when the
 * list is empty. The screen finishes if an extra is missing or the series list is empty.
 */
package com.obrabex.libs.carins.module.carInsurance.info.cartype;

import android.app.Activity;
import android.content.Intent;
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
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.DensityUtil;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarTypeSeriesActivity extends BaseActivity {

	CarInfoEntity carInfo;
	String brand;
	List<String> seriesList;

	public static void start(Activity activity, CarInfoEntity carInfo, String brand, ArrayList<String> seriesList){
		Intent intent = new Intent(activity, CarTypeSeriesActivity.class);
		intent.putExtra("intent_key_entity", carInfo);
		intent.putExtra("intent_key_brand", brand);
		intent.putExtra("intent_key_series_list", seriesList);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_type_series);
		if(!initData()){
			finish();
		}else{
			initView();
		}
	}
	
	private boolean initData(){
		carInfo = (CarInfoEntity) getIntent().getSerializableExtra("intent_key_entity");

		brand = getIntent().getStringExtra("intent_key_brand");
		seriesList = getIntent().getStringArrayListExtra("intent_key_series_list");
		// The car info, the brand and a non-empty series list are all required, or onCreate
		// finishes the screen.
		return !(carInfo == null || brand == null || seriesList == null || seriesList.size() <= 0);
	}
	
	private void initView(){
		setTitle();
		initListView();
	}
	
	private void setTitle(){
		ClaimsTitleFragment fragment = (ClaimsTitleFragment)getFragmentManager().findFragmentById(R.id.car_type_series_layout_title);
		fragment.setTitle("选择车型");
	}
	
	private void initListView(){
		ListView listView = (ListView)findViewById(R.id.car_type_series_listview);
		// The header is added before setAdapter because older platform versions allow headers only
		// before an adapter is set.
		listView.addHeaderView(createHeaderView());
		listView.setAdapter(new CarTypeListAdapter(this, seriesList));
		listView.setOnItemClickListener(new SeriesItemClickListener(this, listView));
	}
	
	private View createHeaderView(){
		TextView headerTextView = new TextView(this);
		headerTextView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 37.0F)));
		headerTextView.setGravity(Gravity.CENTER_VERTICAL);
		headerTextView.setPadding(DensityUtil.dpToPx(this, 15.0F), 0, 0, 0);
		headerTextView.setTextColor(this.getResources().getColor(R.color.text_8e));
		headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		headerTextView.setText(brand);
		return headerTextView;
	}
	
	final void loadModel(String series){
		LoadingHelper.show(this);
		// The activity holds only the brand, so the tapped series travels in the callback, which
		// passes it on to the volume screen.
		CarTypeApi.getModels(brand, series, new ModelLoadCallback(this, series));
	}
	

	/** Position 0 is the brand header. */
	static class SeriesItemClickListener implements AdapterView.OnItemClickListener {
		private final CarTypeSeriesActivity activity;
		private final ListView listView;

		SeriesItemClickListener(CarTypeSeriesActivity activity, ListView listView) {
			this.activity = activity;
			this.listView = listView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With one header, position 0 gives index -1 and positions 1 to n map to series 0 to
			// n-1. There is no footer here, so every out-of-range index is ignored.
			int index = position - listView.getHeaderViewsCount();
			if (index >= 0 && index < activity.seriesList.size()) {
				activity.loadModel(activity.seriesList.get(index));
			}
		}
	}

	static class ModelLoadCallback implements HttpRequest.Callback<ArrayList<String>> {
		private final CarTypeSeriesActivity activity;
		private final String series;

		ModelLoadCallback(CarTypeSeriesActivity activity, String series) {
			this.activity = activity;
			this.series = series;
		}

		@Override
		public Object parseResponse(JSONObject json) throws JSONException {
			// A missing outputVolumes array becomes an empty list through names and leads to the
			// toast below.
			return CarTypeBrandActivity.names(json.getJSONObject("data").optJSONArray("outputVolumes"));
		}

		@Override
		public void onSuccess(ArrayList<String> outputVolumes) {
			LoadingHelper.dismiss();
			if (outputVolumes.isEmpty()) {
				ToastUtil.show(activity, "暂无该车系车型");
			} else {
				// Brand comes from the activity and series from the callback, so each screen
				// further on gets the full brand, series and car info chain.
				CarTypeOutputVolumeActivity.start(activity, activity.carInfo, activity.brand, series, outputVolumes);
			}
		}

		@Override
		public void onError(int errorCode, String msg) {
			LoadingHelper.dismiss();
			ToastUtil.show(activity, msg);
		}
	}
}
