/*
 * Drives the car price estimate form: it collects a car type, city, registration month and
 * mileage, then posts them with CarPriceCalRequest and opens the result screen. On construction it
 * wires the views and fills in the city from saved prefs or from a location lookup. The hosting
 * activity later feeds picker results in through setLocation and setCarType. Each chosen value is
 * held in a field, and submit checks them in order, stopping at the first one missing.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.common.picker.YearMonthPopupWindow;
import com.elrara.apps.vtr.util.DateUtils;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.elrara.apps.vtr.location.LocationHelper;
import com.elrara.apps.vtr.location.LocationInfo;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model.CarTypeEntity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.handler.CarPriceCalCarBrandHandler;
import com.elrara.apps.vtr.main.tools.app.carpricecal.result.CarPriceCalResultActivity;
import com.elrara.apps.vtr.main.tools.app.carpricecal.result.CarPriceCalResultEntity;
import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandListActivity;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionManager;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.widget.TitleBarHolder;
import com.obrabex.libs.matrixcommon.util.ChannelUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

public class CarPriceCalPanel {
	private Activity activity;
	private View rootView;
	private TextView carBrandText;
	private TextView locationText;
	private TextView dateText;
	private EditText mileageInput;

	/**
	 * Null until a type is chosen; submit requires it to be set with a non-empty id.
	 */
	private CarTypeEntity carType;
	private String cityCode, cityName;
	/**
	 * Registration month as the picker's millisecond timestamp; 0 means not picked, which submit
	 * rejects.
	 */
	private long regDate;

	CarPriceCalPanel(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		initViews();
		loadDefaultRegion();
	}

	private void initViews() {
		CarPriceCalClickListener onClickListener = new CarPriceCalClickListener();
		TitleBarHolder titleBarHolder = new TitleBarHolder(rootView);
		titleBarHolder.setLeftClickListener(onClickListener);
		titleBarHolder.getTitleText().setText("估车价");
		// 汽车品牌
		carBrandText = (TextView) rootView.findViewById(R.id.car_price_cal_car_brand_edt);
		carBrandText.setText("请选择品牌&车型信息");
		// 所在城市
		locationText = (TextView) rootView.findViewById(R.id.car_price_cal_location_edt);
		// 上牌日期
		dateText = (TextView) rootView.findViewById(R.id.car_price_cal_date_edt);
		// 行驶里程
		mileageInput = (EditText) rootView.findViewById(R.id.car_price_cal_mileage_edt);
		mileageInput.addTextChangedListener(mileageWatcher);

		rootView.findViewById(R.id.car_price_cal_car_brand_layout).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.car_price_cal_location_layout).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.car_price_cal_date_layout).setOnClickListener(onClickListener);
		rootView.findViewById(R.id.car_price_cal_submit_btn).setOnClickListener(onClickListener);
	}
	
	private void loadDefaultRegion() {
		// A saved region wins, and the location lookup runs only when none is stored. A failed
		// lookup leaves the city empty, so submit asks for one.
		RegionEntity regionEntity = RegionPrefs.getInstance(rootView.getContext()).loadRegion();
		if(regionEntity != null) {
			setLocation(regionEntity.getCityName(), regionEntity.getCityCode());
			return;
		}
		LocationHelper.getInstance().locateWith(new LocationHelper.LocationCallback() {
			@Override
			public void onLocateFailed() {}
			
			@Override
			public void onLocated(LocationInfo locationInfo) {
				loadRegion(locationInfo.getProvince(), locationInfo.getCity());
			}
		});
	}
	
	private void loadRegion(String province, String city) {
		RegionManager.getInstance(rootView.getContext()).resolveRegion(province, city, null, new RegionManager.RegionCallback() {
			
			@Override
			public void onRegionResult(RegionManager.RegionInfo provinceRegion, RegionManager.RegionInfo cityRegion, RegionManager.RegionInfo disRegion) {
				// The city overrides the province when both resolve, so if only the province is
				// known, its name and code are used. If neither resolves, both stay null and
				// setLocation ignores them.
				String cityName = null, cityCode = null;
				if(provinceRegion != null) {
					cityName = provinceRegion.name;
					cityCode = provinceRegion.code;
				}
				if(cityRegion != null) {
					cityName = cityRegion.name;
					cityCode = cityRegion.code;
				}
				setLocation(cityName, cityCode);
			}
		});
	}
	
	void setLocation(String cityName, String cityCode) {
		// An empty name or code leaves the previous city in place.
		if(!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)) {
			this.cityName = cityName;
			this.cityCode = cityCode;
			locationText.setText(cityName);
		}
	}
	
	void setCarType(CarTypeEntity carType) {
		// A null type keeps the previous choice.
		if (carType != null) {
			this.carType = carType;
			carBrandText.setText(carType.getName());
		}
	}

	private class CarPriceCalClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.car_price_cal_car_brand_layout:
				openCarBrandList();
				break;
			case R.id.car_price_cal_location_layout:
				openRegionList();
				break;
			case R.id.car_price_cal_date_layout:
				pickDate();
				break;
			case R.id.car_price_cal_submit_btn:
				submit();
				break;
			case R.id.matrixcommon_title_bar_left_linearlayout:
				activity.finish();
				break;
			default:
				break;
			}
		}
	}

	private void openCarBrandList() {
		// The chosen type comes back through setCarType, which the activity's observer calls, not
		// through a return value here.
		CarBrandListActivity.start(rootView.getContext(), new CarPriceCalCarBrandHandler());
	}
	
	private void openRegionList() {
		RegionProvinceListActivtiy.start(activity);
	}

	private void pickDate() {
		ChannelUtil.recordPause(activity);
		YearMonthPopupWindow yearMonthPopup = new YearMonthPopupWindow(activity);
		// Years before the car type's model year cannot be picked; a model year of 0 or less
		// leaves the picker's own lower bound.
		if (carType != null && carType.getModelYear() > 0) {
			yearMonthPopup.setMinYear(carType.getModelYear());
		}
		yearMonthPopup.show(System.currentTimeMillis(), new YearMonthPopupWindow.OnYearMonthSelectedListener() {
			@Override
			public void onDateSelected(long timestamp) {
				// Kept in milliseconds; CarPriceCalRequest divides by 1000 before sending.
				regDate = timestamp;
				dateText.setText(DateUtils.formatYearMonth(timestamp));
			}
		});
	}

	private void submit() {
		
		if (carType == null || TextUtils.isEmpty(carType.getId())) {
			ToastUtil.showToast(rootView.getContext(), "请选择汽车品牌");
			return;
		}
		if(TextUtils.isEmpty(cityCode)) {
			ToastUtil.showToast(rootView.getContext(), "请选择城市");
			return;
		}
		if(regDate <= 0) {
			ToastUtil.showToast(rootView.getContext(), "请选择上牌日期");
			return;
		}
		// Sent as typed, only trimmed and never parsed; the watcher has already capped it.
		final String mileage = mileageInput.getText().toString().trim();
		
		if(TextUtils.isEmpty(mileage)) {
			ToastUtil.showToast(rootView.getContext(), "请输入行驶里程");
			return;
		}
		
		// The field checks run before the network test, so a missing field is reported even when
		// offline.
		if(!NetworkUtil.isNetworkAvailable(rootView.getContext())) {
			ToastUtil.showToast(rootView.getContext(), rootView.getContext().getResources().getString(R.string.network_exception));
			return;
		}
		
		// City, car type and date are taken at submit, so a change made while waiting does not
		// show up in the result.
		final String submitCityName = cityName;
		final String submitCarTypeName = carType.getName();
		final long submitRegDate = regDate;
		CarPriceCalRequest.requestPrice(rootView.getContext(), carType.getId(), regDate, mileage, cityCode, new CarPriceCalRequest.CarPriceCalCallback() {
			@Override
			public void onSuccess(CarPriceCalResultEntity carPriceCalResultEntity) {
				if(carPriceCalResultEntity == null) {
					ToastUtil.showToast(rootView.getContext(), "暂无数据");
				} else {
					carPriceCalResultEntity.setCityName(submitCityName);
					carPriceCalResultEntity.setCarTypeName(submitCarTypeName);
					carPriceCalResultEntity.setMileage(mileage);
					carPriceCalResultEntity.setRegDate(submitRegDate);
					CarPriceCalResultActivity.start(rootView.getContext(), carPriceCalResultEntity);
				}
			}
			
			@Override
			public void onFailure() {
				ToastUtil.showToast(rootView.getContext(), R.string.network_exception);
			}
		});
	}
	
	/**
	 * Limits mileage to at most two decimals and an integer part of at most 60 while the user
	 * types; the toast gives the range as 0 to 60 in units of ten thousand kilometres. Each
	 * setText here re-enters this watcher with the new text, which then passes both checks.
	 */
	private TextWatcher mileageWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = String.valueOf(s);
			String integerPart = text;
			if(text.contains(".")) {
				integerPart = text.substring(0, text.indexOf("."));
				// 最多保留两位小数
				if(text.substring(text.indexOf(".")).length() > 3) {
					String trimmed = text.substring(0, text.length() - 1);
					mileageInput.setText(trimmed);
				}
			}
			// A leading dot gives an empty integer part, which skips this check. For "75.5", the
			// integer part 75 exceeds 60, so the field is reset to "60" and the decimals are lost.
			if(!TextUtils.isEmpty(integerPart) && Integer.valueOf(integerPart) > 60) {
				ToastUtil.showToast(rootView.getContext(), "行驶里程在0-60万公里之间");
				mileageInput.setText(String.valueOf(60));
			}
			// Keeps the cursor after the last character, including when the text was replaced
			// above.
			mileageInput.setSelection(mileageInput.getText().toString().length());
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
}
