/*
 * A Serializable model of one plan coverage. It holds a code, a name, default and current
 * selection flags, an optional non-deductible option, an optional set of tiers, and a dependency
 * on another coverage both by code and by object. The copy and copyAndSet methods make shallow
 * copies with one part replaced, while select, unSelect, checkNon, selectedParam and reset change
 * the object in place. A coverage counts as selected only when the coverage it relies on is itself
 * counted as selected, so a chain of dependencies is checked link by link.
 */
package com.obrabex.libs.carins.module.carInsurance.info.plan;

import java.io.Serializable;

public class PlanInsuranceEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public PlanInsuranceEntity() {
		
	}
	
	public PlanInsuranceEntity(String code, String name, 
			PlanInsuranceEntity.PlanNonDeductibleEntity nonDeductibleEntity, 
			PlanInsuranceEntity.PlanParamsEntity paramsEntity, boolean defaultSelected) {
		this(code, name, nonDeductibleEntity, paramsEntity, defaultSelected, null);
	}

	public PlanInsuranceEntity(String code, String name, 
							   PlanInsuranceEntity.PlanNonDeductibleEntity nonDeductibleEntity,
							   PlanInsuranceEntity.PlanParamsEntity paramsEntity, boolean defaultSelected, PlanInsuranceEntity relyEntity) {
		_code = code;
		_name = name;
		_nonductibleEntity = nonDeductibleEntity;
		_paramsEntity = paramsEntity;
		_defaultSelected = defaultSelected;
		// A new coverage starts out as selected as its default says.
		_isSelected = _defaultSelected;
		// Constructors never set the rely code; only setRelyCode does.
		_relyInsurance = relyEntity;
	}
	
	/**
	 * Shallow copy: the non-deductible and tier objects and the relied-on entity are shared with
	 * the original, so changing one of those nested objects through either entity affects both.
	 */
	private PlanInsuranceEntity copy() {
		PlanInsuranceEntity entity = new PlanInsuranceEntity();
		entity._code = _code;
		entity._name = _name;
		entity._nonductibleEntity = _nonductibleEntity;
		entity._paramsEntity = _paramsEntity;
		entity._defaultSelected = _defaultSelected;
		entity._isSelected = _isSelected;
		entity._relyCode = _relyCode;
		entity._relyInsurance = _relyInsurance;
		return entity;
	}
	
	public PlanInsuranceEntity copyAndSet(PlanInsuranceEntity.PlanNonDeductibleEntity nonDeductibleEntity) {
		PlanInsuranceEntity result = copy();
		result._nonductibleEntity = nonDeductibleEntity;
		return result;
	}
	
	public PlanInsuranceEntity copyAndSet(PlanInsuranceEntity.PlanParamsEntity paramsEntity) {
		PlanInsuranceEntity result = copy();
		result._paramsEntity = paramsEntity;
		return result;
	}
	
	public PlanInsuranceEntity copyAndSet(boolean defaultSelected, boolean isSelected) {
		PlanInsuranceEntity result = copy();
		result._defaultSelected = defaultSelected;
		result._isSelected = isSelected;
		return result;
	}
	
	/**
	 * After this call, both entities share the same non-deductible and tier objects.
	 */
	public void putParamsAndNonductible(PlanInsuranceEntity p) {
		_nonductibleEntity = p._nonductibleEntity;
		_paramsEntity = p._paramsEntity;
	}
	
	public String getCode() {
		return _code;
	}
	
	public String getName() {
		return _name;
	}
	
	public boolean isSelected() {
		// With A relying on B and B relying on C, unselecting C makes B unselected, and then A
		// unselected, although neither A's nor B's own flag changes.
		return isRelyEnable() && _isSelected;
	}

	public boolean isRelyEnable(){
		return _relyInsurance == null || _relyInsurance.isSelected();
	}
	
	public PlanInsuranceEntity getRelyInsurance() {
		return _relyInsurance;
	}

	public void setRelyInsurance(PlanInsuranceEntity relyInsurance) {
		this._relyInsurance = relyInsurance;
	}

	public void setRelyCode(String relyCode) {
		this._relyCode = relyCode;
	}

	public String getRelyCode() {
		return _relyCode;
	}

	public void select() {
		_isSelected = true;
	}
	
	public void unSelect() {
		_isSelected = false;
	}
	
	public PlanInsuranceEntity.PlanParamsEntity getParamsEntity() {
		return _paramsEntity;
	}
	
	public PlanInsuranceEntity.PlanNonDeductibleEntity getNondeductiable() {
		return _nonductibleEntity;
	}
	
	public boolean isEditable() {
		return _paramsEntity != null || _nonductibleEntity != null;
	}
	
	public void checkNon(boolean isChecked) {
		if(_nonductibleEntity != null) {
			if(isChecked) {
				_nonductibleEntity.check();
			}
			else {
				_nonductibleEntity.unCheck();
			}
		}
	}
	
	/**
	 * Matches the tier by id; nothing changes when the coverage has no tiers or no tier has that
	 * id.
	 */
	public void selectedParam(PlanInsuranceEntity.InsuranceParamEntity params) {
		if(_paramsEntity != null) {
			_paramsEntity.selecte(params);
		}
	}
	
	/**
	 * Restores the default selection and the defaults of the nested option and tier. The
	 * dependency link stays as it is.
	 */
	public void reset() {
		_isSelected = _defaultSelected;
		if(_nonductibleEntity != null) {
			_nonductibleEntity.reset();
		}
		if(_paramsEntity != null) {
			_paramsEntity.reset();
		}
	}

	private String _code;
	private String _name;
	private boolean _isSelected;
	private PlanInsuranceEntity.PlanNonDeductibleEntity _nonductibleEntity;
	private PlanInsuranceEntity.PlanParamsEntity _paramsEntity;
	private boolean _defaultSelected;
	private PlanInsuranceEntity _relyInsurance;
	private String _relyCode;

    public static class InsuranceParamEntity implements Serializable {

    	private static final long serialVersionUID = 1L;

    	public InsuranceParamEntity(String id, String desc) {
    		_id = id;
    		_desc = desc;
    	}

    	public String getId () {
    		return _id;
    	}

    	public String getDesc() {
    		return _desc;
    	}

    	private String _id;
    	private String _desc;

    }

    public static class PlanNonDeductibleEntity implements Serializable  {

    	private static final long serialVersionUID = 1L;

    	public PlanNonDeductibleEntity(boolean defaultNonDeductible) {
    		_defaultNonDeductible = defaultNonDeductible;
    		_selectedNonDeductible = _defaultNonDeductible;
    	}

    	public boolean isChecked() {
    		return _selectedNonDeductible;
    	}

    	/**
    	 * Package-private; code outside this package changes the option through checkNon or reset.
    	 */
    	final void check() {
    		_selectedNonDeductible = true;
    	}

    	final void unCheck() {
    		_selectedNonDeductible = false;
    	}

    	final void reset() {
    		_selectedNonDeductible = _defaultNonDeductible;
    	}

    	private boolean _defaultNonDeductible;
    	private boolean _selectedNonDeductible;
    }

    public static class PlanParamsEntity implements Serializable {

    	private static final long serialVersionUID = 1L;

    	public PlanParamsEntity() {

    	}

    	public PlanParamsEntity(String paramsName, 
    			PlanInsuranceEntity.InsuranceParamEntity[] paramsArr, int defaultIndex) {
    		_paramsName = paramsName;
    		_params = paramsArr;
    		// When defaultIndex is not below the array length, both indices stay 0. With three
    		// tiers and defaultIndex 5, the first tier is selected.
    		if(defaultIndex < _params.length) {
    			_defaultIndex = defaultIndex;
    			_selectedIndex = _defaultIndex;
    		}		
    	}

    	public String getParamsName() {
    		return _paramsName;
    	}

    	/**
    	 * The copy shares the tier array, and this index becomes both the default and the
    	 * selection.
    	 */
    	public PlanInsuranceEntity.PlanParamsEntity copyAndSet(int index) {
    		PlanInsuranceEntity.PlanParamsEntity entity = copy();
    		entity._defaultIndex = index;
    		entity._selectedIndex = index;
    		return entity;
    	}

    	private PlanInsuranceEntity.PlanParamsEntity copy() {
    		PlanInsuranceEntity.PlanParamsEntity entity = new PlanParamsEntity();
    		entity._paramsName = _paramsName;
    		entity._defaultIndex = _defaultIndex;
    		entity._selectedIndex = _selectedIndex;
    		entity._params = _params;
    		return entity;
    	}

    	public PlanInsuranceEntity.InsuranceParamEntity[] getParams() {
    		return _params;
    	}

    	public int getSelectedIndex() {
    		return _selectedIndex;
    	}

    	public PlanInsuranceEntity.InsuranceParamEntity getSelectedParam() {
    		// Assumes a non-empty tier array with the selected index inside it.
    		return _params[_selectedIndex];
    	}

    	public boolean selecte(int index) {
    		// An out-of-range index leaves the selection unchanged; with three tiers, selecte(3)
    		// returns false.
    		if(index < 0 || index >= _params.length) {
    			return false;
    		}
    		_selectedIndex = index;
    		return true;
    	}

    	public boolean selecte(PlanInsuranceEntity.InsuranceParamEntity params) {
    		if(params == null) {
    			return false;
    		}
    		for(int i = 0; i < _params.length; ++i) {
    			// Tiers are compared by id, not by object or description.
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
    	private PlanInsuranceEntity.InsuranceParamEntity[] _params;
    	/**
    	 * The no-argument constructor used by copy keeps this 0 until copy overwrites it.
    	 */
    	private int _defaultIndex = 0;
    	private int _selectedIndex;

    }
}
