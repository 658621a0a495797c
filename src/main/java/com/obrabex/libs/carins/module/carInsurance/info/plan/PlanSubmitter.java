/*
 * Requotes one company by sending a one-element list to CompanyRepository.quote and passing back
 * the single resulting PriceEntity.
 */
package com.obrabex.libs.carins.module.carInsurance.info.plan;

import com.obrabex.libs.carins.module.carInsurance.buy.PriceEntity;

import java.util.Collections;
import java.util.List;

/**
 * Asks one company again for a quote of an adjusted plan.
 */
public class PlanSubmitter {

    public interface Callback {
        void onSubmitted(PriceEntity price);

        void onFailed(String message);
    }

    public static void submit(String sessionId, PriceEntity priceEntity, boolean force, List<PlanInsuranceEntity> plans,
                              final Callback callback) {
        CompanyRepository.quote(sessionId, Collections.singletonList(priceEntity), force, plans, new CompanyRepository.Callback() {
            @Override
            public void onLoaded(List<PriceEntity> prices) {
                // quote builds exactly one entry per requested company, so a one-element request
                // always gives a one-element list and index 0 exists.
                callback.onSubmitted(prices.get(0));
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }
}
