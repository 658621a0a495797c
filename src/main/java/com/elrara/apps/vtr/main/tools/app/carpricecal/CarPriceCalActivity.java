/*
 * Hosts the car price estimate screen and routes picker results back into its CarPriceCalPanel,
 * which owns the form state. City picks arrive through onActivityResult. Car types arrive through
 * the shared CarBrandObservable, which this activity observes from its first onResume until
 * onDestroy.
 */
package com.elrara.apps.vtr.main.tools.app.carpricecal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrara.apps.vtr.R;
import com.elrara.apps.vtr.main.tools.app.carpricecal.carbrand.cartype.model.CarTypeEntity;
import com.elrara.apps.vtr.main.tools.common.carbrand.CarBrandObservable;
import com.elrara.apps.vtr.region.RegionEntity;
import com.obrabex.libs.matrixcommon.BaseActivity;
import com.obrabex.libs.matrixcommon.util.ChannelUtil;

import java.util.Observable;
import java.util.Observer;

public class CarPriceCalActivity extends BaseActivity implements Observer{
	private CarPriceCalPanel presenter;

	public static void start(Context context) {
		Intent intent = new Intent(context, CarPriceCalActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_price_cal);
		// Created after setContentView so the panel can find its views in the decor view. The panel
		// starts screens with its root view's context: since API 24 the decor view's is not the
		// activity, the content view's is.
		presenter = new CarPriceCalPanel(this, findViewById(android.R.id.content));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && data != null) {
			if(requestCode == 4097) {//选择城市后的返回
				// The region picker returns its choice as a RegionEntity under "result_entity".
				RegionEntity regionEntity = (RegionEntity) data.getSerializableExtra("result_entity");
				if(regionEntity != null && presenter != null) {
					presenter.setLocation(regionEntity.getCityName(), regionEntity.getCityCode());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Observable.addObserver skips an observer that is already registered, so repeated resumes
		// add this activity only once. Staying registered until onDestroy means updates published
		// while the brand screen is on top still arrive.
		CarBrandObservable.getInstance().addObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CarBrandObservable.getInstance().deleteObserver(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelUtil.recordPause(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Anything published that is not a CarTypeEntity is ignored, such as the CarBrandEntity
		// sent by the car care brand handler.
		if (presenter != null && data instanceof CarTypeEntity) {
			CarTypeEntity carTypeEntity = (CarTypeEntity)data;
			presenter.setCarType(carTypeEntity);
		}
	}
}
