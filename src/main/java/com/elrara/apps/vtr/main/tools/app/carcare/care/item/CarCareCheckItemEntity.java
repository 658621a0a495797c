/*
 * Adds a check flag to a care item so the selection screen can track which items the user picked;
 * copy carries the flag too.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.item;

public class CarCareCheckItemEntity extends CarCareItemEntity {

	private boolean isCheck = false;

	public CarCareCheckItemEntity(int id, String name) {
		super(id, name);
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void copy(CarCareCheckItemEntity entity) {
		super.copy(entity);
		this.isCheck = entity.isCheck;
	}
}
