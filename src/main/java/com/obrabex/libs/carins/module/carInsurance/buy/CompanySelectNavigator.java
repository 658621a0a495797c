/*
 * Fetches the quote list of a pricing session, shows the quoted companies with their prices in a
 * dialog, and opens the commit screen for the one picked. A loading indicator covers the request
 * and is dismissed on both outcomes. An error, an empty list or cancelling the dialog finishes the
 * calling activity. The dialog is registered with BuyEntranceHelper, so a later hold or release
 * dismisses it.
 */
package com.obrabex.libs.carins.module.carInsurance.buy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obrabex.libs.carins.common.LoadingHelper;
import com.obrabex.libs.carins.common.utils.PriceFormatUtil;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.module.carInsurance.company.CarCompanySelectEntity;
import com.obrabex.libs.carins.module.carInsurance.info.plan.CompanyRepository;
import com.obrabex.libs.carins.service.net.request.ApiRequestBuilder;
import com.obrabex.libs.matrixhttprequest.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase's first steps: choosing among the companies that priced the session's plan, then the
 * commit screen for the chosen one.
 */
public class CompanySelectNavigator {

    /** The session's priced companies to choose from; leaving the choice closes the entrance. */
    public static void openCompanySelect(final Activity activity, final String session, final int requestCode) {
        LoadingHelper.show(activity);
        ApiRequestBuilder.create("/mobile/v4/insurance/quote/list.sgi", new HttpRequest.Callback<JSONArray>() {
            @Override
            public Object parseResponse(JSONObject json) throws JSONException {
                // Only the quotes array under data reaches onSuccess.
                return json.getJSONObject("data").getJSONArray("quotes");
            }

            @Override
            public void onSuccess(JSONArray quotes) {
                LoadingHelper.dismiss();
                showChoice(activity, session, quotes);
            }

            @Override
            public void onError(int errorCode, String msg) {
                LoadingHelper.dismiss();
                ToastUtil.show(activity, msg);
                // Without quotes there is nothing to choose, so the entrance closes after showing
                // the server's message.
                activity.finish();
            }
        }).addParam("sessionId", session).execute();
    }

    private static void showChoice(final Activity activity, final String session, JSONArray quotes) {
        final List<CarCompanySelectEntity> companies = new ArrayList<CarCompanySelectEntity>();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < quotes.length(); i++) {
            JSONObject quote = quotes.optJSONObject(i);
            // The company object is wrapped in a one-element array so that
            // CompanyRepository.parseCompanies, which reads an array, can parse it; whatever that
            // returns is appended to the list.
            companies.addAll(CompanyRepository.parseCompanies(new JSONArray().put(quote.optJSONObject("company"))));
            // Each quote adds one label: the company name, two spaces, the price formatted by
            // PriceFormatUtil, then the unit.
            labels.add(quote.optJSONObject("company").optString("companyName") + "  "
                    + PriceFormatUtil.format(quote.optDouble("price")) + "元");
        }
        // An empty result, whether from no quotes or from none parsed, ends the entrance.
        if (companies.isEmpty()) {
            ToastUtil.show(activity, "暂无保险公司报价");
            activity.finish();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("选择保险公司")
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index into companies; the commit screen is
                        // always opened with request code 1001.
                        openInsuranceCommit(activity, companies.get(which), session, 1001);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Pressing back or tapping outside cancels the dialog and closes the
                        // entrance; picking an item does not reach this listener.
                        activity.finish();
                    }
                })
                .create();
        // hold dismisses any earlier held dialog first, so only the newest choice stays tracked.
        BuyEntranceHelper.hold(dialog);
        dialog.show();
    }

    public static void openInsuranceCommit(Activity activity, CarCompanySelectEntity company, String session, int requestCode) {
        CarInsuranceCommitActivity.startForResult(activity, company, session, requestCode);
    }
}
