/*
 * Shows every person on a thread in a four-column grid and lets the user inspect, message, view or
 * remove one, or add more through the contact chooser. onCreate reads the folder, thread, subject,
 * owner email and original envelope from the intent, looks up the owner's account, and fills the
 * contacts list that the adapter and the helper listeners all read and edit. Selecting a person
 * arrives as a sticky EventBus event that opens the details panel and sets selectedContact for
 * those listeners. Edits set contactsChanged, and on leaving the list is sent back as a sticky
 * envelope event.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.AddPeopleEvent;
import com.pelmezo.android.litecloud.events.EnvelopeContactsHolder;
import com.pelmezo.android.litecloud.events.SortedContactsHolder;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.activity.ChooseContactsActivity;
import com.pelmezo.android.litecloud.ui.adapter.ContactsAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PeopleActivity extends Activity {
    /**
     * Extra key for the thread id; the other extras use string literals that newIntent and
     * onCreate must keep in step.
     */
    public static final String THREAD_ID_EXTRA = "thread_id";
    private final String currentContactKey = "currentContact";
    String subject;
    String ownerEmail;
    String peopleTotal;
    BaseAccount contactInfo;
    /**
     * The listeners read and edit this list directly through the activity; a chooser result
     * replaces the whole list, after which the adapter is handed the new one.
     */
    @NonNull
    List<ContactsNameSortModel> contacts = new ArrayList<>();
    ContactsAdapter adapter;
    String folder;
    long threadId;
    /**
     * Set by each selection event; the compose, profile and remove listeners act on it.
     */
    ContactsNameSortModel selectedContact;
    RelativeLayout functionLayout;
    TextView nameMenuText;
    TextView sendMessageText;
    TextView profileText;
    TextView removeText;
    View fullBgView;
    private TextView memberText;
    private RelativeLayout backLayout;
    private RecyclerView peopleRecycler;
    private boolean detailsShown = false;
    /**
     * Request code for the chooser started from AddPeopleEvent; onActivityResult's parameter
     * shadows it, hence this.requestCode there.
     */
    private int requestCode = 1;
    /**
     * Set by a removal or a chooser result; only then is the list posted back when the screen
     * closes.
     */
    boolean contactsChanged = false;
    /**
     * Last entry built from the From list; it stays null if that list is empty.
     */
    @Nullable
    ContactsNameSortModel senderModel = null;

    @NonNull
    public static Intent newIntent(Context packageContext, String currentFolder, long threadId, String threadSubject, String owner, EnvelopeContacts contacts) {
        Intent i = new Intent(packageContext, PeopleActivity.class);
        i.putExtra("folder", currentFolder);
        i.putExtra(THREAD_ID_EXTRA, threadId);
        i.putExtra("subject", threadSubject);
        i.putExtra("owner_email", owner);
        i.putExtra("original_contacts", contacts);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);
        // The recent-apps title, icon and colour can only be set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(getResources().getString(R.string.app_name), icon, getResources().getColor(R.color.recent_app_bg));
            setTaskDescription(taskDesc);
        }
        backLayout = (RelativeLayout) findViewById(R.id.backRL);
        memberText = (TextView) findViewById(R.id.memberTV);
        peopleRecycler = (RecyclerView) findViewById(R.id.peopleRV);
        functionLayout = (RelativeLayout) findViewById(R.id.peopleFunctionLayout);
        nameMenuText = (TextView) functionLayout.findViewById(R.id.nameMenuTV);
        sendMessageText = (TextView) functionLayout.findViewById(R.id.sendMessageTV);
        profileText = (TextView) functionLayout.findViewById(R.id.profileTV);
        removeText = (TextView) functionLayout.findViewById(R.id.removeTV);
        fullBgView = findViewById(R.id.fullBg);
        // The details panel and background start hidden until a contact is selected.
        functionLayout.setVisibility(View.GONE);
        fullBgView.setVisibility(View.GONE);

        Intent intent = getIntent();
        folder = intent.getStringExtra("folder");
        // Defaults to 1 when the extra is missing.
        threadId = intent.getLongExtra(THREAD_ID_EXTRA, 1L);
        subject = intent.getStringExtra("subject");
        ownerEmail = intent.getStringExtra("owner_email");
        String owner = ownerEmail;
        MailTimeDatabaseHelper mailTimeDB = MailTimeDatabaseHelper.getInstance(getApplicationContext());
        contactInfo = mailTimeDB.getAccountByEmail(owner);
        EnvelopeContacts original = intent.getParcelableExtra("original_contacts");

        // Runs before the EventBus registration in onStart, so the grid is filled before any
        // sticky selection arrives.
        loadContacts(original);

        backLayout.setOnClickListener(new BackClickListener(this));

        fullBgView.setOnClickListener(new HideDetailsClickListener(this));

        sendMessageText.setOnClickListener(sendMessageListener);

        profileText.setOnClickListener(profileListener);

        removeText.setOnClickListener(removeListener);
    }

    /**
     * These field initializers run during construction, before onCreate, so the listeners exist
     * when onCreate attaches them; each only keeps a reference to this activity.
     */
    @NonNull
    View.OnClickListener sendMessageListener = new ComposeClickListener(this);

    @NonNull
    View.OnClickListener profileListener = new ProfileClickListener(this);

    @NonNull
    View.OnClickListener removeListener = new RemoveContactClickListener(this);

    /**
     * Rebuilds an envelope from the state flags, so the receiver sees the current list. Each flag
     * is checked separately, so a model with two flags set appears in two lists, and the first
     * list is always empty. For example, models with states (TO 1, CC 0, BCC 0) and (TO 0, CC 1,
     * BCC 1) give one To entry, one Cc and one Bcc.
     */
    final void postSelectedContacts() {
        List<MailTimeContact> from = new ArrayList<>();
        List<MailTimeContact> to = new ArrayList<>();
        List<MailTimeContact> cc = new ArrayList<>();
        List<MailTimeContact> bcc = new ArrayList<>();
        for (ContactsNameSortModel model : contacts) {
            if (model.TO_STATE == 1) {
                to.add(model.toContact());
            }
            if (model.CC_STATE == 1) {
                cc.add(model.toContact());
            }
            if (model.BCC_STATE == 1) {
                bcc.add(model.toContact());
            }
        }
        EnvelopeContacts postCrowd = new EnvelopeContacts(from, to, cc, bcc);
        // Sticky, so a receiver that registers after this screen finishes still gets the latest
        // envelope.
        EventBus.getDefault().postSticky(new EnvelopeContactsHolder(postCrowd));
    }

    private void loadContacts(@NonNull EnvelopeContacts envelopeContacts) {
        // Indeterminate and not cancelable; it is dismissed at the end of this same method.
        ProgressDialog progressDialog = ProgressDialog.show(this, getResources().getString(R.string.loading_dot), getResources().getString(R.string.wait), true, false);
        // Grid order follows the lists: From entries first, then To, Cc and Bcc.
        if (envelopeContacts.mFromList.size() > 0) {
            for (MailTimeContact from : envelopeContacts.mFromList) {
                try {
                    // Each From entry overwrites senderModel, so with several senders the field
                    // keeps the last. If construction throws, the previous value, or null for the
                    // first, is added again.
                    senderModel = new ContactsNameSortModel(from, 1, 0, 0, 0, 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                contacts.add(senderModel);
            }
        }
        if (envelopeContacts.mToList.size() > 0) {
            ContactsNameSortModel addModel = null;
            for (MailTimeContact to : envelopeContacts.mToList) {
                try {
                    // To, Cc and Bcc entries are built with the same arguments, so the grid does
                    // not tell them apart by field; a failed build adds null.
                    addModel = new ContactsNameSortModel(to, 1, 1, 0, 0, 1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    addModel = null;
                }
                contacts.add(addModel);
            }
        }
        if (envelopeContacts.mCcList.size() > 0) {
            ContactsNameSortModel addModel = null;
            for (MailTimeContact cc : envelopeContacts.mCcList) {
                try {
                    addModel = new ContactsNameSortModel(cc, 1, 1, 0, 0, 1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    addModel = null;
                }
                contacts.add(addModel);
            }
        }
        if (envelopeContacts.mBccList.size() > 0) {
            ContactsNameSortModel addModel = null;
            for (MailTimeContact bcc : envelopeContacts.mBccList) {
                try {
                    addModel = new ContactsNameSortModel(bcc, 1, 1, 0, 0, 1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    addModel = null;
                }
                contacts.add(addModel);
            }
        }
        adapter = new ContactsAdapter(this, contacts);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        peopleRecycler.setLayoutManager(manager);
        peopleRecycler.setAdapter(adapter);
        // The count includes the sender entries; for one sender and three recipients the total
        // shows 4.
        peopleTotal = String.format(getString(R.string.people_total), String.valueOf(contacts.size()));
        memberText.setText(peopleTotal);
        progressDialog.dismiss();
    }

    private void refreshAdapter() {
        adapter = new ContactsAdapter(this, contacts);
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        peopleRecycler.setLayoutManager(manager);
        peopleRecycler.setAdapter(adapter);
        peopleTotal = String.format(getString(R.string.people_total), String.valueOf(contacts.size()));
        memberText.setText(peopleTotal);
    }

    /**
     * Delivered by EventBus for a SortedContactsHolder; opens the panel and sets detailsShown so
     * the next back press closes it instead of leaving.
     */
    public void onEvent(@NonNull SortedContactsHolder sortedContactsHolder) {
        selectedContact = sortedContactsHolder.model;
        functionLayout.setVisibility(View.VISIBLE);
        // The owner of the account cannot be removed from the thread
        if (TextUtils.equals(selectedContact.mEmail, ownerEmail)) {
            removeText.setVisibility(View.GONE);
        } else {
            removeText.setVisibility(View.VISIBLE);
        }
        fullBgView.setVisibility(View.VISIBLE);
        nameMenuText.setText(selectedContact.toDisplayString());
        detailsShown = true;
    }

    /**
     * Opens the chooser with every current contact, sender included, placed in the second list of
     * the envelope and the other three empty; the result returns to onActivityResult under
     * requestCode.
     */
    public void onEvent(AddPeopleEvent addPeopleEvent) {
        List<MailTimeContact> fromList = new ArrayList<>();
        ArrayList<MailTimeContact> toList = new ArrayList<>();
        ArrayList<MailTimeContact> ccList = new ArrayList<>();
        ArrayList<MailTimeContact> bccList = new ArrayList<>();
        for (ContactsNameSortModel s : contacts) {
            fromList.add(s.toContact());
        }
        EnvelopeContacts crowd = new EnvelopeContacts(toList, fromList, ccList, bccList);
        Intent intent = ChooseContactsActivity.createIntent(this, folder, crowd, subject, contactInfo.email, 1);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The "selected_list" extra is the whole contact list. It replaces contacts, so
                // later removals change that returned list.
                List<ContactsNameSortModel> bundleList = data.getParcelableArrayListExtra("selected_list");
                contactsChanged = true;
                contacts = bundleList;
                // The sender always stays first in the list
                contacts.add(0, senderModel);
                // The adapter is given the new list object, since the one it held was replaced.
                adapter.setContacts(contacts);
                peopleTotal = String.format(getString(R.string.people_total), String.valueOf(contacts.size()));
                memberText.setText(peopleTotal);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws when a subscriber registers twice, hence the check; registerSticky
        // delivers any sticky event already posted, such as a pending selection, at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop means selections are not handled while the screen is hidden.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called by back handling, the background tap and the compose, profile and remove listeners
     * before they act.
     */
    final void hideDetails() {
        detailsShown = false;
        functionLayout.setVisibility(View.GONE);
        fullBgView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open panel; the next one posts changes, if any, and
        // closes the screen.
        if (detailsShown) {
            hideDetails();
        } else {
            if (contactsChanged) {
                postSelectedContacts();
            }
            finish();
        }
    }

    private void loadContactInfo(String emailAddress) {
        MailTimeDatabaseHelper compDB = MailTimeDatabaseHelper.getInstance(getApplicationContext());
        contactInfo = compDB.getAccountByEmail(emailAddress);
    }
}
