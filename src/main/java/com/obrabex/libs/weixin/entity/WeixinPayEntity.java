/*
 * Holds the seven values of a payment request and copies them one-for-one into a PayReq. The
 * constructor is package-private, so only code in this package can create one, and it stores the
 * values as given without any checks.
 */
package com.obrabex.libs.weixin.entity;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.Serializable;

public class WeixinPayEntity implements Serializable {
    
    private String  _appId;
    private String  _partnerId;
    private String  _prepayId;
    private String  _packageValue;
    private String  _nonceStr;
    private String  _timeStamp;
    private String  _sign;

    WeixinPayEntity(String appId, String partnerId, String prepayId, String packageValue, 
            String nonceStr, String timeStamp, String sign) {
        _appId          = appId;
        _partnerId      = partnerId;
        _prepayId       = prepayId;
        _packageValue   = packageValue;
        _nonceStr       = nonceStr;
        _timeStamp      = timeStamp;
        _sign           = sign;
    }
    
    /**
     * Each call builds a new PayReq. Every field is copied unchanged, nulls included, so building
     * the same entity twice yields two requests with equal contents.
     */
    public PayReq getReq() {
        PayReq payReq   = new PayReq();
        payReq.appId    = _appId;
        payReq.partnerId= _partnerId;
        payReq.prepayId = _prepayId;
        payReq.packageValue = _packageValue;
        payReq.nonceStr = _nonceStr;
        payReq.timeStamp= _timeStamp;
        payReq.sign     = _sign;
        return payReq;
    }
    
}
