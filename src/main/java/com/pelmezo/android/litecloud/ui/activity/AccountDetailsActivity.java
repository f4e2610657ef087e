/*
 * Shows one mail account, chosen by the email extra, and lets the user change its avatar, name,
 * signature and notification filter, remove it, or switch push on or off. onCreate reads the
 * email, and initViews binds the views, starts loading the account into the account field and
 * attaches listener classes that call back into this activity. Avatar changes pass through camera
 * or gallery, then a crop step, and return through onActivityResult, where the request code picks
 * the next step. cameraFile is shared along that chain: it is the camera output and the crop
 * output, and it is deleted after a crop result. setPushEnabled makes blocking network calls with
 * pauses, so callers must keep it off the UI thread.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.db.NotificationFilter;
import com.pelmezo.android.litecloud.events.FileUtils;
import com.pelmezo.android.litecloud.events.ScreenSize;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.network.api.MailTimeIOPushService;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Response;

public class AccountDetailsActivity extends AppCompatActivity {
    /**
     * Read from a result intent whose change_key is non-zero; the text goes to signatureText and
     * account.signature.
     */
    public static final String CHANGE_SIGNATURE_EXTRA = "change_signature";

    /**
     * Read from a result intent when change_key is 0 or missing; the text goes to nameText and
     * account.name.
     */
    public static final String CHANGE_NAME_EXTRA = "change_name";

    /**
     * createIntent writes the literal "email" rather than this constant, so the two strings must
     * stay equal or onCreate will read null.
     */
    public static final String EMAIL_EXTRA = "email";

    /**
     * Set by removeAccount. The dialog is shown as not cancelable, so it stays up until code
     * holding this reference dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Key of the cropped bitmap in the extras of a request-code-4 result.
     */
    public static final String DATA_EXTRA = "data";

    /**
     * Permission request code matched in onRequestPermissionsResult. Because it is a final int set
     * to a constant, it can serve as a switch case label.
     */
    final int storageRequestCode = 9;

    /**
     * Permission request code for the camera path, matched the same way as storageRequestCode.
     */
    final int cameraRequestCode = 19;

    public static final String PROTOCOL_SMTP = "SMTP";

    public static final String PROTOCOL_IMAP = "IMAP";

    TextView titleText;

    TextView emailText;

    TextView nameText;

    TextView notificationText;

    ImageViewWithText avatarView;

    private ImageView backImage;

    private RelativeLayout notificationLayout;

    private Button removeButton;

    private Toolbar toolbar;

    TextView signatureText;

    private RelativeLayout outgoingLayout;

    private RelativeLayout incomingLayout;

    /**
     * Replaced in onCreate by the intent extra, which becomes null if the extra is absent.
     */
    String email = "";

    /**
     * The path is computed once for each activity instance. The camera writes here, the
     * request-code-5 crop writes its output here, code 6 reads it back, and a code-4 result
     * deletes it.
     */
    @NonNull
    File cameraFile = new File(Environment.getExternalStorageDirectory(), FileUtils.getPhotoFileName());

    /**
     * Null until loadAccount's task has filled it. onActivityResult and showNotificationDialog
     * check for null before reading it.
     */
    @Nullable
    LegacyAccount account;

    @NonNull
    TextView.OnEditorActionListener editorActionListener = new AccountEditorActionListener(this);

    /**
     * One instance serves both nameText and signatureText.
     */
    @NonNull
    View.OnClickListener clickListener = new AccountDetailsClickListener(this);

    /**
     * onActivityResult compares this with the result code, not the request code. A returning
     * activity that finishes with result 12 and a change_key extra updates the name or the
     * signature.
     */
    public static final int REQUEST_CHANGE_INFO = 12;

    /**
     * Builds the launch intent that carries the account's email, which onCreate reads back under
     * EMAIL_EXTRA.
     */
    @NonNull
    public static Intent createIntent(Context pActivity, String pEmail) {
        Intent intent = new Intent(pActivity, AccountDetailsActivity.class);
        intent.putExtra("email", pEmail);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        // TaskDescription exists from API 21, so older devices keep the default recents entry.
        if (Build.VERSION.SDK_INT >= 21) {
            final Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(getResources().getString(R.string.app_name), icon, getResources().getColor(R.color.recent_app_bg));
            setTaskDescription(taskDescription);
        }
        email = getIntent().getStringExtra(EMAIL_EXTRA);
        // Must run before any dialog is built, because every dialog sizes itself from ScreenSize's
        // width.
        ScreenSize.getInstance().init(this);
        initViews();

    }


    /**
     * Binds the views and attaches the handlers. Each handler is a separate class given this
     * activity, and it calls back into the package-visible methods.
     */
    private void initViews() {
        notificationLayout = (RelativeLayout) findViewById(R.id.select_notificationRL);
        titleText = (TextView) findViewById(R.id.account_titleTV);
        emailText = (TextView) findViewById(R.id.account_details_emailTV);
        nameText = (TextView) findViewById(R.id.account_details_nameTV);
        notificationText = (TextView) findViewById(R.id.account_details_notificationTV);
        backImage = (ImageView) findViewById(R.id.detail_backIV);
        toolbar = (Toolbar) findViewById(R.id.account_toolbar);
        removeButton = (Button) findViewById(R.id.remove_accountTV);
        signatureText = (TextView) findViewById(R.id.signatureET);
        outgoingLayout = (RelativeLayout) findViewById(R.id.outgoingRL);
        incomingLayout = (RelativeLayout) findViewById(R.id.incomingRL);
        avatarView = (ImageViewWithText) findViewById(R.id.account_settings_avatarIV);

        notificationLayout.setOnClickListener(new AccountDetailsEditClickListener(this));

        backImage.setOnClickListener(new FinishClickListener2(this));

        // The load runs asynchronously, so the listeners attached below can fire while account is
        // still null.
        loadAccount();

        removeButton.setOnClickListener(new RefreshClickListener(this));

        findViewById(R.id.account_details_nameLV).setOnClickListener(new EditFieldClickListener(this));
        findViewById(R.id.signatureLT).setOnClickListener(new AccountDetailsSyncClickListener(this));
        outgoingLayout.setOnClickListener(new SmtpServerClickListener(this));
        incomingLayout.setOnClickListener(new ImapServerClickListener(this));

        avatarView.setOnClickListener(new AvatarClickListener(this));
        nameText.setOnClickListener(clickListener);
        signatureText.setOnClickListener(clickListener);
    }

    /**
     * Asks for confirmation before removal and shows the account's email. The confirm and cancel
     * listeners both receive the dialog, so they can close it.
     */
    void showRemoveDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.item_remove_dialog, null);
        final TextView sureText = (TextView) v.findViewById(R.id.remove_sureTV);
        final TextView cancelText = (TextView) v.findViewById(R.id.remove_cancelTV);
        final TextView emailText = (TextView) v.findViewById(R.id.remove_emailTV);
        emailText.setText(email);
        sureText.setOnClickListener(new ConfirmRemoveListener(this, dialog));
        cancelText.setOnClickListener(new CancelRemoveListener(this, dialog));
        dialog.setContentView(v);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // The division happens before the multiplication. A width of 1080 gives 270 × 3 = 810; a
        // width of 1079 gives 269 × 3 = 807.
        wl.width = ((int) ScreenSize.getInstance().getWidth()) / 4 * 3;
        window.setAttributes(wl);
        // With outside touches ignored, only the two buttons can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the blocking progress dialog first, then starts the deletion task.
     */
    void removeAccount() {
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.wait), true, false);
        new DeleteAccountTask(this).execute();
    }

    final void loadAccount() {
        new LoadAccountTask(this).execute();
    }

    /**
     * Offers three notification filters as check boxes, one of which may be preselected from
     * account.notification.
     */
    void showNotificationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.select_notification, null);
        CheckBox allMailCB = (CheckBox) v.findViewById(R.id.account_notification_allmailCB);
        CheckBox chatCB = (CheckBox) v.findViewById(R.id.account_notification_chatCB);
        CheckBox noneCB = (CheckBox) v.findViewById(R.id.account_notification_noneCB);
        TextView cancelTV = (TextView) v.findViewById(R.id.notification_cancelTV);
        // The box matching account.notification is preselected. If the account has not loaded yet, no
        // box is checked.
        if (account != null && account.notification.equals(NotificationFilter.All_Mails.toString())) {
            allMailCB.setChecked(true);
        }
        if (account != null && account.notification.equals(NotificationFilter.Chats_Only.toString())) {
            chatCB.setChecked(true);
        }
        if (account != null && account.notification.equals(NotificationFilter.None.toString())) {
            noneCB.setChecked(true);
        }
        // The listeners are attached after the preselection. Had they been attached first, the
        // setChecked calls above would have fired them.
        allMailCB.setOnCheckedChangeListener(new AllMailsCheckListener(this, dialog));
        chatCB.setOnCheckedChangeListener(new ChatsOnlyCheckListener(this, dialog));
        noneCB.setOnCheckedChangeListener(new NoneCheckListener(this, dialog));
        cancelTV.setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.setContentView(v);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ((int) ScreenSize.getInstance().getWidth()) / 4 * 3;
        window.setAttributes(wl);
        dialog.show();
    }

    /**
     * Routes results by request code. Code 2 (camera) and code 3 (gallery) go to cropping. Code 4
     * is a crop result carrying a bitmap or a URI. Code 5 starts the system cropper, and its
     * result returns as code 6. Any cancel only shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, R.string.cancel, Toast.LENGTH_SHORT).show();
        } else {
            if (requestCode == 2) { //调用相机拍照后
                Uri uri = Uri.fromFile(cameraFile);
                FileUtils.cropImage(uri, this);
            } else if (requestCode == 3) {  //从相册选取后
                if (data != null) {
                    Uri uri = data.getData();
                    FileUtils.cropImage(uri, this);
                }
            } else if (requestCode == 4) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // With no extras the cropper returned a URI instead of a bitmap, or no URI at
                    // all. The URI may be a file: or a content: URI.
                    if (extras == null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            uploadAvatar(FileUtils.decodeUriAsBitmap(uri, this));
                        }
                    } else {
                        // If no DATA_EXTRA entry exists, bitmap is null and is passed on
                        // unchanged.
                        Bitmap bitmap = extras.getParcelable(DATA_EXTRA);
                        uploadAvatar(bitmap);
                    }
                    // The temporary photo is deleted whether or not an upload was started above.
                    if (cameraFile.exists()) {
                        cameraFile.delete();
                    }
                }
            } else if (requestCode == 5) {
                if (resultCode == RESULT_OK && data != null) {
                    String picPath = FileUtils.getPathFromUri(getApplicationContext(), data.getData());
                    // A null path becomes an empty file path, so the crop intent is still sent.
                    Uri path = Uri.fromFile(new File(picPath == null ? "" : picPath));
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(path, "image/jpeg");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 640);
                    intent.putExtra("outputY", 640);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true);
                    startActivityForResult(intent, 6);
                }
            } else if (requestCode == 6) { //系统裁剪完成后
                Uri uri = Uri.fromFile(cameraFile);
                // Reads the file the code-5 crop wrote, because that crop was asked not to return
                // data.
                uploadAvatar(FileUtils.decodeUriAsBitmap(uri, this));
            }
        }
        // This check runs after the request-code branches and on its own. It fires only when the
        // result code is 12, which cannot equal RESULT_CANCELED.
        if (REQUEST_CHANGE_INFO == resultCode && account != null && data != null) {
            // A missing change_key defaults to 0, which takes the name branch.
            int key = data.getIntExtra("change_key", 0);
            if (key == 0) {
                nameText.setText(data.getStringExtra(CHANGE_NAME_EXTRA));
                account.name = nameText.getText().toString();
            } else {
                signatureText.setText(data.getStringExtra(CHANGE_SIGNATURE_EXTRA));
                account.signature = signatureText.getText().toString();
            }
            // Persists only after both the view and the in-memory account hold the new value.
            new PersistAccountTask(this).execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showAvatarDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.item_select_avatar, null);
        final TextView pictureText = (TextView) v.findViewById(R.id.pictureTV);
        final TextView cameraText = (TextView) v.findViewById(R.id.cameraTV);
        TextView cancelText = (TextView) v.findViewById(R.id.avatar_cancelTV);
        pictureText.setOnClickListener(new GalleryAvatarClickListener(this, dialog));
        cameraText.setOnClickListener(new CameraAvatarClickListener(this, dialog));
        cancelText.setOnClickListener(new CancelDialogClickListener(this, dialog));
        dialog.setContentView(v);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ((int) ScreenSize.getInstance().getWidth()) / 4 * 3;
        window.setAttributes(wl);
        dialog.show();
    }

    /**
     * On API 23 and up, all three storage permissions are requested together if any one is
     * missing; otherwise the gallery opens at once. Below API 23 the permissions come with
     * installation, so the gallery opens directly.
     */
    void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},
                        storageRequestCode);
            } else {
                FileUtils.openGallery(this);
            }
        } else {
            FileUtils.openGallery(this);
        }
    }

    /**
     * Works like requestStoragePermission, with CAMERA added to the set. The photo is written to
     * cameraFile.
     */
    void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ||
                    (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                    (checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) != PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},
                        cameraRequestCode);
            } else {
                FileUtils.openCamera(this, cameraFile);
            }
        } else {
            FileUtils.openCamera(this, cameraFile);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case storageRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtils.openGallery(this);
                }
                break;
            case cameraRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FileUtils.openCamera(this, cameraFile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passes the bitmap to the save task as given, even when decoding or the extras produced null.
     */
    private void uploadAvatar(Bitmap avatar) {
        new SaveAvatarTask(this, avatar).execute();

    }

    /**
     * Looks up the stored account by email and picks the push service by its legacy flag. If no
     * account is found, or no service is created, nothing happens.
     */
    public final void setPushEnabled(boolean isEnabled) {
        final BaseAccount baseAccount = MailTimeDatabaseHelper.getInstance(this).getAccountByEmail(email);
        if (baseAccount != null) {
            final MailTimeIOPushService pushService = ServiceFactory.createPushService(baseAccount.isLegacyProvider());
            if (pushService != null) {
                final String gcmToken = baseAccount.gcmToken;
                if (isEnabled) {

                    final Call<Void> call = pushService.enable(email, gcmToken);
                    Response<Void> response = null;
                    try {
                        // An IOException leaves response null, which the retry loop treats as a
                        // failure.
                        response = call.execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    int cnt = 0;
                    // retry up to 10 times until the server accepts the request
                    while ((response == null || !response.isSuccessful()) && cnt < 10) {
                        try {
                            // A Retrofit Call may be executed only once, so each retry runs a
                            // clone.
                            response = call.clone().execute();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        cnt++;
                        try {
                            // The 500 ms pause comes after each retry, even one that
                            // succeeded. In the worst case the loop sleeps 10 × 500 = 5000 ms.
                            // An IOException from an attempt counts as a failed attempt.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Disabling uses the same retry limit of 10 after the first attempt, for up to
                    // 11 calls. Here, though, an IOException from any attempt leaves the whole
                    // loop at once, because the try block encloses it.
                    final Call<Void> call = pushService.disable(email, gcmToken);
                    try {
                        Response<Void> response = call.execute();
                        int cnt = 0;
                        while ((response == null || !response.isSuccessful()) && cnt < 10) {
                            response = call.clone().execute();
                            cnt++;
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Type 0 edits the name on a single line, and type 1 edits the signature on several lines. Any
     * other type leaves the title and the field empty. The confirm listener gets the type, the
     * field and the dialog.
     */
    void showChangeDialog(int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.item_change_dialog, null);
        TextView title = (TextView) v.findViewById(R.id.change_typeTV);
        final EditText changeType = (EditText) v.findViewById(R.id.change_typeET);
        TextView change = (TextView) v.findViewById(R.id.change_confirmTV);
        TextView cancel = (TextView) v.findViewById(R.id.change_cancelTV);
        switch (type) {
            case 0:
                title.setText(getResources().getString(R.string.edit_name));
                changeType.setText(account.name);
                changeType.setSingleLine(true);
                break;
            case 1:
                title.setText(getResources().getString(R.string.edit_signature));
                changeType.setText(account.signature);
                break;
            default:
                break;
        }
        changeType.requestFocus();
        // Places the cursor after the existing text, so typing appends.
        changeType.setSelection(changeType.getText().length());
        Timer timer = new Timer();
        // The Timer runs the keyboard task on its own thread 500 ms later, which is after
        // dialog.show below has run.
        timer.schedule(new ShowKeyboardTask(this, changeType), 500);
        cancel.setOnClickListener(new CloseDialogClickListener(this, dialog));
        change.setOnClickListener(new ApplyEditClickListener(this, type, changeType, dialog));
        dialog.setContentView(v);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ((int) ScreenSize.getInstance().getWidth()) / 4 * 3;
        window.setAttributes(wl);
        dialog.show();
    }
}
