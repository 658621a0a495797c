/*
 * Decides by message type whether PushNotifier may show a notification; false suppresses it.
 */
package com.obrabex.libs.matrixpush;

public interface PushFilter {

    boolean accepts(int type);

}
