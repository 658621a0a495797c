/*
 * Holds one splash ad with no setters: button text, button link, image URL and an end timestamp in
 * seconds, filled from the server reply or from preferences.
 */
package com.obrabex.libs.matrixspalshscreen;

import java.io.Serializable;

class SplashScreenEntity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String _btnDesc;
	private String _btnLink;
	private String _imgUrl;
	private long _expirationTime;
	
	SplashScreenEntity(String btnDesc, String btnLink, String imgUrl, long expirationTime) {
		_btnDesc = btnDesc;
		_btnLink = btnLink;
		_imgUrl = imgUrl;
		_expirationTime = expirationTime;
	}
	
	String getBtnDesc() {
		return _btnDesc;
	}
	
	String getBtnLink() {
		return _btnLink;
	}
	
	String getImgUrl() {
		return _imgUrl;
	}
	
	long getExpirationTime() {
		return _expirationTime;
	}
	
}
