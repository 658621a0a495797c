package com.obrabex.libs.carins.module.carInsurance.info.plan;

import java.io.Serializable;

/**
 * Non-deductible option with a default and a current state. reset returns to the value given at
 * construction.
 */
public class PlanInsuranceEntity$PlanNonDeductibleEntity implements Serializable  {

	private static final long serialVersionUID = 1L;
	
	public PlanInsuranceEntity$PlanNonDeductibleEntity(boolean defaultNonDeductible) {
		_defaultNonDeductible = defaultNonDeductible;
		_selectedNonDeductible = _defaultNonDeductible;
	}
	
	public boolean isChecked() {
		return _selectedNonDeductible;
	}
	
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
