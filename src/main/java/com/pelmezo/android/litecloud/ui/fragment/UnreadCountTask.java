/*
 * Background task that reads a count from the database for the fragment's message id and owner
 * email, then starts a LoadMessageTask with that count on the main thread. Both values are read
 * from the fragment at the time doInBackground runs.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;

final class UnreadCountTask extends AsyncTask<Void, Void, Integer> {

    final MessageDetailFragment thread;

    UnreadCountTask(MessageDetailFragment thread) {
        this.thread = thread;
    }

    @Override
    protected void onPostExecute(Integer badges) {
        super.onPostExecute(badges);
        new LoadMessageTask(this, badges).execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadCount();
    }

    private void showCount(Integer badges) {
        super.onPostExecute(badges);
        new LoadMessageTask(this, badges).execute();
    }


    private Integer loadCount() {
        return MailTimeDatabaseHelper.getInstance(thread.getActivity()).getMessageBodyLoad(thread.messageId, thread.ownerEmail);
    }

}
