/*
 * Public entry point that forwards initialization and the auth token to RequestClient, whose token
 * setter is package-private.
 */
package com.obrabex.libs.insuranceRequest;

import android.content.Context;

public class RequestHelper {

    public static void init(Context context) {
        RequestClient.init(context);
    }

    public static void setAuthToken(String authToken) {
        RequestClient.setAuthToken(authToken);
    }

}
