package com.elrara.libs.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A local notice in the push message format of matrixpush (type, title, text, ticker, time, link).
 * The extra is the link the notice opens.
 */
public class PushNotification {

    private int type;
    private String title = "";
    private String content = "";
    private String ticker = "";
    private String extra = "";

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    String toMessage(long time) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("title", title);
        json.put("text", content);
        json.put("ticker", ticker);
        json.put("time", time);
        json.put("link", extra);
        return json.toString();
    }
}
