/*
 * Java-to-JavaScript bridge for a WebView. Page calls arrive through the @JavascriptInterface
 * methods, which post Runnables onto the WebView. Results go back as a JSON object passed to
 * BridgeCore_Native.invokeCallback together with the page's numeric callback id. The pending
 * login, pay and share ids can be saved to and restored from a Bundle so they survive recreation.
 * handleLoginCallback answers a pending login request with the current account state.
 */
package com.obrabex.libs.carins.service.web;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obrabex.libs.carins.R;
import com.obrabex.libs.carins.common.utils.LogUtils;
import com.obrabex.libs.carins.common.utils.ToastUtil;
import com.obrabex.libs.carins.service.account.AccountManager;
import com.obrabex.libs.carins.service.account.data.model.AccountInfo;
import com.obrabex.libs.carins.service.feedback.FeedbackCommand;
import com.obrabex.libs.carins.service.feedback.FeedbackLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsInterface {
  protected WebView webView;
  public Fragment fragment;
  
  /**
   * Pending page callback ids. A value of zero or less means nothing is waiting, which is also
   * what restoreState yields when a key is absent.
   */
  int loginCallback;
  
  private int payCallback;
  
  private int shareCallback;
  
  
  JsCallbackListener listener;
  
  public BaseJsInterface(Fragment fragment, WebView webView) {
    this.fragment = fragment;
    this.webView = webView;
  }
  
  public void saveState(Bundle bundle) {
    bundle.putInt("key_login_callback", loginCallback);
    bundle.putInt("key_pay_callback", payCallback);
    bundle.putInt("key_share_callback", shareCallback);
  }
  
  /**
   * A null or empty bundle leaves the current ids untouched.
   */
  public void restoreState(Bundle bundle) {
    if(null == bundle || bundle.isEmpty()) {
      return;
    }
    
    loginCallback = bundle.getInt("key_login_callback");
    payCallback = bundle.getInt("key_pay_callback");
    shareCallback = bundle.getInt("key_share_callback");
  }
  
  /**
   * WebView calls these interface methods on a background thread. Posting to the WebView moves the
   * work onto its UI thread, where WebView calls such as loadUrl must run.
   */
  @JavascriptInterface
  public void Application_GetLogin(String param, int callback) {
    webView.post(new GetLoginRunnable(this, callback));
  }
  
  /**
   * Replies with status 0 plus the user info when logged in, otherwise status 1 with its default
   * message. The id is then set to -1 so later resumes do not answer the same request twice.
   */
  void handleLoginCallback() {
    if (this.isValidCallback(loginCallback)) {
      int status = 1;
      if (AccountManager.isLogin()) {
        status = 0;
      }
      if (status == 0) {
        this.callbackSuccess(loginCallback, this.buildUserInfo());
      } else {
        this.callbackStatus(loginCallback, null, status);
      }
      loginCallback = -1;
    }
  }
  
  @JavascriptInterface
  public void Application_Login(String param, int callback) {
    webView.post(new LoginRunnable(this, callback));
  }
  
  @JavascriptInterface
  public void Application_DoLogin(String param, int callback) {
    webView.post(new DoLoginRunnable(this, callback, param));
  }
  
  @JavascriptInterface
  public void Application_Report(String param, int callback) {
    webView.post(new ReportRunnable(this, param, callback));
  }
  
  @JavascriptInterface
  public void Application_Navigate(String param, int callback) {
    webView.post(new NavigateRunnable(this, param, callback));
  }
  
  @JavascriptInterface
  public void Application_CloseWindow(String param, int callback) {
    webView.post(new CloseWindowRunnable(this, callback));
  }
  
  @JavascriptInterface
  public void Application_ShowClose(String param, int callback) {
    webView.post(new ShowCloseRunnable(this, callback));
  }
  
  @JavascriptInterface
  public void Application_GetAppInfo(String param, int callback) {
    webView.post(new GetAppInfoRunnable(this, callback));
  }
  
  protected void startFeedback() {
    FeedbackLauncher.launch(fragment.getActivity(), new StartFeedbackCommand());
  }
  
  public void setListener(JsCallbackListener l) {
    listener = l;
  }
  
  private boolean isValidCallback(int callback) {
    return (callback > 0);
  }
  
  /**
   * Gives an empty object when logged out, otherwise {"user":{"uid":...,"auth":...}}. If building
   * it fails, it falls back to an empty object rather than a partly filled one.
   */
  final JSONObject buildUserInfo() {
    JSONObject json = new JSONObject(); 
    if(AccountManager.isLogin()) {
      AccountInfo account = AccountManager.getAccountInfo();
      try {
        JSONObject user = new JSONObject();
        user.put("uid", account.getUid());
        user.put("auth", account.getAuth());
        json.put("user", user);
      } catch (JSONException e) {
        e.printStackTrace();
        json = new JSONObject();  //clear json object.
      }
    }
    return json;
  }
  
  /**
   * @param data  data or null
   */
  public void callbackSuccess(int callback, JSONObject data) {
    // For example, callbackSuccess(5, null) loads
    // BridgeCore_Native.invokeCallback(5,{"status":0}).
    JSONObject json = new JSONObject();
    try {
      json.put("status", 0);
      if (null != data) {
        json.put("data", data);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    invokeCallback(webView, callback, json.toString());
  }
  
  /**
   * @param msg  msg or null
   */
  
  public void callbackStatus(int callback, String msg, int status) {
    JSONObject json = new JSONObject();
    try {
      json.put("status", status);
      // An empty or null msg is replaced by the resource text for the status code, so the page
      // always receives a message.
      if (TextUtils.isEmpty(msg)) {
        json.put("msg", getStatusMessage(status));
      } else {
        json.put("msg", msg);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    invokeCallback(webView, callback, json.toString());
  }
  
  /**
   * Codes 1, 2, 3, 4, 7, 8 and 9 have their own string resources. Any other code, 0, 5 and 6
   * included, gets the generic error text. Reading the strings needs the fragment to be attached.
   */
  private String getStatusMessage(int status) {
    String msg = "";
    switch (status) {
      case 1: {
        msg = fragment.getString(R.string.tips_web_no_login);
        break;
      }
      case 2: {
        msg = fragment.getString(R.string.tips_web_params_error);
        break;
      }
      case 3: {
        msg = fragment.getString(R.string.tips_web_share_cancel);
        break;
      }
      case 4: {
        msg = fragment.getString(R.string.tips_web_share_fail);
        break;
      }
      case 7: {
        msg = fragment.getString(R.string.tips_web_quick_login_fail);
        break;
      }
      case 8 : {
        msg = fragment.getString(R.string.tips_web_request_fail);
        break;
      }
      case 9 : {
        msg = fragment.getString(R.string.tips_web_get_extra_data_fail);
        break;
      }
      default: {
        msg = fragment.getString(R.string.tips_web_error);
        break;
      }
    }
    
    return msg;
  }
  
  private void invokeCallback(WebView webView, int id, String data) {
    final String KEY_NAME = "JavascriptInterface";
    LogUtils.debug(KEY_NAME, "callback with param:" + data);
    // The JSON text is spliced in unquoted, so the page receives it as an object literal rather
    // than a string.
    webView.loadUrl("javascript:BridgeCore_Native.invokeCallback("+ id +"," + data + ")");
  }
  
  public static class StartFeedbackCommand extends FeedbackCommand {
    @Override
    public void onSendFeedback(Activity activity) {
      
    }

    @Override
    public void onPrepareFeedback(Activity activity) {
      // Shows a toast when feedback is being prepared.
      ToastUtil.show(activity, "网络加载失败");
    }
    
  }
}
