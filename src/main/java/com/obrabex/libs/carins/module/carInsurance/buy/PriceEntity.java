/*
 * Tracks one insurer's quote in a comparison list. It wraps a CarCompanySelectEntity and forwards
 * the company getters and the recommend-entity accessors overridden here to that wrapped object.
 * The quote starts in STATUS_PRICE_GETTING, and setPrice stores a successful quote and moves it to
 * STATUS_PRICE_SUCC. Failure and other states are set from outside through setStatus and
 * setFailTips.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;
import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity.CarCompanyRecommendEntity;

public class PriceEntity extends CarCompanySelectEntity{

    private static final long serialVersionUID = 1L;
    
    /**
     * Status codes; only GETTING, the initial value, and SUCC, set through setPrice, are assigned
     * inside this class.
     */
    public static final int STATUS_PRICE_GETTING = 0;
    public static final int STATUS_PRICE_FAIL = 1;
    public static final int STATUS_PRICE_SUCC = 2;
    public static final int STATUS_PRICE_HAVE_INSURNANCE = 3;
    public static final int STATUS_PRICE_ADJUST = 4;

    /**
     * The company must be non-null, because every forwarding method dereferences it.
     */
    public PriceEntity(CarCompanySelectEntity company) {
        _companyEntity = company;
    }
    
    /**
     * Price and reward are whole numbers here. The status is set last, after all quote fields are
     * stored.
     */
    public void setPrice(String sessionId, long price, String packetData, long reward, boolean isRecommand, String platform) {
        _sessionId = sessionId;
        _price = price;
        _packetData = packetData;
        _reward = reward;
        _isRecommand = isRecommand;
        _platform = platform;
        setStatus(STATUS_PRICE_SUCC);
    }
    
    public void setStatus(int status) {
        _status = status;
    }

    @Override
    public void setEntity(CarCompanyRecommendEntity entity) {
        _companyEntity.setEntity(entity);
    }

    public void setFailTips(String fail) {
        _failTips = fail;
    }
    
    @Override
    public CarCompanyRecommendEntity getEntity() {
        return _companyEntity.getEntity();
    }

    @Override
    public String getCompanyId() {
        return _companyEntity.getCompanyId();
    }

    @Override
    public String getCompanyName() {
        return _companyEntity.getCompanyName();
    }

    @Override
    public String getCompanyLogo() {
        return _companyEntity.getCompanyLogo();
    }

    @Override
    public String getCompanyDesc() {
        return _companyEntity.getCompanyDesc();
    }

    @Override
    public String getCompanyFullName() {
        return _companyEntity.getCompanyFullName();
    }
    
    @Override
    public String getCompanyPhone() {
        return _companyEntity.getCompanyPhone();
    }
    
    public long getPrice() {
        return _price;
    }

    public String getSessionId() {
        return _sessionId;
    }

    public long getReward() {
        return _reward;
    }
    
    public boolean isRecomend() {
        return _isRecommand;
    }
    
    public int getStatus() {
        return _status;
    }
    
    public String getPacketData() {
        return _packetData;
    }
    
    /**
     * Returns the wrapped company object, not this instance.
     */
    public CarCompanySelectEntity getCompany() {
        return _companyEntity;
    }
    
    public String getFailTips() {
        return _failTips;
    }
    
    public String getPlatform() {
        return _platform;
    }
    
    /**
     * Lets the platform change after setPrice without touching the status.
     */
    public void setPlatform(String platform) {
        _platform = platform;
    }

    private String _failTips;
    private String _sessionId;
    private String _packetData;
    private long _price = 0;
    private long _reward = 0;
    private int _status = STATUS_PRICE_GETTING;
    private boolean _isRecommand;
    private CarCompanySelectEntity _companyEntity;
    private String _platform;
}
