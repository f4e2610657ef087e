/*
 * Constructing this records a "Send In BG" custom event with Success set to -1 in Answers and
 * keeps the message. The success tracker uses the same event name with 1, so one attribute
 * separates outcomes.
 */
package com.pelmezo.android.litecloud.events;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;

public final class BackgroundSendFailureTracker {
    public CompleteMailTimeMessage message;

    public BackgroundSendFailureTracker(CompleteMailTimeMessage message) {
        this.message = message;

        CustomEvent failureCustomEvent = new CustomEvent("Send In BG");
        failureCustomEvent.putCustomAttribute("Success", -1);
        Answers.getInstance().logCustom(failureCustomEvent);
    }
}
