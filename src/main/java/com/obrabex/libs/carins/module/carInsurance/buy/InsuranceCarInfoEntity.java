/*
 * A Serializable value holder for the car and driver details of a quote, passed between screens as
 * an Intent extra, such as the insurance_car_info extra read by CarInsuranceCommitActivity. Every
 * field is assigned only in the constructor, and the class has getters but no setters.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;

import java.io.Serializable;
import java.util.Date;

public class InsuranceCarInfoEntity implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable by this class as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String _address;
	private String _addressCode;
	private String _plantNo;
	/**
	 * This flag is not derived from _plantNo; the constructor takes both independently.
	 */
	private boolean _hasPlantNo;
	private String _driverPhone;
	private String _driverId;
	private String _driverName;
	private CarInfoEntity.CarType _carType;
	private String _modelName;
	private String _vin;
	private String _engineNum;
	/**
	 * Date fields keep the objects passed in and return them as they are, so changing a returned
	 * Date changes this entity too.
	 */
	private Date _registerDate;
	private boolean _isTransfer;  // 是否是过户车
	private Date _transferDate;
	
	public InsuranceCarInfoEntity(
			String address, String addressCode, String plantNo, boolean hasPlantNo,
			String driverPhone, String driverId, String driverName,
			CarInfoEntity.CarType carType, String modelName, String vin, String engineNum, Date registerDate,
			boolean isTransfer, Date transferDate) {
		this._address = address;
		this._addressCode = addressCode;
		this._plantNo = plantNo;
		this._hasPlantNo = hasPlantNo;
		this._driverPhone = driverPhone;
		this._driverId = driverId;
		this._driverName = driverName;
		this._carType = carType;
		this._modelName = modelName;
		this._vin = vin;
		this._engineNum = engineNum;
		this._registerDate = registerDate;
		this._isTransfer = isTransfer;
		this._transferDate = transferDate;
	}
	
	public String getPlantNo() {
		return _plantNo;
	}

	public String getAddress() {
		return _address;
	}
	
	public String getDriverPhone() {
		return _driverPhone;
	}
	
	public String getDriverId() {
		return _driverId;
	}
	
	public String getDriverName() {
		return _driverName;
	}
	
	public CarInfoEntity.CarType getCarType() {
		return _carType;
	}
	
	public String getModelName() {
		return _modelName;
	}
	
	public String getVin() {
		return _vin;
	}
	
	public String getEnginNum() {
		return _engineNum;
	}
	
	public Date getRegisterDate() {
		return _registerDate;
	}
	
	public Date getTransferDate() {
		return _transferDate;
	}

	public String getAddressCode() {
		return _addressCode;
	}
	
	public boolean hasPlantNo() {
		return _hasPlantNo;
	}
	
	public boolean isTransfer() {
		return _isTransfer;
	}


}
