/*
 * Downloads a URL's body on a new thread, following HTTP redirects, compresses it with
 * BitmapCompressor, and reports the result through a callback. Each fetch method creates its own
 * Handler before starting the worker thread. The worker stores the result arrays in that handler's
 * volatile fields, then posts message 0 for success or 1 for failure, so the callback runs on the
 * thread that created the handler. The handlers use the no-argument Handler constructor, so
 * callers need a thread with a Looper, such as the main thread.
 */
package com.obrabex.libs.fenhongbao;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.obrabex.libs.common.image.BitmapCompressor;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

class BytesFetcher {

	interface BytesCallback {
		void onSuccess(byte[] bytes);
		void onError();
	}
	
	interface PairCallback {
		void onSuccess(byte[] bytes, byte[] compressed);
		void onError();
	}
	
	/**
	 * Serves both as the read chunk size and, through _imageSize, as the default compression
	 * target of 32768 bytes.
	 */
	private static final int _bufferSize = 32 * 1024;
	private static final int _imageSize = _bufferSize;
	
	static void fetchBytes(String url, BytesCallback callback) {
		fetchBytesWithLimit(url, _imageSize, callback);
	}
	
	/**
	 * Hands back the downloaded bytes and a copy compressed to at most 32768 bytes. An
	 * IOException, IllegalArgumentException or OutOfMemoryError leads to onError here.
	 */
	public static void fetchPair(final String url, PairCallback pairCallback) {
		// Built here, on the calling thread, so that thread's Looper later runs the callback.
		final PairHandler handler = new PairHandler(pairCallback);
		new Thread() {
        	@Override
        	public void run() {
        		byte[] bytes = null;
        		byte[] compressed = null;
        		try {
        			bytes = downloadBytes(url);
        			compressed = BitmapCompressor.compressBytes(bytes, _bufferSize);
        		} catch (IOException | IllegalArgumentException | OutOfMemoryError e) {
        			handler.fail();
        			return;
        		}
        		handler.deliver(bytes, compressed);
        	}
        }.start();
	}
	
	/**
	 * 下载数据并压缩，maxBytes为压缩最大大小
	 */
	private static void fetchBytesWithLimit(final String url, final int maxBytes, 
			BytesCallback imageCallback) {
		
		final BytesHandler imageHandler = new BytesHandler(imageCallback);
		
		new Thread() {
        	@Override
        	public void run() {
        		byte[] bytes = null;
        		try {
        			// downloadBytes returns null when the final status is not 200, and the null
        			// check below turns that into onError.
        			bytes = downloadBytes(url);
        		} catch (IOException e) {
        			imageHandler.fail();
        			return;
        		}
        		if(null == bytes) {
        			// 将会调用imageCallback的onError接口
        			imageHandler.fail();
        			return;
        		}
        		if(maxBytes <= 0) {
        			imageHandler.fail();
        		}
        		try {
    	    		// compressBytes gets the caller's limit, which is 32768 when called through
    	    		// fetchBytes.
    	    		byte[] imageBuffer = BitmapCompressor.compressBytes(bytes, maxBytes);
    	    		// 将会调用imageCallback的onSuccess接口
    	    		imageHandler.deliver(imageBuffer);
    			} catch (IllegalArgumentException | OutOfMemoryError e) {
    				imageHandler.fail();
    			} 
        	}
        }.start();
	}
	

	private static byte[] downloadBytes(String urlStr) throws IOException {
		byte[] bytes = null;
		HttpURLConnection client =  openConnection(urlStr);
		InputStream stream = null;
		try {
			// 有重定向，重定向当前最多5层
			int redirect_count = 0;
			// A 3xx status is followed by opening the Location header value. After five hops the
			// loop stops, and a response that still redirects fails the 200 check below, so null
			// is returned.
			while(client.getResponseCode() / 100 == 3 &&
					redirect_count < 5) {
				String redirect_url = client.getHeaderField("Location");
				// The previous connection is closed before client is replaced, so only the last
				// connection is left for the finally block.
				client.disconnect();
				client = openConnection(redirect_url);
				redirect_count++;
			}
			if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
				stream = client.getInputStream() ;
				bytes = readBody(stream, client.getContentLength()) ;
			}
		} finally {
			if (stream != null) {
				try {
					stream.close() ;
				} catch (IOException e) {}
			}
			if (client != null) {
				client.disconnect() ;
			}
		}
		return bytes;
	}
	
	private static HttpURLConnection openConnection(String urlString) throws IOException {
		HttpURLConnection client = null;	
		if (urlString.toLowerCase(Locale.US).startsWith(
                "https://")) {
            // Uri.encode percent-encodes every character outside letters, digits and the listed
            // set, so a space becomes %20. Because '%' is listed, an already-encoded %20 stays as
            // it is. The http branch below uses the same set.
            urlString = Uri.encode(urlString, "@#&=*+-_.,:!?()/~'%");
            URL url = new URL(urlString);
            client = (HttpsURLConnection) url.openConnection();
        } else {
        	urlString = Uri.encode(urlString,
        			"@#&=*+-_.,:!?()/~'%");
        	URL url = new URL(urlString);
        	client = (HttpURLConnection) url.openConnection();	
        }
        client.setDoInput(true) ;
        client.setUseCaches(false) ;
        client.connect() ;
		return client;
	}
	
	/**
	 * Reads the body in chunks of at most 32768 bytes. With a known length it reads exactly that
	 * many bytes and throws EOFException if the stream ends first. With -1 it reads until end of
	 * stream, and a length of 0 returns an empty array without reading.
	 */
	private static byte[] readBody(InputStream stream, int contentLength) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(
				contentLength > 0 ? Math.min(contentLength, _bufferSize) : _bufferSize);
		byte[] buffer = new byte[_bufferSize];
		while (contentLength < 0 || out.size() < contentLength) {
			int length = contentLength < 0 ? buffer.length
					: Math.min(buffer.length, contentLength - out.size());
			int count = stream.read(buffer, 0, length);
			if (count == -1) {
				break;
			}
			out.write(buffer, 0, count);
		}
		if (contentLength >= 0 && out.size() < contentLength) {
			throw new EOFException();
		}
		return out.toByteArray();
	}
	
	private static void readFully(InputStream stream, byte[] buffer) throws IOException {
		int length, readIndex = 0 ;
		while (readIndex < buffer.length) {
			length = Math.min(buffer.length - readIndex, _bufferSize);
			int count = stream.read(buffer, readIndex, length);
			if (count == -1) {
				throw new EOFException();
			}
			readIndex += count;
		}
	}
	
	static class PairHandler extends Handler {
		
		private PairCallback callback;
		/**
		 * Written on the worker thread before the message is posted and read in handleMessage;
		 * volatile makes the new values visible across threads.
		 */
		private volatile byte[] pairBytes;
		private volatile byte[] pairCompressed;
		
		public PairHandler(PairCallback callback) {
			this.callback = callback;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// what 0 means success; every other value, including the 1 posted by fail, goes to
			// onError.
			switch(msg.what) {
			case 0:
				if(null != callback) {
					callback.onSuccess(pairBytes, pairCompressed);
				}
				break;
			default:
				if(null != callback) {
					callback.onError();
				}
				break;
			}
		}
		
		private void deliver(byte[] pairBytes, byte[] pairCompressed) {
			this.pairBytes = pairBytes;
			this.pairCompressed = pairCompressed;
			obtainMessage(0).sendToTarget();
		}
		
		private void fail() {
			pairBytes = null;
			pairCompressed = null;
			obtainMessage(1).sendToTarget();
		}
	}
	
	static class BytesHandler extends Handler {
		
		private BytesCallback callback;
		private volatile byte[] bytes;
		
		public BytesHandler(BytesCallback callback) {
			this.callback = callback;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				if(null != callback) {
					callback.onSuccess(bytes);
				}
				break;
			default:
				if(null != callback) {
					callback.onError();
				}
				break;
			}
		}
		
		private void deliver(byte[] bytes) {
			this.bytes = bytes;
			obtainMessage(0).sendToTarget();
		}
		
		private void fail() {
			bytes = null;
			obtainMessage(1).sendToTarget();
		}
	}
}
