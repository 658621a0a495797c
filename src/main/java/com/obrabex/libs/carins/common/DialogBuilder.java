/*
 * A subclass of AlertDialog.Builder for the module's dialogs that adds no behaviour of its own.
 */
package com.obrabex.libs.carins.common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The module's alert dialogs.
 */
public class DialogBuilder extends AlertDialog.Builder {
    public DialogBuilder(Context context) {
        super(context);
    }
}
