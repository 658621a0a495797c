/*
 * An empty Fragment subclass that adds no members of its own.
 */
package com.elrara.apps.vtr.common;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
