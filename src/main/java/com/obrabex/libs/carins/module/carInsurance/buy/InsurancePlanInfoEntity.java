/*
 * Holds one insurance plan: whether force is selected, plus business items indexed by code. The
 * constructor copies the given list into a new HashMap keyed by each item's getCode(), and lookups
 * and counts then go through that map.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保险信息的方案信息，包括交强险信息和所有车险信息
 * 
 *
 */
public class InsurancePlanInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private boolean _isForceSelected;
	private Map<String, InsurancePlanBusinessEntity> _buninessInfoMap;
	
	public InsurancePlanInfoEntity(
			boolean isFroceSelected,
			List<InsurancePlanBusinessEntity> buninessList) {
		
		this._isForceSelected = isFroceSelected;
		_buninessInfoMap = new HashMap<String, InsurancePlanBusinessEntity>();
		
		// buninessList must not be null. A later item with the same code replaces an earlier one,
		// so getBusinessNum counts distinct codes: three items with codes A, B, A give 2.
		for (InsurancePlanBusinessEntity entity : buninessList) {
			_buninessInfoMap.put(entity.getCode(), entity);
		}
	}
	
	public boolean isForceSelected() {
		return _isForceSelected;
	}
	
	public InsurancePlanBusinessEntity getBusinessInfo(String code) {
		return _buninessInfoMap.get(code);
	}
	
	public int getBusinessNum() {
		return _buninessInfoMap.size();
	}
	
	/**
	 * Returns the internal map itself, so changes made by the caller alter this plan.
	 */
	public Map<String, InsurancePlanBusinessEntity> getBuninessInfoMap() {
		return _buninessInfoMap;
	}

	public static class InsurancePlanBusinessEntity implements Serializable {

		private static final long serialVersionUID = 1L;
		
		private String _code;
		private String _name;
		private boolean _isNondeductiable;
	    private String _paramsDes;
		
		public InsurancePlanBusinessEntity(String code, String name, boolean isNondeductible, String paramsDes) {
			this._code = code;
			this._name = name;
			this._isNondeductiable = isNondeductible;
			this._paramsDes = paramsDes;
		}
		
		public String getCode() {
			return _code;
		}
		
		public String getName() {
			return _name;
		}
		
		public boolean isNondeductiable() {
			return _isNondeductiable;
		}
		
		public String getParamsDes() {
			return _paramsDes;
		}

	}

}
