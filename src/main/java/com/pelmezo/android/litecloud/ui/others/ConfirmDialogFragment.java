/*
 * Everything the dialog shows is kept in its arguments Bundle. newInstance stores the request code
 * and input flag, the fluent setters add title, message and button flags, and onCreateView reads
 * them back to set each view's visibility. The setters call getArguments, so they work only on an
 * instance made by newInstance or Builder.build. Each button gets a DialogButtonClickListener with
 * RESULT_CANCELED or RESULT_OK, and finish closes the dialog and reports to callback.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

/**
 * Dialog with a title, a message, an optional input field and OK / cancel buttons. A button
 * closes it and hands its request code, Activity.RESULT_OK or RESULT_CANCELED and the typed text
 * to callback. Without a callback set, the host activity is used when it is an
 * InputDialogCallback.
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * These are argument keys. Title and message hold string resource ids, where 0 means absent.
     */
    private static final String ARG_CODE = "code";
    private static final String ARG_WITH_INPUT = "with_input";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CANCEL_BUTTON = "cancel_button";
    private static final String ARG_OK_BUTTON = "ok_button";
    /**
     * Hint of the input field, put into the arguments by the caller.
     */
    public static final String ARG_EDIT_TEXT_HINT = "edit_text_hint";

    /**
     * This is public so a caller can set it before show, and onAttach keeps a value already set.
     * It is a plain field, so it is not part of the arguments Bundle.
     */
    @Nullable
    public InputDialogCallback callback;

    /**
     * This is assigned in onCreateView and stays null until then. finish reads it only while it is
     * visible.
     */
    @Nullable
    private EditText editText;

    /**
     * A dialog without buttons; add them with withCancelButton and withOkButton.
     */
    @NonNull
    public static ConfirmDialogFragment newInstance(int code, boolean withInput) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        // The code comes back as the first argument of onDialogResult, so one callback can tell
        // several dialogs apart.
        args.putInt(ARG_CODE, code);
        args.putBoolean(ARG_WITH_INPUT, withInput);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    public static Builder builder(int code, boolean withInput) {
        return new Builder(code, withInput);
    }

    @NonNull
    public ConfirmDialogFragment setTitle(int titleRes) {
        // This writes into the arguments, so it must run before onCreateView reads them, that is,
        // before the dialog is shown.
        getArguments().putInt(ARG_TITLE, titleRes);
        return this;
    }

    @NonNull
    public ConfirmDialogFragment setMessage(int messageRes) {
        getArguments().putInt(ARG_MESSAGE, messageRes);
        return this;
    }

    @NonNull
    public ConfirmDialogFragment withCancelButton() {
        getArguments().putBoolean(ARG_CANCEL_BUTTON, true);
        return this;
    }

    @NonNull
    public ConfirmDialogFragment withOkButton() {
        getArguments().putBoolean(ARG_OK_BUTTON, true);
        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This only fills an empty callback, so a callback set by the caller takes precedence over
        // the host activity.
        if (callback == null && context instanceof InputDialogCallback) {
            callback = (InputDialogCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window title, and the layout's own title view is used instead.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.edit_new_message_dialog, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.dialogTitleTV);
        TextView messageView = (TextView) view.findViewById(R.id.dialogMsgTV);
        editText = (EditText) view.findViewById(R.id.dialogEditET);
        View line = view.findViewById(R.id.dialogLine);
        TextView noView = (TextView) view.findViewById(R.id.noTV);
        TextView yesView = (TextView) view.findViewById(R.id.yesTV);

        // getInt returns 0 for a key never set, and showText treats 0 as no text and hides the
        // view.
        showText(titleView, args.getInt(ARG_TITLE));
        showText(messageView, args.getInt(ARG_MESSAGE));
        if (args.getBoolean(ARG_WITH_INPUT)) {
            editText.setVisibility(View.VISIBLE);
            // The hint is read from ARG_EDIT_TEXT_HINT, which only a caller puts into the
            // arguments, and getString gives null when it is absent.
            editText.setHint(args.getString(ARG_EDIT_TEXT_HINT));
        } else {
            editText.setVisibility(View.GONE);
        }

        // Button flags never set read as false, so a dialog from newInstance alone shows neither
        // button.
        boolean cancel = args.getBoolean(ARG_CANCEL_BUTTON);
        boolean ok = args.getBoolean(ARG_OK_BUTTON);
        noView.setVisibility(cancel ? View.VISIBLE : View.GONE);
        yesView.setVisibility(ok ? View.VISIBLE : View.GONE);
        // The line separates the two buttons, so it shows only when both do.
        line.setVisibility(cancel && ok ? View.VISIBLE : View.GONE);
        // Listeners are attached even to hidden buttons, and a GONE view receives no clicks.
        noView.setOnClickListener(new DialogButtonClickListener(this, Activity.RESULT_CANCELED));
        yesView.setOnClickListener(new DialogButtonClickListener(this, Activity.RESULT_OK));
        return view;
    }

    private static void showText(TextView view, int textRes) {
        // Resource id 0 hides the view, and any other id sets the text and shows it.
        if (textRes != 0) {
            view.setText(textRes);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the dialog, then reports the result with the typed text ("" without an input field).
     */
    final void finish(int resultCode) {
        // The text is read before dismiss, and a hidden or absent input field gives "".
        String text = editText != null && editText.getVisibility() == View.VISIBLE ? editText.getText().toString() : "";
        dismiss();
        // Without a callback, the result is dropped once the dialog closes.
        if (callback != null) {
            callback.onDialogResult(getArguments().getInt(ARG_CODE), resultCode, text);
        }
    }

    /**
     * Builds a message dialog with an OK button.
     */
    public static final class Builder {
        private final int code;
        private final boolean withInput;
        /**
         * title and message stay 0 unless set, which leaves those views hidden.
         */
        private int title;
        private int message;

        Builder(int code, boolean withInput) {
            this.code = code;
            this.withInput = withInput;
        }

        @NonNull
        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        @NonNull
        public Builder message(int messageRes) {
            message = messageRes;
            return this;
        }

        @NonNull
        public ConfirmDialogFragment build() {
            // Only the OK button is added, never cancel, so the result code is always RESULT_OK.
            return newInstance(code, withInput).setTitle(title).setMessage(message).withOkButton();
        }
    }
}
