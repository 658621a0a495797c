/*
 * Serializable value holder for one selectable insurance company: id, names, logo, description,
 * phone, a list of detail lines and a platform list, all set once by the constructor and exposed
 * through getters. The optional CarCompanyRecommendEntity is the only part that can change after
 * construction, through setEntity. Because both classes implement Serializable with fixed
 * serialVersionUIDs, instances can travel in intents or bundles, provided the list arguments are
 * themselves serializable.
 */
package com.obrabex.libs.carins.module.carInsurance.company;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarCompanySelectEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Not set by the constructor; it stays null until setEntity is called, so callers of getEntity
     * must allow for null.
     */
    private CarCompanySelectEntity.CarCompanyRecommendEntity _entity;
    private String _companyId;
    private String _companyName;
    private String _companyLogo;
    private String _companyDesc;
    private String _companyFullName;
    private String _companyPhone;
    private ArrayList<String> _companyDetailDescList;
    private List<String> _platformList;
    
    /**
     * Leaves every field null; subclasses use it, since it is protected.
     */
    protected CarCompanySelectEntity() {
        
    }
    
    public CarCompanySelectEntity(String companyId, String companyName,
            String companyLogo, String companyDesc, String companyFullName, String companyPhone,
            ArrayList<String> companyDetailDescList, List<String> platformList) {
        
        _companyId = companyId;
        _companyName = companyName;
        _companyLogo = companyLogo;
        _companyDesc = companyDesc;
        _companyFullName = companyFullName;
        _companyPhone = companyPhone;
        // Both lists are stored by reference, so later changes to the caller's lists show through
        // the getters, and null is kept as null.
        _companyDetailDescList = companyDetailDescList;
        _platformList = platformList;
    }
    
    public void setEntity(CarCompanySelectEntity.CarCompanyRecommendEntity entity) {
        _entity = entity;
    }
    
    public CarCompanySelectEntity.CarCompanyRecommendEntity getEntity() {
        return _entity;
    }
    
    public String getCompanyId() {
        return _companyId;
    }
    
    public String getCompanyName() {
        return _companyName;
    }
    
    public String getCompanyLogo() {
        return _companyLogo;
    }
    
    public String getCompanyDesc() {
        return _companyDesc;
    }
    
    public String getCompanyFullName() {
        return _companyFullName;
    }
    
    public String getCompanyPhone() {
        return _companyPhone;
    }
    
    public ArrayList<String> getCompanyDetailDescList() {
        return _companyDetailDescList;
    }
    
    public List<String> getPlatformList() {
        return _platformList;
    }

    

    /**
     * Title and description pair attached through setEntity; it is serializable on its own so the
     * outer entity can serialize it along with the company data.
     */
    public static class CarCompanyRecommendEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private String _recommendTitle;
        private String _recommendDesc;

        public CarCompanyRecommendEntity(String recommendTitle, String recommendDesc) {
            _recommendTitle = recommendTitle;
            _recommendDesc = recommendDesc;
        }

        public String getRecommendTitle() {
            return _recommendTitle;
        }

        public String getRecommendDesc() {
            return _recommendDesc;
        }
    }
}
