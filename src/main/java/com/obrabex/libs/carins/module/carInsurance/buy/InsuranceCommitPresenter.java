/*
 * Drives the commit screen through CommitView. start binds the clicks, shows the company and a
 * first insured person taken from the car's driver, then either shows the price passed in or loads
 * the session's quote for the company. commit checks that a price and a complete person exist,
 * creates the order, and hands the returned order to PayStateStragegy. release sets a flag that
 * the request callbacks check, so replies arriving after the screen is gone show nothing and
 * navigate nowhere, though the loading indicator is still dismissed. Edited persons come back
 * through onPersonAdded or onPersonChanged.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import android.text.TextUtils;

import com.obrabex.libs.carins.module.carInsurance.buy.order.CarInsuranceOrderInfo;
import com.obrabex.libs.carins.module.carInsurance.buy.order.OrderService;
import com.obrabex.libs.carins.module.carInsurance.buy.order.stateStragegy.PayStateStragegy;
import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;
import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The commit screen's work: the company's quote (fetched when not passed in), the insured person
 * (the car's owner to start with, edited in PersonEditActivity), and placing the order, whose status
 * then picks the next screen.
 */
public class InsuranceCommitPresenter {
    private final CommitView view;
    private final String session;
    private final CarCompanySelectEntity company;
    private final InsuranceCarInfoEntity carInfo;
    /**
     * Null until a price is passed in or loadQuote parses one; commit refuses to proceed while it
     * is null.
     */
    private InsurancePriceEntity price;
    /**
     * May start empty and is then filled from the quote's platform field.
     */
    private String platform;
    private final boolean payByWallet;
    /**
     * Null means no insured person yet; editPerson then opens the screen in add mode.
     */
    private PersonEntity person;
    /**
     * Set once by release and never cleared; every request callback checks it before touching the
     * screen.
     */
    private boolean released;

    public InsuranceCommitPresenter(CommitView view, String session, CarCompanySelectEntity company,
                                    InsuranceCarInfoEntity carInfo, InsurancePriceEntity price, String platform,
                                    boolean payByWallet) {
        this.view = view;
        this.session = session;
        this.company = company;
        this.carInfo = carInfo;
        this.price = price;
        this.platform = platform;
        this.payByWallet = payByWallet;
    }

    public void start() {
        view.bind(this);
        view.showCompany(company);
        // The driver is used only when a name is present. Id and phone are taken as they are, so
        // commit's isAllInfo check still applies to them.
        if (carInfo != null && !TextUtils.isEmpty(carInfo.getDriverName())) {
            person = new PersonEntity(carInfo.getDriverName(), carInfo.getDriverId(), carInfo.getDriverPhone());
        }
        // Called even when the person is null, so that the prompt appears.
        view.showPerson(person);
        if (price != null) {
            view.showPrice(price, company);
        } else {
            // No price was passed in, so it is fetched, and commit stays blocked until it arrives.
            loadQuote();
        }
    }

    public void release() {
        released = true;
    }

    public void onPersonAdded(PersonEntity person) {
        // The person is replaced the same way whether it was added or edited; onPersonChanged
        // delegates here.
        this.person = person;
        view.showPerson(person);
    }

    public void onPersonChanged(PersonEntity person) {
        onPersonAdded(person);
    }

    /** 101 adds the insured person, 102 changes the one given. */
    void editPerson() {
        PersonEditActivity.start(view.getActivity(), "被保险人", person, null, person == null ? 101 : 102);
    }

    void commit() {
        if (price == null) {
            view.showTips("报价尚未完成");
            return;
        }
        // Completeness is decided by isAllInfo, so a driver-derived person whose isAllInfo is
        // false is stopped here.
        if (person == null || !person.isAllInfo()) {
            view.showTips("请填写被保险人信息");
            return;
        }
        view.showLoading();
        OrderService.createOrder(session, company.getCompanyId(), platform, person.getName(), person.getCardId(),
                person.getPhone(), payByWallet, new OrderService.IOrderCreateListener() {
                    @Override
                    public void onFail(String errMsg) {
                        // Loading is hidden even after release, so the indicator does not outlive
                        // the request.
                        view.hideLoading();
                        if (!released) {
                            view.showTips(errMsg);
                        }
                    }

                    @Override
                    public void onOrderCreated(CarInsuranceOrderInfo orderInfo) {
                        view.hideLoading();
                        if (!released) {
                            // The created order's status, through the strategy, picks and opens
                            // the next screen.
                            new PayStateStragegy().transform(view.getActivity(), orderInfo);
                        }
                    }
                });
    }

    /**
     * The session's quote of the company: data.plan {force, biz [{type, name, deductible, amount}]}
     * and data.quote (as InsurancePriceEntity.parse reads it).
     */
    private void loadQuote() {
        view.showLoading();
        ApiRequestBuilder.create("/mobile/v4/insurance/quote/get_quote.sgi", new HttpRequest.Callback<JSONObject>() {
            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                return json.getJSONObject("data");
            }

            @Override
            public void onSuccess(JSONObject data) {
                view.hideLoading();
                // A late reply after release is dropped before any parsing.
                if (released) {
                    return;
                }
                try {
                    InsurancePlanInfoEntity planInfo = parsePlan(data.getJSONObject("plan"));
                    // The parsed plan and the raw quote text both go to
                    // InsurancePriceEntity.parse. Any failure in either, including a missing plan
                    // or quote key, ends in the generic error toast and leaves price unchanged.
                    price = InsurancePriceEntity.parse(planInfo, data.getJSONObject("quote").toString());
                    if (TextUtils.isEmpty(platform)) {
                        // A platform passed in takes precedence. The quote's platform is used only
                        // when none was given, and the null fallback leaves it null when the field
                        // is absent.
                        platform = data.optString("platform", null);
                    }
                    view.showPrice(price, company);
                } catch (Exception e) {
                    view.showTips("报价信息有误");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                view.hideLoading();
                if (!released) {
                    view.showTips(msg);
                }
            }
        }).addParam("sessionId", session).addParam("companyId", company.getCompanyId()).execute();
    }

    /**
     * A value of 1 means true for force and deductible; any other value, or a missing one, means
     * false. A missing biz array gives an empty list, while a biz item without type or name
     * throws. For example, {"force":1,"biz":[{"type":"A","name":"B","deductible":0}]} gives force
     * true and one business with deductible false and amount null.
     */
    private static InsurancePlanInfoEntity parsePlan(JSONObject plan) throws JSONException {
        List<InsurancePlanInfoEntity.InsurancePlanBusinessEntity> businesses =
                new ArrayList<InsurancePlanInfoEntity.InsurancePlanBusinessEntity>();
        JSONArray biz = plan.optJSONArray("biz");
        for (int i = 0; biz != null && i < biz.length(); i++) {
            JSONObject item = biz.getJSONObject(i);
            businesses.add(new InsurancePlanInfoEntity.InsurancePlanBusinessEntity(item.getString("type"),
                    item.getString("name"), item.optInt("deductible") == 1, item.optString("amount", null)));
        }
        return new InsurancePlanInfoEntity(plan.optInt("force") == 1, businesses);
    }
}
