/*
 * Shows a contact's profile and the message threads shared with that contact. onCreate reads the
 * contact parcel and folder from the extras, builds the history adapter, and calls bindContact.
 * bindContact fills the header, sets the favourite star, looks up the owning account and starts a
 * CursorLoader. The loader selects messages owned by the contact's owner email whose from, to, cc
 * or bcc lists contain the contact's email, newest first. onLoadFinished gathers the distinct
 * thread ids in row order and passes them to LoadChatsTask.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.ActivityManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.provider.MailTimeProvider;
import com.pelmezo.android.litecloud.ui.adapter.ThreadListAdapter;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContactProfileActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    /**
     * Intent extra holding the contact as a Parcelable.
     */
    public static final String CONTACT_EXTRA = "currentContact";
    /**
     * Intent extra holding the folder name, passed on to the history adapter.
     */
    public static final String FOLDER_EXTRA = "folder";

    /**
     * onCreate reads fields from it without a null check, so the intent must carry the contact
     * parcel.
     */
    @Nullable
    ContactsNameSortModel contact;
    /**
     * Mirrors contact.isFavorite == 1 after bindContact and is read by the favourite click
     * listener through this activity.
     */
    boolean isFavorite = false;
    String contactEmail;
    String contactName;
    @Nullable
    String folder;

    @NonNull
    List<MessageRecord> messages = new ArrayList<>();

    TextView sendMailView;
    ImageView favoriteView;
    TextView nameView;
    TextView emailView;
    TextView hintView;
    ImageViewWithText avatarView;
    ListView historyListView;
    ProgressBar progressBar;

    ThreadListAdapter historyAdapter;

    /**
     * The only loader id that onCreateLoader answers.
     */
    private static final int LOADER_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_profile);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
            ActivityManager.TaskDescription taskDescription = new
                    ActivityManager.TaskDescription(getResources().getString(R.string.app_name),
                    icon, getResources().getColor(R.color.recent_app_bg));
            setTaskDescription(taskDescription);
        }

        Bundle bundle = getIntent().getExtras();
        contact = bundle.getParcelable(CONTACT_EXTRA);
        folder = bundle.getString(FOLDER_EXTRA);

        sendMailView = (TextView)findViewById(R.id.sendMailTV);
        favoriteView = (ImageView)findViewById(R.id.favoriteIV);
        nameView = (TextView)findViewById(R.id.currentContactNameTV);
        emailView = (TextView)findViewById(R.id.currentContactEmailTV);
        hintView = (TextView)findViewById(R.id.hintTV);
        avatarView = (ImageViewWithText)findViewById(R.id.currentContactAvatar);
        historyListView = (ListView)findViewById(R.id.historyMessagesLV);
        progressBar = (ProgressBar)findViewById(R.id.loading_progress_bar);

        Toolbar toolbar = (Toolbar)findViewById(R.id.profileToolbar);
        ImageView backView = (ImageView)toolbar.findViewById(R.id.backIV);

        // The adapter starts with the empty messages list and the contact's owner email, so
        // ownerEmail must be set before this line.
        historyAdapter = new ThreadListAdapter(this,messages,folder,contact.ownerEmail);
        historyListView.setAdapter(historyAdapter);

        backView.setOnClickListener(new CloseProfileClickListener(this));

        // Any UnsupportedEncodingException from bindContact is only printed, and onCreate finishes
        // with the views already set up.
        try {
            bindContact();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the history load last, after the progress bar is shown and the list hidden.
     */
    private void bindContact() throws UnsupportedEncodingException {
        contactEmail = contact.mEmail;
        contactName = contact.mName;
        nameView.setText(contactName);
        emailView.setText(contactEmail);
        avatarView.bindContact(contact);
        // Only the value 1 marks a favourite; any other value shows the plain star.
        if(contact.isFavorite==1){
            favoriteView.setImageResource(R.drawable.starred);
            isFavorite = true;
        }else{
            favoriteView.setImageResource(R.drawable.star);
            isFavorite = false;
        }

        MailTimeDatabaseHelper db = MailTimeDatabaseHelper.getInstance(getApplicationContext());
        // The account matching the contact's owner email is handed to the send-mail listener.
        BaseAccount account = db.getAccountByEmail(contact.ownerEmail);

        sendMailView.setOnClickListener(new OpenThreadClickListener(this,account));

        favoriteView.setOnClickListener(new FavoriteClickListener(this));

        progressBar.setVisibility(View.VISIBLE);
        historyListView.setVisibility(View.GONE);

        // initLoader with no arguments; LoaderManager reuses an existing loader with this id
        // rather than creating a new one.
        getSupportLoaderManager().initLoader(LOADER_ID,null,this);
    }

    @Nullable
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Any other id returns null.
        if(id == LOADER_ID){
            Uri uri = MailTimeProvider.MESSAGES_URI;
            List<String> params = new ArrayList<>();
            params.add(contact.ownerEmail);
            params.add("%"+contactEmail+"%");
            params.add("%"+contactEmail+"%");
            params.add("%"+contactEmail+"%");
            params.add("%"+contactEmail+"%");
            // The order must match the placeholders: owner email first, then one pattern each for
            // the from, to, cc and bcc lists.
            String[] param = params.toArray(new String[5]);
            loader = new CursorLoader(this,uri,null, "message_owner_email = ? AND "
                    +"( message_from_list LIKE ? OR message_to_list LIKE ? OR "
                    +"message_cc_list LIKE ? OR message_bcc_list LIKE ? )",
                    param, "message_receive_date DESC");
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, @NonNull Object data) {
        Cursor cursor = (Cursor)data;
        // LinkedHashSet keeps first-seen order, so rows with thread ids 7, 3, 7, 5 give {7, 3, 5},
        // with each thread placed by its newest message.
        Set<Integer> threadIds = new LinkedHashSet<>();
        // On an empty cursor isAfterLast is already true, so the loop is skipped and an empty set
        // goes to the task.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            int threadId = cursor.getInt(cursor.getColumnIndex("message_thread_id"));
            if(!threadIds.contains(threadId)){
                threadIds.add(threadId);
            }
            cursor.moveToNext();
        }
        new LoadChatsTask(ContactProfileActivity.this,threadIds).execute();
    }

    /**
     * Same distinct thread id collection as onLoadFinished, taking the cursor directly.
     */
    private void loadThreads(Cursor cursor) {
        Set<Integer> threadIds = new LinkedHashSet<>();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            int threadId = cursor.getInt(cursor.getColumnIndex("message_thread_id"));
            if(!threadIds.contains(threadId)){
                threadIds.add(threadId);
            }
            cursor.moveToNext();
        }
        new LoadChatsTask(this,threadIds).execute();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        historyAdapter.setThreads(messages);
    }

}
