/*
 * Hosts the order-confirmation page for car insurance. Two static launchers pass the selected
 * company and session: one starts for a result, the other also carries car info, price and
 * platform. initPresenter reads those extras and builds and starts an InsuranceCommitPresenter
 * over a CommitView only when session and company are present; otherwise the Activity finishes.
 * Person-picker results for request codes 101 and 102 go to the presenter, and onDestroy releases
 * it.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceStat;
import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;
import com.obrabex.libs.carins.service.log.AppLogger;
import com.obrabex.libs.carins.service.config.ServiceLocator;
import com.obrabex.libs.carins.service.provider.feature.FeatureToggle;

import java.util.HashMap;

public class CarInsuranceCommitActivity extends BaseActivity {

	private InsuranceCommitPresenter presenter;

	public static void startForResult(Activity context,
			CarCompanySelectEntity companySelectEntity, String session,
			int requestCode) {
		AppLogger.log("CarInsuranceLog", "car insurance buy commit");
		Intent intent = new Intent(context, CarInsuranceCommitActivity.class);
		intent.putExtra("selected_company", companySelectEntity);
		intent.putExtra("session_id", session);
		context.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 已经选好了起保时间等信息，直接到commit页面
	 */
	public static void startWithInsuranceInfo(Activity context,
			InsuranceCarInfoEntity carInfo, CarCompanySelectEntity companySelectEntity,
			String session, InsurancePriceEntity priceEntity, String platform) {
		AppLogger.log("CarInsuranceLog", "car insurance buy commit");
		Intent intent = new Intent(context, CarInsuranceCommitActivity.class);
		intent.putExtra("insurance_car_info", carInfo);
		intent.putExtra("selected_company", companySelectEntity);
		intent.putExtra("session_id", session);
		intent.putExtra("price_info", priceEntity);
		intent.putExtra("platform", platform);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_insure);
		if (! initPresenter()) {
			finish();
		} else {
			// The page-view stat is tracked only once a presenter has started. The cast picks
			// which track overload receives the null.
			CarInsuranceStat.track(this, "pv_comfirm_solutions", (HashMap<String, String>)null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101 ||
			requestCode == 102) {
			// Results that are not RESULT_OK, that have no data, or that lack result_person are
			// dropped, so the presenter only ever receives a non-null person.
			if (resultCode == Activity.RESULT_OK && data != null) {
				PersonEntity person = (PersonEntity)data.getSerializableExtra("result_person");
				if (person != null) {
					if (requestCode == 101) {
						presenter.onPersonAdded(person);
					} else {
						presenter.onPersonChanged(person);
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// presenter is still null when initPresenter rejected the extras, and finish still leads
		// to onDestroy.
		if (presenter != null) {
			presenter.release();
		}
		super.onDestroy();
	}
	
	private boolean initPresenter() {
		boolean result = false;

		InsuranceCarInfoEntity carInfo = (InsuranceCarInfoEntity)getIntent().getSerializableExtra("insurance_car_info");
		InsurancePriceEntity priceEntity = (InsurancePriceEntity)getIntent().getSerializableExtra("price_info");
		CarCompanySelectEntity companySelectEntity = (CarCompanySelectEntity)getIntent().getSerializableExtra("selected_company");
		String session = getIntent().getStringExtra("session_id");
		String platform = getIntent().getStringExtra("platform");
		
		// carInfo, priceEntity and platform may be null here, because startForResult does not set
		// them. Only session and company are required.
		if (!TextUtils.isEmpty(session) && companySelectEntity != null) {
			result = true;
			CommitView view = new CommitView(this);
			// Wallet payment stays off when ServiceLocator returns no FeatureToggle.
			FeatureToggle toggle = ServiceLocator.get(FeatureToggle.class);
			boolean payByWallet = false;
			if(toggle != null){
				payByWallet = toggle.isEnabled();
			}
			this.presenter = new InsuranceCommitPresenter(view, session, companySelectEntity, carInfo, priceEntity, platform, payByWallet);
			presenter.start();
		}
		
		return result;
	}
	
}
