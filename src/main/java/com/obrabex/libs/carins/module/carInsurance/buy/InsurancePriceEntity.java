/*
 * Holds one insurance quote split into a compulsory ("force") part with its tax and start date,
 * and a commercial ("biz") part with its total, start date and list of priced items. parse builds
 * it from JSON text and uses the plan to name each quoted item by its "type" code. When the item
 * count or a code does not match the plan, parse throws PriceErrorException. The public
 * constructors build force-only or business-only quotes by delegating to the full constructor with
 * zeros and nulls for the missing side. isForceSelected and isBusinessSelected infer which side
 * exists from whether its premium is positive.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obrabex.libs.carins.common.utils.DateFormatUtil;

public class InsurancePriceEntity implements Serializable {

    /**
     * Unchecked, so parse can reject a quote that does not fit the plan without declaring it;
     * callers must catch it apart from JSONException and ParseException.
     */
    static public class PriceErrorException extends RuntimeException {

        public PriceErrorException(String msg) {
            super(msg);
        }
    }

    /**
     * One priced line of the commercial part; _paramString is the text shown as the item's
     * parameter, taken from the plan's description or from the quoted amount.
     */
    static public class BusinessItemPriceEntity implements Serializable {
        public BusinessItemPriceEntity(String name, double price, boolean isNondeductible, String paramString)
        {
            _name = name;
            _price = price;
            _isNondeductible = isNondeductible;
            _paramString = paramString;
        }
        
        public String getName() {
            return _name;
        }

        public double getPrice() {
            return _price;
        }

        public boolean isNondeductible() {
            return _isNondeductible;
        }

        public String getParamString() {
            return _paramString;
        }

        private String _name;
        private double _price;
        private String _paramString;
        private boolean _isNondeductible;
    }
    
    /**
     * False when no "force" object was parsed or the business-only constructor was used, since
     * _forcePrice then keeps 0.
     */
    public boolean isForceSelected ()
    {
        return _forcePrice > 0;
    }
    
    /**
     * False when no "biz" object was parsed or the force-only constructor was used, since the
     * total then keeps 0.
     */
    public boolean isBusinessSelected ()
    {
        return _businessTotalPrice > 0;
    }
    
    public String getPriceNotice ()
    {
        return _priceNotice;
    }
    
    public double getTotalPrice() {
        return _totalPrice;
    }
    
    public double getForcePrice() {
        return _forcePrice;
    }
    
    public double getTaxPrice() {
        return _taxPrice;
    }

    public Date getForceStartDate() {
        return _forceStartDate;
    }

    public Date getBusinessStartDate() {
        return _businessStartDate;
    }
    
    /**
     * Null when there was no "biz" section or the force-only constructor was used.
     */
    public List<BusinessItemPriceEntity> getPriceItemList ()
    {
        return _businessPriceList;
    }

    /**
     * Only parse sets the reward and the notice; the public constructors leave them at 0 and null.
     */
    public long getReward() {
        return _reward;
    }
    
    public double getBusinessTotalPrice() {
        return _businessTotalPrice;
    }
    
    /**
     * "totalPremium", "bonus" and "notice" are required at top level, and the JSON getters throw
     * JSONException when one is missing. "force" and "biz" are optional, but when present every
     * key read from them is required. planInfo is only consulted inside the "biz" branch.
     */
    static public InsurancePriceEntity parse (InsurancePlanInfoEntity planInfo, String data) throws ParseException, JSONException
    {
        JSONObject objJson = new JSONObject(data);
        
        InsurancePriceEntity priceEntity = new InsurancePriceEntity();
        
        priceEntity._totalPrice = objJson.getLong("totalPremium");
        
        priceEntity._reward = objJson.getLong("bonus");
        
        priceEntity._priceNotice = objJson.getString("notice");
        
        JSONObject forceJson = objJson.optJSONObject("force");
        if (null != forceJson) {
            priceEntity._forcePrice = forceJson.getDouble("premium");
            priceEntity._forceStartDate = DateFormatUtil.parseDate(forceJson.getString("beginDate"));
            priceEntity._taxPrice = forceJson.getDouble("tax");
        }
        
        JSONObject businessJson = objJson.optJSONObject("biz");
        
        if (null != businessJson) {
            priceEntity._businessStartDate = DateFormatUtil.parseDate(businessJson.getString("beginDate"));
            priceEntity._businessTotalPrice = businessJson.getDouble("totalPremium");
            
            // The non-deductible premium comes as one sum beside the item list, not per item.
            double noDeductedPrice = businessJson.getDouble("deductiblePremium");
            
            JSONArray priceListJson = businessJson.getJSONArray("quoteResult");
            // Exactly one quoted entry per plan business item is required; for example, a plan
            // with 5 items and 4 entries is rejected before any item is built.
            if (planInfo.getBusinessNum() != priceListJson.length()) {
                throw new PriceErrorException("business size unmatched");
            }
            List<BusinessItemPriceEntity> priceList = new ArrayList<BusinessItemPriceEntity>();
            for (int i = 0; i < priceListJson.length(); i ++) {
                JSONObject itemJson = priceListJson.getJSONObject(i);
                // Each entry is matched back to the plan by its "type" code: the plan supplies the
                // name and the non-deductible flag, and the quote supplies the premium.
                InsurancePlanInfoEntity.InsurancePlanBusinessEntity businessEntity = planInfo.getBusinessInfo(itemJson.getString("type"));
                
                if (null == businessEntity) {
                    throw new PriceErrorException("business code unmatch:" + itemJson.getString("type"));
                }
                // The plan's description wins; only when it is empty is the quote's "amount" used,
                // and null when that key is absent too. For example, an empty description with
                // amount "500000" gives "500000".
                BusinessItemPriceEntity priceItem = new BusinessItemPriceEntity(
                        businessEntity.getName(),
                        itemJson.getDouble("premium"),
                        businessEntity.isNondeductiable(),
                        !TextUtils.isEmpty(businessEntity.getParamsDes()) ? businessEntity.getParamsDes() : itemJson.optString("amount", null)
                        );
                priceList.add(priceItem);
            }

            // the non-deductible premium is listed as an item of its own
            if (noDeductedPrice > 0) {
                // Appended after the plan items with flag false and no parameter text, so the list
                // holds the plan's item count plus one whenever this premium is positive.
                BusinessItemPriceEntity priceItem = new BusinessItemPriceEntity(
                        "不计免赔险",
                        noDeductedPrice,
                        false,
                        null
                        );
                priceList.add(priceItem);
            }
            
            priceEntity._businessPriceList = priceList;
        }
        
        return priceEntity;
    }
    
    /**
     * Used only by parse, which then fills the fields directly.
     */
    private InsurancePriceEntity ()
    {
        
    }
    
    /**
     * beginDate1 is the compulsory start date and beginDate2 the commercial one; the reward and
     * notice stay unset.
     */
    public InsurancePriceEntity (
            double totalPrice, 
            double forcePrice, 
            double taxPrice, 
            Date beginDate1,
            double businessTotalPrice,
            Date beginDate2,
            List<BusinessItemPriceEntity> priceItemList
            ) 
    {
        _totalPrice = totalPrice;
        _forcePrice = forcePrice;
        _taxPrice = taxPrice;
        _forceStartDate = beginDate1;
        _businessStartDate = beginDate2;
        _businessPriceList = priceItemList;
        _businessTotalPrice = businessTotalPrice;
    }
    
    public InsurancePriceEntity (
            double totalPrice, 
            double forcePrice, 
            double taxPrice, 
            Date beginDate
            )
    {
        // Force-only quote: the business total is 0, so isBusinessSelected returns false and the
        // item list is null.
        this(totalPrice, forcePrice, taxPrice, beginDate, 0, null, null);
    }
    
    public InsurancePriceEntity (
            double totalPrice, 
            double businessTotalPrice,
            Date beginDate, 
            List<BusinessItemPriceEntity> priceItemList
            )
    {
        // Business-only quote: force premium and tax are 0 and the force start date is null.
        this(totalPrice, 0, 0, null, businessTotalPrice, beginDate, priceItemList);
    }
    
    private double _totalPrice;

    private double _forcePrice;
    private double _taxPrice;
    private Date _forceStartDate;
    
    private double _businessTotalPrice;
    private Date _businessStartDate;
    private List<BusinessItemPriceEntity> _businessPriceList;
    
    private long _reward;

    private String _priceNotice;
}
