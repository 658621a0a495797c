/*
 * Fragment counterpart of the activity command; it adds nothing to its base class.
 */
package com.obrabex.libs.insuranceFeedback;

import android.app.Fragment;

import com.obrabex.libs.common.invokeDelegation.AbsFragmentCmd;

public abstract class FeedbackFragmentCmd<T extends Fragment> extends AbsFragmentCmd<T> {

}
