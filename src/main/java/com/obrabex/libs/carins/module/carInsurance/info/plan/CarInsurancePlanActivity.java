/*
 * Lets the user pick an insurance plan from tabs and then leads on to buying. On create it either
 * reattaches plan fragments from saved state or requests the packages from get_package.sgi;
 * PackageCallback builds one PlanFragment per package, parsing its bizInsuranceList into
 * PlanInsuranceEntity items linked to the items they rely on. The next button collects the current
 * tab's selection and queries companies for the car's address code. CompanyLoadCallback checks
 * that the region is served and that any preselected company is among the companies, then loads
 * quotes through CompanyRepository. PlanLoadCallback opens the purchase screen when at least one
 * quote is priced. The loading dialog shown for the company query stays up through quote loading.
 */
package com.obrabex.libs.carins.module.carInsurance.info.plan;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.BaseActivity;
import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.carins.common.DialogBuilder;
import com.obrabex.libs.carins.module.carInsurance.buy.BuyEntranceActivity;
import com.obrabex.libs.carins.module.carInsurance.buy.PriceEntity;
import com.obrabex.libs.insuranceTitle.ClaimsTitleFragment;
import com.obrabex.libs.carins.common.utils.DensityUtil;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.insuranceWeb.PageTipsView;
import com.obrabex.libs.carins.common.view.PagerSlidingTabStrip;
import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.CarInsuranceStat;
import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;
import com.obrabex.libs.carins.module.carInsurance.info.BackgroundExecutor;
import com.obrabex.libs.carins.module.carInsurance.info.CarInsuranceRouter;
import com.obrabex.libs.carins.module.carInsurance.info.plan.PlanInsuranceEntity.InsuranceParamEntity;
import com.obrabex.libs.carins.module.carInsurance.info.plan.PlanInsuranceEntity.PlanNonDeductibleEntity;
import com.obrabex.libs.carins.module.carInsurance.info.plan.PlanInsuranceEntity.PlanParamsEntity;
import com.obrabex.libs.carins.service.log.AppLogger;
import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInsurancePlanActivity extends BaseActivity {

	public static final void start(Activity container, CarInfoEntity carInfo) {
		// The page view is reported and logged before the intent is built, on the caller's
		// context.
		CarInsuranceRouter.reportPageView(container, "pv_choose_solution");
		AppLogger.log("CarInsuranceLog", "car insurance info plan");
		Intent intent = new Intent(container, CarInsurancePlanActivity.class);
		intent.putExtra("car_info", carInfo);
		container.startActivity(intent);
	}

	private View contentView;
	private PageTipsView tipsView;
	
	/**
	 * Null until setupPlanTabs runs; collectPlanSelection indexes it with the pager's current
	 * item.
	 */
	private PlanFragment[] planFragments;
	
	private ViewPager viewPager;
	
	private CarInfoEntity carInfo;
	
	private PlanPagerAdapter pagerAdapter;

	/**
	 * Maps each parsed type to its relatedType for the list being parsed; linkRelyInsurance
	 * empties it.
	 */
	private final Map<String, String> relatedTypes = new HashMap<String, String>();
	/**
	 * Maps each parsed type to its item so linkRelyInsurance can find parents by type; it is
	 * emptied together with relatedTypes.
	 */
	private final Map<String, PlanInsuranceEntity> insuranceMap = new HashMap<String, PlanInsuranceEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Unlike the car-type screens, the layout is set only after the car info check, so a
		// missing extra finishes before anything is inflated.
		if (!initData()) {
			finish();
			return;
		}
		
		setContentView(R.layout.activity_car_plan);
		setTitle();
		initTipsView();
		// initViewPager returns true only when every saved fragment was found again; on a fresh
		// start, or if any fragment is missing, the packages are fetched anew.
		if (!initViewPager(savedInstanceState)) {
			requestPackages();
		}
		CarInsuranceStat.logEvent(this, "pv_offer_solutions", null);
	}

	private boolean initData() {
		carInfo = (CarInfoEntity) getIntent().getSerializableExtra("car_info");
		return carInfo != null;
	}

	private void setTitle() {
		ClaimsTitleFragment fragment = (ClaimsTitleFragment) getFragmentManager().findFragmentById(R.id.car_plan_layout_title);
		fragment.setTitle("选择投保方案");
	}

	private void initTipsView() {
		tipsView = (PageTipsView) findViewById(R.id.car_plan_layout_tips);
		tipsView.setOnRetryClickListener(new RetryClickListener(this));
	}

	private boolean initViewPager(Bundle savedInstanceState) {

		contentView = findViewById(R.id.car_plan_layout_content);
		
		// 初始化下一步按钮
		findViewById(R.id.car_plan_btn_next).setOnClickListener(new NextClickListener(this));

		viewPager = (ViewPager) findViewById(R.id.car_plan_viewpager);

		PlanFragment[] fragments = restoreFragments(savedInstanceState);
		if(fragments != null){
			setupPlanTabs(fragments);
			return true;
		}else{
			return false;
		}
	}

	final void requestCompanies() {

		// A null result means nothing was selected and a toast was shown; the loading dialog has
		// not been raised yet, so returning needs no cleanup.
		CarInfoEntity newCarInfo = collectPlanSelection(carInfo);
		if (newCarInfo == null) {
			return;
		}

		LoadingHelper.show(this);
		BackgroundExecutor.queryCompanies(
				newCarInfo.getAddressCode(),
				new CompanyLoadCallback(this, newCarInfo));
	}

	private void loadPlans(final CarInfoEntity carInfo) {
		final List<CarCompanySelectEntity> companies = new ArrayList<CarCompanySelectEntity>();
		// Without a selected company the quotes cover the whole company list; otherwise they cover
		// only the selected one.
		if(carInfo.getSelectedCompany() == null){
			companies.addAll(carInfo.getCompanyList());
		}else{
			companies.add(carInfo.getSelectedCompany());
		}

		CompanyRepository.loadCompanies(carInfo, companies, new PlanLoadCallback(this, carInfo));
	}

	private boolean checkRegionSupported(List<CarCompanySelectEntity> companyList,
			String addressName) {
		// A null or empty company list counts as an unsupported region: the event is logged, a
		// dialog is shown, and the caller dismisses loading.
		if (companyList == null || companyList.size() <= 0) {
			CarInsuranceStat.logEvent(this, "dialog_region_not_support", null);
			showRegionUnsupportedTips(addressName);
			return false;
		}
		return true;
	}
	
	private boolean selectMatchingCompany(List<CarCompanySelectEntity> companyList, CarInfoEntity carInfo){
	    for (CarCompanySelectEntity companyEntity : companyList) {
			// The first company whose id equals the preselected id wins; the car info is rebuilt
			// with it and the full list, and true tells the caller that loading goes on.
			if(companyEntity.getCompanyId().equals(carInfo.getSelectCompanyId())){
				carInfo = carInfo.copyAndSet(companyEntity, companyList);
				loadPlans(carInfo);
				return true;
			}
		}
		// No match: the dialog names the preselected company, and false makes the caller dismiss
		// loading.
		showCompanyUnsupportedDialog(carInfo.getSelectCompanyName());
		return false;
	}

	private void showRegionUnsupportedTips(String regionName) {
		CarInsuranceRouter.reportPageView(this, "pv_region_not_supported");
		// The resource string is filled with the region name first, then parsed with Html.fromHtml
		// so its markup renders in the dialog.
		String tips = String.format(
				getString(R.string.insurance_dialog_address_unsupport_tips), regionName);
		Spanned spanTips = Html.fromHtml(tips);
		
		new DialogBuilder(this)
				.setTitle(getString(R.string.insurance_dialog_title_tips))
				.setMessage(spanTips)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.commit), new CommitClickListener(this))
				.create()
				.show();
	}
	
	private void showCompanyUnsupportedDialog(String companyName){
		CarInsuranceRouter.reportPageView(this, "pv_region_not_supported");
		
		new DialogBuilder(this)
			.setMessage("您所选的" + companyName + "暂时不支持该地区车险投保，请选择其他保险公司")
			.setPositiveButton("确定", new ConfirmClickListener(this))
			.create()
			.show();
	}

	/**
	 * 收集当前标签页的投保方案, 未选择任何险种时返回 null
	 */
	private CarInfoEntity collectPlanSelection(CarInfoEntity carInfo) {
		int index = viewPager.getCurrentItem();
		PlanFragment planFragment = planFragments[index];
		boolean isChecked = planFragment.isForceChecked();
		List<PlanInsuranceEntity> planList = planFragment.getSelectedList();
		// A selection is valid when the force flag is checked or at least one item is chosen.
		if(!isChecked && planList.size() <= 0){
			ToastUtil.show(this, "请选择投保险种");
			return null;
		}
		
		// This assigns the parameter, not the field, so the activity's own carInfo keeps its
		// earlier plan.
		carInfo = carInfo.copyAndSetPlan(isChecked, planList);
		// Only tabs 0 to 2 log a stat; any other index logs nothing.
		callInsurance(index, carInfo);
		return carInfo;
	}

	private void callInsurance(int index, CarInfoEntity carInfo) {
		if (index == 0) {
			CarInsuranceStat.dialPlan0(this, carInfo.getCarDriverNum(), carInfo.getDriverPhone());
		} else if (index == 1) {
			CarInsuranceStat.dialPlan1(this, carInfo.getCarDriverNum(), carInfo.getDriverPhone());
		} else if (index == 2) {
			CarInsuranceStat.dialPlan2(this, carInfo.getCarDriverNum(), carInfo.getDriverPhone());
		}
	}

	private void setupPlanTabs(PlanFragment[] fragments) {
		
		planFragments = fragments;
		// The three titles go to the pager adapter in tab order, with the first title on tab 0.
		String[] titles = new String[] { "大众版", "全面版", "超省版" };
		pagerAdapter = new PlanPagerAdapter(getFragmentManager(), planFragments, titles);

		viewPager.setAdapter(pagerAdapter);

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.car_plan_tab);
		tabs.setTextSize(DensityUtil.dpToPx(this, 16.0F));
		tabs.setTextColorResource(R.color.text_33);
		tabs.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_triangle_yellow));

		tabs.setViewPager(viewPager);

		// 默认选择保险方案的第一个标签
		tabs.selectTab(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The count and each fragment's tag are saved so restoreFragments can find the same
		// fragments in the FragmentManager after recreation.
		if (planFragments != null && planFragments.length > 0) {
			outState.putInt("plan_fragment_num", planFragments.length);
			for (int i = 0; i < planFragments.length; i++) {
				outState.putString("plan_fragment_tag_" + i, planFragments[i].getTag());
			}
		}
		super.onSaveInstanceState(outState);
	}

	private PlanFragment[] restoreFragments(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return null;
		}
		FragmentManager manager = getFragmentManager();
		int num = savedInstanceState.getInt("plan_fragment_num");
		// getInt yields 0 when the count was never saved, which also ends here with null.
		if (num <= 0) {
			return null;
		}
		
		PlanFragment[] fragments = new PlanFragment[num];
		for (int i = 0; i < fragments.length; i++) {
			String tag = savedInstanceState.getString("plan_fragment_tag_" + i);
			// One missing tag or unfound fragment discards the whole restore, and onCreate then
			// requests the packages again.
			if (TextUtils.isEmpty(tag)) {
				return null;
			}
			fragments[i] = (PlanFragment) manager.findFragmentByTag(tag);
			if(fragments[i] == null){
				return null;
			}
		}
		return fragments;
	}

	final void requestPackages() {
		showLoading();
		ApiRequestBuilder builder = ApiRequestBuilder.create("/mobile/v4/insurance/vehicle/get_package.sgi",
				new PackageCallback(this));

		builder.addParam("sessionId", carInfo.getSessionId());
		// carNum is sent as vin only when it is non-empty; sessionId is always sent.
		if (!TextUtils.isEmpty(carInfo.getCarNum())) {
			builder.addParam("vin", carInfo.getCarNum());
		}

		builder.execute();
	}
	
	private ArrayList<PlanInsuranceEntity> parsePlans(JSONObject data) throws JSONException {
		ArrayList<PlanInsuranceEntity> planList = new ArrayList<PlanInsuranceEntity>();
		
		// getJSONArray throws if the list is missing, and PackageCallback turns that into the
		// error view.
		JSONArray array = data.getJSONArray("bizInsuranceList");
		parseInsuranceList(array, planList);
		return planList;
	}

	private PlanParamsEntity parseParams(JSONObject itemObj, String selectedValue)
			throws JSONException {
		String title = itemObj.getString("title");
		JSONArray optionList = itemObj.getJSONArray("optionList");
		InsuranceParamEntity[] paramsArray = new InsuranceParamEntity[optionList.length()];
		
		// selectedIndex starts at 0, so the first option is chosen when no value matches and the
		// last one wins if several match; for values a and b with selectedValue b it ends as 1.
		int selectedIndex = 0;
		for (int i = 0; i < optionList.length(); i++) {
			JSONObject paramObj = optionList.getJSONObject(i);
			InsuranceParamEntity paramEntity = new InsuranceParamEntity(paramObj.getString("value"), paramObj.getString("label"));
			
			if (paramEntity.getId().equals(selectedValue)) {
				selectedIndex = i;
			}
			paramsArray[i] = paramEntity;
		}
		
		return new PlanParamsEntity(title, paramsArray, selectedIndex);
	}
	
	private void parseInsuranceList(JSONArray array, List<PlanInsuranceEntity> result) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObj = array.getJSONObject(i);
			
			String type = itemObj.getString("type");
			String title = itemObj.getString("name");
			// Only the integer 1 means selected; any other value gives false.
			boolean isSelcted = itemObj.getInt("selected") == 1;
			// default is required for every item, but its targetAmount and deductible are read
			// only when the item has a targetAmount block or hasDeductible equals 1.
			JSONObject selectedTypeMap = itemObj.getJSONObject("default");
			
			JSONObject targetAmountMap = itemObj.optJSONObject("targetAmount");
			PlanParamsEntity params = null;
			if (targetAmountMap != null) {
				params = parseParams(targetAmountMap, selectedTypeMap.getString("targetAmount"));
			}
			
			PlanNonDeductibleEntity nonDeductible = null;
			if (itemObj.getInt("hasDeductible") == 1) {
				nonDeductible = new PlanNonDeductibleEntity(selectedTypeMap.getInt("deductible") == 1);
			}
			PlanInsuranceEntity planItem = new PlanInsuranceEntity(type, title, nonDeductible, params, isSelcted);
			
			// 保存依赖关系信息, 因为依赖关系还需要一次性全部数据构建后才能关联
			String parentType = itemObj.optString("relatedType");
			relatedTypes.put(type, parentType);
			insuranceMap.put(type, planItem);
			result.add(planItem);
		}
		
		// 关联依赖关系信息
		linkRelyInsurance();
	}
	
	// 关联所依赖的投保险种
	private void linkRelyInsurance() {
		// If a type appears twice in one list, both maps keep only the later item, so the earlier
		// one gets no link.
		for (String type: relatedTypes.keySet()) {
			String parentType = relatedTypes.get(type);
			if (parentType == null) {
				continue;
			}
			PlanInsuranceEntity planItem = insuranceMap.get(type);
			// A parent type absent from this list gives null, and that null is passed to
			// setRelyInsurance.
			PlanInsuranceEntity parentItem = insuranceMap.get(parentType);
			planItem.setRelyInsurance(parentItem);
		}
		// Clearing both maps after each list keeps one package's types from linking to items of
		// the next package parsed.
		relatedTypes.clear();
		insuranceMap.clear();
	}

	private void showLoading() {
		// Loading and error both hide the content, and tipsView shows the matching state; only
		// showContent brings the content back.
		contentView.setVisibility(View.GONE);
		tipsView.showLoading();
	}
	
	final void showContent() {
		contentView.setVisibility(View.VISIBLE);
		tipsView.hide();
	}
	
	final void showError() {
		contentView.setVisibility(View.GONE);
		tipsView.showError();
	}

	static class RetryClickListener implements PageTipsView.RetryListener {
		private final CarInsurancePlanActivity activity;

		RetryClickListener(CarInsurancePlanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRetry() {
			activity.requestPackages();
		}
	}

	static class NextClickListener implements View.OnClickListener {
		private final CarInsurancePlanActivity activity;

		NextClickListener(CarInsurancePlanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.requestCompanies();
		}
	}

	/** The region is not served: the plan screen closes. */
	static class CommitClickListener implements DialogInterface.OnClickListener {
		private final CarInsurancePlanActivity activity;

		CommitClickListener(CarInsurancePlanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/** The chosen company does not serve the region: the user stays to choose again. */
	static class ConfirmClickListener implements DialogInterface.OnClickListener {
		private final CarInsurancePlanActivity activity;

		ConfirmClickListener(CarInsurancePlanActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * The three plans of the reply (data.packages, each with tips, forceSelected and its
	 * bizInsuranceList), one tab each.
	 */
	static class PackageCallback implements HttpRequest.Callback<JSONObject> {
		private final CarInsurancePlanActivity activity;

		PackageCallback(CarInsurancePlanActivity activity) {
			this.activity = activity;
		}

		@Override
		public Object parseResponse(JSONObject json) throws JSONException {
			return json.getJSONObject("data");
		}

		@Override
		public void onSuccess(JSONObject data) {
			try {
				JSONArray packages = data.getJSONArray("packages");
				PlanFragment[] fragments = new PlanFragment[packages.length()];
				for (int i = 0; i < fragments.length; i++) {
					JSONObject pkg = packages.getJSONObject(i);
					// When absent, tips defaults to null and forceSelected defaults to true.
					fragments[i] = new PlanFragment(activity.parsePlans(pkg), pkg.optString("tips", null),
							pkg.optBoolean("forceSelected", true));
				}
				// Tabs are built before the content is shown, so the pager is filled by the time
				// it becomes visible.
				activity.setupPlanTabs(fragments);
				activity.showContent();
			} catch (JSONException e) {
				activity.showError();
			}
		}

		@Override
		public void onError(int errorCode, String msg) {
			activity.showError();
		}
	}

	/** The companies serving the region; then the quotes of the chosen one, or of all. */
	static class CompanyLoadCallback implements HttpRequest.Callback<List<CarCompanySelectEntity>> {
		private final CarInsurancePlanActivity activity;
		private final CarInfoEntity carInfo;

		CompanyLoadCallback(CarInsurancePlanActivity activity, CarInfoEntity carInfo) {
			this.activity = activity;
			this.carInfo = carInfo;
		}

		@Override
		public Object parseResponse(JSONObject json) throws JSONException {
			return CompanyRepository.parseCompanies(json.getJSONObject("data").optJSONArray("companies"));
		}

		@Override
		public void onSuccess(List<CarCompanySelectEntity> companies) {
			// Order of checks: region first, then the preselected company if an id is set, else
			// quotes for every company with no company selected.
			if (!activity.checkRegionSupported(companies, carInfo.getAddress())) {
				LoadingHelper.dismiss();
			} else if (!TextUtils.isEmpty(carInfo.getSelectCompanyId())) {
				if (!activity.selectMatchingCompany(companies, carInfo)) {
					LoadingHelper.dismiss();
				}
			} else {
				// The cast picks the copyAndSet overload that takes a company, here with no
				// company chosen.
				activity.loadPlans(carInfo.copyAndSet((CarCompanySelectEntity) null, companies));
			}
		}

		@Override
		public void onError(int errorCode, String msg) {
			LoadingHelper.dismiss();
			ToastUtil.show(activity, msg);
		}
	}

	/** Priced companies lead to the purchase: the chosen company's directly, else a choice among them. */
	static class PlanLoadCallback implements CompanyRepository.Callback {
		private final CarInsurancePlanActivity activity;
		private final CarInfoEntity carInfo;

		PlanLoadCallback(CarInsurancePlanActivity activity, CarInfoEntity carInfo) {
			this.activity = activity;
			this.carInfo = carInfo;
		}

		@Override
		public void onLoaded(List<PriceEntity> prices) {
			LoadingHelper.dismiss();
			PriceEntity priced = null;
			String failTips = null;
			// Keeps the first priced entry and the fail tips of the first entry that did not
			// price.
			for (PriceEntity price : prices) {
				if (price.getStatus() == PriceEntity.STATUS_PRICE_SUCC) {
					priced = priced == null ? price : priced;
				} else if (failTips == null) {
					failTips = price.getFailTips();
				}
			}
			if (priced == null) {
				// With nothing priced, the first fail tip is shown, or a generic "quote failed,
				// try later" message when that tip is empty.
				ToastUtil.show(activity, TextUtils.isEmpty(failTips) ? "报价失败，请稍后重试" : failTips);
			} else if (carInfo.getSelectedCompany() != null) {
				BuyEntranceActivity.startWithCompany(activity, carInfo.getSessionId(), carInfo.getSelectedCompany());
			} else {
				BuyEntranceActivity.startWithSession(activity, carInfo.getSessionId());
			}
		}

		@Override
		public void onFailed(String message) {
			LoadingHelper.dismiss();
			ToastUtil.show(activity, message);
		}
	}
}
