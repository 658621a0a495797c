/*
 * Requests quotes for several companies in one call and turns the reply into one PriceEntity per
 * requested company, in request order. loadCompanies takes the session, force flag and plan from
 * the car; PlanSubmitter calls quote directly for a single company. The request carries
 * comma-joined company ids, force as "1"/"0", and the plan as JSON built by planJson.
 * parseCompanies and strings turn a company-list reply into CarCompanySelectEntity objects.
 */
package com.obrabex.libs.carins.module.carInsurance.info.plan;

import android.text.TextUtils;

import com.obrabex.libs.carins.module.carInsurance.CarInfoEntity;
import com.obrabex.libs.carins.module.carInsurance.buy.PriceEntity;
import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;
import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Quotes of the companies for the car's plan: one PriceEntity per company, priced or failed with the
 * insurer's reason.
 */
public class CompanyRepository {

    public interface Callback {
        void onLoaded(List<PriceEntity> prices);

        void onFailed(String message);
    }

    /**
     * The session id, force flag and selected plans all come from carInfo.
     */
    public static void loadCompanies(CarInfoEntity carInfo, List<CarCompanySelectEntity> companies, Callback callback) {
        quote(carInfo.getSessionId(), companies, carInfo.isForceSelected(), carInfo.getPlanList(), callback);
    }

    /**
     * Accepts any subtype of CarCompanySelectEntity so an existing PriceEntity can be quoted
     * again.
     */
    static void quote(final String sessionId, final List<? extends CarCompanySelectEntity> companies, boolean force,
                      List<PlanInsuranceEntity> plans, final Callback callback) {
        // For ids "A1" and "B2" this builds "A1,B2"; an empty list sends "".
        StringBuilder ids = new StringBuilder();
        for (CarCompanySelectEntity company : companies) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(company.getCompanyId());
        }
        ApiRequestBuilder.create("/mobile/v4/insurance/quote/get_quotes.sgi", new HttpRequest.Callback<List<PriceEntity>>() {
            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                JSONArray quotes = json.getJSONObject("data").getJSONArray("quotes");
                List<PriceEntity> prices = new ArrayList<PriceEntity>();
                // Iterates the requested companies, not the quotes, so the result always has one
                // entry per company in the order asked; a company with no matching quote stays as
                // freshly constructed. If several quotes share a companyId, the last one applied
                // wins.
                for (CarCompanySelectEntity company : companies) {
                    // A PriceEntity being quoted again is unwrapped to its company, so the new
                    // entry wraps the company itself, not the old price.
                    PriceEntity price = new PriceEntity(company instanceof PriceEntity ? ((PriceEntity) company).getCompany() : company);
                    for (int i = 0; i < quotes.length(); i++) {
                        JSONObject quote = quotes.getJSONObject(i);
                        if (company.getCompanyId().equals(quote.optString("companyId"))) {
                            applyQuote(sessionId, price, quote);
                        }
                    }
                    prices.add(price);
                }
                return prices;
            }

            @Override
            public void onSuccess(List<PriceEntity> prices) {
                callback.onLoaded(prices);
            }

            @Override
            public void onError(int errorCode, String msg) {
                callback.onFailed(msg);
            }
        }).addParam("sessionId", sessionId)
                .addParam("companyIds", ids.toString())
                .addParam("force", force ? "1" : "0")
                .addParam("plan", planJson(plans))
                .execute();
    }

    private static void applyQuote(String sessionId, PriceEntity price, JSONObject quote) {
        // A success status fills price, packet data, reward, the recommend flag (true only when 1)
        // and the platform; any other status is stored with the insurer's failTips.
        if (quote.optInt("status") == PriceEntity.STATUS_PRICE_SUCC) {
            price.setPrice(sessionId, quote.optLong("price"), quote.optString("packetData"), quote.optLong("reward"),
                    quote.optInt("recommend") == 1, quote.optString("platform"));
        } else {
            // Falls back to STATUS_PRICE_FAIL when the status field is missing.
            price.setStatus(quote.optInt("status", PriceEntity.STATUS_PRICE_FAIL));
            price.setFailTips(quote.optString("failTips"));
        }
    }

    /** The selected coverages as the server takes them: [{type, amount, deductible}]. */
    static String planJson(List<PlanInsuranceEntity> plans) {
        JSONArray array = new JSONArray();
        try {
            for (PlanInsuranceEntity plan : plans) {
                JSONObject item = new JSONObject();
                item.put("type", plan.getCode());
                // The amount is sent only for coverages that have a parameter entity, using the
                // selected parameter's id.
                if (plan.getParamsEntity() != null) {
                    item.put("amount", plan.getParamsEntity().getSelectedParam().getId());
                }
                // Deductible is 1 only when a non-deductible option exists and is checked. For
                // example, a coverage with an unchecked option gives
                // {"type":code,"amount":id,"deductible":0}.
                item.put("deductible", plan.getNondeductiable() != null && plan.getNondeductiable().isChecked() ? 1 : 0);
                array.put(item);
            }
        } catch (JSONException e) {
            // not thrown for these values
        }
        return array.toString();
    }

    /** The companies of a reply: [{companyId, companyName, logo, desc, fullName, phone, details, platforms}]. */
    public static List<CarCompanySelectEntity> parseCompanies(JSONArray array) {
        List<CarCompanySelectEntity> companies = new ArrayList<CarCompanySelectEntity>();
        // A null array gives an empty list rather than an exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            CarCompanySelectEntity company = new CarCompanySelectEntity(item.optString("companyId"), item.optString("companyName"),
                    item.optString("logo"), item.optString("desc"), item.optString("fullName"), item.optString("phone"),
                    strings(item.optJSONArray("details")), strings(item.optJSONArray("platforms")));
            // The recommendation entity is attached only when recommendTitle is non-empty.
            if (!TextUtils.isEmpty(item.optString("recommendTitle"))) {
                company.setEntity(new CarCompanySelectEntity.CarCompanyRecommendEntity(item.optString("recommendTitle"),
                        item.optString("recommendDesc")));
            }
            companies.add(company);
        }
        return companies;
    }

    /**
     * Null becomes an empty list, so the entity always gets a list.
     */
    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
