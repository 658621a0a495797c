/*
 * Serializable description of a Weibo share: text, an image given as bytes or as a path, and an
 * optional web page part. The static factories check their inputs and are the only way to build
 * either class. The entity travels in intent extras and bundles, and LibShareResultActivity later
 * turns it into the SDK message with createMsg.
 */
package com.obrabex.libs.weibo;

import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.b;
import com.sina.weibo.sdk.utils.j;

import java.io.Serializable;

public class WeiboShareEntity implements Serializable {
	
	/**
	 * The string limits count characters; the thumbnail limit counts bytes, 32 * 1024 = 32768.
	 */
	public final static int MAX_URL_LENGTH = 512;
	public final static int MAX_TITLE_LENGTH = 512;
	public final static int MAX_DES_LENGTH = 1024;
	public final static int MAX_THUMB_DATA_LENGTH = 32 * 1024;
	
	private String _text;
	private String _imgPath;
	private byte[] _imgData;
	
	private ShareWebEntity _webEntity;
	
	public static ShareWebEntity createWebEntity(String url, 
			String title, String des, byte[] thumbData) {
		// An empty url throws, and so does a url of 513 characters.
		if (TextUtils.isEmpty(url) || (url.length() > MAX_URL_LENGTH)) {
			throw new IllegalArgumentException("url null or url length more than " + MAX_URL_LENGTH);
		}
		
		// A null title or description becomes an empty string, and null thumbnail data becomes an
		// empty array, so a built ShareWebEntity holds no null field.
		if (null == title) {
			title = "";
		} else if (title.length() > MAX_TITLE_LENGTH) {
			throw new IllegalArgumentException("title length more than " + MAX_TITLE_LENGTH);
		}
		
		if (null == des) {
			des = "";
		} else if (des.length() > MAX_DES_LENGTH) {
			throw new IllegalArgumentException("desc length more than " + MAX_DES_LENGTH);
		}
		
		// 内容缩略图，长度不能超过32KB
		if (null == thumbData) {
			thumbData = new byte[0];
		} else if (thumbData.length > MAX_THUMB_DATA_LENGTH) {
			throw new IllegalArgumentException("thumbData null or length more than " + MAX_THUMB_DATA_LENGTH);
		}
		
		return new ShareWebEntity(url, title, des, thumbData);
	}
	
	/**
	 * At least one part must be present: empty text, a null or zero-length image array and no web
	 * entity together throw.
	 */
	public static WeiboShareEntity createShare(String text, byte[] imgData, ShareWebEntity webEntity) {
		if (TextUtils.isEmpty(text)
				&& ((null == imgData) || imgData.length <= 0)
				&& null == webEntity) {
			throw new IllegalArgumentException("params could not be all null");
		}
		return new WeiboShareEntity(text, imgData, webEntity);
	}
	
	public static WeiboShareEntity createShare(String text, String imgPath, ShareWebEntity webEntity) {
		if (TextUtils.isEmpty(text)
				&& TextUtils.isEmpty(imgPath)
				&& null == webEntity) {
			throw new IllegalArgumentException("params could not be all null");
		}
		return new WeiboShareEntity(text, imgPath, webEntity);
	}
	
	private WeiboShareEntity(String text, String imgPath, ShareWebEntity webEntity) {
		_text = text;
		_imgPath = imgPath;
		_webEntity = webEntity;
	}
	
	private WeiboShareEntity(String text, byte[] imgData, ShareWebEntity webEntity) {
		_text = text;
		_imgData = imgData;
		_webEntity = webEntity;
	}
	
	/**
	 * Each part that is present fills its own slot of the message. Each constructor sets only one
	 * of image bytes and image path, and the bytes branch is checked first.
	 */
	public b createMsg() {
		b msg = new b();
		
		if (!TextUtils.isEmpty(_text)) {
			TextObject textObject = new TextObject();
			textObject.g = _text;
			msg.a = textObject;
		}
		
		if (null != _imgData) {
			ImageObject imgObject = new ImageObject();
			imgObject.g = _imgData;
			msg.b = imgObject;
		} else if (!TextUtils.isEmpty(_imgPath)) {
			ImageObject imgObject = new ImageObject();
			imgObject.h = _imgPath;
			msg.b = imgObject;
		}

		if (null != _webEntity) {
			WebpageObject webObject = new WebpageObject();
			webObject.c_3 = j.a();
			webObject.a = _webEntity._webUrl;
			webObject.d = _webEntity._webTitle;
			webObject.e = _webEntity._webDes;
			webObject.f = _webEntity._webThumbData;
			msg.c_3 = webObject;
		}
		
		return msg;
	}
	
	/**
	 * Must stay Serializable because it travels inside the serialized outer entity; createMsg
	 * reads its fields directly.
	 */
	public static class ShareWebEntity implements Serializable {
		
		private String _webUrl;
		private String _webTitle;
		private String _webDes;
		private byte[] _webThumbData;
		
		private ShareWebEntity(String webUrl, String webTitle,
				String webDes, byte[] webThumbData) {
			_webUrl = webUrl;
			_webTitle = webTitle;
			_webDes = webDes;
			_webThumbData = webThumbData;
		}
	}
}
