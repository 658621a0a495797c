/*
 * Sends GET requests, with no callback, that report a table-screen entry's display or tap, passing
 * the entry id as the id parameter. Both endpoint URLs are built once, at class load, from the
 * shared host URL.
 */
package com.obrabex.libs.matrixtablescreen;

import android.content.Context;

import com.obrabex.libs.matrixhttprequest.HttpRequestBuilder;

class TableScreenReporter {
    private static final String showReportUrl = HttpRequestBuilder.getHostUrl() + "/mobi/v1/interstitial/report_show.json";
    private static final String clickReportUrl = HttpRequestBuilder.getHostUrl() + "/mobi/v1/interstitial/report_click.json";

    static void reportShow(Context context, String id) {
        HttpRequestBuilder.create(context, showReportUrl)
                .addParam("id", id)
                .get();
    }

    static void reportClick(Context context, String id) {
        HttpRequestBuilder.create(context, clickReportUrl)
                .addParam("id", id)
                .get();
    }
}
