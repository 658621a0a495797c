/*
 * A routing-only screen for buying insurance. With no session it closes. With a session but no
 * company it opens company selection (request 1000), and with both it opens the insurance commit
 * page (request 1001). It finishes on any returned result and releases BuyEntranceHelper when
 * destroyed.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;

public class BuyEntranceActivity extends BaseActivity {
	
	public static final void startWithSession(Activity activity, String sessionId) {
		Intent intent = new Intent(activity, BuyEntranceActivity.class);
		intent.putExtra("session_id", sessionId);
		activity.startActivity(intent);
	}
	
	public static final void startWithCompany(Activity activity, String sessionId, CarCompanySelectEntity company) {
		Intent intent = new Intent(activity, BuyEntranceActivity.class);
		intent.putExtra("selected_company", company);
		intent.putExtra("session_id", sessionId);		
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CarCompanySelectEntity selectedCompany = (CarCompanySelectEntity)getIntent().getSerializableExtra("selected_company");
		String session = getIntent().getStringExtra("session_id");
		// The session check runs first, so a company extra without a session still closes the
		// screen.
		if (TextUtils.isEmpty(session)) {
			finish();
		} else if (selectedCompany == null) {
			CompanySelectNavigator.openCompanySelect(this, session, 1000);
		} else {
			CompanySelectNavigator.openInsuranceCommit(this, selectedCompany, session, 1001);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishing on any result ends this routing step as soon as the opened page returns.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		BuyEntranceHelper.release();
		super.onDestroy();
	}

}
