/*
 * Constructing this records a "Send In BG" custom event with Success set to 1 in Answers and keeps
 * the message. The failure tracker logs the same event name with -1, so both outcomes share one
 * event.
 */
package com.pelmezo.android.litecloud.events;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;

public final class BackgroundSendSuccessTracker {
    public CompleteMailTimeMessage message;

    public BackgroundSendSuccessTracker(CompleteMailTimeMessage message) {
        this.message = message;

        CustomEvent successCustomEvent = new CustomEvent("Send In BG");
        successCustomEvent.putCustomAttribute("Success", 1);
        Answers.getInstance().logCustom(successCustomEvent);
    }
}
