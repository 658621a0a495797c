/*
 * Bundles a quote's car info, candidate companies, a default plan and per-company plans keyed by
 * company code. getPlanInfo resolves the plan for one company and falls back to the default plan.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import android.text.TextUtils;

import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class InsuranceInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private InsuranceCarInfoEntity _carInfoEntity;
	private InsurancePlanInfoEntity _defaultPlanEntity;
	private Map<String, InsurancePlanInfoEntity> _planInfoMap;
	private List<CarCompanySelectEntity> _companyList;
			
	public InsuranceInfoEntity(
			InsuranceCarInfoEntity carInfoEntity, List<CarCompanySelectEntity> companyList,
			Map<String, InsurancePlanInfoEntity> planInfoMap, InsurancePlanInfoEntity defaultPlanEntity) {
		this._carInfoEntity = carInfoEntity;
		this._companyList = companyList;
		this._planInfoMap = planInfoMap;
		this._defaultPlanEntity = defaultPlanEntity;
	}
	
	public InsuranceCarInfoEntity getInsuranceCarInfo() {
		return _carInfoEntity;
	}
	
	public List<CarCompanySelectEntity> getCompanyList() {
		return _companyList;
	}
	
	public InsurancePlanInfoEntity getDefaultPlanInfo() {
		return _defaultPlanEntity;
	}

	public Map<String, InsurancePlanInfoEntity> getChangedPlanInfoMap() {
		return _planInfoMap;
	}

	/**
	 * A null or empty code, or a code missing from the map, returns the default plan. For example,
	 * with the map {"A": p}, code "A" gives p and "B" gives the default. _planInfoMap must be
	 * non-null whenever a non-empty code is passed.
	 */
	public InsurancePlanInfoEntity getPlanInfo(String companyCode) {
		if (TextUtils.isEmpty(companyCode)) {
			return _defaultPlanEntity;
		}
		
		if (_planInfoMap.containsKey(companyCode)) {
			return _planInfoMap.get(companyCode);
		}
		
		return _defaultPlanEntity;
	}

}
