package com.obrabex.libs.carins.common;

/**
 * Base of the module's screens: the libraries' common activity (title bar colour, analytics).
 */
public class BaseActivity extends com.obrabex.libs.matrixcommon.BaseActivity {
}
