/*
 * Builds the panel for writing a new mail, reply or forward inside an activity that must implement
 * ComposerHost. onCreate loads the owner account named by the fragment arguments, and onCreateView
 * finds every view, sets the hint and panel layout from the host's thread mode, then hands each
 * control a listener object that calls back into this fragment. Camera, picker and file results
 * reach onPhotoSelected, which, with onPhotoDeselected, keeps attachmentPaths, the horizontal
 * preview tiles and the colour of both send labels in step. The static AudioPlayer.player is
 * paused, resumed and released with this fragment's lifecycle.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.AudioPlayer;
import com.pelmezo.android.litecloud.events.FileUtils;
import com.pelmezo.android.litecloud.events.InputUtils;
import com.pelmezo.android.litecloud.events.MediaUtils;
import com.pelmezo.android.litecloud.events.ScreenSize;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;
import com.pelmezo.android.litecloud.ui.adapter.ComposePhotoAdapter;
import com.pelmezo.android.litecloud.ui.adapter.PhotoSelectionListener;
import com.pelmezo.android.litecloud.ui.others.AttachmentLayout;
import com.pelmezo.android.litecloud.ui.others.AudioRecordButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * reply mail fragment
 * get owner mailbox account in reply logic;
 */

public final class ComposerFragment extends Fragment implements PhotoSelectionListener {

    /**
     * Argument key written by newInstance and read back in onCreate to find the owner account.
     */
    public static final String OWNER_EMAIL_KEY = "owner_email";
    /**
     * The three MODE_ values are the only ones setReplyMode acts on; any other value changes
     * nothing.
     */
    public static final int MODE_REPLY = 1;
    public static final int MODE_REPLY_ALL = 2;
    public static final int MODE_FORWARD = 3;
    /**
     * Paths in the order they were attached. onPhotoSelected does not check for duplicates, and
     * onPhotoDeselected removes only the first match.
     */
    @NonNull
    public List<String> attachmentPaths = new ArrayList<>();
    public GridView photoGrid;
    ComposerHost host;
    @NonNull
    ArrayList<String> photoPaths = new ArrayList<>();
    public ImageView morePhotoIcon;
    /**
     * The name is fixed once, when the fragment is constructed. Permission result 11 opens the
     * camera on this file, and activity result 2 only attaches it if it exists.
     */
    @NonNull
    File cameraFile = new File(Environment.getExternalStorageDirectory(),
            FileUtils.getPhotoFileName());
    EditText messageInput;
    public View buttonPanel;
    private ImageButton cameraButton;
    private ImageButton voiceButton;
    ImageButton photoButton;
    private ImageButton fileButton;
    AudioRecordButton recordButton;
    public RelativeLayout attachmentLayout;
    LinearLayout attachmentContainer;
    /**
     * Reset to false when the last attachment is removed.
     */
    boolean attachmentsExpanded = false;
    TextView attachmentLabel;
    ImageView hideIcon;
    public TextView sendText;
    ProgressDialog progressDialog;
    LinearLayout replyLayout;
    private ImageView replyIcon;
    private ImageView replyAllIcon;
    private ImageView forwardIcon;
    LinearLayout expandPanel;
    private View rootView;
    ImageView moreImage;
    /**
     * While true, collapseComposer leaves the visibility of sendText unchanged.
     */
    public boolean sendLocked = false;
    TextView panelSend;
    public ComposePhotoAdapter photoAdapter;
    /**
     * Set in onCreate and reloadOwner; showSizeFilterToast reads its attachmentSizeLimit.
     */
    BaseAccount ownerAccount;

    /**
     * onCreate reads getArguments() without a null check, so the fragment has to be created
     * through this method for the owner email to exist.
     */
    @NonNull
    public static ComposerFragment newInstance(String email) {
        Bundle bundle = new Bundle();
        ComposerFragment fragment = new ComposerFragment();
        bundle.putString(OWNER_EMAIL_KEY, email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = getArguments().getString(OWNER_EMAIL_KEY);
        MailTimeDatabaseHelper databaseHelper = MailTimeDatabaseHelper.getInstance(getContext());
        ownerAccount = databaseHelper.getAccountByEmail(email);
    }


    /**
     * Must run after onCreate has loaded ownerAccount. ScreenSize is initialised here because
     * onPhotoSelected sizes tiles from its width.
     */
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScreenSize.getInstance().init(getActivity());
        // Throws ClassCastException if the activity does not implement ComposerHost; every mode
        // check below goes through this reference.
        this.host = (ComposerHost) getActivity();
        rootView = inflater.inflate(R.layout.fragment_composer, container, false);
        messageInput = (EditText) rootView.findViewById(R.id.send_message);
        buttonPanel = rootView.findViewById(R.id.button_panel);
        cameraButton = (ImageButton) rootView.findViewById(R.id.camera_button);
        voiceButton = (ImageButton) rootView.findViewById(R.id.voice_button);
        photoButton = (ImageButton) rootView.findViewById(R.id.photo_button);
        fileButton = (ImageButton) rootView.findViewById(R.id.file);
        moreImage = (ImageView) rootView.findViewById(R.id.more_image);
        photoGrid = (GridView) rootView.findViewById(R.id.compose_photoGV);
        morePhotoIcon = (ImageView) rootView.findViewById(R.id.compose_morephotoIV);
        recordButton = (AudioRecordButton) rootView.findViewById(R.id.recordButton);
        attachmentLayout = (RelativeLayout) rootView.findViewById(R.id.compose_attLL);
        attachmentContainer = (LinearLayout) rootView.findViewById(R.id.composer_horizontalLL);
        attachmentLabel = (TextView) rootView.findViewById(R.id.composer_attTv);
        hideIcon = (ImageView) rootView.findViewById(R.id.hide_composerIV);
        sendText = (TextView) rootView.findViewById(R.id.compose_sendTV);
        replyLayout = (LinearLayout) rootView.findViewById(R.id.reply_layout);
        replyIcon = (ImageView) rootView.findViewById(R.id.compose_replyIV);
        replyAllIcon = (ImageView) rootView.findViewById(R.id.compose_replyallTV);
        forwardIcon = (ImageView) rootView.findViewById(R.id.compose_forwardIV);
        expandPanel = (LinearLayout) rootView.findViewById(R.id.exp);
        panelSend = (TextView) rootView.findViewById(R.id.panel_sendTV);

        // The adapter gets the photoPaths list, and this fragment becomes its
        // PhotoSelectionListener so grid picks arrive in onPhotoSelected and onPhotoDeselected.
        photoAdapter = new ComposePhotoAdapter(getActivity(), photoPaths);
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.listener = this;
        // A new envelope shows its own hint and opens the keyboard straight away; every other mode
        // only gets the general hint.
        if (host.getThreadMode() == ThreadDetailActivity.LAUNCH_ENVELOPE) {
            messageInput.setHint(String.format(getActivity().getResources().getString(R.string.new_email)));
            InputUtils.showKeyboard(messageInput);
        } else {
            messageInput.setHint(String.format(getActivity().getResources().getString(R.string.message_all)));
        }


        // Both calls dereference the view fields found above, so they must stay after the lookups.
        updateReplyPanel();
        bindListeners();

        return rootView;
    }

    /**
     * Compose, envelope and contact modes go straight to the expanded panel. Any other mode first
     * shows the reply, reply-all and forward choice until setReplyMode swaps it out.
     */
    public final void updateReplyPanel() {
        if (host.getThreadMode() == ThreadDetailActivity.LAUNCH_COMPOSE ||
                host.getThreadMode() == ThreadDetailActivity.LAUNCH_ENVELOPE ||
                host.getThreadMode() == ThreadDetailActivity.LAUNCH_CONTACT) {
            replyLayout.setVisibility(View.GONE);
            expandPanel.setVisibility(View.VISIBLE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
            expandPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Each listener receives this fragment and reaches its fields and methods through it. Calling
     * this before the views are found would fail on the first setter.
     */
    private void bindListeners() {
        moreImage.setOnClickListener(new ToggleClickListener(this));

        photoButton.setOnClickListener(new ExpandClickListener(this));

        morePhotoIcon.setOnClickListener(new ComposeClickListener(this));

        recordButton.setAudioFinishRecorderListener(new PathSelectListener(this));
        cameraButton.setOnClickListener(new AttachClickListener(this));

        voiceButton.setOnClickListener(new KeyboardToggleListener(this));
        fileButton.setOnClickListener(new FileChooserClickListener(this));

        messageInput.setOnFocusChangeListener(new FocusChangeListener(this));

        messageInput.addTextChangedListener(new InputColorWatcher(this));

        hideIcon.setOnClickListener(new ExpandToggleListener(this));

        messageInput.setOnTouchListener(new KeyboardTouchListener(this));

        messageInput.setOnClickListener(new ActionClickListener(this));

        sendText.setOnClickListener(new SendClickListener(this));

        panelSend.setOnClickListener(new SendButtonClickListener(this));

        replyIcon.setOnClickListener(new ReplyClickListener(this));
        replyAllIcon.setOnClickListener(new ReplyAllClickListener(this));
        forwardIcon.setOnClickListener(new ForwardClickListener(this));
    }


    /**
     * Reached from permission result 10 once access is granted; FileUtils loads the albums and
     * reports back through EmailListCallback.
     */
    final void openFilePicker() {
        FileUtils.loadAlbums(getActivity(), new EmailListCallback(this));
    }


    /**
     * A null intent counts as a cancel, except for camera request 2, which can finish without one
     * because the picture goes into cameraFile. super is only called when the result is handled.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (data == null && requestCode != 2) {
            Toast.makeText(getActivity(), "Cancel", Toast.LENGTH_SHORT).show();
        } else {
            switch (requestCode) {
                case 12:
                    // Request 12 delivers the picked paths as a string list under "select"; each
                    // one is attached in order.
                    for (String path : data.getStringArrayListExtra("select")) {
                        onPhotoSelected(path);
                    }
                    break;
                case 2:
                    // The picture is taken only if the camera reports success and the file exists.
                    if (resultCode == Activity.RESULT_OK && cameraFile.exists()) {
                        onPhotoSelected(cameraFile.toString());
                    }
                    break;
                // Request 7 turns the returned URI into a file path and lowercases its type. A
                // type found anywhere in the filter_file_type string, even inside a longer entry,
                // is rejected with a toast; any other type is attached.
                case 7:
                    String realPath = FileUtils.getPathFromUri(getActivity().getApplicationContext(), data.getData());
                    String mFileType = MediaUtils.getFileType(realPath);
                    String typeArray = getActivity().getResources().getString(R.string.filter_file_type);
                    String mayFilter = mFileType.toLowerCase();
                    if (!typeArray.contains(mayFilter)) {
                        onPhotoSelected(realPath);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.not_supported_for_sharing), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each of the four run methods shows a progress dialog with indeterminate true and cancelable
     * false, stores it in progressDialog and starts one task. None of them dismisses the dialog.
     */
    @TargetApi(23)
    void runPhotoLoadTask() {
        progressDialog = ProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.request_permission), getActivity().getResources().getString(R.string.wait), true, false);
        new StoragePermissionTask(this).execute();
    }

    @TargetApi(23)
    void runCameraLoadTask() {
        progressDialog = ProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.request_permission), getActivity().getResources().getString(R.string.wait), true, false);
        new FilePermissionTask(this).execute();
    }

    @TargetApi(23)
    void runFileCopyTask() {
        progressDialog = ProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.request_permission), getActivity().getResources().getString(R.string.wait), true, false);
        // runFileCopyTask starts AudioPermissionTask.
        new AudioPermissionTask(this).execute();
    }

    @TargetApi(23)
    void runImageCompressTask() {
        progressDialog = ProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.request_permission), getActivity().getResources().getString(R.string.wait), true, false);
        // runImageCompressTask starts CameraPermissionTask.
        new CameraPermissionTask(this).execute();
    }

    /**
     * Each request code maps to one action: 8 opens the photo picker, 11 the camera on cameraFile,
     * 10 the file picker, and 9 switches between voice recording and text input. Only the first
     * grant result is checked.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted permission request delivers no results
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 8:
                if (granted) {
                    FileUtils.openPhotoPicker(getActivity());
                }
                break;
            case 11:
                if (granted) {
                    FileUtils.openCamera(getActivity(), cameraFile);
                }
                break;
            case 10:
                if (granted) {
                    openFilePicker();
                }
                break;
            case 9:
                if (granted) {
                    recordButton.setVisibility(View.VISIBLE);
                    messageInput.setVisibility(View.GONE);
                } else {
                    recordButton.setVisibility(View.GONE);
                    messageInput.setVisibility(View.VISIBLE);
                    sendText.setVisibility(View.VISIBLE);
                    moreImage.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.add_with_circle));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the path, then builds a square preview tile a quarter of the screen wide. For example,
     * a width of 1080 gives 270 by 270. The path is stored as the tag of both the tile root and
     * its AttachmentLayout; onPhotoDeselected matches on the root tag.
     */
    @Override
    public final void onPhotoSelected(String path) {
        attachmentPaths.add(path);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflated with no parent, so the layout params are set by hand below.
        View view = inflater.inflate(R.layout.item_child_composer_horizontal, null);

        int screenWidth = (int) (ScreenSize.getInstance().getWidth() / 4.0F);
        int screenHeight = (int) (ScreenSize.getInstance().getWidth() / 4.0F);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, screenHeight);
        view.setLayoutParams(params);
        AttachmentLayout attachmentLayout = (AttachmentLayout) view.findViewById(R.id.att_grid_layout);
        attachmentLayout.showFile(path);
        attachmentLayout.setIsClick(false);
        attachmentLayout.setTag(path);
        attachmentLayout.setOnClickListener(new RemoveClickListener(this));
        attachmentContainer.addView(view);
        view.setTag(path);

        // Each change that leaves attachments present restarts AttachmentSizeTask through
        // updateAttachmentPreview.
        if (attachmentPaths.size() > 0) {
            this.attachmentLayout.setVisibility(View.VISIBLE);
            updateAttachmentPreview();

        } else {
            this.attachmentLayout.setVisibility(View.GONE);

        }
        // Both send labels turn gray only when there are no attachments and the message text is
        // empty; otherwise they are blue.
        if (attachmentPaths.size() == 0 && TextUtils.isEmpty(messageInput.getText().toString())) {
            sendText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            panelSend.setTextColor(getActivity().getResources().getColor(R.color.gray));
        } else {
            sendText.setTextColor(getActivity().getResources().getColor(R.color.setting_blue));
            panelSend.setTextColor(getActivity().getResources().getColor(R.color.setting_blue));
        }
    }

    /**
     * Removes the first equal path from the list and the first tile whose root tag equals it, then
     * stops searching.
     */
    @Override
    public final void onPhotoDeselected(@NonNull String path) {
        attachmentPaths.remove(path);
        for (int i = 0; i < attachmentContainer.getChildCount(); i++) {
            String curentPath = attachmentContainer.getChildAt(i).getTag().toString();
            if (path.equals(curentPath)) {
                attachmentContainer.removeViewAt(i);
                break;
            }
        }
        if (attachmentPaths.size() > 0) {
            attachmentLayout.setVisibility(View.VISIBLE);
            updateAttachmentPreview();
            sendText.setTextColor(getActivity().getResources().getColor(R.color.setting_blue));
            panelSend.setTextColor(getActivity().getResources().getColor(R.color.setting_blue));
        } else {
            attachmentLayout.setVisibility(View.GONE);
            // With nothing attached, the strip is hidden and its expanded state is cleared.
            attachmentsExpanded = false;
            sendText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            panelSend.setTextColor(getActivity().getResources().getColor(R.color.gray));
        }
        // This second pass overrides the colours set above. For example, removing the last
        // attachment while text is typed sets gray first, then blue here.
        if (attachmentPaths.size() == 0 && TextUtils.isEmpty(messageInput.getText().toString())) {
            sendText.setTextColor(getActivity().getResources().getColor(R.color.gray));
            panelSend.setTextColor(getActivity().getResources().getColor(R.color.gray));
        } else {
            sendText.setTextColor(getActivity().getResources().getColor(R.color.setting_blue));
            panelSend.setTextColor(getActivity().getResources().getColor(R.color.setting_blue));
        }
    }


    /**
     * Starts a new AttachmentSizeTask on every call.
     */
    private void updateAttachmentPreview() {
        new AttachmentSizeTask(this).execute();
    }

    void showSizeFilterToast() {
        // Needs ownerAccount to be non-null, because it formats the account's attachmentSizeLimit
        // into the message.
        String toastText = String.format(getActivity().getString(R.string.attachments_size_filter), ownerAccount.attachmentSizeLimit);
        Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
    }


    /**
     * Pauses the shared static player only if it is playing, and records that in
     * AudioPlayer.paused so onResume knows to restart it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (AudioPlayer.player != null && AudioPlayer.player.isPlaying()) {
            AudioPlayer.player.pause();
            AudioPlayer.paused = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restarts playback only when a pause was recorded, then clears the flag so a later resume
        // does not start it again.
        if (AudioPlayer.player != null && AudioPlayer.paused == true) {
            AudioPlayer.player.start();
            AudioPlayer.paused = false;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the shared player and nulls it, so the null checks in onPause and onResume skip
        // it afterwards.
        if (AudioPlayer.player != null) {
            AudioPlayer.player.release();
            AudioPlayer.player = null;
        }
    }

    /**
     * getCurrentFocus() returns null when no view has focus. The resulting exception is swallowed
     * by the catch, so the call does nothing in that case.
     */
    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            try {
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                // ignored, e.g. when no view has focus
            }
        }
    }

    /**
     * Returns the live attachmentPaths list, not a copy.
     */
    @NonNull
    private List<String> getAttachments() {
        return attachmentPaths;
    }

    /*collapse composer*/
    private void collapseComposer() {
        hideKeyboard();
        attachmentLayout.setVisibility(View.GONE);


        buttonPanel.setVisibility(View.GONE);
        photoGrid.setVisibility(View.GONE);
        morePhotoIcon.setVisibility(View.GONE);
        if (!sendLocked) {
            sendText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hides the same three panels as collapseComposer but leaves the keyboard, the attachment
     * strip and sendText as they are.
     */
    void hideComposerPanels() {
        buttonPanel.setVisibility(View.GONE);
        photoGrid.setVisibility(View.GONE);
        morePhotoIcon.setVisibility(View.GONE);
    }

    /**
     * Clears the path list and the adapter's selectedPaths, then redraws the grid so no photo
     * stays marked as selected.
     */
    public void clearAttachments() {
        attachmentPaths.clear();
        ComposePhotoAdapter composeGrid = photoAdapter;
        composeGrid.selectedPaths.clear();
        composeGrid.notifyDataSetChanged();
    }

    /**
     * Each known mode sets its hint, swaps the reply choice for the expanded panel and then tells
     * the host which action began.
     */
    public final void setReplyMode(int mode) {
        switch (mode) {
            case MODE_REPLY:
                messageInput.setHint(R.string.reply_hint);
                replyLayout.setVisibility(View.GONE);
                expandPanel.setVisibility(View.VISIBLE);
                host.startReply();
                break;
            case MODE_REPLY_ALL:
                messageInput.setHint(R.string.reply_all);
                replyLayout.setVisibility(View.GONE);
                expandPanel.setVisibility(View.VISIBLE);
                host.startReplyAll();
                break;
            case MODE_FORWARD:
                messageInput.setHint(R.string.forward_last);
                replyLayout.setVisibility(View.GONE);
                expandPanel.setVisibility(View.VISIBLE);
                host.startForward();
                break;
        }
    }

    /**
     * Looks up the account the same way onCreate does, replacing ownerAccount with the result for
     * the given email.
     */
    private void reloadOwner(String email) {
        MailTimeDatabaseHelper databaseHelper = MailTimeDatabaseHelper.getInstance(getContext());
        ownerAccount = databaseHelper.getAccountByEmail(email);
    }

    /**
     * Only in LAUNCH_COMPOSE mode, this creates a new Timer that runs RefreshTimerTask once, 500
     * ms later, on the timer's own thread.
     */
    void scheduleRefresh() {
        if (host.getThreadMode() == ThreadDetailActivity.LAUNCH_COMPOSE) {
            Timer timer = new Timer();
            timer.schedule(new RefreshTimerTask(this), 500);
        }
    }


}
