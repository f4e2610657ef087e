/*
 * Collects a custom mail account's address, password, display name and IMAP/SMTP server settings,
 * validates them, and hands a MailAccountBase to handleLoginEvent. initViews binds the views,
 * prefills both ports, attaches listener objects that each receive the activity, and fills both
 * security labels. The mutable currentProtocol field decides whether setupRadioButton and
 * updateSecurityTypeLabel read and write the IMAP side or the SMTP side, so it must name the right
 * protocol before the dialog is shown or a label is updated. submitForm checks every field, marks
 * errors and focuses one of them, and builds the account only when all checks pass.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.imap.SecurityMode;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.account.CustomAccount;

import java.io.UnsupportedEncodingException;

public class IMAPLoginActivity extends BaseLoginActivity implements SecurityMode {
    public static final String IMAP_PROTOCOL = "IMAP";
    public static final String SMTP_PROTOCOL = "SMTP";
    public static final String DEFAULT_NAME = "NAME";
    /**
     * Kept as strings because initViews writes them straight into the port fields, and submitForm
     * parses them again later.
     */
    static final String DEFAULT_IMAP_PORT = "993";
    static final String DEFAULT_SMTP_PORT = "465";

    TextView loginButton;
    TextView advancedButton;

    EditText imapEmailEdit;
    EditText imapPasswordEdit;
    ImageView changePasswordButton;
    EditText imapDisplayNameEdit;
    LinearLayout imapServerLayout;
    LinearLayout smtpServerLayout;

    EditText imapHostEdit;
    EditText imapUsernameEdit;
    EditText imapProviderPasswordEdit;
    EditText imapPortEdit;
    private TextView imapSecurityTypeLabel;
    private RelativeLayout imapSecurityTypeLayout;

    EditText smtpHostEdit;
    EditText smtpUsernameEdit;
    EditText smtpPasswordEdit;
    EditText smtpPortEdit;
    private TextView smtpSecurityTypeLabel;
    private RelativeLayout smtpSecurityTypeLayout;

    private View rootView;
    private ImageView titleImage;
    private View formView;
    private View progressView;
    private Toolbar toolbar;

    /**
     * Holds the most recently built security picker. showSecurityTypeDialog makes a new Dialog on
     * each call and replaces this reference, and the field stays null until the first call.
     */
    @Nullable
    Dialog securityTypeDialog;

    /**
     * Selects which protocol's mode and label the dialog and label code act on. It is compared by
     * equals against the two constants, so any other value makes those methods do nothing.
     */
    @NonNull
    String currentProtocol = IMAP_PROTOCOL;
    // Security types: 0 SSL, 1 SSL/TLS with certificates, 2 STARTTLS, 3 STARTTLS with certificates, 4 none
    int imapSecurityMode = 1;
    int smtpSecurityMode = 1;

    /**
     * One watcher instance is shared by the email, password and display name fields, and one
     * checked-change listener is shared by all five radio buttons of every dialog.
     */
    @NonNull
    TextWatcher textWatcher = new ImapFormWatcher(this);

    @NonNull
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new PortCheckedListener(this);

    @NonNull
    public static Intent newIntent(Context from) {
        return new Intent(from, IMAPLoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_imap);
        initViews();
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated activity_login_imap
     * layout. The fields assigned here are dereferenced later by submitForm and the dialog code
     * without null checks.
     */
    private void initViews() {
        // Set up the login form.
        advancedButton = (TextView) findViewById(R.id.imap_advancedTV);
        imapEmailEdit = (EditText) findViewById(R.id.imap_emailET);
        imapPasswordEdit = (EditText) findViewById(R.id.imap_passwordET);
        changePasswordButton = (ImageView) findViewById(R.id.change_passwordIV);
        imapDisplayNameEdit = (EditText) findViewById(R.id.imap_display_nameET);
        imapServerLayout = (LinearLayout) findViewById(R.id.imap_serverLL);
        smtpServerLayout = (LinearLayout) findViewById(R.id.smtp_serverLL);
        titleImage = (ImageView) findViewById(R.id.login_titleTIV);

        imapSecurityTypeLayout = (RelativeLayout) findViewById(R.id.imap_securitytypeRL);
        imapHostEdit = (EditText) findViewById(R.id.imap_hostnameET);
        imapUsernameEdit = (EditText) findViewById(R.id.imap_usernameET);
        imapProviderPasswordEdit = (EditText) findViewById(R.id.imap__provider_passwordET);
        imapPortEdit = (EditText) findViewById(R.id.imap_portET);
        imapSecurityTypeLabel = (TextView) findViewById(R.id.imap_securitytypeTV);

        smtpSecurityTypeLayout = (RelativeLayout) findViewById(R.id.smtp_securitytypeRL);
        smtpHostEdit = (EditText) findViewById(R.id.smtp_hostnameET);
        smtpUsernameEdit = (EditText) findViewById(R.id.smtp_usernameET);
        smtpPasswordEdit = (EditText) findViewById(R.id.smtp_passwordET);
        smtpPortEdit = (EditText) findViewById(R.id.smtp_portET);
        smtpSecurityTypeLabel = (TextView) findViewById(R.id.smtp_securitytypeTV);


        loginButton = (TextView) findViewById(R.id.imap_loginTV);
        // Login starts disabled. Only the email, password and display name fields are wired to
        // textWatcher below, so edits to the server fields are not watched.
        loginButton.setEnabled(false);
        rootView = findViewById(R.id.imap_rootview);
        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        imapPortEdit.setText(DEFAULT_IMAP_PORT);
        smtpPortEdit.setText(DEFAULT_SMTP_PORT);

        changePasswordButton.setOnClickListener(new PasswordVisibilityListener(this));
        advancedButton.setOnClickListener(new ToggleAdvancedListener(this));
        loginButton.setOnClickListener(new ConnectClickListener(this));
        toolbar = (Toolbar) findViewById(R.id.account_toolbar);

        imapSecurityTypeLayout.setOnClickListener(new ImapSelectListener(this));
        smtpSecurityTypeLayout.setOnClickListener(new SmtpSelectListener(this));
        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new ProviderBackListener(this));

        imapEmailEdit.addTextChangedListener(textWatcher);
        imapPasswordEdit.addTextChangedListener(textWatcher);
        imapDisplayNameEdit.addTextChangedListener(textWatcher);

        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.imap_toolbar));

        // updateSecurityTypeLabel picks its target label from currentProtocol, so the field is
        // switched to each protocol in turn to fill both labels with the default mode 1, then left
        // on IMAP.
        currentProtocol = IMAP_PROTOCOL;
        updateSecurityTypeLabel(imapSecurityMode);
        currentProtocol = SMTP_PROTOCOL;
        updateSecurityTypeLabel(smtpSecurityMode);
        currentProtocol = IMAP_PROTOCOL;
    }


    /**
     * Reads all the form text, runs the checks from the SMTP port up to the email field, and on
     * success wraps a CustomAccount in a MailAccountBase. The declared
     * UnsupportedEncodingException is passed on to the caller.
     */
    void submitForm() throws UnsupportedEncodingException {
        String imapEmail = imapEmailEdit.getText().toString();
        String imapPassword = imapPasswordEdit.getText().toString();
        String imapDisplayName = imapDisplayNameEdit.getText().toString();
        String imapHost = imapHostEdit.getText().toString();
        String imapUsername = imapUsernameEdit.getText().toString();
        String imapProviderPassword = imapProviderPasswordEdit.getText().toString();
        String imapPort = imapPortEdit.getText().toString();

        String smtpHost = smtpHostEdit.getText().toString();
        String smtpUsername = smtpUsernameEdit.getText().toString();
        String smtpPassword = smtpPasswordEdit.getText().toString();
        String smtpPort = smtpPortEdit.getText().toString();

        // Each failing check overwrites focusView, and the checks run from the SMTP port up to the
        // email, so the last failing one wins. For example, with an empty display name and a bad
        // IMAP port, both fields get errors but the display name gets focus.
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(smtpPort) || !isValidPort(smtpPort)) {
            smtpPortEdit.setError(getString(R.string.error_field_required));
            focusView = smtpPortEdit;
            cancel = true;
        }
        if (TextUtils.isEmpty(smtpHost)) {
            smtpHostEdit.setError(getString(R.string.error_field_required));
            focusView = smtpHostEdit;
            cancel = true;
            // Simulates a tap on the advanced button so the server section can be shown with the
            // error. The visibility test skips the tap when the section is already visible.
            if (smtpServerLayout.getVisibility() != View.VISIBLE) {
                advancedButton.performClick();
            }
        }
        if (TextUtils.isEmpty(imapPort) || !isValidPort(imapPort)) {
            imapPortEdit.setError(getString(R.string.error_field_required));
            focusView = imapPortEdit;
            cancel = true;
        }

        if (TextUtils.isEmpty(imapHost)) {
            imapHostEdit.setError(getString(R.string.error_field_required));
            focusView = imapHostEdit;
            cancel = true;
            // Visibility is read again here, after any tap made for the SMTP host, so a second tap
            // happens only if the IMAP section is still hidden.
            if (imapServerLayout.getVisibility() != View.VISIBLE) {
                advancedButton.performClick();
            }
        }
        if (TextUtils.isEmpty(imapDisplayName)) {
            imapDisplayNameEdit.setError(getString(R.string.error_field_required));
            focusView = imapDisplayNameEdit;
            cancel = true;
        }
        // An empty password fails before isLongEnough is consulted, because || short-circuits.
        if (TextUtils.isEmpty(imapPassword) || !isLongEnough(imapPassword)) {
            imapPasswordEdit.setError(getString(R.string.error_invalid_password));
            focusView = imapPasswordEdit;
            cancel = true;
        }
        // Empty and malformed addresses get different messages, and MailUtils.isValidEmail is only
        // called for non-empty text.
        if (TextUtils.isEmpty(imapEmail)) {
            imapEmailEdit.setError(getString(R.string.error_field_required));
            focusView = imapEmailEdit;
            cancel = true;
        } else if (!MailUtils.isValidEmail(imapEmail)) {
            imapEmailEdit.setError(getString(R.string.error_invalid_email));
            focusView = imapEmailEdit;
            cancel = true;
        }

        // focusView is non-null here because every branch that sets cancel also sets it.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // The account gets both security modes as last chosen in the dialog, or 1 for a side
            // that was never changed.
            MailAccountBase accountBase;
            if (TextUtils.isEmpty(imapDisplayName)) {
                imapDisplayName = DEFAULT_NAME;
            }
            // Ports were checked above to parse as decimal integers, so Integer.valueOf
            // does not throw here.
            accountBase = new MailAccountBase(new CustomAccount(imapEmail, imapDisplayName, "custom_imap", imapPassword, imapHost, imapUsername,
                    imapProviderPassword, Integer.valueOf(imapPort), imapSecurityMode, smtpHost, smtpUsername, smtpPassword,
                    Integer.valueOf(smtpPort), smtpSecurityMode, MailUtils.randomDigit()));

            handleLoginEvent(accountBase);
        }


    }

    /**
     * Passes any text Integer.parseInt accepts. "993" gives true, while "99x" and "99999999999"
     * (beyond the int range) give false. No port range is checked here.
     */
    private static boolean isValidPort(String port) {
        try {
            Integer.parseInt(port);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Builds a fresh untitled Dialog from item_security_type on each call. The radio buttons are
     * preset from currentProtocol, so the caller must set that field first. The cancel text gets a
     * DismissPopupListener.
     */
    void showSecurityTypeDialog() {
        securityTypeDialog = new Dialog(IMAPLoginActivity.this);
        securityTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(IMAPLoginActivity.this).inflate(R.layout.item_security_type, null);
        RadioButton noneRB = (RadioButton) view.findViewById(R.id.noneRB);
        RadioButton sslRB = (RadioButton) view.findViewById(R.id.sslRB);
        RadioButton sslCertificatesRB = (RadioButton) view.findViewById(R.id.ssl_certificatesRB);
        RadioButton starttlsRB = (RadioButton) view.findViewById(R.id.starttlsRB);
        RadioButton starttlsCertificatesRB = (RadioButton) view.findViewById(R.id.starttls_certificatesRB);
        // The tags follow the mode numbers in the security-mode field comment; for example, the
        // none button carries 4.
        setupRadioButton(noneRB, 4);
        setupRadioButton(sslRB, 0);
        setupRadioButton(sslCertificatesRB, 1);
        setupRadioButton(starttlsRB, 2);
        setupRadioButton(starttlsCertificatesRB, 3);
        TextView cancelTextView = (TextView) view.findViewById(R.id.security_cancelTV);
        cancelTextView.setOnClickListener(new DismissPopupListener(this));
        securityTypeDialog.setContentView(view);
        securityTypeDialog.show();
    }

    /**
     * Checks the button whose tag equals the current protocol's mode. With the IMAP mode at 1,
     * only sslCertificatesRB starts checked.
     */
    final void setupRadioButton(@NonNull RadioButton radioButton, int tag) {
        if (currentProtocol.equals(IMAP_PROTOCOL)) {
            radioButton.setChecked(imapSecurityMode == tag);
        } else if (currentProtocol.equals(SMTP_PROTOCOL)) {
            radioButton.setChecked(smtpSecurityMode == tag);
        }
        // setChecked runs before the listener is attached, so presetting the state does not invoke
        // checkedChangeListener. The tag carries the mode number for the shared listener.
        radioButton.setTag(tag);
        radioButton.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Writes the string for the mode number to whichever label currentProtocol names. Numbers
     * outside 0 to 4 reach default and leave both labels unchanged.
     */
    void updateSecurityTypeLabel(int type) {
        switch (type) {
            case 0:
                if (currentProtocol.equals(IMAP_PROTOCOL)) {
                    imapSecurityTypeLabel.setText(R.string.ssl);
                } else if (currentProtocol.equals(SMTP_PROTOCOL)) {
                    smtpSecurityTypeLabel.setText(R.string.ssl);
                }
                break;
            case 1:
                if (currentProtocol.equals(IMAP_PROTOCOL)) {
                    imapSecurityTypeLabel.setText(R.string.ssl_tls_certificates);
                } else if (currentProtocol.equals(SMTP_PROTOCOL)) {
                    smtpSecurityTypeLabel.setText(R.string.ssl_tls_certificates);
                }
                break;
            case 2:
                if (currentProtocol.equals(IMAP_PROTOCOL)) {
                    imapSecurityTypeLabel.setText(R.string.starttls);
                } else if (currentProtocol.equals(SMTP_PROTOCOL)) {
                    smtpSecurityTypeLabel.setText(R.string.starttls);
                }
                break;
            case 3:
                if (currentProtocol.equals(IMAP_PROTOCOL)) {
                    imapSecurityTypeLabel.setText(R.string.starttls_certificates);
                } else if (currentProtocol.equals(SMTP_PROTOCOL)) {
                    smtpSecurityTypeLabel.setText(R.string.starttls_certificates);
                }
                break;
            case 4:
                if (currentProtocol.equals(IMAP_PROTOCOL)) {
                    imapSecurityTypeLabel.setText(R.string.none);
                } else if (currentProtocol.equals(SMTP_PROTOCOL)) {
                    smtpSecurityTypeLabel.setText(R.string.none);
                }
                break;
            default:
                break;
        }
    }
}
