/*
 * A serializable holder of one person's name, ID-card number and phone, passed between screens in
 * intents.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import android.text.TextUtils;

import java.io.Serializable;

public class PersonEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public PersonEntity (String name, String cardId, String phone)
    {
        _name = name;
        _cardId = cardId;
        _phone = phone;
    }
    
    public String getName() {
        return _name;
    }

    public String getCardId() {
        return _cardId;
    }

    public String getPhone() {
        return _phone;
    }
    
    /**
     * TextUtils.isEmpty treats null and "" as empty, so a value of spaces still counts as filled.
     */
    public boolean isAllInfo() {
        return 
            !TextUtils.isEmpty(_name)
            && !TextUtils.isEmpty(_cardId)
            && !TextUtils.isEmpty(_phone);
    }

    private String _name;
    private String _cardId;
    private String _phone;
}
