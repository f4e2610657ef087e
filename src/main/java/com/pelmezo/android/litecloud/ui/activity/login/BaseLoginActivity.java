/*
 * Shared base for the login screens. It finishes a login in handleLoginEvent: it keeps the account
 * email, starts the phone-contacts service if READ_CONTACTS is granted or asks for that
 * permission, sets up the account, starts the messaging controller, opens WaitingActivity and
 * finishes. When the permission has to be requested, onRequestPermissionsResult starts the same
 * service later, using the stored email field. Pressing back returns to provider selection instead
 * of the previous screen.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.service.AccountSetup;
import com.pelmezo.android.litecloud.service.LoadPhoneContactsService;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

public class BaseLoginActivity extends AppCompatActivity {
    /**
     * Set by handleLoginEvent so that onRequestPermissionsResult, which runs after the permission
     * dialog, still knows the owner address.
     */
    protected String email;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int CONTACTS_PERMISSION_REQUEST_CODE = 134;
    @NonNull public static String ACTION_PHONE_CONTACT = "actionPhoneContact";
    @NonNull public static String ACTION_TYPE_KEY = "actionType";
    @NonNull public static String OWNER_EMAIL_KEY = "ownerEmail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(getResources().getString(R.string.app_name), icon, getResources().getColor(R.color.recent_app_bg));
            this.setTaskDescription(td);
        }
    }

    /**
     * Always returns true. Account setup, controller start and navigation run whichever permission
     * branch is taken.
     */
    final protected boolean handleLoginEvent(@NonNull MailAccountBase account) {
        email = account.getAccount().email;
        String ownerEmail = account.getAccount().email;

        // checkSelfPermission yields either denied or granted, so exactly one branch below runs.
        switch ( ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) )
        {
            case PackageManager.PERMISSION_DENIED:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, BaseLoginActivity.CONTACTS_PERMISSION_REQUEST_CODE);
                break;

            // The service is told which action to run and whose contacts they are through the two
            // string extras.
            case PackageManager.PERMISSION_GRANTED:
                Intent serviceIntent = new Intent(getApplicationContext(), com.pelmezo.android.litecloud.service.LoadPhoneContactsService.class);
                Bundle actionPhoneContactAction = new Bundle();
                actionPhoneContactAction.putString(ACTION_TYPE_KEY, ACTION_PHONE_CONTACT);
                actionPhoneContactAction.putString(OWNER_EMAIL_KEY, ownerEmail);
                serviceIntent.putExtras(actionPhoneContactAction);
                startService(serviceIntent);
                break;
        }

        AccountSetup.setupAccount(getApplicationContext(), ownerEmail);
        MessagingController.getInstance(getApplicationContext()).onStart(account);
        Intent intent = WaitingActivity.getStartIntent(getApplicationContext(), email);
        startActivity(intent);
        // Fades between this screen and WaitingActivity.
        this.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
        finish();
        return true;
    }

    private static boolean isValidAddress(String target) {
        return MailUtils.isValidEmail(target);
    }

    /**
     * Passes only for five or more characters: "abcd" (length 4) fails, while "abcde" passes.
     */
    protected static boolean isLongEnough(@NonNull String pass) {
        return pass.length() > 4;
    }

    /**
     * After the normal back handling, opens SelectProviderActivity and finishes, so back always
     * lands on provider selection.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = SelectProviderActivity.getStartIntent(this);
        startActivity(intent);
        finish();
    }

    /**
     * Subtracts 32 from the first character, which uppercases only an ASCII lowercase letter, e.g.
     * "gmail" becomes "Gmail". An empty string throws at charAt(0).
     */
    private static @NonNull String capitalize(@NonNull String s) {
        char[] cArr = s.toCharArray();
        cArr[0] = (char) (s.charAt(0) - 32);
        return String.valueOf(cArr);
    }

    /**
     * Same permission check and service start as in handleLoginEvent, for a given owner email.
     */
    private void loadContacts( String ownerEmail )
    {
        switch ( ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) )
        {
            case PackageManager.PERMISSION_DENIED:
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, BaseLoginActivity.CONTACTS_PERMISSION_REQUEST_CODE);
                break;

            case PackageManager.PERMISSION_GRANTED:
                Intent serviceIntent = new Intent(getApplicationContext(), com.pelmezo.android.litecloud.service.LoadPhoneContactsService.class);
                Bundle actionPhoneContactAction = new Bundle();
                actionPhoneContactAction.putString(ACTION_TYPE_KEY, ACTION_PHONE_CONTACT);
                actionPhoneContactAction.putString(OWNER_EMAIL_KEY, ownerEmail);
                serviceIntent.putExtras(actionPhoneContactAction);
                startService(serviceIntent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch(requestCode)
        {
            // Only the contacts request code is handled; results for any other code are ignored.
            case CONTACTS_PERMISSION_REQUEST_CODE:
                // grantResults is empty when the permission request was cancelled
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Intent serviceIntent = new Intent(getApplicationContext(), com.pelmezo.android.litecloud.service.LoadPhoneContactsService.class);
                    Bundle actionPhoneContactAction = new Bundle();
                    actionPhoneContactAction.putString(ACTION_TYPE_KEY, ACTION_PHONE_CONTACT);
                    // Uses the email saved by handleLoginEvent, because the owner address is not
                    // part of the permission result.
                    actionPhoneContactAction.putString(OWNER_EMAIL_KEY, this.email);
                    serviceIntent.putExtras(actionPhoneContactAction);
                    startService(serviceIntent);
                }
                break;
        }
    }
}
