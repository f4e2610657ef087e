/*
 * Shows one email inside a ThreadDetailActivity: the header with sender and recipients, the HTML
 * body in a web view, and a list of attachments that can be downloaded and opened. An instance is
 * built by one of two factory methods that fill the arguments Bundle. onCreate reads that Bundle
 * back, and onCreateView inflates the layout and calls bindViews, which wires the views. bindViews
 * then either starts loading a single message or runs a conversation load task, which only runs
 * when the network is connected. renderMessage draws whatever the message field holds when it is
 * called. A tap on an attachment opens the file, downloads it on the shared executor, or first
 * asks for confirmation when Wi-Fi is off.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.events.MediaUtils;
import com.pelmezo.android.litecloud.events.ScreenSize;
import com.pelmezo.android.litecloud.localmodel.AccountMessages;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;
import com.pelmezo.android.litecloud.ui.adapter.AttachmentAdapter;
import com.pelmezo.android.litecloud.ui.loader.LoadConversationTask;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;
import com.pelmezo.android.litecloud.ui.others.MailtimeWebView;
import com.pelmezo.android.litecloud.ui.others.MeasureHeightListView;
import com.pelmezo.android.litecloud.ui.uibase.FlowLayout;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Displays the details of a message.
 */
public final class MessageDetailFragment extends Fragment {
    /**
     * These are the keys of the arguments Bundle. The factory methods write them and onCreate
     * reads them back, so a key renamed in one place must be renamed in the other.
     */
    public static final String ARG_UID = "uid";
    public static final String ARG_MESSAGE_ID = "message_id";
    public static final String ARG_THREAD_FOLDER_NAME = "threadFolderName";
    public static final String ARG_MSG_FOLDER_NAME = "msgFolderName";
    public static final String ARG_OWNER_EMAIL = "owner_email";
    public static final String ARG_THREAD_ID = "thread_id";
    public static final String ARG_CURRENT_NUM = "current_num";
    public static final String ARG_ALL_NUM = "all_num";
    /**
     * This key is written only by the single-message factory. onCreate prefers it over the field,
     * so the mode survives when the system recreates the fragment from its arguments.
     */
    private static final String ARG_SINGLE_MESSAGE = "single_message";
    /**
     * This path is computed once, when the class loads. Attachments are stored under it in a
     * folder named after the app package.
     */
    static final String EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory().toString();
    /**
     * onCreate sets this with a cast, so the fragment must be hosted by ThreadDetailActivity; any
     * other host throws ClassCastException there.
     */
    ThreadDetailActivity activity;
    LayoutInflater inflater;
    AccountMessages mailAccount;
    BaseAccount mailAccountInfo;
    LinearLayout detailLayout;
    MeasureHeightListView attachmentList;
    MailtimeWebView webView;
    TextView attachmentLabel,titleView,subjectView,timeView,fromEmailView,ccLabel;
    FlowLayout toFlow, ccFlow;
    ImageViewWithText fromAvatarView;
    ProgressBar progressBar;
    /**
     * This stays null until content is loaded. renderMessage does nothing while it is null.
     */
    @Nullable
    CompleteMailTimeMessage message;
    /**
     * This is only assigned in single-message mode; in thread mode it stays 0.
     */
    long uid;
    /**
     * These give the position shown in the title bar, for example message 3 of 7. They are only
     * assigned in single-message mode.
     */
    int currentNum, allNum;
    boolean isDownloading = false;
    /**
     * This holds the download dialog most recently built by startDownload or showDownloadDialog;
     * each call replaces it.
     */
    Dialog downloadDialog;
    private LinearLayout avatarLayout, switchLayout;
    private ImageView switchDownView, switchUpView;

    /**
     * Some content may be heavy to download from network, we need to create a ExecutorService for that
     */
    @NonNull
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Handler used to communicate to the main thread
     */
    @NonNull
    Handler handler = new Handler();
    /**
     * Email address of the mail owner
     */
    @Nullable
    String ownerEmail;
    /**
     * The folder where the current mail is located
     */
    @Nullable
    String msgFolderName;
    /**
     * The ID of the message
     */
    @Nullable
    String messageId;
    /**
     * This is only assigned in thread mode, and it is passed to LoadConversationTask.
     */
    private long threadId;
    /**
     * The folder of the thread
     */
    @Nullable
    private String threadFolderName;
    /**
     * The inflated root is kept so that getAvatarLayout can look views up after onCreateView has
     * run.
     */
    private View rootView;

    /**
     * Create a new instance of MessageDetailFragment for a single message
     */
    @NonNull
    public static MessageDetailFragment newInstanceForMessage(long uid, String messageId, String threadFolderName, String msgFolderName, String ownerEmail, int currentNum, int allNum) {
        // Stores the message identity, both folder names, the owner and the position counters, and
        // marks single-message mode.
        MessageDetailFragment f = new MessageDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_UID, uid);
        args.putString(ARG_MESSAGE_ID, messageId);
        args.putString(ARG_THREAD_FOLDER_NAME, threadFolderName);
        args.putInt(ARG_CURRENT_NUM, currentNum);
        args.putInt(ARG_ALL_NUM, allNum);
        args.putString(ARG_OWNER_EMAIL, ownerEmail);
        args.putString(ARG_MSG_FOLDER_NAME, msgFolderName);
        args.putBoolean(ARG_SINGLE_MESSAGE, true);
        f.setArguments(args);
        // The field is set as well as the Bundle flag, so the mode is already right before
        // onCreate reads the arguments.
        f.isSingleMessage = true;
        return f;
    }

    /**
     * Create a new instance of MessageDetailFragment for a thread
     */
    @NonNull
    public static MessageDetailFragment newInstanceForThread(long threadId, String ownerEmail, String threadFolderName) {
        // No uid, message id, message folder or counters are stored, so in thread mode onCreate
        // leaves those fields at their defaults.
        MessageDetailFragment f = new MessageDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_THREAD_ID, threadId);
        args.putString(ARG_THREAD_FOLDER_NAME, threadFolderName);
        args.putString(ARG_OWNER_EMAIL, ownerEmail);
        f.setArguments(args);
        f.isSingleMessage = false;
        return f;
    }

    /**
     * This mode is set by the two factory methods, and single-message mode is also stored in the arguments Bundle.
     * onCreate and bindViews branch on it, so it must be set before the fragment is attached. An
     * instance made any other way runs in thread mode.
     */
    public boolean isSingleMessage = false;

    /**
     * getArguments() is dereferenced directly, so an instance that was never given arguments,
     * through a factory or setArguments, throws a NullPointerException here.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored flag wins. When it is absent, as in thread mode, the current field value is
        // the default.
        isSingleMessage = getArguments().getBoolean(ARG_SINGLE_MESSAGE, isSingleMessage);
        if (isSingleMessage) {
            uid = getArguments().getLong(ARG_UID);
            msgFolderName = getArguments().getString(ARG_MSG_FOLDER_NAME);
            messageId = getArguments().getString(ARG_MESSAGE_ID);
            currentNum = getArguments().getInt(ARG_CURRENT_NUM);
            allNum = getArguments().getInt(ARG_ALL_NUM);
        } else {
            threadId = getArguments().getLong(ARG_THREAD_ID);
        }
        // The thread folder and the owner email are read in both modes.
        threadFolderName = getArguments().getString(ARG_THREAD_FOLDER_NAME);
        ownerEmail = getArguments().getString(ARG_OWNER_EMAIL);
        String ownerEmail = getArguments().getString(ARG_OWNER_EMAIL);
        mailAccountInfo = MailTimeDatabaseHelper.getInstance(getContext()).getAccountByEmail(ownerEmail);
        activity = (ThreadDetailActivity) getActivity();
        inflater = LayoutInflater.from(getActivity());
        // ScreenSize is initialised here because every dialog below sizes itself from
        // ScreenSize.getInstance().getWidth().
        ScreenSize.getInstance().init(getActivity());
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_* attributes on the root of
        // message_details are not applied.
        rootView = inflater.inflate(R.layout.message_details, null);
        bindViews(rootView);
        return rootView;
    }

    /*
     * Bind the views and start loading the content
     */
    private void bindViews(@NonNull View rootView) {
        subjectView = (TextView) rootView.findViewById(R.id.msg_subjectTV);
        timeView = (TextView) rootView.findViewById(R.id.msg_timeTV);
        fromAvatarView = (ImageViewWithText) rootView.findViewById(R.id.msg_from_head);
        fromEmailView = (TextView) rootView.findViewById(R.id.msg_from_emailTV);
        toFlow = (FlowLayout) rootView.findViewById(R.id.msg_toFLY);
        ccFlow = (FlowLayout) rootView.findViewById(R.id.msg_ccFLY);
        attachmentLabel = (TextView) rootView.findViewById(R.id.msg_attachmentTV);
        attachmentList = (MeasureHeightListView) rootView.findViewById(R.id.msg_attachmentLV);
        webView = (MailtimeWebView) rootView.findViewById(R.id.msg_web_view);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.msg_detailLL);
        progressBar = (ProgressBar) rootView.findViewById(R.id.msg_progress);
        ccLabel = (TextView) rootView.findViewById(R.id.msg_ccTV);
        avatarLayout = (LinearLayout) rootView.findViewById(R.id.detailsend_avatarLL);
        // The detail area stays hidden and the spinner shows while the content loads.
        detailLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        titleView = (TextView)rootView.findViewById(R.id.msg_detail_titleTV);
        switchLayout = (LinearLayout)rootView.findViewById(R.id.msg_switch_ll);
        switchDownView = (ImageView)rootView.findViewById(R.id.msg_switch_down);
        switchUpView = (ImageView)rootView.findViewById(R.id.msg_switch_up);
        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.msg_toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        if (isSingleMessage) {
            loadMessageDetails();
        } else {
            // The task is built in every thread-mode case but only executed when MailUtils reports
            // a network connection.
            LoadConversationTask loadConversationTask = new LoadConversationTask(threadId, ownerEmail, threadFolderName, getActivity(), new MessageDetailLoadListener(this));
            if (MailUtils.isNetworkConnected(getActivity())) {
                loadConversationTask.execute();
            } else {
                // isAdded guards the Toast, so that getActivity() is non-null when the Toast is
                // shown.
                if (isAdded())
                    Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
        // The previous/next arrows get their listeners in both modes.
        switchDownView.setOnClickListener(new NextMessageClickListener(this));
        switchUpView.setOnClickListener(new PreviousMessageClickListener(this));
    }


    /**
     * If only one message, we need to load it
     */
    void loadMessageDetails() {
        // The title is skipped when the fragment is detached, because getActivity() would then be
        // null.
        if (getActivity() != null) {
            String title = getActivity().getResources().getString(R.string.msg_detail_title);
            // Both counters are turned into strings before formatting; for example, currentNum 3
            // and allNum 7 fill the two placeholders of msg_detail_title with "3" and "7".
            titleView.setText(String.format(title, "" + currentNum, "" + allNum));
        }

        // The body comes from the database once loaded, otherwise from the server by its uid.
        new UnreadCountTask(this).execute();
    }

    /**
     * Render the email messages
     */
    void renderMessage() {
        if (message != null) {
            /*clear contact holder*/
            toFlow.removeAllViews();
            ccFlow.removeAllViews();
            /**binding subject data*/
            subjectView.setText(message.meta.mSubject);
            // mReceiveDate is treated as epoch milliseconds and formatted in the device's default
            // locale and time zone.
            timeView.setText(DateFormat.getDateTimeInstance().format(new Date(message.meta.mReceiveDate)));
            // The first entry of mFromList is used here and again for the sender email, so the
            // list must hold at least one contact.
            fromAvatarView.bindContact(message.meta.mEnvelopeContacts.mFromList.get(0));
            for (MailTimeContact contact : message.meta.mEnvelopeContacts.mToList) {
                // The inflater comes from onCreate, and the row is inflated without a parent
                // before being added to the flow layout.
                LinearLayout toLL = (LinearLayout) inflater.inflate(R.layout.item_msg_tocc, null);
                toLL.setOrientation(LinearLayout.HORIZONTAL);
                ImageViewWithText headImage = (ImageViewWithText) toLL.findViewById(R.id.msg_head);
                // A failure while binding one contact's avatar is logged and skipped, so the
                // remaining recipients are still added.
                try {
                    headImage.bindContact(contact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextView emailTV = (TextView) toLL.findViewById(R.id.msg_emailTV);
                emailTV.setText(contact.mEmail);
                toFlow.addView(toLL);
            }
            // The CC label and flow are hidden when the list is null or empty. The loop below only
            // runs over a list that is non-null and non-empty.
            if (message.meta.mEnvelopeContacts.mCcList == null || message.meta.mEnvelopeContacts.mCcList.size() == 0) {
                ccFlow.setVisibility(View.GONE);
                ccLabel.setVisibility(View.GONE);
            } else {
                for (MailTimeContact contact : message.meta.mEnvelopeContacts.mCcList) {
                    LinearLayout toLL = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_msg_tocc, null);
                    toLL.setOrientation(LinearLayout.HORIZONTAL);
                    ImageViewWithText headImage = (ImageViewWithText) toLL.findViewById(R.id.msg_head);
                    try {
                        headImage.bindContact(contact);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TextView emailTV = (TextView) toLL.findViewById(R.id.msg_emailTV);
                    emailTV.setText(contact.mEmail);
                    ccFlow.addView(toLL);
                }
            }
            fromEmailView.setText(message.meta.mEnvelopeContacts.mFromList.get(0).mEmail);
            String content = MailUtils.wrapHtml(message.mailBody);
            // The web view starts at 100 percent scale, whatever the page's own viewport says.
            webView.setInitialScale(100);
            // A null base URL makes the page load as about:blank, so relative links and resources
            // in the body have no origin to resolve against.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            // mAttachments is dereferenced without a null check, so it must be a list, possibly
            // empty.
            if (message.mAttachments.size() > 0) {
                attachmentLabel.setVisibility(View.VISIBLE);
                attachmentList.setVisibility(View.VISIBLE);
                String attachmentString = getResources().getString(R.string.msg_attachment_count);
                // The count is passed as a string; for example, two attachments put "2" into
                // msg_attachment_count.
                attachmentLabel.setText(String.format(attachmentString, "" + message.mAttachments.size()));
                AttachmentAdapter adapter = new AttachmentAdapter(getActivity(), message.mAttachments, 0, message, true);
                attachmentList.setAdapter(adapter);
            } else {
                attachmentLabel.setVisibility(View.GONE);
                attachmentList.setVisibility(View.GONE);
            }
            // The download folder is the external storage root plus the package name. It is
            // created here, before any attachment tap needs it.
            final File exDir = new File(EXTERNAL_STORAGE_DIR + File.separator + activity.getPackageName());
            if (!exDir.exists()) {
                exDir.mkdirs();
            }
            // The listener reads the message field at click time, and it uses position as an index
            // into mAttachments, so the adapter must list the attachments in the same order.
            attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String attachName = message.mAttachments.get(position).fileName;
                    // The target path is built from the attachment's own file name, which is why
                    // the containment check below is needed.
                    String filePath = EXTERNAL_STORAGE_DIR + File.separator + activity.getPackageName() + File.separator + attachName;
                    File file = new File(filePath);
                    // A name with ".." or separators can resolve outside the folder; for example,
                    // "../x.pdf" would resolve to a file beside the package folder. In that case
                    // the tap is ignored.
                    if (!isInsideDir(exDir, file)) {
                        return;
                    }
                    // A file already on disk is offered for opening. Otherwise it downloads
                    // straight away on Wi-Fi, or the user is asked first.
                    if (file.exists()) {
                        showOpenFileDialog(filePath, attachName);
                    } else if (isWifiConnected()) {
                        startDownload(position, filePath, attachName);
                    } else {
                        showWifiDialog(position, filePath, attachName);
                    }
                }
            });
        }
    }

    /**
     * Both paths are canonicalised, which resolves ".." and symbolic links. The trailing separator
     * stops a sibling folder from matching by prefix: "/sdcard/com.appx/f" does not start with
     * "/sdcard/com.app/". The folder itself is also rejected, and an IOException counts as
     * outside.
     */
    private static boolean isInsideDir(@NonNull File dir, @NonNull File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Asks before downloading over a connection that is not Wi-Fi. Yes dismisses the dialog and
     * then starts the download; No only dismisses.
     */
    void showWifiDialog(final int position, final String filePath, final String attachName) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_wifi, null);
        TextView specifyTV = (TextView) v.findViewById(R.id.wifi_yesTV);
        TextView noTV = (TextView) v.findViewById(R.id.wifi_noTV);
        specifyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownload(position, filePath, attachName);
            }
        });
        noTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The cast applies to getWidth() before the integer division, so a width of 1080 gives
        // 1080 / 4 * 3 = 810, and a width of 1081 gives 810 as well.
        layoutParams.width = (int) ScreenSize.getInstance().getWidth() / 4 * 3;
        window.setAttributes(layoutParams);
        // Taps outside the dialog do nothing, so one of the two buttons must be used to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds the same downloading dialog as startDownload, with the attachment name, but submits
     * no work. Both buttons only dismiss the dialog.
     */
    private void showDownloadDialog(String attachName) {
        downloadDialog = new Dialog(getActivity());
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_downloading, null);
        final TextView attNameTV = (TextView) v.findViewById(R.id.att_down_nameTV);
        TextView backgroundTV = (TextView) v.findViewById(R.id.backgroundTV);
        TextView cancelTV = (TextView) v.findViewById(R.id.down_cancelTV);
        backgroundTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
            }
        });
        attNameTV.setText(attachName);
        downloadDialog.setContentView(v);

        Window window = downloadDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) ScreenSize.getInstance().getWidth() / 4 * 3;
        window.setAttributes(layoutParams);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
    }

    /**
     * The dialog is shown before the task is submitted. Its two buttons only dismiss the dialog
     * and do not touch the task.
     */
    void startDownload(final int position, final String filePath, final String attachName) {
        downloadDialog = new Dialog(getActivity());
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_downloading, null);
        TextView attNameTV = (TextView) v.findViewById(R.id.att_down_nameTV);
        TextView backgroundTV = (TextView) v.findViewById(R.id.backgroundTV);
        TextView cancelTV = (TextView) v.findViewById(R.id.down_cancelTV);
        backgroundTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
            }
        });
        attNameTV.setText(attachName);
        downloadDialog.setContentView(v);
        Window window = downloadDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) ScreenSize.getInstance().getWidth() / 4 * 3;
        window.setAttributes(layoutParams);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();

        // The download runs on the executor from the message's IMAP folder into filePath. On
        // success the dialog closes and the open-file dialog follows.
        executor.execute(new AttachmentDownloadTask(this, position, filePath, attachName));
    }

    /**
     * The confirm button dismisses the dialog and then hands the file to openFile. String.valueOf
     * turns a null name into the text "null" instead of failing.
     */
    void showOpenFileDialog(@NonNull final String path, String name) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_openfile, null);
        TextView sureTV = (TextView) v.findViewById(R.id.open_yesTV);
        TextView noTV = (TextView) v.findViewById(R.id.open_noTV);
        TextView nameTV = (TextView) v.findViewById(R.id.open_nameTV);
        nameTV.setText(String.format(getString(R.string.open_file), String.valueOf(name)));
        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openFile(new File(path));
            }
        });
        noTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) ScreenSize.getInstance().getWidth() / 4 * 3;
        window.setAttributes(layoutParams);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Only the active network is checked. No active network, where getActiveNetworkInfo returns
     * null, or a mobile network both give false. getActivity() must be non-null here.
     */
    boolean isWifiConnected() {
        boolean isWifiConnected = false;
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            isWifiConnected = true;
        }
        return isWifiConnected;
    }

    void openFile(File file) {
        Intent openFileIntent = new Intent();
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFileIntent.setAction(Intent.ACTION_VIEW);
        String type = MediaUtils.getMimeType(file);
        openFileIntent.setDataAndType(Uri.fromFile(file), type);
        try {
            getActivity().startActivity(openFileIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the view up from the kept root when needed. The result is null before onCreateView has
     * run.
     */
    public final ViewGroup getAvatarLayout() {
        if (avatarLayout == null && rootView != null) {
            avatarLayout = (LinearLayout) rootView.findViewById(R.id.detailsend_avatarLL);
        }
        return avatarLayout;
    }

    private boolean isSingleMessageMode() {
        return isSingleMessage;
    }

    /**
     * Re-reads the account record for the given email from the database helper and replaces
     * mailAccountInfo.
     */
    private void reloadAccount(String ownerEmail) {
        mailAccountInfo = MailTimeDatabaseHelper.getInstance(getContext()).getAccountByEmail(ownerEmail);
    }
}
