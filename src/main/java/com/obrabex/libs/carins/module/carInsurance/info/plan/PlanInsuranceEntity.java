package com.obrabex.libs.carins.module.carInsurance.info.plan;

import java.io.Serializable;

/**
 * One coverage with a code and name, an optional non-deductible option and tier list, default and
 * current selection, and an optional coverage it relies on.
 */
public class PlanInsuranceEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public PlanInsuranceEntity() {
		
	}
	
	public PlanInsuranceEntity(String code, String name, 
			PlanInsuranceEntity$PlanNonDeductibleEntity nonDeductibleEntity, 
			PlanInsuranceEntity$PlanParamsEntity paramsEntity, boolean defaultSelected) {
		this(code, name, nonDeductibleEntity, paramsEntity, defaultSelected, null);
	}

	public PlanInsuranceEntity(String code, String name, 
							   PlanInsuranceEntity$PlanNonDeductibleEntity nonDeductibleEntity,
							   PlanInsuranceEntity$PlanParamsEntity paramsEntity, boolean defaultSelected, PlanInsuranceEntity relyEntity) {
		_code = code;
		_name = name;
		_nonductibleEntity = nonDeductibleEntity;
		_paramsEntity = paramsEntity;
		_defaultSelected = defaultSelected;
		// Current selection starts at the default.
		_isSelected = _defaultSelected;
		_relyInsurance = relyEntity;
	}
	
	/**
	 * Shallow copy. The option, tier and rely entities are shared, so mutating them through the
	 * copy also changes the original.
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
	
	public PlanInsuranceEntity copyAndSet(PlanInsuranceEntity$PlanNonDeductibleEntity nonDeductibleEntity) {
		PlanInsuranceEntity result = copy();
		result._nonductibleEntity = nonDeductibleEntity;
		return result;
	}
	
	public PlanInsuranceEntity copyAndSet(PlanInsuranceEntity$PlanParamsEntity paramsEntity) {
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
	 * Takes only the two option references. Code, selection and rely link stay unchanged.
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
	
	/**
	 * Effective selection: a coverage whose relied-on coverage is unselected reads as unselected
	 * even if its own flag is set. The check follows the whole rely chain.
	 */
	public boolean isSelected() {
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
	
	public PlanInsuranceEntity$PlanParamsEntity getParamsEntity() {
		return _paramsEntity;
	}
	
	public PlanInsuranceEntity$PlanNonDeductibleEntity getNondeductiable() {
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
	
	public void selectedParam(PlanInsuranceEntity$InsuranceParamEntity params) {
		if(_paramsEntity != null) {
			_paramsEntity.selecte(params);
		}
	}
	
	/**
	 * Restores the selection, option and tier to their defaults. The rely link is kept.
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
	private PlanInsuranceEntity$PlanNonDeductibleEntity _nonductibleEntity;
	private PlanInsuranceEntity$PlanParamsEntity _paramsEntity;
	private boolean _defaultSelected;
	private PlanInsuranceEntity _relyInsurance;
	private String _relyCode;

}
