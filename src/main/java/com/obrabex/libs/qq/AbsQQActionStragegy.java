/*
 * Serializable contract for one QQ action, so it can travel in an intent extra; hosts call start,
 * then forward activity results.
 */
package com.obrabex.libs.qq;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public abstract class AbsQQActionStragegy implements Serializable {

    public abstract void start(Activity activity, boolean isPopup);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
