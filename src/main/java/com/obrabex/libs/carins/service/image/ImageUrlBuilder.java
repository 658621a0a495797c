package com.obrabex.libs.carins.service.image;

import android.text.TextUtils;

import com.obrabex.libs.carins.cfg.Config;

/**
 * Full address of a picture the server names by path; full addresses pass unchanged.
 */
public class ImageUrlBuilder {

    public static String build(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return Config.BASE_URL + (path.startsWith("/") ? "" : "/") + path;
    }
}
