/*
 * Hands the "link" extra of a stored intent marked as coming from push to a subclass hook.
 */
package com.obrabex.libs.matrixpush;

import android.content.Intent;

public abstract class PushIntentHandler {

    private Intent intent = null;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
    public void replaceIntent(Intent intent) {
        this.intent = intent;
    }
    public void handlePushIntent() {

        if (intent != null && "push".equals(intent.getStringExtra("from"))) {
            String link = intent.getStringExtra("link");
            // The intent is cleared before the callback, so a repeated call does not deliver the
            // same link twice.
            intent = null;
            onPushLink(link);
        }
    }

    protected abstract void onPushLink(String link);

}
