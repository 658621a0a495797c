package com.obrabex.libs.carins.module.carInsurance.info.plan;

import java.io.Serializable;

/**
 * One tier choice. Tier selection matches by id, while the adjust screen's default lookup matches
 * by desc.
 */
public class PlanInsuranceEntity$InsuranceParamEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public PlanInsuranceEntity$InsuranceParamEntity(String id, String desc) {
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
