/*
 * Timer task that, when its delay expires, hands a ContactItemHolder event back to the contact
 * picker; ScrollIdleRunnable then decides whether to deliver it.
 */
package com.pelmezo.android.litecloud.ui.activity;

import com.pelmezo.android.litecloud.events.ContactItemHolder;

import java.util.TimerTask;

final class DelayedScrollEventTask extends TimerTask {
  final ChooseContactsActivity activity;
  final boolean checkScroll;

  final ContactItemHolder event;

  DelayedScrollEventTask(ChooseContactsActivity activity, boolean checkScroll, ContactItemHolder event) {
    this.activity = activity;
    this.checkScroll = checkScroll;
    this.event = event;
  }

  @Override
  public void run() {
    // A TimerTask runs on the Timer's own thread, so the check against the view is posted to the
    // activity's handler.
    activity.handler.post(new ScrollIdleRunnable(this));
  }
}
