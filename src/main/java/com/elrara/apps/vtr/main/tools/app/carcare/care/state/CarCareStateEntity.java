/*
 * Holds one car's care profile: brand, production and purchase times, care item list, mileage and
 * emissions, plus a server id and a removed flag that are set after construction. The six profile
 * values are fixed at construction, usually through CarCareStateEntityCreator.create. They are the
 * only fields that equals and hashCode compare, so the server id and the removed flag never affect
 * equality.
 */
package com.elrara.apps.vtr.main.tools.app.carcare.care.state;

import com.elrara.apps.vtr.main.tools.app.carcare.care.item.CarCareItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 车保养状态
 */
public class CarCareStateEntity implements Serializable {
    private static final long serialVersionUID = 1l;

    private String _serverId;

    private String _brand;
    private long _produceTime;
    private long _buyTime;
    /**
     * Kept as the reference the constructor receives, with no copy made here, so later changes to
     * that list show through getCarCareItemEntities and equals.
     */
    private List<CarCareItemEntity> _carCareItemEntities;
    private int _mileage;
    private float _carEmissions;

    /**
     * Set through setHasRemoved and read by neither equals nor hashCode.
     */
    private boolean _hasRemoved;

    public CarCareStateEntity(String brand, long produceTime, long buyTime, List<CarCareItemEntity> carCareItemEntities, int mileage, float carEmissions) {
        _brand = brand;
        _produceTime = produceTime;
        _buyTime = buyTime;
        _carCareItemEntities = carCareItemEntities;
        _mileage = mileage;
        _carEmissions = carEmissions;
    }

    public String getBrand() {
        return _brand;
    }

    public long getProduceTime() {
        return _produceTime;
    }

    public long getBuyTime() {
        return _buyTime;
    }

    public List<CarCareItemEntity> getCarCareItemEntities() {
        return _carCareItemEntities;
    }

    public int getMileage() {
        return _mileage;
    }

    public float getCarEmissions() {
        return _carEmissions;
    }

    public void setServerId(String serverId) {
        _serverId = serverId;
    }

    public String getServerId() {
        return _serverId;
    }

    public boolean hasRemoved() {
        return _hasRemoved;
    }

    public void setHasRemoved(boolean hasRemoved) {
        _hasRemoved = hasRemoved;
    }

    @Override
    public boolean equals(Object o) {
        boolean r = false;
        if (o instanceof CarCareStateEntity) {
            CarCareStateEntity csc = (CarCareStateEntity) o;
            // Brand, both times, the item list, mileage and emissions must all match. Emissions
            // compare with ==, so 0.0f and -0.0f count as equal.
            if (csc._brand.equals(_brand)
                    && _produceTime == csc._produceTime
                    && _buyTime == csc._buyTime
                    && _carCareItemEntities.equals(csc._carCareItemEntities)
                    && _mileage == csc._mileage
                    && _carEmissions == csc._carEmissions) {
                r = true;
            }
        }
        return r;
    }

    @Override
    public int hashCode() {
        // The item list is left out, since its element hashes may not follow their equals.
        int h = _brand != null ? _brand.hashCode() : 0;
        h = 31 * h + (int) (_produceTime ^ (_produceTime >>> 32));
        h = 31 * h + (int) (_buyTime ^ (_buyTime >>> 32));
        h = 31 * h + _mileage;
        // Maps both 0.0f and -0.0f to 0, because floatToIntBits gives them different bits; this
        // keeps the hash consistent with the == in equals.
        h = 31 * h + (_carEmissions == 0.0f ? 0 : Float.floatToIntBits(_carEmissions));
        return h;
    }
}
