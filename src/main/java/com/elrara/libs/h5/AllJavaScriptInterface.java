/*
 * Bridges a WebView page to its hosting activity: the page calls the @JavascriptInterface methods
 * with a data string and a callBackId. Most methods post a Runnable that shows a dialog or toast,
 * finishes the activity, starts a download, reports an analytics event or sends a numbered message
 * to the host's Handler. Replies go back through callJsFunction, which runs
 * NativeBridge.returnFromNative in the page on the UI thread; only the hint dialog, the action
 * sheet and the date picker reply. _progressDialog is kept between ToggleLoading calls.
 */
package com.elrara.libs.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.Toast;

import com.obrabex.libs.apkloader.ApkDownloader;
import com.shared.lib.core.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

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
    /**
     * The page that every reply is loaded into.
     */
    WebView _webView;
    /**
     * Kept so the next ToggleLoading call can dismiss the dialog the previous one opened.
     */
    ProgressDialog _progressDialog;
    /**
     * Host handler that receives message 1 or 2 from ControleBack and 4 from HideRefresh; their
     * meaning is up to the host.
     */
    Handler _handler;
    Map _map;


    public AllJavaScriptInterface(Activity activity, WebView webView, Handler messageHandler) {
        this._activity = activity;
        this._webView = webView;
        this._handler = messageHandler;
        this._map = new HashMap();

    }

    /**
     * data is spliced into the script unquoted, so it must already be a JavaScript value: callers
     * pass "0", an option index or a quoted date. runOnUiThread is used because bridge methods run
     * on a WebView background thread and loadUrl belongs on the UI thread.
     */
    final void callJsFunction(WebView webView, int callBackId, String data) {

        this._activity.runOnUiThread(new JsCallRunnable(this, webView, callBackId, data));
        LogUtil.debug(TAG, "callJsFunction==>" + "javascript:NativeBridge.returnFromNative(" +
                callBackId + "," + data + ")");

    }

    final boolean isReport() {
        // true at most once a day; the day of the report is stored
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        String note = _activity.getPackageName() + "_jsMTAReport";
        SharedPreferences mSharedPreferences = _activity.getSharedPreferences(note, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Both default to 0, which no real month matches, so the very first call takes the else
        // branch and reports.
        int lastReportDay = mSharedPreferences.getInt("last_report_day", 0);
        int lastReportMonth = mSharedPreferences.getInt("last_report_month", 0);
        // Only month and day are compared: if the stored pair equals today's it returns false;
        // another day in the same month, or any day in another month, overwrites the pair and
        // returns true.
        if (month == lastReportMonth) {
            if (day != lastReportDay) {
                editor.putInt("last_report_month", month).
                        putInt("last_report_day", day).
                        putBoolean("new_life", true);
                // commit writes synchronously before true is returned, so a second call on the
                // same day already sees the new day.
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
            resultJsonStr += JSONObject.quote(String.valueOf(key)) + ":" + JSONObject.quote((String) param.get(key)) + ",";
        }
        // The trailing comma is dropped only when something was appended; an empty map leaves "{"
        // and closes as {}.
        if (keys.size() > 0) {
            resultJsonStr = resultJsonStr.substring(0, resultJsonStr.length() - 1);
        }
        resultJsonStr += "}";


        resultJsonStr += "," + "\"" + keyInfo + "\"" + ":{";

        Set keysInfo = info.keySet();
        for (Object key : keysInfo) {
            resultJsonStr += JSONObject.quote(String.valueOf(key)) + ":" + JSONObject.quote((String) info.get(key)) + ",";
        }
        if (keysInfo.size() > 0) {
            resultJsonStr = resultJsonStr.substring(0, resultJsonStr.length() - 1);
        }
        resultJsonStr += "}";

        resultJsonStr += "}";

        return resultJsonStr;
    }

    final String simpleMapToJsonStr(Map param) {
        // null or empty gives the JavaScript literal null rather than {}.
        if (param == null || param.isEmpty()) {
            return "null";
        }
        String resultJsonStr = "{";
        Set keys = param.keySet();
        for (Object key : keys) {
            resultJsonStr += JSONObject.quote(String.valueOf(key)) + ":" + JSONObject.quote((String) param.get(key)) + ",";
        }
        // The map is non-empty here, so the last character is the trailing comma; {a=1,b=2}
        // becomes {"a":"1","b":"2"}, in the map's key order.
        resultJsonStr = resultJsonStr.substring(0, resultJsonStr.length() - 1);
        resultJsonStr += "}";
        return resultJsonStr;
    }

    @JavascriptInterface
    public void ControleBack(String data, int callBackId) {
        LogUtil.debug(TAG, "call ControleBack:" + data);
        // Each bridge method wraps its work in a Runnable posted to a new Handler on the calling
        // thread; ControleBack sends no reply, so callBackId goes unused.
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
        // A null data returns with no dialog and no reply.
        if (data == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity);

        JSONObject j = null;
        try {
            // Expects {"title": ..., "options": [...]}; each option is shown through its toString.
            j = new JSONObject(data);
            builder.setTitle(j.getString("title"));
            JSONArray optionArry = j.getJSONArray("options");
            String[] items = new String[optionArry.length()];
            for (int i1 = 0; i1 < optionArry.length(); i1++) {
                items[i1] = optionArry.get(i1).toString();
            }

            // The listener replies with the index of the tapped option.
            builder.setItems(items, new ActionSheetListener(this, callBackId));
            builder.create().show();

        } catch (JSONException e) {
            // A missing title or options, or data that is not JSON, shows nothing and sends no
            // reply.
            e.printStackTrace();
        }

    }


    @JavascriptInterface
    public void ShowDatePickerDialog(String data, final int callBackId) {
        LogUtil.debug(TAG, "called showTimePickerDialog ");
        // data is ignored; the picker opens on the current date.
        new Handler().post(new DatePickerRunnable(this, callBackId));
    }

    @JavascriptInterface
    public void ToggleLoading(String data, int callBackId) {
        LogUtil.debug(TAG, "call ToggleLoading" + this._activity);
        new Handler().post(new LoadingRunnable(this));
    }

    /** Hands a reply to the page: NativeBridge.returnFromNative(id, data), data being a JS value. */
    static class JsCallRunnable implements Runnable {
        private final AllJavaScriptInterface owner;
        private final WebView webView;
        private final int callBackId;
        private final String data;

        JsCallRunnable(AllJavaScriptInterface owner, WebView webView, int callBackId, String data) {
            this.owner = owner;
            this.webView = webView;
            this.callBackId = callBackId;
            this.data = data;
        }

        @Override
        public void run() {
            webView.loadUrl("javascript:NativeBridge.returnFromNative(" + callBackId + "," + data + ")");
        }
    }

    /** "1" or "true": the page takes the back key (message 2); anything else gives it back (message 1). */
    static class ControlBackRunnable implements Runnable {
        private final AllJavaScriptInterface owner;
        private final String data;

        ControlBackRunnable(AllJavaScriptInterface owner, String data) {
            this.owner = owner;
            this.data = data;
        }

        @Override
        public void run() {
            // equalsIgnoreCase makes "TRUE" match as well; null gives message 1.
            boolean pageControls = "1".equals(data) || "true".equalsIgnoreCase(data);
            owner._handler.sendEmptyMessage(pageControls ? 2 : 1);
        }
    }

    static class DownloadRunnable implements Runnable {
        private final AllJavaScriptInterface owner;
        private final String data;

        DownloadRunnable(AllJavaScriptInterface owner, String data) {
            this.owner = owner;
            this.data = data;
        }

        @Override
        public void run() {
            // Null or empty data starts no download.
            if (data != null && data.length() > 0) {
                // The file name is guessed from the URL alone, with no content disposition or MIME
                // type.
                ApkDownloader.download(owner._activity, data, URLUtil.guessFileName(data, null, null), null);
            }
        }
    }

    static class GoBackRunnable implements Runnable {
        private final AllJavaScriptInterface owner;

        GoBackRunnable(AllJavaScriptInterface owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner._activity.finish();
        }
    }

    static class HideRefreshRunnable implements Runnable {
        private final AllJavaScriptInterface owner;

        HideRefreshRunnable(AllJavaScriptInterface owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner._handler.sendEmptyMessage(4);
        }
    }

    /** data: {title, content} or plain text; closing it answers 0. */
    static class HintDialogRunnable implements Runnable {
        private final AllJavaScriptInterface owner;
        private final String data;
        private final int callBackId;

        HintDialogRunnable(AllJavaScriptInterface owner, String data, int callBackId) {
            this.owner = owner;
            this.data = data;
            this.callBackId = callBackId;
        }

        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner._activity);
            try {
                JSONObject j = new JSONObject(data);
                // optString gives "" for a missing key, so a JSON object without content shows an
                // empty message.
                builder.setTitle(j.optString("title"));
                builder.setMessage(j.optString("content"));
            } catch (JSONException e) {
                // Data that does not parse as a JSON object becomes the message, with no title.
                builder.setMessage(data);
            }
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The reply 0 is a JavaScript number, and only the positive button sends it.
                    owner.callJsFunction(owner._webView, callBackId, "0");
                }
            });
            builder.create().show();
        }
    }

    static class MakeToastRunnable implements Runnable {
        private final AllJavaScriptInterface owner;
        private final String data;

        MakeToastRunnable(AllJavaScriptInterface owner, String data) {
            this.owner = owner;
            this.data = data;
        }

        @Override
        public void run() {
            Toast.makeText(owner._activity, data, Toast.LENGTH_SHORT).show();
        }
    }

    /** Reports the page's event at most once a day. */
    static class MtaReportRunnable implements Runnable {
        private final AllJavaScriptInterface owner;
        private final String data;

        MtaReportRunnable(AllJavaScriptInterface owner, String data) {
            this.owner = owner;
            this.data = data;
        }

        @Override
        public void run() {
            // data is checked first, so a call with null data does not use up the day's single
            // report.
            if (data != null && owner.isReport()) {
                MobclickAgent.b(owner._activity, data);
            }
        }
    }

    /** Answers the picked date as "yyyy-MM-dd". */
    static class DatePickerRunnable implements Runnable {
        private final AllJavaScriptInterface owner;
        private final int callBackId;

        DatePickerRunnable(AllJavaScriptInterface owner, int callBackId) {
            this.owner = owner;
            this.callBackId = callBackId;
        }

        @Override
        public void run() {
            Calendar now = Calendar.getInstance();
            new DatePickerDialog(owner._activity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The picker's month is 0-based, hence + 1, and the result is wrapped in
                    // double quotes so the page receives a string; month 0 and day 5 give
                    // "year-01-05".
                    owner.callJsFunction(owner._webView, callBackId,
                            String.format("\"%d-%02d-%02d\"", year, month + 1, day));
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE)).show();
        }
    }

    /** Shows the progress dialog, or closes it when it is showing. */
    static class LoadingRunnable implements Runnable {
        private final AllJavaScriptInterface owner;

        LoadingRunnable(AllJavaScriptInterface owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // A dismissed dialog no longer shows, so the call after a dismiss opens a new one.
            if (owner._progressDialog != null && owner._progressDialog.isShowing()) {
                owner._progressDialog.dismiss();
            } else {
                owner._progressDialog = ProgressDialog.show(owner._activity, null, "正在加载中...");
            }
        }
    }

    /** Answers the index of the picked option. */
    static class ActionSheetListener implements DialogInterface.OnClickListener {
        private final AllJavaScriptInterface owner;
        private final int callBackId;

        ActionSheetListener(AllJavaScriptInterface owner, int callBackId) {
            this.owner = owner;
            this.callBackId = callBackId;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the 0-based position in options; tapping the second option answers 1.
            owner.callJsFunction(owner._webView, callBackId, String.valueOf(which));
        }
    }
}
