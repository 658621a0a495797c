package com.elrara.libs.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.shared.lib.core.util.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllJavaScriptInterface {
    static final String TAG = AllJavaScriptInterface.class.getSimpleName();
    Activity _activity;
    WebView _webView;
    ProgressDialog _progressDialog;
    Handler _handler;
    Map _map;


    public AllJavaScriptInterface(Activity activity, WebView webView, Handler messageHandler) {
        this._activity = activity;
        this._webView = webView;
        this._handler = messageHandler;
        this._map = new HashMap();

    }

    final void callJsFunction(WebView webView, int callBackId, String data) {

        this._activity.runOnUiThread(new JsCallRunnable(this, webView, callBackId, data));
        LogUtil.debug(TAG, "callJsFunction==>" + "javascript:NativeBridge.returnFromNative(" +
                callBackId + "," + data + ")");

    }

    final boolean isReport() {
        // true at most once a day; the day of the report is stored
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        String note = _activity.getPackageName() + "_jsMTAReport";
        SharedPreferences mSharedPreferences = _activity.getSharedPreferences(note, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        int lastReportDay = mSharedPreferences.getInt("last_report_day", 0);
        int lastReportMonth = mSharedPreferences.getInt("last_report_month", 0);
        if (month == lastReportMonth) {
            if (day != lastReportDay) {
                editor.putInt("last_report_month", month).
                        putInt("last_report_day", day).
                        putBoolean("new_life", true);
                editor.commit();
            } else {
                return false;
            }
        } else {
            editor.putInt("last_report_month", month).
                    putInt("last_report_day", day).
                    putBoolean("new_life", true);
            editor.commit();
        }
        return true;
    }

    @JavascriptInterface
    public static String loginInfoToJsonStr(String keyParam, Map param, String keyInfo, Map info) {
        Log.e("tag", info.toString());
        String resultJsonStr = "{" + "\"" + keyParam + "\"" + ":{";

        Set keys = param.keySet();
        for (Object key : keys) {
            resultJsonStr += "\"" + key + "\"" + ":" + "\"" + (String) param.get(key) + "\"" + ",";
        }
        if (keys.size() > 0) {
            resultJsonStr = resultJsonStr.substring(0, resultJsonStr.length() - 1);
        }
        resultJsonStr += "}";


        resultJsonStr += "," + "\"" + keyInfo + "\"" + ":{";

        Set keysInfo = info.keySet();
        for (Object key : keysInfo) {
            resultJsonStr += "\"" + key + "\"" + ":" + "\"" + (String) info.get(key) + "\"" + ",";
        }
        if (keysInfo.size() > 0) {
            resultJsonStr = resultJsonStr.substring(0, resultJsonStr.length() - 1);
        }
        resultJsonStr += "}";

        resultJsonStr += "}";

        return resultJsonStr;
    }

    final String simpleMapToJsonStr(Map param) {
        if (param == null || param.isEmpty()) {
            return "null";
        }
        String resultJsonStr = "{";
        Set keys = param.keySet();
        for (Object key : keys) {
            resultJsonStr += "\"" + key + "\"" + ":" + "\"" + (String) param.get(key) + "\"" + ",";
        }
        resultJsonStr = resultJsonStr.substring(0, resultJsonStr.length() - 1);
        resultJsonStr += "}";
        return resultJsonStr;
    }

    @JavascriptInterface
    public void ControleBack(String data, int callBackId) {
        LogUtil.debug(TAG, "call ControleBack:" + data);
        new Handler().post(new ControlBackRunnable(this, data));
    }

    @JavascriptInterface
    public void Download(String data, int callBackId) {
        LogUtil.debug(TAG, "call Download:" + data);
        new Handler().post(new DownloadRunnable(this, data));
    }

    @JavascriptInterface
    public void GoBack(String data, int callBackId) {
        LogUtil.debug(TAG, "call finishActivity");
        new Handler().post(new GoBackRunnable(this));
    }

    @JavascriptInterface
    public void HideRefresh(String data, int callBackId) {
        LogUtil.debug(TAG, "call HideRefresh:" + data);
        new Handler().post(new HideRefreshRunnable(this));
    }

    @JavascriptInterface
    public void HintDialog(String data, int callBackId) {
        LogUtil.debug(TAG, "call hintDialog");
        new Handler().post(new HintDialogRunnable(this, data, callBackId));
    }

    @JavascriptInterface
    public void MakeToast(String data, int callBackId) {
        LogUtil.debug(TAG, "called tipShow,data:" + data);
        new Handler().post(new MakeToastRunnable(this, data));
    }

    @JavascriptInterface
    public void MtaReport(final String data, int callBackId) {
        LogUtil.debug(TAG, "h5 h5 h5 h5 h5 h5 h5 h5 mtaReport :" + data);
        new Handler().post(new MtaReportRunnable(this, data));
    }

    @JavascriptInterface
    public void ShowActionSheet(String data, final int callBackId) {
        LogUtil.debug(TAG, "call showChoiceBox");
        if (data == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);

        JSONObject j = null;
        try {
            j = new JSONObject(data);
            builder.setTitle(j.getString("title"));
            JSONArray optionArry = j.getJSONArray("options");
            String[] items = new String[optionArry.length()];
            for (int i1 = 0; i1 < optionArry.length(); i1++) {
                items[i1] = optionArry.get(i1).toString();
            }

            builder.setItems(items, new ActionSheetListener(this, callBackId));
            builder.create().show();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @JavascriptInterface
    public void ShowDatePickerDialog(String data, final int callBackId) {
        LogUtil.debug(TAG, "called showTimePickerDialog ");
        new Handler().post(new DatePickerRunnable(this, callBackId));
    }

    @JavascriptInterface
    public void ToggleLoading(String data, int callBackId) {
        LogUtil.debug(TAG, "call ToggleLoading" + this._activity);
        new Handler().post(new LoadingRunnable(this));
    }

}
