/*
 * Holds one car-care item: a fixed id, a display name and the month it was last cared for as a
 * millisecond time, with -1 meaning none chosen. It is Serializable so lists of items can travel
 * in Intent extras between the selection screen and its caller.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.item;

import java.io.Serializable;

public class CarCareItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int ID_TYRE = 1;
	public static final int ID_ENGINE_OIL = 2;
	public static final int ID_AIR_FILTER = 3;
	public static final int ID_BRAKE_FLUID = 4;
	public static final int ID_AIR_CONDITIONER = 5;

	public static final String NAME_TYRE = "轮胎";
	public static final String NAME_ENGINE_OIL = "机油滤清器";
	public static final String NAME_AIR_FILTER = "空气滤清器";
	public static final String NAME_BRAKE_FLUID = "刹车油";
	public static final String NAME_AIR_CONDITIONER = "空调滤清器";

	private int id;
	private String name;
	private long careTime = -1;

	public CarCareItemEntity(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getCareTime() {
		return careTime;
	}

	public void setCareTime(long careTime) {
		this.careTime = careTime;
	}

	/**
	 * Overwrites all three fields from another item; a subclass's copy adds its own state on top.
	 */
	public void copy(CarCareItemEntity entity) {
		this.id = entity.id;
		this.name = entity.name;
		this.careTime = entity.careTime;
	}

	@Override
	public boolean equals(Object o) {
		CarCareItemEntity that = (CarCareItemEntity) o;
		return this.id == that.id && this.name.equals(that.name) && this.careTime == that.careTime;
	}
}
