/*
 * Shows a login form for one mail provider, chosen by the "provider" string the starting intent
 * carries, and turns what the user enters into a mail account or an OAuth token request. onCreate
 * picks one of three layouts, binds that layout's views, and attaches the shared text watchers and
 * click-listener helpers, which each receive this activity. attemptLogin checks the form, maps the
 * provider to IMAP and SMTP hosts, ports and security values, and passes a MailAccountBase to
 * handleLoginEvent. For gmail and outlook, onActivityResult receives an authorization code and
 * exchanges it over Retrofit, with a progress dialog handed to the callback. The EventBus
 * registration spans onStart to onStop, so a LoginFailureEvent can refill the form while the
 * screen is visible.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.LoginFailureEvent;
import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.loader.SyncRetryException;
import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;
import com.pelmezo.android.litecloud.imap.SecurityMode;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.network.api.GmailGetTokenService;
import com.pelmezo.android.litecloud.network.api.GmailGetUserAvatarService;
import com.pelmezo.android.litecloud.network.api.OutlookOauthService;
import com.pelmezo.android.litecloud.network.model.GmailTokenResponse;
import com.pelmezo.android.litecloud.network.model.OutlookTokenResponse;

import java.io.UnsupportedEncodingException;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A login screen that offers login via iCloud, yahoo.
 */
public class LoginWithProviderActivity extends BaseLoginActivity implements SecurityMode, MailProviderConfig {

  /**
   * Set to the most recently created instance in onCreate, and cleared when that one is destroyed.
   */
  public static LoginWithProviderActivity instance;
  /**
   * Intent key for the provider string. getStartIntent writes it and onCreate reads it, and every
   * later branch compares the stored value against exact lowercase literals.
   */
  public static final String PROVIDER_EXTRA = "provider";
  /**
   * Provider key taken from the intent in onCreate. onCreate calls equals on it directly, so a
   * missing extra stops there, and a value outside the listed keys gets no layout.
   */
  String provider;
  // UI references.
  EditText emailField;
  /**
   * In the gmail/outlook layout only emailField, loginButton and titleImage are bound. This field,
   * nameField and changePasswordIcon stay null there, so methods that touch them are only usable
   * with the two password layouts.
   */
  EditText passwordField;
  EditText nameField;
  ImageView changePasswordIcon;
  TextView loginButton;
  /**
   * Bound to icloud_rootview after every layout branch, so each of the three layouts must contain
   * that id.
   */
  private View rootView;
  /**
   * Only bound in the second layout. qq, 126, 163 and qq_enterprise relabel it for the special
   * password those providers ask for, and the other providers keep the layout's text.
   */
  private TextView staticPasswordLabel;
  /**
   * Fresco view for a provider help picture. Only qq, 126, 163 and sina give it a controller, and
   * the others leave whatever the layout shows.
   */
  private SimpleDraweeView helpImage;
  private ImageView titleImage;
  private Toolbar toolbar;
  private TextView helpText;
  /**
   * One watcher instance is added to all three fields of the yahoo/icloud layout, so a single
   * object reacts to edits from email, password and name alike.
   */
  @NonNull
  TextWatcher backgroundWatcher = new CredentialsBackgroundWatcher(this);

  /**
   * Shared in the same way across the three fields of the second layout, but added only after the
   * provider-specific hints and labels have been set.
   */
  @NonNull
  TextWatcher textColorWatcher = new CredentialsTextColorWatcher(this);

  /**
   * Builds an explicit intent for this activity. The provider argument must be one of the keys
   * onCreate recognises, such as "icloud" or "office365", or the screen gets no matching layout.
   */
  @NonNull
  public static Intent getStartIntent(Context context, String provider) {
    Intent i = new Intent();
    i.putExtra(PROVIDER_EXTRA, provider);
    i.setClass(context, LoginWithProviderActivity.class);
    return i;
  }

  /**
   * Publishes this instance before any view is bound. The layout chosen by the first if-chain must
   * agree with the view ids used by the second chain, because each group looks up its own ids
   * (icloud_emailET, login_emailET, google_emailET).
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    Intent intent = getIntent();
    provider = intent.getStringExtra(PROVIDER_EXTRA);
    if (provider.equals("yahoo") || provider.equals("icloud")) {
      setContentView(R.layout.activity_login_layout1);
    } else if (provider.equals("qq") || provider.equals("126") || provider.equals("163") || provider.equals("sina")
        || provider.equals("aol") || provider.equals("qq_enterprise") || provider.equals("mailru") || provider.equals("office365")) {
      setContentView(R.layout.activity_login_layout2);
    } else if (provider.equals("gmail") || provider.equals("outlook")) {
      setContentView(R.layout.activity_login_layout3);
    }

    // Set up the login form.
    if (provider.equals("yahoo")||provider.equals("icloud")) {
      //icloud yahoo
      emailField = (EditText) findViewById(R.id.icloud_emailET);
      passwordField = (EditText) findViewById(R.id.icloud_passwordET);
      nameField = (EditText) findViewById(R.id.icloud_nameET);
      changePasswordIcon = (ImageView) findViewById(R.id.change_passwordIV);
      loginButton = (TextView) findViewById(R.id.icloud_loginTV);
      titleImage = (ImageView) findViewById(R.id.login_titleTIV);
      helpText = (TextView) findViewById(R.id.login_help);

      // The same password-visibility helper type is used in both password layouts, each time built
      // with this activity.
      changePasswordIcon.setOnClickListener(new PasswordVisibilityToggleListener(this));
      emailField.addTextChangedListener(backgroundWatcher);
      passwordField.addTextChangedListener(backgroundWatcher);
      nameField.addTextChangedListener(backgroundWatcher);

      // icloud and yahoo differ only in the title bitmap, the email hint, and which of the two
      // help texts is visible. The other help text is set to GONE, so only one is ever shown.
      if (provider.equals("icloud")) {
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icloud_toolbar));
        emailField.setHint(getResources().getString(R.string.email_icloud_hint));
        passwordField.setHint(getResources().getString(R.string.password));
        findViewById(R.id.login_help_yahoo).setVisibility(View.GONE);
        findViewById(R.id.login_help_icloud).setVisibility(View.VISIBLE);
        // This local variable shadows the helpText field, which stays bound to login_help.
        // LinkMovementMethod is what makes links inside the help text respond to taps.
        TextView helpText = (TextView) findViewById(R.id.login_help_icloud);
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
      } else if (provider.equals("yahoo")) {
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yahoo_toolbar));
        emailField.setHint(getResources().getString(R.string.email_yahoo_hint));
        passwordField.setHint(getResources().getString(R.string.password));
        findViewById(R.id.login_help_icloud).setVisibility(View.GONE);
        findViewById(R.id.login_help_yahoo).setVisibility(View.VISIBLE);
        TextView helpText = (TextView) findViewById(R.id.login_help_yahoo);
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
      }

    } else if (provider.equals("qq") || provider.equals("126") || provider.equals("163")
        || provider.equals("sina") || provider.equals("aol") || provider.equals("qq_enterprise")
        || provider.equals("mailru") || provider.equals("office365")) {
      //qq,126,163
      changePasswordIcon = (ImageView) findViewById(R.id.change2_passwordIV);
      emailField = (EditText) findViewById(R.id.login_emailET);
      staticPasswordLabel = (TextView) findViewById(R.id.static_passwordTV);
      passwordField = (EditText) findViewById(R.id.qq126_passwordET);
      nameField = (EditText) findViewById(R.id.email_nameET);
      helpImage = (SimpleDraweeView) findViewById(R.id.help_imageIV);
      loginButton = (TextView) findViewById(R.id.edit_doneTV);
      titleImage = (ImageView) findViewById(R.id.login_titleTIV);
      helpText = (TextView) findViewById(R.id.login_help);
      changePasswordIcon.setOnClickListener(new PasswordVisibilityToggleListener(this));

      if (provider.equals("qq")) {
        staticPasswordLabel.setText(getResources().getString(R.string.Independent_password_c));
        emailField.setHint(getResources().getString(R.string.email_qq_hint));
        passwordField.setHint(getResources().getString(R.string.Independent_password_c_hint));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.qq_toolbar));
        Uri uri = Uri.parse("res://" + getPackageName() + "/2130837721");
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        helpImage.setController(controller);
        // Fresco treats the aspect ratio as width divided by height. At 0.2345, a view 360 px wide
        // is drawn about 1535 px tall, so the help picture is a long vertical strip.
        helpImage.setAspectRatio(0.2345f);
        helpText.setVisibility(View.VISIBLE);
      } else if (provider.equals("126")) {
        staticPasswordLabel.setText(getResources().getString(R.string.client_auth_password));
        emailField.setHint(getResources().getString(R.string.email_126_hint));
        passwordField.setHint(getResources().getString(R.string.client_auth_password_hint));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mail126_toolbar));
        Uri uri = Uri.parse("res://" + getPackageName() + "/2130837719");
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        helpImage.setController(controller);
        // At 0.24, a 360 px wide view becomes 1500 px tall. 126 and 163 share this ratio and
        // differ only in image, hint and title.
        helpImage.setAspectRatio(0.24f);
        helpText.setVisibility(View.VISIBLE);
      } else if (provider.equals("163")) {
        staticPasswordLabel.setText(getResources().getString(R.string.client_auth_password));
        emailField.setHint(getResources().getString(R.string.email_163_hint));
        passwordField.setHint(getResources().getString(R.string.client_auth_password_hint));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mail163_toolbar));
        Uri uri = Uri.parse("res://" + getPackageName() + "/2130837720");
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        helpImage.setController(controller);
        helpImage.setAspectRatio(0.24f);
        helpText.setVisibility(View.VISIBLE);
      } else if (provider.equals("sina")) {
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sina_toolbar));
        emailField.setHint(getResources().getString(R.string.email_sina_hint));//sina.cn sina.com vip.sina.com
        passwordField.setHint(getResources().getString(R.string.password));//sina.cn sina.com vip.sina.com
        Uri uri = Uri.parse("res://" + getPackageName() + "/2130837722");
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        // For sina, the hierarchy is read, given the FIT_START scale type so the picture keeps to
        // the top-left instead of being centred, and then set back. The ratio 0.4 makes a 360 px
        // wide view 900 px tall.
        GenericDraweeHierarchy hierarchy = helpImage.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
        helpImage.setController(controller);
        helpImage.setAspectRatio(0.4f);
        helpImage.setHierarchy(hierarchy);
        helpText.setVisibility(View.VISIBLE);
      } else if (provider.equals("aol")) {
        // aol, mailru and office365 relabel the button with R.string.login and hide the help text.
        // They load no help image.
        loginButton.setText(getResources().getString(R.string.login));
        emailField.setHint(getResources().getString(R.string.email_aol_hint));
        passwordField.setHint(getResources().getString(R.string.password));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aol_toolbar));
        helpText.setVisibility(View.GONE);
      } else if (provider.equals("qq_enterprise")) {
        // qq_enterprise reuses the qq email hint and the special-password label, but shows no help
        // image or help text.
        emailField.setHint(getResources().getString(R.string.email_qq_hint));
        staticPasswordLabel.setText(getResources().getString(R.string.Independent_password_c));
        passwordField.setHint(getResources().getString(R.string.Independent_password_c_hint));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.exmail_toolbar));
        helpText.setVisibility(View.GONE);
      } else if (provider.equals("mailru")) {
        emailField.setHint(getResources().getString(R.string.email_mailru_hint));
        loginButton.setText(getResources().getString(R.string.login));
        passwordField.setHint(getResources().getString(R.string.password));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mailru_toolbar));
        helpText.setVisibility(View.GONE);
      } else if (provider.equals("office365")) {
        loginButton.setText(getResources().getString(R.string.login));
        passwordField.setHint(getResources().getString(R.string.password));
        emailField.setHint(getResources().getString(R.string.email_365_hint));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.office365_toolbar));
        helpText.setVisibility(View.GONE);
      }
      // Added after the hints are set, so the hint changes above do not pass through this watcher.
      emailField.addTextChangedListener(textColorWatcher);
      passwordField.addTextChangedListener(textColorWatcher);
      nameField.addTextChangedListener(textColorWatcher);
    } else if (provider.equals("gmail") || provider.equals("outlook")) {
      //gmail
      emailField = (EditText) findViewById(R.id.google_emailET);
      loginButton = (TextView) findViewById(R.id.google_loginTV);
      titleImage = (ImageView) findViewById(R.id.login_titleTIV);
      // Only exact lowercase "gmail" or "outlook" reach this branch, so the case-insensitive
      // comparison behaves the same as equals here.
      if (provider.equalsIgnoreCase("gmail")) {
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.google_toolbar));
      } else if (provider.equalsIgnoreCase("outlook")) {
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.outlook_toolbar));
      }
      // A fresh EmailWatcher is created for this layout instead of sharing a field like the two
      // password layouts do.
      emailField.addTextChangedListener(new EmailWatcher(this));
    }
    rootView = findViewById(R.id.icloud_rootview);
    // The button starts disabled in every layout. enableLogin and showLoginError are the methods
    // in this class that turn it on again.
    loginButton.setEnabled(false);
    // The same click-listener type is attached in all three layouts, so it must tell the OAuth and
    // password providers apart itself.
    loginButton.setOnClickListener(new OauthLoginClickListener(this));
    toolbar = (Toolbar) findViewById(R.id.account_toolbar);
    toolbar.setNavigationIcon(R.drawable.back_blue);
    toolbar.setNavigationOnClickListener(new ProviderBackListener(this));
    // Putting the cursor in the email field first matches enableLogin, which later moves it to the
    // password field.
    emailField.requestFocus();
  }

  /**
   * Repeats the view binding that onCreate already does, branch for branch. Each call adds the
   * text watchers again, because addTextChangedListener appends to the existing listeners rather
   * than replacing them.
   */
  private void initViews() {
    if (provider.equals("yahoo") || provider.equals("icloud")) {
      //icloud yahoo
      emailField = (EditText) findViewById(R.id.icloud_emailET);
      passwordField = (EditText) findViewById(R.id.icloud_passwordET);
      nameField = (EditText) findViewById(R.id.icloud_nameET);
      changePasswordIcon = (ImageView) findViewById(R.id.change_passwordIV);
      loginButton = (TextView) findViewById(R.id.icloud_loginTV);
      titleImage = (ImageView) findViewById(R.id.login_titleTIV);
      helpText = (TextView) findViewById(R.id.login_help);

      changePasswordIcon.setOnClickListener(new PasswordVisibilityToggleListener(this));
      emailField.addTextChangedListener(backgroundWatcher);
      passwordField.addTextChangedListener(backgroundWatcher);
      nameField.addTextChangedListener(backgroundWatcher);

      if (provider.equals("icloud")) {
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icloud_toolbar));
        emailField.setHint(getResources().getString(R.string.email_icloud_hint));
        passwordField.setHint(getResources().getString(R.string.password));
        findViewById(R.id.login_help_yahoo).setVisibility(View.GONE);
        findViewById(R.id.login_help_icloud).setVisibility(View.VISIBLE);
        TextView helpText = (TextView) findViewById(R.id.login_help_icloud);
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
      } else if (provider.equals("yahoo")) {
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yahoo_toolbar));
        emailField.setHint(getResources().getString(R.string.email_yahoo_hint));
        passwordField.setHint(getResources().getString(R.string.password));
        findViewById(R.id.login_help_icloud).setVisibility(View.GONE);
        findViewById(R.id.login_help_yahoo).setVisibility(View.VISIBLE);
        TextView helpText = (TextView) findViewById(R.id.login_help_yahoo);
        helpText.setMovementMethod(LinkMovementMethod.getInstance());
      }

    } else if (provider.equals("qq") || provider.equals("126") || provider.equals("163")
        || provider.equals("sina") || provider.equals("aol") || provider.equals("qq_enterprise")
        || provider.equals("mailru") || provider.equals("office365")) {
      //qq,126,163
      changePasswordIcon = (ImageView) findViewById(R.id.change2_passwordIV);
      emailField = (EditText) findViewById(R.id.login_emailET);
      staticPasswordLabel = (TextView) findViewById(R.id.static_passwordTV);
      passwordField = (EditText) findViewById(R.id.qq126_passwordET);
      nameField = (EditText) findViewById(R.id.email_nameET);
      helpImage = (SimpleDraweeView) findViewById(R.id.help_imageIV);
      loginButton = (TextView) findViewById(R.id.edit_doneTV);
      titleImage = (ImageView) findViewById(R.id.login_titleTIV);
      helpText = (TextView) findViewById(R.id.login_help);
      changePasswordIcon.setOnClickListener(new PasswordVisibilityToggleListener(this));

      if (provider.equals("qq")) {
        staticPasswordLabel.setText(getResources().getString(R.string.Independent_password_c));
        emailField.setHint(getResources().getString(R.string.email_qq_hint));
        passwordField.setHint(getResources().getString(R.string.Independent_password_c_hint));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.qq_toolbar));
        Uri uri = Uri.parse("res://" + getPackageName() + "/2130837721");
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        helpImage.setController(controller);
        helpImage.setAspectRatio(0.2345f);
        helpText.setVisibility(View.VISIBLE);
      } else if (provider.equals("126")) {
        staticPasswordLabel.setText(getResources().getString(R.string.client_auth_password));
        emailField.setHint(getResources().getString(R.string.email_126_hint));
        passwordField.setHint(getResources().getString(R.string.client_auth_password_hint));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mail126_toolbar));
        Uri uri = Uri.parse("res://" + getPackageName() + "/2130837719");
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        helpImage.setController(controller);
        helpImage.setAspectRatio(0.24f);
        helpText.setVisibility(View.VISIBLE);
      } else if (provider.equals("163")) {
        staticPasswordLabel.setText(getResources().getString(R.string.client_auth_password));
        emailField.setHint(getResources().getString(R.string.email_163_hint));
        passwordField.setHint(getResources().getString(R.string.client_auth_password_hint));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mail163_toolbar));
        Uri uri = Uri.parse("res://" + getPackageName() + "/2130837720");
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        helpImage.setController(controller);
        helpImage.setAspectRatio(0.24f);
        helpText.setVisibility(View.VISIBLE);
      } else if (provider.equals("sina")) {
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sina_toolbar));
        emailField.setHint(getResources().getString(R.string.email_sina_hint));//sina.cn sina.com vip.sina.com
        passwordField.setHint(getResources().getString(R.string.password));//sina.cn sina.com vip.sina.com
        Uri uri = Uri.parse("res://" + getPackageName() + "/2130837722");
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        GenericDraweeHierarchy hierarchy = helpImage.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START);
        helpImage.setController(controller);
        helpImage.setAspectRatio(0.4f);
        helpImage.setHierarchy(hierarchy);
        helpText.setVisibility(View.VISIBLE);
      } else if (provider.equals("aol")) {
        loginButton.setText(getResources().getString(R.string.login));
        emailField.setHint(getResources().getString(R.string.email_aol_hint));
        passwordField.setHint(getResources().getString(R.string.password));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.aol_toolbar));
        helpText.setVisibility(View.GONE);
      } else if (provider.equals("qq_enterprise")) {
        emailField.setHint(getResources().getString(R.string.email_qq_hint));
        staticPasswordLabel.setText(getResources().getString(R.string.Independent_password_c));
        passwordField.setHint(getResources().getString(R.string.Independent_password_c_hint));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.exmail_toolbar));
        helpText.setVisibility(View.GONE);
      } else if (provider.equals("mailru")) {
        emailField.setHint(getResources().getString(R.string.email_mailru_hint));
        loginButton.setText(getResources().getString(R.string.login));
        passwordField.setHint(getResources().getString(R.string.password));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mailru_toolbar));
        helpText.setVisibility(View.GONE);
      } else if (provider.equals("office365")) {
        loginButton.setText(getResources().getString(R.string.login));
        passwordField.setHint(getResources().getString(R.string.password));
        emailField.setHint(getResources().getString(R.string.email_365_hint));
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.office365_toolbar));
        helpText.setVisibility(View.GONE);
      }
      emailField.addTextChangedListener(textColorWatcher);
      passwordField.addTextChangedListener(textColorWatcher);
      nameField.addTextChangedListener(textColorWatcher);
    } else if (provider.equals("gmail") || provider.equals("outlook")) {
      //gmail
      emailField = (EditText) findViewById(R.id.google_emailET);
      loginButton = (TextView) findViewById(R.id.google_loginTV);
      titleImage = (ImageView) findViewById(R.id.login_titleTIV);
      if (provider.equalsIgnoreCase("gmail")) {
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.google_toolbar));
      } else if (provider.equalsIgnoreCase("outlook")) {
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.outlook_toolbar));
      }
      emailField.addTextChangedListener(new EmailWatcher(this));
    }

    rootView = findViewById(R.id.icloud_rootview);
    loginButton.setEnabled(false);
    loginButton.setOnClickListener(new OauthLoginClickListener(this));
    toolbar = (Toolbar) findViewById(R.id.account_toolbar);
    toolbar.setNavigationIcon(R.drawable.back_blue);
    toolbar.setNavigationOnClickListener(new ProviderBackListener(this));
    emailField.requestFocus();
  }
  /**
   * Attempts to sign in or register the account specified by the login form.
   * If there are form errors (invalid email, missing fields, etc.), the
   * errors are presented and no actual login attempt is made.
   */
  void attemptLogin() throws UnsupportedEncodingException {

    // Reset errors.
    emailField.setError(null);
    // Clearing the errors first means a retry shows only the problems that are still present.
    passwordField.setError(null);
    nameField.setError(null);
    // Store values at the time of the login attempt.
    String email = emailField.getText().toString().trim();
    String password = passwordField.getText().toString();
    String name = nameField.getText().toString().trim();
    // The checks run in the order name, password, email. Each failing check overwrites focusView,
    // so the email field wins focus over the password field, which wins over the name field, while
    // all the error markers stay visible.
    boolean cancel = false;
    View focusView = null;

    // Check for a valid name.
    if (TextUtils.isEmpty(name)) {
      nameField.setError(getString(R.string.error_field_required));
      focusView = nameField;
      cancel = true;
    }

    // Check for a valid password, if the user entered one.
    if (!TextUtils.isEmpty(password) && !isLongEnough(password)) {
      passwordField.setError(getString(R.string.error_invalid_password));
      focusView = passwordField;
      cancel = true;
    }

    // Check for a valid email address.
    if (TextUtils.isEmpty(email)) {
      emailField.setError(getString(R.string.error_field_required));
      focusView = emailField;
      cancel = true;
    } else if (!MailUtils.isValidEmail(email)) {
      emailField.setError(getString(R.string.error_invalid_email));
      focusView = emailField;
      cancel = true;
    }

    // focusView is never null here, because every branch that sets cancel also assigns it.
    if (cancel) {
      // There was an error; don't attempt login and focus the first
      // form field with an error.
      focusView.requestFocus();
    } else {
      // Defaults before the provider branches: SMTP port 465, IMAP security 0, SMTP security 2.
      // The IMAP port is always 993 in the constructor below. For example, icloud keeps SMTP
      // security 2 but switches to port 587, while qq keeps port 465 and sets SMTP security to 0.
      String smtp = "";
      String imap = "";
      int smtpPort = 465;
      int imapSecurity = 0;
      int smtpSecurity = 2;
      if (provider.equals("icloud")) {
        smtpPort = 587;
        smtp = "smtp.mail.me.com";
        imap = "imap.mail.me.com";
      } else if (provider.equals("yahoo")) {
        smtpSecurity = 0;
        if (!TextUtils.isEmpty(email) && email.contains("@") && email.split("@")[1].equals("yahoo.co.jp")) {
          imap = "imap.mail.yahoo.co.jp";
          smtp = "smtp.mail.yahoo.co.jp";
        } else {
          imap = "imap.mail.yahoo.com";
          smtp = "smtp.mail.yahoo.com";
        }
      } else if (provider.equals("mailru")) {
        smtpSecurity = 0;
        smtp = "smtp.mail.ru";
        imap = "imap.mail.ru";

      } else if (provider.equals("aol")) {
        smtpSecurity = 0;
        smtp = "smtp.aol.com";
        imap = "imap.aol.com";
      } else if (provider.equals("qq")) {
        smtpSecurity = 0;
        smtp = "smtp.qq.com";
        imap = "imap.qq.com";
      } else if (provider.equals("163")) {
        smtpSecurity = 0;
        smtp = "smtp.163.com";
        imap = "imap.163.com";
      }else if (provider.equals("qq_enterprise")) {
        smtpSecurity = 0;
        smtp = "smtp.exmail.qq.com";
        imap = "imap.exmail.qq.com";
      }else if (provider.equals("126")) {
        smtpSecurity = 0;
        smtp = "smtp.126.com";
        imap = "imap.126.com";
      } else if (provider.equals("sina")) {
        smtpSecurity = 0;
        String domain = email.split("@")[1];
        if (domain.equals("sina.cn")) {
          smtp = "smtp.sina.cn";
          imap = "imap.sina.cn";
        } else if (domain.equals("sina.com")) {
          smtp = "smtp.sina.com";
          imap = "imap.sina.com";
        } else if (domain.equals("vip.sina.com")) {
          smtp = "smtp.vip.sina.com";
          imap = "imap.vip.sina.com";
        } else {
          // SyncRetryException is thrown without being declared, so it is unchecked and propagates
          // to whatever invoked attemptLogin, after the form has already passed validation.
          throw new SyncRetryException();
        }
      } else if (provider.equals("qq_enterprise")) {
        smtpSecurity = 0;
        smtp = "smtp.exmail.qq.com";
        imap = "imap.exmail.qq.com";
      } else if (provider.equals("office365")) {
        // office365 keeps the default SMTP security of 2 but uses port 587, and its IMAP host is
        // outlook.office365.com rather than an imap-prefixed name.
        smtpPort = 587;
        smtp = "smtp.office365.com";
        imap = "outlook.office365.com";
      } else {
        // Reached by any provider without a host mapping, including gmail and outlook, whose
        // layout has no name or password field.
        throw new SyncRetryException();
      }
      
      // A value from MailUtils.randomDigit is passed to PasswordAccount in the position right
      // after the null argument.
      int pName = MailUtils.randomDigit(); 
      // Argument order ends with imap host, smtp host, IMAP security, SMTP security, IMAP port
      // 993, then the SMTP port chosen above.
      MailAccountBase fromAccount = new MailAccountBase(new PasswordAccount(email, name, provider, password, null, pName, imap, smtp, imapSecurity, smtpSecurity, 993, smtpPort));
      // This is the only place a password account leaves this method. Nothing else runs after it
      // here.
      handleLoginEvent(fromAccount);
    }
  }
  
  /**
   * Needs passwordField, so it only works with the two password layouts. onEventMainThread calls
   * it after a failed login to allow another attempt.
   */
  final void enableLogin() {
    loginButton.setEnabled(true);
    passwordField.requestFocus();
  }

  /**
   * A refused token exchange: tells the user and turns the button back on so they can try again.
   * The gmail/outlook layout has no password field, so enableLogin is not used here.
   */
  final void showLoginError() {
    Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
    loginButton.setEnabled(true);
  }
  /**
   * Request code 0 carries an OAuth result: email, provider and authorization code, and the
   * provider decides which token exchange runs. Other request codes, and providers other than
   * gmail and outlook, fall through without action.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @NonNull final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
      default:
        break;
      case 0: {
        String from = data.getStringExtra(OauthWebViewActivity.EXTRA_EMAIL);
        String getProvider = data.getStringExtra(OauthWebViewActivity.EXTRA_PROVIDER);
        String code = data.getStringExtra(OauthWebViewActivity.EXTRA_CODE);
        // TextUtils.equals returns false for a null extra instead of throwing, so a result without
        // a provider simply does nothing.
        if(TextUtils.equals(getProvider, "gmail")){
          fetchGmailToken(from, code);
        }else if(TextUtils.equals(getProvider, "outlook")){
          fetchOutlookToken(from, code);
        }
          break;
      }
      }

    }
    // Checked separately from RESULT_OK and for any request code. A cancel returns to provider
    // selection with a fade transition and closes this screen.
    if(resultCode == RESULT_CANCELED){
      startActivity(SelectProviderActivity.getStartIntent(LoginWithProviderActivity.this));
      overridePendingTransition(R.anim.alphain, R.anim.alphaout);
      finish();
    }

  }

  /**
   * Builds a Retrofit client for the Google APIs host through ServiceFactory.serviceUrl. It asks
   * for the "image,displayName" fields using the account's own authorization header, and
   * ProfileCallback receives both this activity and the account.
   */
  private void loadAvatar(@NonNull final GmailAccount gmailAccount) {

    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(ServiceFactory.serviceUrl("https://www.googleapis.com"))
        .addConverterFactory(GsonConverterFactory.create())
        .build();

    GmailGetUserAvatarService mService = retrofit.create(GmailGetUserAvatarService.class);
    mService.getAvatar(gmailAccount.getAuthorizationHeader(),"image,displayName")
        .enqueue(new ProfileCallback(LoginWithProviderActivity.this, gmailAccount));
  }

  /**
   * The isRegistered guard makes repeated onStart calls harmless, since greenrobot EventBus
   * rejects registering the same subscriber twice.
   */
  @Override
  protected void onStart() {
    super.onStart();
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }


  /**
   * Unregistering when stopped means events posted while the screen is hidden are not delivered
   * here. A sticky event stays in the bus until it is removed.
   */
  @Override
  protected void onStop() {
    super.onStop();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * The instance is cleared only when it still points at this activity, so destroying an older
   * instance does not wipe a newer one that onCreate has already published.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (instance == this) {
      instance = null;
    }
  }

  /**
   * Removing the sticky event prevents it from being delivered again on the next onStart
   * registration. The handler refills email and name from the failed account and needs nameField,
   * so it assumes one of the password layouts.
   */
  public void onEventMainThread(@NonNull LoginFailureEvent event) {
    EventBus.getDefault().removeStickyEvent(event);
    emailField.setText(event.account.email);
    nameField.setText(event.account.name);
    Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
    enableLogin();
  }

  /**
   * 获取Gmail令牌
   * @param  emailAccount 账户,code 授权码
   * */
  private void fetchGmailToken(String emailAccount,String code) {
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(ServiceFactory.serviceUrl("https://www.googleapis.com"))
        .addConverterFactory(GsonConverterFactory.create())
        .build();

    GmailGetTokenService mService = retrofit.create(GmailGetTokenService.class);
    Call<GmailTokenResponse> repos = mService.getToken(code,"YOUR_GOOGLE_CLIENT_ID","YOUR_GOOGLE_CLIENT_SECRET","http://localhost","authorization_code");
    ProgressDialog progressDialog = new ProgressDialog(this);
    // The oauth_pull string is formatted with the provider key, so for gmail it receives the text
    // "gmail".
    progressDialog.setTitle(String.format(getString(R.string.oauth_pull), provider));
    progressDialog.show();
    repos.enqueue(new LoginWithProviderCallback(LoginWithProviderActivity.this, emailAccount, progressDialog));
  }

  /**
   * 获取Outlook令牌
   * @param  emailAccount 账户,code 授权码
   * */
  private void fetchOutlookToken(String emailAccount,String code) {
    // Same exchange as for Gmail, but against login.live.com with OutlookOauthService. Here
    // TokenCallback, not LoginWithProviderCallback, receives the email and the progress dialog.
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(ServiceFactory.serviceUrl("https://login.live.com"))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    OutlookOauthService mService = retrofit.create(OutlookOauthService.class);
    Call<OutlookTokenResponse> repos = mService.getToken(code,"YOUR_OUTLOOK_CLIENT_ID","YOUR_OUTLOOK_CLIENT_SECRET","http://localhost","authorization_code");
    ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setTitle(String.format(getString(R.string.oauth_pull), provider));
    progressDialog.show();
    repos.enqueue(new TokenCallback(LoginWithProviderActivity.this, emailAccount, progressDialog));
  }


}
