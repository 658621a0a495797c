package com.obrabex.libs.carins.module.carInsurance.info.cartype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.carins.common.title.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.DisplayUtil;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.service.location.SelectedView;
import com.obrabex.libs.carins.service.location.ViewParams;

import java.util.ArrayList;
import java.util.List;

public class CarTypeBrandActivity extends BaseActivity {
	
	CarInfoEntity carInfo;
	BrandData brandData;
	ListView listView;

	/**
	 * Opens the brand list for a result under request code 100. The caller must pass car info and
	 * a non-empty brand list, or onCreate closes the screen at once.
	 */
	public static void start(Activity activity, CarInfoEntity carInfo, ArrayList<String> brandList){
		Intent intent = new Intent(activity, CarTypeBrandActivity.class);
		intent.putExtra("intent_key_entity", carInfo);
		intent.putExtra("intent_key_brand_list", brandList);
		activity.startActivityForResult(intent, 100); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_type_brand);
		
		if(!initData()){
			finish();
		}else{
			initView();
		}
	}
	
	/**
	 * Returns false when the car info or brand list is missing or empty. brandData is filled
	 * before the check, so it is never null once this has run.
	 */
	private boolean initData(){
		carInfo = (CarInfoEntity) getIntent().getSerializableExtra("intent_key_entity");
		List<String> brandList = getIntent().getStringArrayListExtra("intent_key_brand_list");
		brandData = new BrandData();
		brandData.setBrands(brandList);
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
		// Each letter from A to Z becomes one entry of the quick-select index beside the list.
		selectedView.setSelecteMent("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		ViewParams params = selectedView.getViewParams();
		params.textSize = (int)SelectedView.spToPx(this, 14);
		params.paddingTop = (int)(DisplayUtil.getScreenWidth(this) * 6.0F);
		selectedView.setViewParams(params);
		selectedView.setOnSelectedListener(new LetterSelectListener(this));
	}
	
	/**
	 * Shows the loading indicator before the series request. The brand is passed to the callback
	 * as well as to the request.
	 */
	final void loadSeries(String brand){
		LoadingHelper.show(this);
		CarTypeApi.getSeries(brand, new SeriesLoadCallback(this, brand));
	}
	
}
