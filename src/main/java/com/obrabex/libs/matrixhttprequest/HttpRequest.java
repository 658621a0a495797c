/*
 * Sends asynchronous HTTP GET or form POST requests through one shared OkHttp client. A request
 * collects string parameters, then builds and enqueues the call. On the OkHttp thread, the body is
 * parsed as JSON and passed to the Callback's parseResponse, then either the parsed object or an
 * error code and message is posted to a main-looper Handler, which calls onSuccess or onError. The
 * create overloads that take a Context return an HttpRequestBuilder instead.
 */
package com.obrabex.libs.matrixhttprequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest<T> {
	private static OkHttpClient client;
	
    /**
     * Message protocol: what 0 is an error, with the code in arg1 and the message in obj; what 1
     * is a success, with the parsed object in obj. onSuccess and onError run on the UI thread,
     * while parseResponse runs on the OkHttp thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
    	@Override
    	public void handleMessage(Message msg) {
    		if(callback != null) {
    			if(msg.what == 0){
    				int errorCode = msg.arg1;
    				String errorMsg = (String)msg.obj;
    				callback.onError(errorCode, errorMsg);
    			}
    			if(msg.what == 1) {
    				T t = (T)msg.obj;
    				callback.onSuccess(t);
    			}
    		}
    	}
    };
	
	/**
	 * The client is created lazily with 30-second connect, read and write timeouts. The second
	 * null check inside the lock stops two threads from both building a client.
	 */
	public static final OkHttpClient getClient(){
		if(null != client){
			return client;
		}
		synchronized (HttpRequest.class) {
			if(null == client){
				client = new OkHttpClient.Builder()
						.connectTimeout(30L, TimeUnit.SECONDS)
						.readTimeout(30L, TimeUnit.SECONDS)
						.writeTimeout(30L, TimeUnit.SECONDS)
						.build();
			}
			return client;
		}
    }
	
	private String url;
	private Map<String, String> params;
	private Callback<T> callback;
	
	HttpRequest(String url, Callback<T> callback){
		this.url = url;
		this.callback = callback;
		// Parameters are kept in a HashMap, so a repeated key keeps only its last value, and the
		// query or form order is not the insertion order.
		this.params = new HashMap<String, String>();
	}
	
	public static <T> HttpRequest<T> create(String url, Callback<T> callback){
		return new HttpRequest<T>(url, callback);
	}

	public static <T> HttpRequestBuilder<T> create(Context context, String url, Callback<T> callback){
		return HttpRequestBuilder.create(context, url, callback);
	}

	public static <T> HttpRequestBuilder<T> request(Context context, String url, Callback<T> callback){
		return HttpRequestBuilder.create(context, url, callback);
	}

	public static String getBaseUrl(){
		return HttpRequestBuilder.getHostUrl();
	}
	
	public HttpRequest<T> addParam(String key, String value) {
		this.params.put(key, value);
		return this;
	}

	public HttpRequest<T> addParams(Map<String, String> params) {
		for(Map.Entry<String, String> entry : params.entrySet()) {
			this.params.put(entry.getKey(), entry.getValue());
		}
		return this;
	}

	private void notifyError(int errorCode, String message) {
		handler.obtainMessage(0, errorCode, 0, message).sendToTarget();
	}
	
	private void notifyNetworkError() {
		// Local error codes are -1000 for a transport failure, -1001 for a non-2xx HTTP status and
		// -1002 for a JSON error. Server error codes pass through unchanged.
		handler.obtainMessage(0, -1000, 0, "网络加载失败").sendToTarget();
	}
	
	private void notifyConnectError() {
		handler.obtainMessage(0, -1001, 0, "网络加载失败").sendToTarget();
	}
	
	private void notifyParseError() {
		handler.obtainMessage(0, -1002, 0, "解析失败").sendToTarget();
	}
	
	private void handleResponse(String response) {
		// Without a callback, the body has already been read but is ignored.
		if(callback == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			int result = json.getInt("ret");
			// The body must be a JSON object with an integer ret. Zero means success; any other
			// value becomes the error code, paired with the message field or a default text when
			// that field is absent. A JSONException from parseResponse also ends up as -1002.
			if(result == 0) { //success
				T t = (T) callback.parseResponse(json);
				handler.obtainMessage(1, t).sendToTarget();
			}else{
				notifyError(result, json.optString("message", "网络加载失败"));
			}
		} catch (JSONException e) {
			notifyParseError();
		}
	}
	
	private void enqueue(Request request) {
		HttpRequest.getClient().newCall(request).enqueue(new okhttp3.Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(!response.isSuccessful()) {
					// The failed response is closed here. On the success path, reading the body
					// with string() releases it.
					response.close();
					notifyConnectError();
					return;
				}
				handleResponse(response.body().string());
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				notifyNetworkError();
			}
		});
	}
	
	public void get() {
		StringBuilder urlBuilder = new StringBuilder(url);
		if(null != params && !params.isEmpty()) {
			urlBuilder.append("?");
			for(Map.Entry<String, String> entry : params.entrySet()) {
				urlBuilder.append(URLEncoder.encode(entry.getKey()));
				urlBuilder.append("=").append(URLEncoder.encode(entry.getValue()));
				urlBuilder.append("&");
			}
			// Drops the trailing '&'. For example, params a=1 and b="x y" give url?a=1&b=x+y, in
			// either order.
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);
		}
		Request.Builder requestBuilder = new Request.Builder().url(urlBuilder.toString());
		requestBuilder.get();
		Request request = requestBuilder.build();
		enqueue(request);
	}
	
	public void post() {
		Request.Builder requestBuilder = new Request.Builder().url(url);
		RequestBody formBody = buildFormBody();
		requestBuilder.post(formBody);
		Request request = requestBuilder.build();
		enqueue(request);
	}
	
	private RequestBody buildFormBody() {
		if(null == params || params.isEmpty()) {
			// Even with no parameters an empty form body is sent, because OkHttp requires a body
			// for POST.
			return new FormBody.Builder().build();
		}
		FormBody.Builder formoBodyBuilder = new FormBody.Builder();
		for(Map.Entry<String, String> entry : params.entrySet()) {
			formoBodyBuilder.add(entry.getKey(), entry.getValue());
		}
		return formoBodyBuilder.build();
	}
	
	
	public interface Callback<T> {
		public void onSuccess(T response);
		
		public void onError(int errorCode, String msg);
		
		/**
		 * Called on the OkHttp thread before delivery. Its return value is cast unchecked to T,
		 * and a thrown JSONException is reported as error -1002.
		 */
		public Object parseResponse(JSONObject json) throws JSONException;
	}
	
}
