package com.obrabex.libs.carins.module.carInsurance.company;

import java.io.Serializable;

/**
 * A title and description pair that cannot change after construction. It is serialized together
 * with its parent entity.
 */
public class CarCompanySelectEntity$CarCompanyRecommendEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private String _recommendTitle;
    private String _recommendDesc;
    
    public CarCompanySelectEntity$CarCompanyRecommendEntity(String recommendTitle, String recommendDesc) {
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
