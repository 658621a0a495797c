package com.elrara.apps.vtr.push;

import android.content.Context;

import com.obrabex.libs.matrixpulluserback.PullUserBack;

/**
 * The unlock notice follows the pull-back rule: once the app has not been opened for the
 * configured number of days (30).
 */
class UnlockPushPolicy {

    static boolean shouldNotify(Context context) {
        return PullUserBack.shouldPullUser(context);
    }
}
