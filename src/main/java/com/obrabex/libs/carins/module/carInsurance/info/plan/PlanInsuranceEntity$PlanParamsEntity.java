package com.obrabex.libs.carins.module.carInsurance.info.plan;

import java.io.Serializable;

public class PlanInsuranceEntity$PlanParamsEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public PlanInsuranceEntity$PlanParamsEntity() {
		
	}
	
	public PlanInsuranceEntity$PlanParamsEntity(String paramsName, 
			PlanInsuranceEntity$InsuranceParamEntity[] paramsArr, int defaultIndex) {
		_paramsName = paramsName;
		_params = paramsArr;
		// A defaultIndex at or beyond the array length leaves both indexes at 0.
		if(defaultIndex < _params.length) {
			_defaultIndex = defaultIndex;
			_selectedIndex = _defaultIndex;
		}		
	}
	
	public String getParamsName() {
		return _paramsName;
	}
	
	/**
	 * Sets both the default and the selection, so a later reset returns to this index. The tier
	 * array is shared with the original.
	 */
	public PlanInsuranceEntity$PlanParamsEntity copyAndSet(int index) {
		PlanInsuranceEntity$PlanParamsEntity entity = copy();
		entity._defaultIndex = index;
		entity._selectedIndex = index;
		return entity;
	}
	
	private PlanInsuranceEntity$PlanParamsEntity copy() {
		PlanInsuranceEntity$PlanParamsEntity entity = new PlanInsuranceEntity$PlanParamsEntity();
		entity._paramsName = _paramsName;
		entity._defaultIndex = _defaultIndex;
		entity._selectedIndex = _selectedIndex;
		entity._params = _params;
		return entity;
	}
	
	public PlanInsuranceEntity$InsuranceParamEntity[] getParams() {
		return _params;
	}
	
	public int getSelectedIndex() {
		return _selectedIndex;
	}
	
	/**
	 * Throws on an empty tier array, since index 0 is then out of range.
	 */
	public PlanInsuranceEntity$InsuranceParamEntity getSelectedParam() {
		return _params[_selectedIndex];
	}
	
	/**
	 * An out-of-range index returns false and keeps the current selection.
	 */
	public boolean selecte(int index) {
		if(index < 0 || index >= _params.length) {
			return false;
		}
		_selectedIndex = index;
		return true;
	}
	
	/**
	 * Matches by id. A null or unknown tier returns false and leaves the selection unchanged.
	 */
	public boolean selecte(PlanInsuranceEntity$InsuranceParamEntity params) {
		if(params == null) {
			return false;
		}
		for(int i = 0; i < _params.length; ++i) {
			if(_params[i].getId().equals(params.getId())) {
				_selectedIndex = i;
				return true;
			}
		}
		return false;
	}
	
	final void reset() {
		_selectedIndex = _defaultIndex;
	}
	
	
	private String _paramsName;
	private PlanInsuranceEntity$InsuranceParamEntity[] _params;
	private int _defaultIndex = 0;
	private int _selectedIndex;

}
