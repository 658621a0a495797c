/*
 * Opens PushConfig.activityClass for a clicked notification's JSON content. It passes the link and
 * the "from"="push" marker that PushIntentHandler checks. Unlike showMessage, it applies no filter
 * or duplicate check.
 */
package com.obrabex.libs.matrixpush;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRouter {

    /**
     * Malformed JSON or a missing required field only prints the stack trace, and no activity
     * starts.
     */
    public static void dispatch(Context context, String content) {
        try {
            JSONObject json = new JSONObject(content);
            PushMessage pushMsg = new PushMessage(json);
            startTarget(context, pushMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void startTarget(Context context, PushMessage pushMsg) {
        Intent launchIntent =  createIntent(context, pushMsg);
        context.startActivity(launchIntent);
    }

    private static Intent createIntent(Context context, PushMessage pushMsg) {
        Intent intent = new Intent(context, PushConfig.activityClass);
        // NEW_TASK is required because the given context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("link", pushMsg.getLink());
        intent.putExtra("from", "push");
        return intent;
    }
}
