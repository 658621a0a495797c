/*
 * Sends a JSON body by HTTP POST on a new thread and delivers the outcome through a Handler.
 * RequestBuilder collects string and int fields into a JSONObject. execute creates the Handler,
 * then starts a thread that runs post and readStream and calls parseResponse there. That thread
 * sends the parsed value as message 0, or any failure as message 1, and the Handler turns these
 * into onSuccess or onError. post wraps every failure in a RuntimeException, which is why execute
 * catches only that type around it.
 */
package com.obrabex.libs.phoneVerify;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
	/**
	 * 请求回调
	 */
	public interface RequestCallback<T> {
		/**
		 * 解析响应数据
		 * @param response 数据
		 * @return 解析后的对象，将直接传递给onSuccess方法
		 * @throws JSONException JSON解析错误
		 */
		T parseResponse(JSONObject response) throws JSONException;
		/**
		 * 请求成功
		 * @param response 响应数据
		 */
		void onSuccess(T response);
		/**
		 * 请求异常
		 * @param error 异常
		 */
		void onError(Exception error);
	}
	/**
	 * 用于构建Post请求
	 */
	public static class RequestBuilder {
		private String url;
		private JSONObject params;
		public RequestBuilder(String url) {
			this.url = url;
			this.params = new JSONObject();
		}
		public RequestBuilder addParam(String key, String value) {
			try {
				params.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return this;
		}
		public RequestBuilder addParam(String key, int intValue) {
			try {
				params.put(key, intValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return this;
		}
		public HttpRequest build() {
			return new HttpRequest(url, params);
		}
	}
	private String url;
	private JSONObject params;
	private HttpRequest(String url, JSONObject params) {
		this.url = url;
		this.params = params;
	}
	/**
	 * 执行POST请求，异步执行，回调通过调用线程的Handler执行
	 * @param callback 请求回调
	 */
	public <T> void execute(final RequestCallback<T> callback) {
		// The Handler is created on the calling thread, so that thread must have a Looper. what 0
		// carries the parsed object; any other what carries an Exception.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (0 == msg.what) {
					if (null != callback) {
						callback.onSuccess((T)msg.obj);
					}
				}
				else {
					if (null != callback) {
						callback.onError((Exception)msg.obj);
					}
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This runs off the calling thread. parseResponse also runs here, so it must not
				// touch views.
				String result;
				try {
					result = post(url, params);
				} catch (RuntimeException e) {
					if (null != callback) {
						handler.obtainMessage(1, e).sendToTarget();
					}
					return;
				}
				// With no callback, the request is still sent, but the body is not parsed.
				if (null == callback) {
					return;
				}
				if (null == result) {
					handler.obtainMessage(1, new RuntimeException()).sendToTarget();
					return;
				}
				// A malformed body and any exception thrown by parseResponse both become onError.
				// That includes the RuntimeExceptions that callers use to signal status codes.
				try {
					JSONObject json = new JSONObject(result);
					T retObj = callback.parseResponse(json);
					handler.obtainMessage(0, retObj).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(1, e).sendToTarget();
				}
			}
		}).start();
	}

	private String post(String urlString, JSONObject jsonObject) {
		String result = null;
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			// Connect and read timeouts are each 30 000 ms.
			connection.setConnectTimeout(30 * 1000);
			connection.setReadTimeout(30 * 1000);
			// A null or empty JSONObject means nothing is written, and the POST goes out without a
			// body.
			if (null != jsonObject && jsonObject.length() > 0) {
				connection.setDoOutput(true);
				byte[] data = jsonObject.toString().getBytes("utf-8");
				outputStream = connection.getOutputStream();
				outputStream.write(data);
				outputStream.flush();
				outputStream.close();
			}
			// For error HTTP statuses, getInputStream throws an IOException. That lands in the
			// catch below and leaves as a RuntimeException.
			inputStream = connection.getInputStream();
			result = readStream(inputStream);
			connection.disconnect();
		} catch (Exception e) {
			if (null != connection) {
				connection.disconnect();
			}
			try {
				if (null != outputStream) {
					outputStream.close();
				}
				if (null != inputStream) {
					inputStream.close();
				}
			} catch (Exception e2) {
				e.printStackTrace();
			}
			// The original exception is kept as the cause, and execute passes the wrapper to
			// onError.
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Reads the whole stream into memory in 8 KB chunks until read returns no bytes. It then
	 * decodes the bytes with the platform default charset, which is UTF-8 on Android.
	 */
	private String readStream(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[8 * 1024];
		int bytesRead;
		ByteArrayOutputStream outputStream = null;
		BufferedInputStream in = new BufferedInputStream(inputStream);
		try {
			outputStream = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(outputStream);
			while ((bytesRead = in.read(buffer)) > 0) {
				out.write(buffer, 0, bytesRead);
			}
			out.flush();
			out.close();
			byte[] result = outputStream.toByteArray();
			return new String(result);
		}
		catch (IOException e) {
			if (null != outputStream) {
				outputStream.close();
			}
			throw e;
		}
	}
}
