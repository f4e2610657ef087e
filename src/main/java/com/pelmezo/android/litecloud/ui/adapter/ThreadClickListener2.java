/*
 * Opens the detail screen for the thread at a fixed position when its row is clicked, reading the
 * adapter's threads list, folder name and owner email at click time.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

final class ThreadClickListener2 implements View.OnClickListener {
    final ThreadListAdapter adapter;
    final int position;

    ThreadClickListener2(ThreadListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Context context = adapter.context;
        Intent intent = ThreadDetailActivity.intentForThread(context,
                adapter.threads.get(position).threadId, adapter.folderName, adapter.ownerEmail,
                ThreadDetailActivity.LAUNCH_COMPOSE);
        // The context is cast to Activity to set the fade transition, so the adapter must be built
        // with an Activity context.
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
}
