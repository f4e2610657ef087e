/*
 * Shows the mail threads of one folder, optionally chat threads only, as a pull-to-refresh list
 * backed by a CursorLoader on the provider's thread and folder join. onCreate reads the arguments
 * set by newInstance. onActivityCreated builds the adapter over the shared threads list and starts
 * the loader, whose results rebuild that list in place. Refresh asks MessagingController for a
 * page of 10, load-more runs MessageCountTask, and EventBus events handled between onStart and
 * onStop reload the cursor or patch rows. A static flag records the last visibility hint.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import de.greenrobot.event.EventBus;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.AccountState;
import com.pelmezo.android.litecloud.events.FolderCheckRequest;
import com.pelmezo.android.litecloud.events.FolderCheckResultEvent;
import com.pelmezo.android.litecloud.events.FolderCheckStartEvent;
import com.pelmezo.android.litecloud.events.FolderLoadMoreResultEvent;
import com.pelmezo.android.litecloud.events.FolderLoadMoreStartEvent;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.events.MessageWrapper;
import com.pelmezo.android.litecloud.events.StringHolder;
import com.pelmezo.android.litecloud.events.ThreadsChangedEvent;
import com.pelmezo.android.litecloud.imap.MailConstants;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.provider.MailTimeProvider;
import com.pelmezo.android.litecloud.ui.activity.MainActivity;
import com.pelmezo.android.litecloud.ui.adapter.MailThreadActionListener;
import com.pelmezo.android.litecloud.ui.adapter.MailThreadAdapter;
import com.pelmezo.android.litecloud.ui.others.PullRefreshListView;
import com.pelmezo.android.litecloud.ui.others.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public final class ThreadListFragment extends Fragment implements LoaderCallbacks, MailConstants, RefreshListener {
    /**
     * The only loader id; onCreateLoader returns null for any other id.
     */
    private static final int LOADER_ID = 0;
    private static final int REFRESH_DELAY_MS = 2000;
    @NonNull
    public static String EXTRA_THREAD_ID = "thread_id";
    @NonNull
    public static String EXTRA_MSG_ID = "msg_id";
    @NonNull
    public static String EXTRA_FOLDER = "folder";
    @NonNull
    public static String EXTRA_IS_CHAT = "is_chat";
    ImageView emptyIcon;
    TextView emptyText;
    LinearLayout emptyLayout;
    /**
     * Number of extra pages. The query limit is (pageCount + 1) * 10, so 0 gives 10 rows and 2
     * gives 30.
     */
    int pageCount = 0;
    @NonNull
    List<MessageRecord> threads = new ArrayList<>(), chatThreads = new ArrayList<>();
    PullRefreshListView threadList;
    MailThreadAdapter adapter;
    /**
     * True only when folderName exactly equals the selected account's archive folder name. It is
     * passed negated to setRightPositionNum and unchanged to the adapter.
     */
    private boolean isCurrentFolder = false;
    @NonNull
    MailThreadActionListener actionListener = new MessageActionListener(this);
    View rootView;
    @Nullable
    String folderName;
    boolean chatOnly;
    private View loadingBar;
    /**
     * Static, so shared by every instance: it holds the last value any of them received in
     * setUserVisibleHint.
     */
    private static boolean userVisible = false;

    public static boolean isVisibleToUser() {
        return userVisible;
    }

    @NonNull
    public static ThreadListFragment newInstance(String folder, boolean isChat) {
        ThreadListFragment fragment = new ThreadListFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_FOLDER, folder);
        args.putBoolean(EXTRA_IS_CHAT, isChat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: without newInstance, getArguments() is null and this line
        // throws.
        chatOnly = getArguments().getBoolean(EXTRA_IS_CHAT);
        folderName = getArguments().getString(EXTRA_FOLDER);
        BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
        // With no selected account, isCurrentFolder stays false.
        if (account == null) {
            return;
        }
        MailTimeFolder archiveFolder = account.getArchiveFolder();
        if (archiveFolder != null && folderName != null) {
            isCurrentFolder = folderName.equals(archiveFolder.fullName);
        }

    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_thread_list, container, false);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.nothingInMainLL);
        emptyText = (TextView) rootView.findViewById(R.id.nothingInMainTV);
        emptyIcon = (ImageView) rootView.findViewById(R.id.nothingInMainIV);
        loadingBar = rootView.findViewById(R.id.loading_progress_bar);
        threadList = (PullRefreshListView) rootView.findViewById(R.id.threadList);
        threadList.setRightPositionNum(!isCurrentFolder);
        threadList.mode = PullRefreshListView.MODE_BOTH;
        threadList.setOnItemClickListener(new ThreadItemClickListener(this));
        threadList.setXListViewListener(this);
        threadList.setVisibility(View.GONE);
        // With all accounts selected, pull-to-refresh is off. The query then also sets is_all and
        // sends no email selection argument.
        if (AccountState.isAllSelected()) {
            threadList.setPullRefreshEnable(false);
        }

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before initLoader, because onCreateLoader reads
        // adapter.getCount().
        adapter = new MailThreadAdapter(getActivity(), threads, isCurrentFolder);
        adapter.listener = actionListener;
        threadList.setAdapter(adapter);
        getLoaderManager().initLoader(LOADER_ID, (Bundle) null, this);
        // While the activity's loaded flag is false, a loading toast is shown and a server sync is
        // requested right away.
        if (!((MainActivity) getActivity()).loaded) {
            Toast.makeText(getContext(), R.string.xlistview_header_hint_loading, Toast.LENGTH_SHORT).show();
            onRefresh();
        }

    }

    /**
     * Patches the summary and attachment flag of every row whose message id matches the delivered
     * message, without a reload. attachmentFlag becomes 1 for a non-empty attachment list and 0
     * for a null or empty one. The adapter is notified once per match.
     */
    public final void onEventMainThread(@NonNull MessageWrapper event) {
        CompleteMailTimeMessage message = event.message;
        for (MessageRecord record : threads) {
            if (TextUtils.equals(record.meta.mMessageId, message.meta.mMessageId)) {
                record.summary = message.summary;
                record.attachmentFlag = message.mAttachments != null && message.mAttachments.size() != 0 ? 1 : 0;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Any thread change reloads the cursor with the current page limit.
     */
    public final void onEventMainThread(ThreadsChangedEvent event) {
        getLoaderManager().restartLoader(LOADER_ID, (Bundle) null, this);
    }

    /**
     * A positive position reloads from the provider. Zero or less shows the empty state while the
     * list has no rows.
     */
    public final void onEventMainThread(@NonNull FolderCheckResultEvent event) {
        threadList.stopRefresh();
        if (event.position > 0) {
            getLoaderManager().restartLoader(LOADER_ID, (Bundle) null, this);
        } else if (threads.isEmpty()) {
            showEmptyState();
        }
    }

    public final void onEventMainThread(@NonNull FolderCheckStartEvent event) {
        // Redraws the current rows and stops the pull indicator without reloading.
        adapter.notifyDataSetChanged();
        threadList.stopRefresh();
    }

    /**
     * After a load-more result, the footer loading is stopped and the cursor is reloaded with the
     * current page limit.
     */
    public final void onEventMainThread(FolderLoadMoreResultEvent event) {
        threadList.stopLoadMore();
        getLoaderManager().restartLoader(LOADER_ID, (Bundle) null, this);
    }

    public final void onEventMainThread(@NonNull FolderLoadMoreStartEvent event) {
        threadList.stopLoadMore();
    }

    public final void onEventMainThread(FolderCheckRequest event) {
        // A folder check request sets the reached-end footer, then reloads.
        showReachEnd();
        getLoaderManager().restartLoader(LOADER_ID, (Bundle) null, this);
    }

    public final void onEventMainThread(@NonNull StringHolder event) {
        // Only events naming this folder, compared ignoring case, cause a reload. A null
        // folderName never matches.
        if (event.value.equalsIgnoreCase(folderName)) {
            getLoaderManager().restartLoader(LOADER_ID, (Bundle) null, this);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // registerSticky also delivers the latest sticky event of each handled type, so sticky
        // events posted while this fragment was stopped still arrive. The isRegistered check
        // prevents a double registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }

    }

    @Override
    public final void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            // Pairs with onStart, so events are handled only while the fragment is started.
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    final void showReachEnd() {
        threadList.stopLoadMore();
        threadList.getmFooterView().setText(getActivity().getResources().getString(R.string.load_more_reach_end));
    }

    private void showFooter() {
        threadList.getmFooterView().setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Returns without touching any view when no account is selected. The icon and text come from
     * comparing folderName, ignoring case, first with the archive and then with the trash folder
     * name, with a general fallback. A null folderName shows the empty layout with whatever icon
     * and text it already had.
     */
    private void showEmptyState() {
        BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
        if (account == null) {
            return;
        }

        MailTimeFolder archiveFolder = account.getArchiveFolder();
        MailTimeFolder trashFolder = account.getTrashFolder();
        loadingBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        if (folderName != null) {
            if (archiveFolder != null && folderName.equalsIgnoreCase(archiveFolder.fullName)) {
                emptyIcon.setBackgroundResource(R.drawable.empty_archive);
                emptyText.setText(R.string.nothing_in_archive);
            } else if (trashFolder != null && folderName.equalsIgnoreCase(trashFolder.fullName)) {
                emptyIcon.setBackgroundResource(R.drawable.empty_trash);
                emptyText.setText(R.string.nothing_in_trash);
            } else {
                emptyIcon.setBackgroundResource(R.drawable.empty_mailtime);
                emptyText.setText(R.string.nothing_in_mailtime);
            }

        }
    }

    private void showThreadList() {
        loadingBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        threadList.setVisibility(View.VISIBLE);
        threadList.stopRefresh();
        threadList.stopLoadMore();
    }

    @Override
    @Nullable
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        if (id == LOADER_ID) {
            // An empty adapter shows the full-screen loading bar. Otherwise the rows stay visible
            // and only the footer is shown.
            if (adapter.getCount() == 0) {
                loadingBar.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                threadList.getmFooterView().setVisibility(View.VISIBLE);
            }

            // Each buildUpon/build pair appends one parameter. For example, with chatOnly false,
            // pageCount 1 and a single account, the URI gets isChat=0, limit=20 and is_all=0, then
            // email and all_folder_name below.
            Uri uri = MailTimeProvider.THREAD_FOLDER_JOIN_URI.buildUpon().appendQueryParameter("isChat", chatOnly ? "1" : "0").build()
                    .buildUpon().appendQueryParameter("limit", String.valueOf((pageCount + 1) * 10)).build()
                    .buildUpon().appendQueryParameter("is_all", AccountState.isAllSelected() ? "1" : "0").build();
            List<String> selectionArgsList = new ArrayList<>();
            BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
            String email;
            if (account != null) {
                email = account.email;
            } else {
                email = "";
            }

            String[] selectionArgs = null;
            // The selection string is null, so selectionArgs is just the one email when a single
            // account is selected, and null when all are.
            if (!AccountState.isAllSelected()) {
                selectionArgsList.add(email);
                selectionArgs = selectionArgsList.toArray(new String[1]);
            }

            Uri queryUri = uri.buildUpon().appendQueryParameter("email", email).build()
                    .buildUpon().appendQueryParameter("all_folder_name", folderName).build();
            // Newest thread first, by latest receive date.
            loader = new CursorLoader(this.getActivity(), queryUri, (String[])null, (String)null, selectionArgs, "thread_latest_receive_date DESC");
        }

        return loader;
    }

    @Override
    public final void onLoadFinished(Loader loader, @Nullable Object data) {
        Cursor cursor = (Cursor)data;
        // Only a non-empty cursor replaces the rows. A null or empty cursor shows the empty state
        // and hides the list, leaving the old entries in threads.
        if (cursor != null && cursor.getCount() > 0) {
            loadingBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            threadList.setVisibility(View.VISIBLE);
            threadList.stopRefresh();
            threadList.stopLoadMore();
            if (cursor.moveToFirst()) {
                // Both lists are rebuilt from scratch on each load, since each cursor is taken as
                // the full current set.
                threads.clear();
                chatThreads.clear();

                do {
                    MessageRecord record = new MessageRecord();
                    record.subject = cursor.getString(cursor.getColumnIndex("thread_subject"));
                    record.receiveDate = cursor.getLong(cursor.getColumnIndex("thread_latest_receive_date"));
                    record.messageCount = cursor.getInt(cursor.getColumnIndex("thread_message_count"));
                    record.ownerEmail = cursor.getString(cursor.getColumnIndex("thread_owner_email"));
                    record.meta = MailTimeMessageMeta.fromCursor(cursor, MailTimeDatabaseHelper.getInstance(this.getContext()));
                    record.threadId = cursor.getInt(cursor.getColumnIndex(EXTRA_THREAD_ID));
                    record.summary = cursor.getString(cursor.getColumnIndex("message_summary"));
                    record.attachmentFlag = cursor.getInt(cursor.getColumnIndex("message_has_attachment"));
                    record.chat = cursor.getInt(cursor.getColumnIndex("thread_is_chat")) == 1;
                    // In chat-only mode, rows whose thread_is_chat is not 1 are dropped. For
                    // example, 10 rows with 3 chat threads leave 3 entries.
                    if (chatOnly) {
                        if (record.chat) {
                            threads.add(record);
                            chatThreads.add(record);
                        }
                    } else {
                        threads.add(record);
                        chatThreads.add(record);
                    }
                } while (cursor.moveToNext());

                // The adapter reads the threads list directly, so this notification is what makes
                // the rebuilt rows appear.
                adapter.notifyDataSetChanged();
            }
        } else {
            this.showEmptyState();
            threadList.setVisibility(View.GONE);
        }

    }

    private void bindThreads(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            loadingBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            threadList.setVisibility(View.VISIBLE);
            threadList.stopRefresh();
            threadList.stopLoadMore();
            if (cursor.moveToFirst()) {
                threads.clear();
                chatThreads.clear();

                do {
                    MessageRecord record = new MessageRecord();
                    record.subject = cursor.getString(cursor.getColumnIndex("thread_subject"));
                    record.receiveDate = cursor.getLong(cursor.getColumnIndex("thread_latest_receive_date"));
                    record.messageCount = cursor.getInt(cursor.getColumnIndex("thread_message_count"));
                    record.ownerEmail = cursor.getString(cursor.getColumnIndex("thread_owner_email"));
                    record.meta = MailTimeMessageMeta.fromCursor(cursor, MailTimeDatabaseHelper.getInstance(this.getContext()));
                    record.threadId = cursor.getInt(cursor.getColumnIndex(EXTRA_THREAD_ID));
                    record.summary = cursor.getString(cursor.getColumnIndex("message_summary"));
                    record.attachmentFlag = cursor.getInt(cursor.getColumnIndex("message_has_attachment"));
                    record.chat = cursor.getInt(cursor.getColumnIndex("thread_is_chat")) == 1;
                    if (chatOnly) {
                        if (record.chat) {
                            threads.add(record);
                            chatThreads.add(record);
                        }
                    } else {
                        threads.add(record);
                        chatThreads.add(record);
                    }
                } while (cursor.moveToNext());

                adapter.notifyDataSetChanged();
            }
        } else {
            this.showEmptyState();
            threadList.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final void onRefresh() {
        // Without a selected account, nothing is requested.
        BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
        if (account != null) {
            // The no-network toast is informational only; the sync requests below still run.
            // isAdded guards against toasting from a detached fragment.
            if (!MailUtils.isNetworkConnected(getActivity()) && isAdded()) {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            MailTimeFolder inboxFolder = account.getInboxFolder();
            MailTimeFolder sentFolder = account.getSentFolder();
            MailAccountBase currentAccount = MailTimeApplication.getInstance().service.getCurrentAccount();
            // For the folder name MAILTIME, matched ignoring case, both the inbox and the sent
            // folder get a page request of 10. Each request is skipped when its folder or the
            // current account is null.
            if (!TextUtils.isEmpty(folderName) && folderName.equalsIgnoreCase("MAILTIME")) {
                if (inboxFolder != null && currentAccount != null) {
                    MessagingController.getInstance(this.getContext()).onPageLoaded(inboxFolder, currentAccount, 10);
                }

                if (sentFolder != null && currentAccount != null) {
                    MessagingController.getInstance(this.getContext()).onPageLoaded(sentFolder, currentAccount, 10);
                }
            } else if (currentAccount != null) {
                // Any other folder is looked up in the selected account's folders map by exact
                // name, while the request goes through the current account.
                MessagingController.getInstance(this.getContext()).onPageLoaded(account.folders.get(folderName), currentAccount, 10);
            }
        }

    }

    // 加载更多
    @Override
    public final void onLoadMore() {
        // Load-more is delegated to a fresh MessageCountTask on each call.
        new MessageCountTask(this).execute();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every instance writes the same static field, so with several fragments the last call
        // decides what isVisibleToUser returns.
        ThreadListFragment.userVisible = isVisibleToUser;
    }

}
