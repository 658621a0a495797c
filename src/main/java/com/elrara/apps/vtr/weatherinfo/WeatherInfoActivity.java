/*
 * Shows one city's weather. The starting WeatherInfoEntity arrives in the launching intent, and
 * WeatherInfoFormatter turns it into text, icons and a background for today and up to three future
 * days. Picking another city from the title bar saves the region, clears the current entity and
 * reloads it through WeatherInfoLoader. Meanwhile LoadingView switches between loading, error and
 * no-such-city states. onCreate must run initData, then initView, then refreshView. Every finish
 * returns the current entity, possibly null, as a RESULT_OK result.
 */
package com.elrara.apps.vtr.weatherinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.adrender.AdRender;
import com.elrara.apps.vtr.loading.LoadingView;
import com.elrara.apps.vtr.region.RegionEntity;
import com.elrara.apps.vtr.region.RegionProvinceListActivtiy;
import com.elrara.apps.vtr.util.RegionPrefs;
import com.elrara.dsp.dtdsp.DspBannerView;
import com.obrabex.libs.common.invokeDelegation.AbsCmd;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.ToastUtil;
import com.obrabex.libs.matrixcommon.util.NetworkUtil;

public class WeatherInfoActivity extends BaseActivity{
	/**
	 * onActivityResult reacts only to a result carrying this request code, and treats it as a
	 * city-picker result.
	 */
	private static final int CMD_CODE_SWITCH_CITY = 4097;
	/**
	 * Null until supplied by the intent or by a successful load; a city switch resets it to null
	 * before reloading.
	 */
	private WeatherInfoEntity entity; 
	private TextView tvTitle;
	private LoadingView loadingView;
	private RelativeLayout layout;
	private WeatherInfoFormatter formatter;
	/**
	 * Null until a city is picked in onActivityResult; the retry button in showLoadError reloads
	 * with whatever this field holds at click time.
	 */
	private RegionEntity region;
	/**
	 * One listener serves both title bar buttons and tells them apart by view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_left_button:
				finish();
				break;
			case R.id.titlebar_right_txt:
				// The picked city comes back through onActivityResult, which stores it and
				// reloads.
				RegionProvinceListActivtiy.start(WeatherInfoActivity.this);
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Passes the entity as a Serializable extra under "intent_key_entity", the same key that
	 * initData reads and finish writes back.
	 */
	public static void startForResult(
			AbsCmd absCmd, WeatherInfoEntity entity , int code) {
		Intent intent = new Intent(absCmd.getActivity(),
				WeatherInfoActivity.class);
		intent.putExtra("intent_key_entity", entity);
		absCmd.startActivityForResult(intent, code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_info);
		// refreshView reads entity and formatter (set in initData) and writes the views (found in
		// initView), so this order must be kept.
		initData();
		initView();
		refreshView();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three checks must pass; a cancelled pick leaves the previous weather on screen.
		if (requestCode == CMD_CODE_SWITCH_CITY && resultCode == Activity.RESULT_OK && data!=null) {
			region = (RegionEntity) data
					.getSerializableExtra("result_entity");
			// The region is persisted before the load starts, so the choice is kept even if
			// loading then fails.
			RegionPrefs.getInstance(this).saveRegion(region);
			tvTitle.setText(region.getCityName());
			// Clearing the old weather means a failed load leaves finish returning null rather
			// than the previous city's data.
			entity = null;
			acquireWeatherInfo(region);
		}
	}

	private void initData() {
		entity = (WeatherInfoEntity) getIntent().getSerializableExtra("intent_key_entity");
		formatter = new WeatherInfoFormatter();
	}

	private ImageView ivDetailTodayWeatherState;
	private TextView tvDetailTodayTemp;
	private TextView tvDetailTodayWeatherState;
	private TextView tvDetailWashCar;

	private ImageView ivDetailFutureDayFirstState;
	private TextView tvDetailFutureDayFirstTemp;
	private TextView tvDetailFutureDayFirstWeatherState;
	private TextView tvDetailFutureDayFirstDate;

	private ImageView ivDetailFutureDaySecondState;
	private TextView tvDetailFutureDaySecondTemp;
	private TextView tvDetailFutureDaySecondWeatherState;
	private TextView tvDetailFutureDaySecondDate;

	private ImageView ivDetailFutureDayThirdState;
	private TextView tvDetailFutureDayThirdTemp;
	private TextView tvDetailFutureDayThirdWeatherState;
	private TextView tvDetailFutureDayThirdDate;
	private void initView() {
		initTitleView();
		loadingView = (LoadingView) findViewById(R.id.weather_info_loading_view);
		layout = (RelativeLayout) findViewById(R.id.layout_weather_info);

		ivDetailTodayWeatherState = (ImageView) findViewById(R.id.weather_info_today_icon_img);
        tvDetailTodayTemp = (TextView) findViewById(R.id.weather_info_today_temp_txt);
        tvDetailTodayWeatherState = (TextView) findViewById(R.id.weather_info_today_state_txt);
        tvDetailWashCar = (TextView) findViewById(R.id.weather_info_today_car_washing_txt);

        ivDetailFutureDayFirstState = (ImageView) findViewById(R.id.weather_info_future_first_day_icon_img);
        tvDetailFutureDayFirstTemp = (TextView) findViewById(R.id.weather_info_future_first_day_temp_txt);
        tvDetailFutureDayFirstWeatherState = (TextView) findViewById(R.id.weather_info_future_first_day_state_txt);
        tvDetailFutureDayFirstDate = (TextView) findViewById(R.id.weather_info_future_first_day_date_txt);

        ivDetailFutureDaySecondState = (ImageView) findViewById(R.id.weather_info_future_second_day_icon_img);
        tvDetailFutureDaySecondTemp = (TextView) findViewById(R.id.weather_info_future_second_day_temp_txt);
        tvDetailFutureDaySecondWeatherState = (TextView) findViewById(R.id.weather_info_future_second_day_state_txt);
        tvDetailFutureDaySecondDate = (TextView) findViewById(R.id.weather_info_future_second_day_date_txt);

        ivDetailFutureDayThirdState = (ImageView) findViewById(R.id.weather_info_future_third_day_icon_img);
        tvDetailFutureDayThirdTemp = (TextView) findViewById(R.id.weather_info_future_third_day_temp_txt);
        tvDetailFutureDayThirdWeatherState = (TextView) findViewById(R.id.weather_info_future_third_day_state_txt);
        tvDetailFutureDayThirdDate = (TextView) findViewById(R.id.weather_info_future_third_day_date_txt);
		initAd();
	}
	
	private void initTitleView() {
		tvTitle = (TextView) findViewById(R.id.titlebar_title_textview);
		findViewById(R.id.titlebar_left_button).setOnClickListener(onClickListener);
		findViewById(R.id.titlebar_right_txt).setOnClickListener(onClickListener);
	}
	
	private void initAd() {
		RelativeLayout mAdContainer
		= (RelativeLayout) findViewById(R.id.weather_info_ad_layout);
		
		DspBannerView dspBannerView = new DspBannerView(this);
		
		mAdContainer.addView(dspBannerView);
		AdRender.renderAd(dspBannerView, 15);
		
	}

	/**
	 * Does nothing when entity is null. Future rows are filled only up to the list size, so with
	 * two future entries the third row keeps whatever the layout defines. getFutureWeatherInfos
	 * must be non-null whenever entity is set.
	 */
	private void refreshView() {
		if (entity != null) {
			tvTitle.setText(entity.getCityName());
			layout.setBackgroundResource(formatter.getBackgroundRes(entity.getStateCode()));
			ivDetailTodayWeatherState.setImageResource(formatter.getBigIconRes(entity.getStateCode()));
			tvDetailTodayTemp.setText(formatter.formatTempRange(entity.getMinTemp(), entity.getMaxTemp()));
			tvDetailTodayWeatherState.setText(formatter.getStateName(entity.getStateCode()));
			tvDetailWashCar.setText(formatter.getCarWashingTip(entity.getStateCode()));
			// Each deeper row is checked only inside the one before it: a size of 1 fills the
			// first row, 2 the first two, and 3 or more the first three.
			if (0 < entity.getFutureWeatherInfos().size()) {
				WeatherInfoEntity future1 = entity.getFutureWeatherInfos().get(0);
				ivDetailFutureDayFirstState.setImageResource(formatter.getBigIconRes(future1.getStateCode()));
				tvDetailFutureDayFirstTemp.setText(formatter.formatTempRange(future1.getMinTemp(), future1.getMaxTemp()));
				tvDetailFutureDayFirstWeatherState.setText(formatter.getStateName(future1.getStateCode()));
				tvDetailFutureDayFirstDate.setText(formatter.formatDate(future1.getDate(), true));
				if (1 < entity.getFutureWeatherInfos().size()) {
					WeatherInfoEntity future2 = entity.getFutureWeatherInfos().get(1);
					ivDetailFutureDaySecondState.setImageResource(formatter.getBigIconRes(future2.getStateCode()));
					tvDetailFutureDaySecondTemp.setText(formatter.formatTempRange(future2.getMinTemp(), future2.getMaxTemp()));
					tvDetailFutureDaySecondWeatherState.setText(formatter.getStateName(future2.getStateCode()));
					tvDetailFutureDaySecondDate.setText(formatter.formatDate(future2.getDate(), true));
					if (2 < entity.getFutureWeatherInfos().size()) {
						WeatherInfoEntity future3 = entity.getFutureWeatherInfos().get(2);
						ivDetailFutureDayThirdState.setImageResource(formatter.getBigIconRes(future3.getStateCode()));
						tvDetailFutureDayThirdTemp.setText(formatter.formatTempRange(future3.getMinTemp(), future3.getMaxTemp()));
						tvDetailFutureDayThirdWeatherState.setText(formatter.getStateName(future3.getStateCode()));
						tvDetailFutureDayThirdDate.setText(formatter.formatDate(future3.getDate(), true));
					}
				}
			}
		}
	}
	
	/**
	 * The parameter is a RegionEntity that shadows the entity field. With no network, it shows a
	 * toast and the error state and never calls the loader. A new loader is made per call, so its
	 * loading guard does not block a retry.
	 */
	private void acquireWeatherInfo(RegionEntity entity) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, getResources().getString(R.string.network_exception));
			showLoadError();
		} else {
			showLoading();
			WeatherInfoLoader loader = new WeatherInfoLoader(this);
			loader.load(entity, new WeatherInfoLoader.LoadCallback() {
				
				@Override
				public void onSuccess(WeatherInfoEntity entity) {
					// refreshView reads the field, not this parameter, so the field must be set
					// before displayView runs.
					WeatherInfoActivity.this.entity = entity;
					displayView();
				}
				
				@Override
				public void onError(int errorCode) {
					// 115: no weather data for the requested city
					if (errorCode == 115) {
						noSuchCity();
					} else {
						showLoadError();
					}
				}
			});
		}
	}
	
	/**
	 * Shows loading and hides the content.
	 */
	private void showLoading() {
		loadingView.showLoading();
		layout.setVisibility(View.GONE);
	}
	/**
	 * The views are refreshed before the layout becomes visible, so stale values are never shown.
	 */
	private void displayView() {
		loadingView.showSuccess();
		refreshView();
		layout.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows the error state with a retry button bound to the current region.
	 */
	private void showLoadError() {
		loadingView.showError();
		loadingView.setButtonInError(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				acquireWeatherInfo(region);
				
			}
		});
		layout.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike showLoadError, this hides the error image, replaces the text and button label, and
	 * its button opens the city picker instead of retrying the same region.
	 */
	private void noSuchCity() {
		loadingView.showError();
		loadingView.setErrorImageViewVisible(false);
		loadingView.setTextViewInError(getString(R.string.main_weather_no_such_city_tips));
		loadingView.setErrorBtnStr(getString(R.string.switch_city));
		loadingView.setButtonInError(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegionProvinceListActivtiy.start(WeatherInfoActivity.this);
				
			}
		});
		layout.setVisibility(View.GONE);
	}
	
	/**
	 * Every path through finish, including the title bar back button, sets RESULT_OK with the
	 * current entity, which may be null after a failed city switch.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("intent_key_entity", entity);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}

}
