package com.obrabex.libs.carins.module.carInsurance;

import android.content.Context;
import android.text.TextUtils;

import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;
import com.obrabex.libs.carins.module.carInsurance.info.CarBindManager;
import com.obrabex.libs.carins.module.carInsurance.info.plan.PlanInsuranceEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The car being insured, as the flow fills it in: region, plate and phone, then the car's details
 * (model, VIN, engine number, registration date), the server session, the chosen company and plan.
 * Each copyAndSet returns a new entity and leaves this one unchanged.
 */
public class CarInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A car model of the server's model list.
     */
    public static class CarType implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String code;
        private final String name;
        private final String price;

        public CarType(String code, String name, String price) {
            this.code = code;
            this.name = name;
            this.price = price;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /** Purchase price in yuan, as the server writes it. */
        public String getPrice() {
            return price;
        }
    }

    /**
     * The details the server found for the plate; the form starts from them.
     */
    public static class CarSmartEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String carType;
        private final String carNum;
        private final String carEngineNum;
        private final Date registerDate;

        public CarSmartEntity(String carType, String carNum, String carEngineNum, Date registerDate) {
            this.carType = carType;
            this.carNum = carNum;
            this.carEngineNum = carEngineNum;
            this.registerDate = registerDate;
        }

        public String getCarType() {
            return carType;
        }

        public String getCarNum() {
            return carNum;
        }

        public String getCarEngineNum() {
            return carEngineNum;
        }

        public Date getRegisterDate() {
            return registerDate;
        }
    }

    private String address;
    private String addressCode;
    private String carDriverNum;
    private boolean hasCarDriveNum;
    private String driverPhone;
    private String sessionId;
    private String driverId;
    private String driverName;
    private String carTypeName;
    private String carNum;
    private String engineNum;
    private Date registerDate;
    private CarType carType;
    private CarSmartEntity carSmartEntity;
    private String companyCode;
    private String selectCompanyId;
    private String selectCompanyName;
    private CarCompanySelectEntity selectedCompany;
    private ArrayList<CarCompanySelectEntity> companyList = new ArrayList<CarCompanySelectEntity>();
    private boolean forceSelected;
    private ArrayList<PlanInsuranceEntity> planList = new ArrayList<PlanInsuranceEntity>();

    public CarInfoEntity(String address, String addressCode, String carDriverNum, boolean hasCarDriveNum, String driverPhone) {
        this.address = address;
        this.addressCode = addressCode;
        this.carDriverNum = carDriverNum;
        this.hasCarDriveNum = hasCarDriveNum;
        this.driverPhone = driverPhone;
    }

    private CarInfoEntity copy() {
        CarInfoEntity e = new CarInfoEntity(address, addressCode, carDriverNum, hasCarDriveNum, driverPhone);
        e.sessionId = sessionId;
        e.driverId = driverId;
        e.driverName = driverName;
        e.carTypeName = carTypeName;
        e.carNum = carNum;
        e.engineNum = engineNum;
        e.registerDate = registerDate;
        e.carType = carType;
        e.carSmartEntity = carSmartEntity;
        e.companyCode = companyCode;
        e.selectCompanyId = selectCompanyId;
        e.selectCompanyName = selectCompanyName;
        e.selectedCompany = selectedCompany;
        e.companyList = new ArrayList<CarCompanySelectEntity>(companyList);
        e.forceSelected = forceSelected;
        e.planList = new ArrayList<PlanInsuranceEntity>(planList);
        return e;
    }

    /** New region, plate and phone; the details found so far are kept. */
    public CarInfoEntity copyAndSet(String address, String addressCode, String carDriverNum, boolean hasCarDriveNum, String driverPhone) {
        CarInfoEntity e = copy();
        e.address = address;
        e.addressCode = addressCode;
        e.carDriverNum = carDriverNum;
        e.hasCarDriveNum = hasCarDriveNum;
        e.driverPhone = driverPhone;
        return e;
    }

    /** The company the host asked for (code, id and name). */
    public CarInfoEntity copyAndSet(String companyCode, String selectCompanyId, String selectCompanyName) {
        CarInfoEntity e = copy();
        e.companyCode = companyCode;
        e.selectCompanyId = selectCompanyId;
        e.selectCompanyName = selectCompanyName;
        return e;
    }

    /** The details as the user confirmed them; null stands for the found value left unchanged. */
    public CarInfoEntity copyAndSet(String carTypeName, String carNum, String engineNum, Date registerDate) {
        CarInfoEntity e = copy();
        e.carTypeName = carTypeName;
        e.carNum = carNum;
        e.engineNum = engineNum;
        e.registerDate = registerDate;
        return e;
    }

    /** The model picked from the server's list. */
    public CarInfoEntity copyAndSet(CarType carType) {
        CarInfoEntity e = copy();
        e.carType = carType;
        e.carTypeName = carType.getName();
        return e;
    }

    /** The company chosen among those serving the region. */
    public CarInfoEntity copyAndSet(CarCompanySelectEntity selectedCompany, List<CarCompanySelectEntity> companyList) {
        CarInfoEntity e = copy();
        e.selectedCompany = selectedCompany;
        e.companyList = new ArrayList<CarCompanySelectEntity>(companyList);
        return e;
    }

    /** The plan: compulsory insurance or not, and the selected coverages. */
    public CarInfoEntity copyAndSetPlan(boolean forceSelected, List<PlanInsuranceEntity> planList) {
        CarInfoEntity e = copy();
        e.forceSelected = forceSelected;
        e.planList = new ArrayList<PlanInsuranceEntity>(planList);
        return e;
    }

    /** The server session the base info was saved under. */
    public CarInfoEntity copyAndSetSession(String sessionId) {
        CarInfoEntity e = copy();
        e.sessionId = sessionId;
        return e;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressCode() {
        return addressCode;
    }

    /** The plate number, e.g. 粤B12345 ("" for a new car without one). */
    public String getCarDriverNum() {
        return carDriverNum == null ? "" : carDriverNum;
    }

    public boolean hasCarDriveNum() {
        return hasCarDriveNum;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    /** The VIN. */
    public String getCarNum() {
        return carNum;
    }

    public String getEngineNum() {
        return engineNum;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    public CarType getCarType() {
        return carType;
    }

    public CarSmartEntity getCarSmartEntity() {
        return carSmartEntity;
    }

    public void clearSmartEntity() {
        carSmartEntity = null;
    }

    /** True when details were found for the car or entered for it. */
    public boolean hasDetail() {
        return carSmartEntity != null || !TextUtils.isEmpty(carTypeName) || !TextUtils.isEmpty(carNum)
                || !TextUtils.isEmpty(engineNum) || registerDate != null;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getSelectCompanyId() {
        return selectCompanyId;
    }

    public String getSelectCompanyName() {
        return selectCompanyName;
    }

    public CarCompanySelectEntity getSelectedCompany() {
        return selectedCompany;
    }

    public List<CarCompanySelectEntity> getCompanyList() {
        return companyList;
    }

    public boolean isForceSelected() {
        return forceSelected;
    }

    public List<PlanInsuranceEntity> getPlanList() {
        return planList;
    }

    /**
     * The entity the flow goes on with: the details the server found for the plate (CarBindManager)
     * and, for a car cached before, its details and owner where the new entity has none.
     */
    public static CarInfoEntity initCache(Context context, CarInfoEntity entity) {
        CarInfoEntity e = entity.copy();
        CarBindManager bind = CarBindManager.getInstance();
        if (e.carSmartEntity == null && bind.getCarSmartEntity() != null
                && e.getCarDriverNum().equals(bind.getPlate())) {
            e.carSmartEntity = bind.getCarSmartEntity();
            e.driverName = bind.getOwnerName();
            e.driverId = bind.getOwnerId();
        }
        CarInfoEntity cached = CarInfoCache.getCarByNum(context, e.getCarDriverNum());
        if (cached != null) {
            if (!e.hasDetail() || e.carSmartEntity != null && TextUtils.isEmpty(e.carTypeName)) {
                e.carTypeName = cached.carTypeName;
                e.carNum = cached.carNum;
                e.engineNum = cached.engineNum;
                e.registerDate = cached.registerDate;
                e.carType = cached.carType;
            }
            if (TextUtils.isEmpty(e.driverName)) {
                e.driverName = cached.driverName;
                e.driverId = cached.driverId;
            }
        }
        return e;
    }

    public static void saveToCache(Context context, CarInfoEntity entity) {
        CarInfoCache.save(context, entity);
    }
}
