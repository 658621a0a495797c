// Stand-in for the Meiqia UI SDK's MQIntentBuilder (obfuscated com.meiqia.meiqiasdk.util.j):
// the intent of the chat screen.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class j {
    private final Intent intent;

    public j(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    /** setClientInfo */
    public j a(HashMap<String, String> clientInfo) {
        intent.putExtra("clientInfo", clientInfo);
        return this;
    }

    /** build */
    public Intent a() {
        return intent;
    }
}
