/*
 * Declares the callback contract through which share requests and share tip messages reach a
 * listener; WebFragment implements it.
 */
package com.obrabex.libs.insuranceWeb;

import com.obrabex.libs.insuranceShare.ShareEntity;
import com.obrabex.libs.insuranceShare.SharePlatform;

public class ShareCallbacks {
    public interface ShareListener {
        void onShare(ShareEntity shareEntity, SharePlatform platform);
        void onShareTip(String tip);
    }
}
