/*
 * Shows and edits the server settings for one protocol of a mail account, with the account picked
 * by an email extra and the protocol by a key extra. The protocol string chooses which layout
 * block is shown and which widgets the shared fields (host, user, password, port, security label)
 * point at. Code after that can then work on one set of fields whatever the protocol. Settings are
 * loaded by LoadSettingsTask once the views are bound. The security type is chosen in a dialog of
 * three radio buttons, each tagged with its code, and bindSecurityOption compares those codes with
 * the account's stored IMAP or SMTP value.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.account.AccountRecord;

public class AccountServerActivity extends AppCompatActivity{
    /**
     * Intent extra carrying the protocol string, expected to equal IMAP_TYPE or SMTP_TYPE.
     */
    public static final String KEY_EXTRA = "key";
    /**
     * Intent extra carrying the account's email address.
     */
    public static final String EMAIL_EXTRA = "email";

    /**
     * Compared with equals against the protocol extra in onCreate and bindSecurityOption, and also
     * shown as the screen title.
     */
    public static final String IMAP_TYPE = "IMAP";
    public static final String SMTP_TYPE = "SMTP";
    String protocol;
    String email;
    /**
     * Read by bindSecurityOption, so it must be non-null before the security dialog opens; no code
     * in this class assigns it.
     */
    AccountRecord account;

    private Toolbar toolbar;
    private TextView titleView;
    private LinearLayout imapLayout;
    private LinearLayout smtpLayout;
    private TextView doneView;
    private ImageView backView;
    private RelativeLayout securityLayout;

    EditText hostnameEdit;
    EditText usernameEdit;
    EditText passwordEdit;
    EditText portEdit;
    TextView securityTypeView;
    /**
     * Holds the security dialog that is open, set by showSecurityDialog and set back to null by
     * clearPopBack.
     */
    @Nullable Dialog securityDialog;

    /**
     * One listener shared by all three security radio buttons; each button's tag holds its type
     * code.
     */
    @Nullable
    CompoundButton.OnCheckedChangeListener checkedListener
            = new SecurityCheckedChangeListener(this);

    /**
     * Returns an explicit intent for this activity carrying the protocol and email under KEY_EXTRA
     * and EMAIL_EXTRA.
     */
    @NonNull
    public static Intent newIntent(Context context,String protocol,String email){
        Intent intent = new Intent();
        intent.setClass(context,AccountServerActivity.class);
        intent.putExtra(KEY_EXTRA,protocol);
        intent.putExtra(EMAIL_EXTRA,email);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_server_settings);

        // setTaskDescription exists only from API 21, so the recents entry label, icon and colour
        // are set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
            ActivityManager.TaskDescription taskDescription = new
                    ActivityManager.TaskDescription(getResources().getString(R.string.app_name),
                    icon, getResources().getColor(R.color.recent_app_bg));
            setTaskDescription(taskDescription);
        }

        protocol = getIntent().getStringExtra(KEY_EXTRA);
        email = getIntent().getStringExtra(EMAIL_EXTRA);

        toolbar = (Toolbar)findViewById(R.id.account_server_toolbar) ;
        titleView = (TextView)findViewById(R.id.account_server_titleTV) ;
        imapLayout = (LinearLayout)findViewById(R.id.imap_serverLL) ;
        smtpLayout = (LinearLayout)findViewById(R.id.smtp_serverLL) ;
        doneView = (TextView)findViewById(R.id.server_doneTV) ;
        backView = (ImageView) findViewById(R.id.server_backIV) ;

        titleView.setText(protocol);
        backView.setOnClickListener(new ServerBackClickListener(this));

        // The chosen branch shows only its own layout block and points the shared edit fields at
        // that protocol's widgets, so later code reads the same fields for IMAP or SMTP.
        if(protocol.equals(IMAP_TYPE)){
            imapLayout.setVisibility(View.VISIBLE);
            securityLayout = (RelativeLayout)findViewById(R.id.imap_securitytypeRL);
            hostnameEdit = (EditText)findViewById(R.id.imap_hostnameET);
            usernameEdit = (EditText)findViewById(R.id.imap_usernameET);
            passwordEdit = (EditText)findViewById(R.id.imap__provider_passwordET);
            portEdit = (EditText)findViewById(R.id.imap_portET);
            securityTypeView = (TextView)findViewById(R.id.imap_securitytypeTV);
        }else if(protocol.equals(SMTP_TYPE)){
            smtpLayout.setVisibility(View.VISIBLE);
            securityLayout = (RelativeLayout)findViewById(R.id.smtp_securitytypeRL);
            hostnameEdit = (EditText)findViewById(R.id.smtp_hostnameET);
            usernameEdit = (EditText)findViewById(R.id.smtp_usernameET);
            passwordEdit = (EditText)findViewById(R.id.smtp_passwordET);
            portEdit = (EditText)findViewById(R.id.smtp_portET);
            securityTypeView = (TextView)findViewById(R.id.smtp_securitytypeTV);
        }

        // The listeners are attached after the branch because securityLayout is only assigned
        // inside it.
        securityLayout.setOnClickListener(new SecurityTypeClickListener(this));
        doneView.setOnClickListener(new ServerDoneClickListener(this));

        // Settings load last, after every edit field has been bound, since the task gets this
        // activity.
        loadSettings();
    }

    /**
     * Repeats the lookup, protocol branch and listener setup of onCreate, ending with the same
     * settings load.
     */
    private void initViews() {
        toolbar = (Toolbar)findViewById(R.id.account_server_toolbar) ;
        titleView = (TextView)findViewById(R.id.account_server_titleTV) ;
        imapLayout = (LinearLayout)findViewById(R.id.imap_serverLL) ;
        smtpLayout = (LinearLayout)findViewById(R.id.smtp_serverLL) ;
        doneView = (TextView)findViewById(R.id.server_doneTV) ;
        backView = (ImageView) findViewById(R.id.server_backIV) ;

        titleView.setText(protocol);
        backView.setOnClickListener(new ServerBackClickListener(this));

        if(protocol.equals(IMAP_TYPE)){
            imapLayout.setVisibility(View.VISIBLE);
            securityLayout = (RelativeLayout)findViewById(R.id.imap_securitytypeRL);
            hostnameEdit = (EditText)findViewById(R.id.imap_hostnameET);
            usernameEdit = (EditText)findViewById(R.id.imap_usernameET);
            passwordEdit = (EditText)findViewById(R.id.imap__provider_passwordET);
            portEdit = (EditText)findViewById(R.id.imap_portET);
            securityTypeView = (TextView)findViewById(R.id.imap_securitytypeTV);
        }else if(protocol.equals(SMTP_TYPE)){
            smtpLayout.setVisibility(View.VISIBLE);
            securityLayout = (RelativeLayout)findViewById(R.id.smtp_securitytypeRL);
            hostnameEdit = (EditText)findViewById(R.id.smtp_hostnameET);
            usernameEdit = (EditText)findViewById(R.id.smtp_usernameET);
            passwordEdit = (EditText)findViewById(R.id.smtp_passwordET);
            portEdit = (EditText)findViewById(R.id.smtp_portET);
            securityTypeView = (TextView)findViewById(R.id.smtp_securitytypeTV);
        }

        securityLayout.setOnClickListener(new SecurityTypeClickListener(this));

        doneView.setOnClickListener(new ServerDoneClickListener(this));

        loadSettings();
    }

    /**
     * Starts a new LoadSettingsTask bound to this activity on each call.
     */
    private void loadSettings() {
        new LoadSettingsTask(this).execute();
    }

    /**
     * Builds a new untitled dialog on each call and replaces the stored reference. It inflates the
     * option layout with no parent and binds the none, SSL and STARTTLS buttons to codes 4, 0 and
     * 2.
     */
    void showSecurityDialog() {
        securityDialog = new Dialog(this);
        securityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.item_security_type, null);
        RadioButton noneButton = (RadioButton)view.findViewById(R.id.noneRB);
        RadioButton sslButton = (RadioButton)view.findViewById(R.id.sslRB);
        RadioButton startTLSButton = (RadioButton)view.findViewById(R.id.starttlsRB);
        bindSecurityOption(noneButton,4);
        bindSecurityOption(sslButton,0);
        bindSecurityOption(startTLSButton,2);
        TextView cancelView = (TextView)view.findViewById(R.id.security_cancelTV);
        cancelView.setOnClickListener(new SecurityCancelClickListener(this));
        securityDialog.setContentView(view);
        securityDialog.show();
    }

    /**
     * Checks the button only when its code equals the account's stored security for the current
     * protocol; for example, with IMAP and imapSecurity 2, only the STARTTLS button ends up
     * checked. setChecked runs before the listener is attached, so setting the starting state does
     * not fire it.
     */
    final void bindSecurityOption(@NonNull RadioButton button,int type) {
        boolean selected;
        if(protocol.equals(IMAP_TYPE)){
            selected = (account.imapSecurity == type) ? true : false;
            button.setChecked(selected);
        }else if(protocol.equals(SMTP_TYPE)){
            selected = (account.smtpSecurity == type) ? true : false;
            button.setChecked(selected);
        }
        button.setTag(type);
        button.setOnCheckedChangeListener(checkedListener);
    }

    // Security types: 0 = SSL, 2 = STARTTLS, 4 = none
    void setSecurityLabel(int securityType) {
        // Codes other than 0, 2 and 4 leave the label text as it was.
        switch (securityType) {
            case 0: {
                securityTypeView.setText(R.string.ssl);
                break;
            }
            case 2: {
                securityTypeView.setText(R.string.starttls);
                break;
            }
            case 4: {
                securityTypeView.setText(R.string.none);
                break;
            }
        }
    }

    /**
     * Forgets the security dialog once it is dismissed.
     */
    void clearPopBack() {
        securityDialog = null;
    }
}
