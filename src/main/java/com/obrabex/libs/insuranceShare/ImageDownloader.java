/*
 * Fetches the bytes at a URL on a new background thread, hands them with a size limit of 32768 to
 * BitmapCompressor.compressBytes, and reports the outcome to a DownloadCallback. fetchBytes opens
 * the connection through openConnection, follows redirects and reads the body with readBody.
 * downloadAndDecode turns I/O, argument and memory errors into a failure. Results cross back to
 * the caller's thread through CallbackHandler, which stores the bytes in a field and then sends
 * message 0 for success or 1 for failure.
 */
package com.obrabex.libs.insuranceShare;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.obrabex.libs.common.image.BitmapCompressor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

class ImageDownloader {
	
	/**
	 * Receives either the compressed bytes or a failure, on the looper of the thread that called
	 * download.
	 */
	interface DownloadCallback {
		void onSuccess(byte[] data);
		void onFailure();
	}
	
	static void download(String url, DownloadCallback callback) {
		downloadAndDecode(url, 32768, callback);
	}
	
	static void downloadDefault(String url, DownloadCallback callback) {
		downloadAndDecode(url, 32768, callback);
	}

	// Hands the download result back to the callback on the handler's thread.
	static class CallbackHandler extends Handler {
		/**
		 * Written on the download thread just before the message is sent and read later in
		 * handleMessage. It is volatile so the handler's thread sees the new array.
		 */
		private volatile byte[] data;
		
		/**
		 * Uses Handler's no-argument constructor, so it binds to the Looper of the constructing
		 * thread. download must therefore be called from a thread that has a looper, such as the
		 * main thread.
		 */
		public CallbackHandler(DownloadCallback callback) {
			this.callback = callback;
		}
		
		private void deliverSuccess(byte[] data) {
			this.data = data;
			obtainMessage(0).sendToTarget();
		}
		
		private void deliverFailure() {
			data = null;
			obtainMessage(1).sendToTarget();
		}
		
		private DownloadCallback callback;
		
		@Override
		public void handleMessage(Message message) {
			// Only deliverSuccess sends what 0, and any other value is treated as failure. A null
			// callback silently drops the result.
			if (message.what == 0) {
				if (callback != null) {
					callback.onSuccess(data);
				}
				
			} else {
				if (callback != null) {
					callback.onFailure();
				}
			}
		}
	}
	
	private static void downloadAndDecode(final String url, final int maxSize, DownloadCallback callback) {
		// Created here, before the worker thread starts, so it binds to the caller's looper rather
		// than the worker's.
		final CallbackHandler handler = new CallbackHandler(callback);
		
		new Thread() {
			@Override
			public void run() {
				byte[] data = null;
				try {
					data = fetchBytes(url);
				} catch (IOException e) {
					data = null;
				} catch (OutOfMemoryError e) {
					data = null;
				}
				// Null covers a failed connection, a non-200 status after redirects, a body that
				// ends early, and running out of memory while buffering.
				if (data == null) {
					handler.deliverFailure();
					return;
				}
				
				if (maxSize <= 0) {
					handler.deliverFailure();
				}
				try {
					// An IllegalArgumentException or OutOfMemoryError from the compressor is
					// reported as a failure instead of ending the thread.
					byte[] decodedData = BitmapCompressor.compressBytes(data, maxSize);
					handler.deliverSuccess(decodedData);
				} catch (IllegalArgumentException e) {
					handler.deliverFailure();
				} catch (OutOfMemoryError e) {
					handler.deliverFailure();
				}
			}
		}.start();
	}

	private static byte[] fetchBytes(String url) throws IOException {
		byte[] data = null;
		HttpURLConnection conn = openConnection(url);
		InputStream is = null;
		try {
			// Follow redirects up to 5 times.
			for (int redirects = 0; (conn.getResponseCode() / 100) == 3 && redirects < 5; ++redirects) {
				// A status such as 302 gives 302 / 100 == 3. The new connection to the Location
				// header is opened before the previous one is disconnected. After five hops the
				// loop stops and the status is checked below.
				HttpURLConnection previous = conn;
				conn = openConnection(conn.getHeaderField("Location"));
				previous.disconnect();
			}

			// Anything but 200 returns null, including a redirect still pending after five hops.
			if (conn.getResponseCode() != 200) {
				return data;
			}
			is = conn.getInputStream();
			data = readBody(is, conn.getContentLength());
		} finally {
			// Close errors are swallowed so they cannot replace the result. The last connection is
			// disconnected on every path.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return data;
	}
	
	private static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn;
		if (url.toLowerCase(Locale.US).startsWith("https://")) {
			// Percent-encodes characters outside the allow-list but leaves URL delimiters and
			// existing % escapes as they are, so an already encoded URL is not encoded twice.
			String encode = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
			conn = (HttpsURLConnection) new URL(encode).openConnection();
		} else {
			String encode = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
			conn = (HttpURLConnection) new URL(encode).openConnection();
		}
		conn.setDoInput(true);
		conn.setUseCaches(false);
		// Connecting here lets the caller read the response code straight away.
		conn.connect();
		return conn;
	}
	
	private static byte[] readBody(InputStream is, int contentLength) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[32768];
		int remaining = contentLength;
		// A negative contentLength means the length is unknown, and the loop reads until end of
		// stream. Otherwise it reads exactly contentLength bytes and throws if the stream ends
		// first. For example, 40000 asks for 32768 bytes, then for at most the 7232 still
		// remaining.
		while (contentLength < 0 || remaining > 0) {
			int toRead = contentLength < 0 ? buffer.length : Math.min(remaining, buffer.length);
			int chunk = is.read(buffer, 0, toRead);
			if (chunk < 0) {
				if (contentLength < 0) {
					break;
				}
				throw new IOException("Unexpected end of stream");
			}
			out.write(buffer, 0, chunk);
			remaining -= chunk;
		}
		return out.toByteArray();
	}
	
	/**
	 * Fills data completely, asking for at most 32768 bytes per read, and throws if the stream
	 * ends before the array is full.
	 */
	private static void readFully(InputStream is, byte[] data) throws IOException {
		int position = 0;
		while (position < data.length) {
			int chunk = is.read(data, position, Math.min(data.length - position, 32768));
			if (chunk < 0) {
				throw new IOException("Unexpected end of stream");
			}
			position += chunk;
		}
	}

}
