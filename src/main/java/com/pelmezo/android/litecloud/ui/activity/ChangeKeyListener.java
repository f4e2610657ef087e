/*
 * Intercepts Enter keys in the edit box and rewrites its text through HTML, so each line break
 * becomes <br> and survives Html.fromHtml. The cursor is then placed after the new break. The
 * activity's draft field is refreshed from the box on every key event, whether or not the key is
 * Enter.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

final class ChangeKeyListener implements View.OnKeyListener {
    final AccountDetailsChangeActivity activity;

    ChangeKeyListener(AccountDetailsChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        activity.draft = activity.inputEdit.getText().toString();
        // Enter keys insert an HTML line break so the text keeps its new lines
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            int cur = activity.inputEdit.getSelectionStart();
            // Cursor at the end: the text ab, newline, cd becomes ab<br>cd<br>, and the final
            // break stands for the new line.
            if (cur == activity.draft.length()) {
                if (activity.draft.contains("\n")) {
                    String after = "";
                    String[] strings = activity.draft.split("\\n");
                    for (int i = 0; i < strings.length; i++) {
                        after += strings[i] + "<br>";
                    }
                    // split drops trailing empty pieces, so this loop adds back one <br> per
                    // trailing newline; ab followed by a newline gives ab<br><br>. A one-character
                    // substring never equals <br>, so only newlines are counted.
                    for (int i = activity.draft.length(); i > 0 &&
                            (TextUtils.equals(activity.draft.substring(i - 1, i), "\n") ||
                                    TextUtils.equals(activity.draft.substring(i - 1, i), "<br>")); i--) {
                        after += "<br>";
                    }
                    activity.draft = after;
                } else {
                    activity.draft += "<br>";
                }
                Spanned spanned = Html.fromHtml(activity.draft);
                activity.inputEdit.setText(spanned);
                activity.inputEdit.setSelection(activity.inputEdit.getText().length());
                // Returning true consumes the key, so the EditText does not insert a newline of
                // its own.
                result = true;
            } else {
                activity.draft = activity.draft.substring(0, cur) + "\n" + activity.draft.substring(cur, activity.draft.length());
                String after = "";
                // Limit -1 keeps empty pieces, so a newline at the very start or end still yields
                // its <br>. For example, abcd with the cursor at 2 becomes ab<br>cd, and the
                // cursor moves to 3.
                String[] strings = activity.draft.split("\\n", -1);
                for (int i = 0; i < strings.length; i++) {
                    if (i == strings.length - 1) {
                        after += strings[i];
                    } else {
                        after += strings[i] + "<br>";
                    }
                }
                Spanned spanned = Html.fromHtml(after);
                activity.inputEdit.setText(spanned);
                activity.inputEdit.setSelection(cur + 1);
                result = true;
            }
        }
        return result;
    }
}
