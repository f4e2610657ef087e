/*
 * Shows an AlertDialog whose layout carries one text line used as a loading message. The message
 * is fixed at construction, from either a string resource or a given string, and copied into the
 * view in onCreate; the setters change both the field and the view. All constructors are private.
 */
package com.pelmezo.android.litecloud.events;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

public final class LoadingDialog extends AlertDialog {

    @Nullable
    private String message = null;
    private TextView messageView;

    private LoadingDialog(Context context) {
        super(context);
        this.message = getContext().getResources().getString(R.string.loading_dot);
        setCancelable(true);
    }

    private LoadingDialog(Context context, int themeResId, int messageRes) {
        super(context, themeResId);
        this.message = getContext().getResources().getString(messageRes);
        // Only this themed constructor taking a resource id makes the dialog non-cancelable; every
        // other constructor allows cancel.
        setCancelable(false);
    }

    private LoadingDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.message = message;
        setCancelable(true);
    }

    private LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        setCancelable(true);
    }

    private LoadingDialog(Context context, int messageRes) {
        // Chains to the one-argument constructor, which first loads the default loading text; the
        // line below then replaces it.
        this(context);
        this.message = getContext().getResources().getString(messageRes);
        setCancelable(true);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        messageView = ((TextView) findViewById(R.id.tips_loading_msg));
        messageView.setText(message);
    }

    /**
     * Must run after onCreate, since messageView is assigned there and stays null before.
     */
    private void setLoadingText(String message) {
        this.message = message;
        messageView.setText(this.message);
    }

    private void setLoadingTextRes(int messageRes) {
        this.message = getContext().getResources().getString(messageRes);
        messageView.setText(this.message);
    }
}
