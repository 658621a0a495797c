/*
 * Carries the text, sub-text and small-icon resource the receiver copies into the recall
 * notification.
 */
package com.obrabex.libs.matrixpulluserback;

public class NotificationInfo {

    /**
     * Not set by the constructor; the receiver uses it as the ticker.
     */
    String title;

    String subText;

    String text;

    int icon;

    public NotificationInfo(String text, String subText, int icon){
        this.text = text;
        this.subText = subText;
        this.icon = icon;
    }


}
