package com.obrabex.libs.carins.common;

import com.obrabex.libs.insuranceBase.dialog.LoadingDialog;

/**
 * The module's loading box: show(activity) and dismiss() of the insurance libraries' LoadingDialog.
 */
public class LoadingHelper extends LoadingDialog {
}
