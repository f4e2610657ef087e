/*
 * Shows a static help screen, opened when account setup fails with a too-many-connections error,
 * and makes the links in its two step texts tappable.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

public class TooManyActivity extends Activity {

    public static Intent getStartIntent(final Context context) {
        return new Intent(context, TooManyActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_too_many);

        TextView step1 = (TextView) findViewById(R.id.step1);
        TextView step2 = (TextView) findViewById(R.id.step2);

        // Both step views need LinkMovementMethod, otherwise their link spans do not react to
        // taps.
        step1.setMovementMethod(LinkMovementMethod.getInstance());
        step2.setMovementMethod(LinkMovementMethod.getInstance());

    }

}
