package com.pelmezo.android.litecloud.ui.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.network.api.GmailGetTokenService;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gmail login through Google Sign-In, used when Play Services is available. The server auth code
 * of the chosen Google account is exchanged for tokens (GmailTokenCallback), the profile is read
 * (GmailProfileCallback), and the account then logs in like every other one.
 */
public class GoogleSignInActivity extends BaseLoginActivity implements MailProviderConfig,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Request code of the Google account chooser.
     */
    private static final int SIGN_IN_REQUEST_CODE = 9001;

    private GoogleApiClient googleApiClient;
    private ProgressDialog progressDialog;

    @NonNull
    public static Intent newIntent(Context context) {
        return new Intent(context, GoogleSignInActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_sign_in);

        ImageView titleImage = (ImageView) findViewById(R.id.login_titleTIV);
        titleImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.google_toolbar));
        Toolbar toolbar = (Toolbar) findViewById(R.id.account_toolbar);
        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(this);
        findViewById(R.id.sign_in_button).setOnClickListener(this);

        // The server auth code is what the token endpoint exchanges for the IMAP/SMTP tokens.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(GOOGLE_CLIENT_ID)
                .build();
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A Google account that is still signed in is used without showing the chooser.
        OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (pendingResult.isDone()) {
            handleSignInResult(pendingResult.get());
        } else {
            showProgressDialog();
            pendingResult.setResultCallback(new SignInResultCallback(this));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sign_in_button) {
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), SIGN_IN_REQUEST_CODE);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

    /**
     * A signed-in Google account goes on to the token exchange; otherwise the screen stays for
     * the sign-in button.
     */
    final void handleSignInResult(@NonNull GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount signInAccount = result.getSignInAccount();
            fetchGmailToken(signInAccount.getEmail(), signInAccount.getServerAuthCode());
        }
    }

    private void fetchGmailToken(String email, String code) {
        GmailGetTokenService service = new Retrofit.Builder()
                .baseUrl(ServiceFactory.serviceUrl(GOOGLE_API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(GmailGetTokenService.class);
        ProgressDialog tokenDialog = new ProgressDialog(this);
        tokenDialog.setTitle(String.format(getString(R.string.oauth_pull), GMAIL_PROVIDER));
        tokenDialog.show();
        // The redirect must be the one the code was issued for; Google Sign-In codes use none.
        service.getToken(code, GOOGLE_CLIENT_ID, GOOGLE_CLIENT_SECRET, "", "authorization_code")
                .enqueue(new GmailTokenCallback(this, email, tokenDialog));
    }

    /**
     * The account is built and its profile read: sign the Google session out, so the next account
     * added starts from the chooser, and log in.
     */
    final void onAccountSelected(@NonNull MailAccountBase account) {
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new NoopSignInCallbackE(this));
        handleLoginEvent(account);
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    final void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_SHORT).show();
    }
}
