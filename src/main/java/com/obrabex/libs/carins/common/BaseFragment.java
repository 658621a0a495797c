package com.obrabex.libs.carins.common;

import android.app.Fragment;

/**
 * Base of the module's fragments.
 */
public class BaseFragment extends Fragment {
}
