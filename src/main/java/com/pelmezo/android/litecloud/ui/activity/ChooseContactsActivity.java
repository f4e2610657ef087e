/*
 * Lets the user pick mail recipients. It loads contacts flagged is_important from the contacts
 * provider through a CursorLoader and builds sortable models, each with a pinyin index letter. The
 * models go to a RecyclerView adapter grouped as recent, then favorite, then the rest. In folder
 * and reply modes the envelope's To, Cc and Bcc addresses are merged into that list and shown as
 * chips in a horizontal selection bar. The shared contacts list is read and rewritten by loading,
 * filtering, grouping and the EventBus handlers, and these only arrive between onStart and onStop,
 * while the activity is registered.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.ActivityManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.ContactHolder;
import com.pelmezo.android.litecloud.events.ContactItemHolder;
import com.pelmezo.android.litecloud.events.ContactsSortComparator;
import com.pelmezo.android.litecloud.events.DisplayUtils;
import com.pelmezo.android.litecloud.events.EmptyHolderTwo;
import com.pelmezo.android.litecloud.events.ErrorInfo;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.events.PinyinHelper;
import com.pelmezo.android.litecloud.events.SortedContactModelHolder;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.provider.MailTimeProvider;
import com.pelmezo.android.litecloud.ui.adapter.AccountListAdapter2;
import com.pelmezo.android.litecloud.ui.adapter.ContactListAdapter;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;
import com.pelmezo.android.litecloud.ui.others.InputDialogCallback;
import com.pelmezo.android.litecloud.ui.uibase.ContactClickListener;
import com.pelmezo.android.litecloud.ui.uibase.MailTimeSideBar;
import com.pelmezo.android.litecloud.ui.uibase.SelectHorizontalScrollView;
import com.pelmezo.android.litecloud.ui.uibase.SmartEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * Uses raw LoaderCallbacks for loader 0 and InputDialogCallback for the title dialog; the raw
 * types are why onLoadFinished receives an Object and casts it to Cursor.
 */
public class ChooseContactsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks, InputDialogCallback {
    /**
     * Has the same value 1 as LAUNCH_MODE_FOLDER, so callers passing either constant take the same
     * branch in createIntent, onCreate and the loaders' mode checks.
     */
    private static final int LAUNCH_MODE_FOLDER_PRIVATE = 1;
    private static final int DEFAULT_LAUNCH_MODE = 0;
    /**
     * Extra gap in dp counted for each expanded row, meaning an index in the adapter's
     * selectedPositions, when onEvent(ContactItemHolder) estimates the distance to an off-screen
     * row.
     */
    private static final int ITEM_PADDING = 28;
    /**
     * Assumed row height in dp for that same estimate; the only real height read is the first
     * visible row's.
     */
    private static final int ITEM_HEIGHT = 64;
    public static final String EXTRA_FOLDER = "folder";
    public static final String EXTRA_SELECTED_LIST = "selected_list";
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_OWNER_EMAIL = "owner_email";
    public static final String EXTRA_LAUNCH_MODE = "launch_mode";
    public static final String EXTRA_CHOSEN_CONTACTS = "chosen_contacts";
    public static final String EXTRA_ORIGINAL_CONTACTS = "original_contacts";
    public static final int LAUNCH_MODE_NEW = 0;
    public static final int LAUNCH_MODE_FOLDER = 1;
    public static final int LAUNCH_MODE_REPLY = 2;
    String titleText;
    String ownerEmail;
    LinearLayout selectViewLayout;
    LinearLayout searchLayout;
    AppBarLayout topAppBar;
    /**
     * Rebuilt by every groupFavoriteAndRecent call; holds the recent-group copies placed at the
     * top of contacts.
     */
    List<ContactsNameSortModel> recentContacts;
    private String folderName;
    /**
     * Read from the intent only in folder and reply modes, and mergeRecipients walks its To, Cc
     * and Bcc lists.
     */
    private EnvelopeContacts envelopeContacts;
    private LinearLayoutManager layoutManager;
    RecyclerView contactRecyclerView;
    TextView sideBarTextView;
    MailTimeSideBar sideBar;
    /**
     * Set in initContactsView, which runs before loader 0 starts, so it exists when onLoadFinished
     * uses it.
     */
    PinyinHelper pinyinHelper;
    ContactsSortComparator contactComparator;
    ContactListAdapter contactsAdapter;
    TextView titleView;
    ListView currentListView;
    AccountListAdapter2 suggestAdapter;
    ImageView currentMailAvatar;
    TextView currentMailText;
    public SmartEditText searchEditText;
    LinearLayout currentMailLayout;
    View listBackground;
    SelectHorizontalScrollView selectScrollView;
    boolean isInitialized = true;
    /**
     * Master model list, handed to ContactListAdapter at construction and rewritten in place by
     * loading, merging, grouping and events; its indices are the adapter positions used for
     * scrolling and for chip positions.
     */
    @NonNull
    List<ContactsNameSortModel> contacts = new ArrayList<ContactsNameSortModel>();
    /**
     * Accounts from the local database; feeds the account dropdown and the sender name shown in
     * the title.
     */
    List<BaseAccount> dbContacts = new ArrayList<BaseAccount>();
    int launchMode = DEFAULT_LAUNCH_MODE;
    Handler handler = new Handler();
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy only while it
     * still points at that instance.
     */
    public static ChooseContactsActivity instance;
    @NonNull
    private View.OnClickListener chooseCloseListener = new CancelClickListener(this);
    @NonNull
    private View.OnClickListener toSendListener = new ConfirmContactsClickListener(this);

    /**
     * Turns each cursor row into a model whose index letter is the first pinyin character
     * uppercased: a pinyin of "li" gives "L", while an empty pinyin or one starting with a digit
     * gives "#". Rows are deduplicated by email, keeping the first, and the loader orders rows by
     * name, so the first by name wins.
     */
    @Override
    public void onLoadFinished(Loader loader, @NonNull Object dataObject) {
        // Loader 0 is a CursorLoader, so the raw Object is the result Cursor.
        Cursor data = (Cursor) dataObject;
        contacts.clear();
        Set<String> addedEmails = new HashSet<String>();
        for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
            String email = data.getString(data.getColumnIndex("email"));
            String name = data.getString(data.getColumnIndex("name"));
            int isFavorite = data.getInt(data.getColumnIndex("is_favorite"));
            String ownerEmail = data.getString(data.getColumnIndex("owner_email"));
            int isRecent = data.getInt(data.getColumnIndex("is_recent"));
            int isHighPriority = data.getInt(data.getColumnIndex("is_important"));
            int defaultAvatarId = data.getInt(data.getColumnIndex("default_avatar_id"));
            boolean hasAvatar = data.getInt(data.getColumnIndex("has_avatar")) == 1;
            String avatarUri = data.getString(data.getColumnIndex("avatar_uri"));
            try {
                ContactsNameSortModel contact = new ContactsNameSortModel(name, email, ownerEmail, isFavorite, isRecent, isHighPriority, defaultAvatarId, hasAvatar, avatarUri);
                // Loaded rows are existing entries; only the typed-address model in filterContacts
                // gets 1.
                contact.NEW_CONTACT = 0;
                String pinyin = pinyinHelper.getPinyin(name);
                String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
                if (sortString.matches("[A-Z]")) {
                    contact.sortLetters = sortString.toUpperCase();
                } else {
                    contact.sortLetters = "#";
                }
                if (!addedEmails.contains(contact.mEmail)) {
                    addedEmails.add(contact.mEmail);
                    contacts.add(contact);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // New-message mode just sorts and groups. Folder and reply modes go through
        // mergeRecipients, which also swaps in the envelope's recipients and rebuilds the chips.
        if (!(launchMode == LAUNCH_MODE_FOLDER || launchMode == LAUNCH_MODE_REPLY)) {
            Collections.sort(contacts, contactComparator);
            try {
                groupFavoriteAndRecent();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contactsAdapter.setModels(contacts);
        } else {
            try {
                mergeRecipients();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the launch intent. NEW adds only the owner email and mode. FOLDER_PRIVATE adds the
     * folder, original contacts and subject, and REPLY adds the last two. Any other mode value
     * gets nothing beyond owner and mode. The envelope is read back with getParcelableExtra in
     * onCreate.
     */
    @NonNull
    public static Intent createIntent(Context context, @Nullable String folderPrivate, @Nullable EnvelopeContacts envelopeContacts, @Nullable String subject, String ownerEmail, int launchMode) {
        Intent intent = new Intent(context, ChooseContactsActivity.class);
        intent.putExtra(EXTRA_OWNER_EMAIL, ownerEmail);
        intent.putExtra(EXTRA_LAUNCH_MODE, launchMode);
        switch (launchMode) {
            case LAUNCH_MODE_NEW:
                // do nothing
                break;
            case LAUNCH_MODE_FOLDER_PRIVATE:
                intent.putExtra(EXTRA_FOLDER, folderPrivate);
                intent.putExtra(EXTRA_ORIGINAL_CONTACTS, envelopeContacts);
                intent.putExtra(EXTRA_SUBJECT, subject);
                break;
            case LAUNCH_MODE_REPLY:
                intent.putExtra(EXTRA_ORIGINAL_CONTACTS, envelopeContacts);
                intent.putExtra(EXTRA_SUBJECT, subject);
                break;
        }
        return intent;
    }

    /**
     * Order matters here. Extras are read before findViewsById, because that method copies
     * ownerEmail into currentMailText, whose text then seeds the account adapter. contactsAdapter
     * is built before initContactsView attaches it and starts the loader whose results call
     * setModels on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contacts);

        initActivityForVersions();

        instance = this;

        Intent intent = getIntent();
        ownerEmail = intent.getStringExtra(EXTRA_OWNER_EMAIL);
        launchMode = intent.getIntExtra(EXTRA_LAUNCH_MODE, DEFAULT_LAUNCH_MODE);
        switch (launchMode) {
            case LAUNCH_MODE_NEW:
                break;
            // With no break, FOLDER_PRIVATE falls into the REPLY case, so it reads the folder and
            // then also the envelope and subject.
            case LAUNCH_MODE_FOLDER_PRIVATE:
                folderName = intent.getStringExtra(EXTRA_FOLDER);
            case LAUNCH_MODE_REPLY:
                envelopeContacts = intent.getParcelableExtra(EXTRA_ORIGINAL_CONTACTS);
                titleText = intent.getStringExtra(EXTRA_SUBJECT);
                break;
        }

        findViewsById();
        LinearLayout chooseCloseLayout = (LinearLayout) findViewById(R.id.chooseCloseLL);
        LinearLayout toSendLayout = (LinearLayout) findViewById(R.id.toSendLL);

        dbContacts = MailTimeDatabaseHelper.getInstance(this).getAccounts();
        suggestAdapter = new AccountListAdapter2(this, dbContacts, ownerEmail);
        LinearLayoutManager currentLayoutManager = new LinearLayoutManager(this);
        currentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        currentListView.setAdapter(suggestAdapter);
        // Passes the owner email that findViewsById has just put in currentMailText.
        suggestAdapter.setAccounts(dbContacts, currentMailText.getText().toString());
        //挑选联系人界面初始化一进来默认就收起OtherMail这个选择框
        currentListView.setVisibility(View.GONE);
        listBackground.setVisibility(View.GONE);

        listBackground.setOnClickListener(new CollapseAccountsClickListener(this));

        currentMailLayout.setOnClickListener(new ToggleAccountsClickListener(this));

        currentListView.setOnItemClickListener(new AccountItemClickListener(this));

        titleView.setOnClickListener(new EditTitleClickListener(this));


        // The boolean tells the adapter it is in FOLDER_PRIVATE mode; the adapter receives the
        // same contacts list object this activity rewrites.
        contactsAdapter = new ContactListAdapter(this, contacts, launchMode == LAUNCH_MODE_FOLDER_PRIVATE, ownerEmail);

        chooseCloseLayout.setOnClickListener(chooseCloseListener);

        toSendLayout.setOnClickListener(toSendListener);

        searchEditText.setOnSearchTextChangeListener(new ContactSearchTextListener(this));

        // In FOLDER_PRIVATE mode the subject title cannot be tapped; in every other mode it can.
        if (launchMode == LAUNCH_MODE_FOLDER_PRIVATE) {
            titleView.setClickable(false);
        } else {
            titleView.setClickable(true);
        }

        // Modes with a subject show it without compound drawables. Other modes format message_from
        // with the name of the account whose email equals ownerEmail. If no account matches, the
        // title keeps its layout text and titleText stays null.
        if (launchMode == LAUNCH_MODE_FOLDER_PRIVATE || launchMode == LAUNCH_MODE_REPLY) {
            titleView.setText(titleText);
            titleView.setCompoundDrawables(null, null, null, null);
        } else {
            for (BaseAccount contact : dbContacts) {
                if (TextUtils.equals(contact.email, ownerEmail)) {
                    titleText = String.format(getResources().getString(R.string.message_from), contact.name);
                    titleView.setText(titleText);
                    break;
                }
            }
        }

        initContactsView();
    }

    /**
     * On API 21 and later, sets the recents-screen entry to the app name, launcher icon and
     * recent_app_bg colour; older versions keep the defaults.
     */
    private void initActivityForVersions() {
        if (Build.VERSION.SDK_INT >= 21) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            ActivityManager.TaskDescription recentAppDes
                    = new ActivityManager.TaskDescription(getResources().getString(R.string.app_name)
                    , icon
                    , getResources().getColor(R.color.recent_app_bg));
            setTaskDescription(recentAppDes);
        }
    }

    /**
     * Binds the layout views and forces the app bar and search bar visible; it has to run after
     * ownerEmail is read, since it displays that value.
     */
    private void findViewsById() {
        contactRecyclerView = (RecyclerView) findViewById(R.id.contactRV);
        sideBarTextView = (TextView) findViewById(R.id.sideBarTextTV);
        sideBar = (MailTimeSideBar) findViewById(R.id.sideBar);
        listBackground = findViewById(R.id.listBg);
        currentMailLayout = (LinearLayout) findViewById(R.id.currentMailLL);
        currentMailText = (TextView) findViewById(R.id.currentMailTV);
        currentMailText.setText(ownerEmail);
        titleView = (TextView) findViewById(R.id.textTitle);
        topAppBar = (AppBarLayout) findViewById(R.id.topABL);
        searchLayout = (LinearLayout) findViewById(R.id.searchLL);
        topAppBar.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEditText = (SmartEditText) findViewById(R.id.contactChooseET);
        currentListView = (ListView) findViewById(R.id.currentListLV);
        selectViewLayout = (LinearLayout) findViewById(R.id.selectViewLL);
        currentMailAvatar = (ImageView) findViewById(R.id.currentMailIV);
        selectScrollView = (SelectHorizontalScrollView) findViewById(R.id.selectHSV);
    }

    /**
     * Creates the pinyin helper and comparator before the list and loader, so they exist before
     * any load result reaches onLoadFinished.
     */
    private void initContactsView() {
        pinyinHelper = PinyinHelper.getInstance();
        contactComparator = new ContactsSortComparator();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        contactRecyclerView.setLayoutManager(layoutManager);
        contactRecyclerView.setItemAnimator(new DefaultItemAnimator());
        contactRecyclerView.setAdapter(contactsAdapter);
        // initLoader reuses an existing loader with id 0 if the LoaderManager already has one;
        // otherwise it calls onCreateLoader.
        getLoaderManager().initLoader(0, null, this);
        sideBar.setmTextDialog(sideBarTextView);
        sideBar.setOnTouchChangeListener(new LetterChangeListener(this));
    }

    /**
     * Handles only id 0, returning null for any other id. It queries every column of CONTACTS_URI
     * where is_important equals "1", ordered by the name column. The one-element list becomes the
     * argument array for the single placeholder.
     */
    @Override
    @Nullable
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> result = null;
        switch (id) {
            case 0:
                Uri contactUri = MailTimeProvider.CONTACTS_URI;

                String selection = "is_important = ? ";
                List<String> selectionArgs = new ArrayList<String>();
                selectionArgs.add("1");
                String[] selectionArgsTmp = new String[selectionArgs.size()];
                selectionArgsTmp = selectionArgs.toArray(selectionArgsTmp);
                result = new CursorLoader(this, contactUri, null, selection, selectionArgsTmp, "name");
                break;
        }
        return result;
    }

    /**
     * Same row-to-model pass as onLoadFinished; its mode check names LAUNCH_MODE_FOLDER_PRIVATE,
     * which has the same value as the LAUNCH_MODE_FOLDER used there.
     */
    private void loadContactsFromCursor(Cursor data) {
        contacts.clear();
        Set<String> addedEmails = new HashSet<String>();
        for (data.moveToFirst(); !data.isAfterLast(); data.moveToNext()) {
            String email = data.getString(data.getColumnIndex("email"));
            String name = data.getString(data.getColumnIndex("name"));
            int isFavorite = data.getInt(data.getColumnIndex("is_favorite"));
            String ownerEmail = data.getString(data.getColumnIndex("owner_email"));
            int isRecent = data.getInt(data.getColumnIndex("is_recent"));
            int isHighPriority = data.getInt(data.getColumnIndex("is_important"));
            int defaultAvatarId = data.getInt(data.getColumnIndex("default_avatar_id"));
            boolean hasAvatar = data.getInt(data.getColumnIndex("has_avatar")) == 1;
            String avatarUri = data.getString(data.getColumnIndex("avatar_uri"));
            try {
                ContactsNameSortModel contact = new ContactsNameSortModel(name, email, ownerEmail, isFavorite, isRecent, isHighPriority, defaultAvatarId, hasAvatar, avatarUri);
                contact.NEW_CONTACT = 0;
                String pinyin = pinyinHelper.getPinyin(name);
                String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";
                if (sortString.matches("[A-Z]")) {
                    contact.sortLetters = sortString.toUpperCase();
                } else {
                    contact.sortLetters = "#";
                }
                if (!addedEmails.contains(contact.mEmail)) {
                    addedEmails.add(contact.mEmail);
                    contacts.add(contact);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (!(launchMode == LAUNCH_MODE_FOLDER_PRIVATE || launchMode == LAUNCH_MODE_REPLY)) {
            Collections.sort(contacts, contactComparator);
            try {
                groupFavoriteAndRecent();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            contactsAdapter.setModels(contacts);
        } else {
            try {
                mergeRecipients();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects recipients in To, Cc, Bcc order and skips each address equal to its own ownerEmail.
     * Repeats are dropped, so the first list an address appears in decides its model: an address
     * in both To and Cc keeps the To model. The three constructor calls differ only in which of
     * the second, third or fourth numeric arguments is 1.
     */
    private void mergeRecipients() throws UnsupportedEncodingException {
        List<ContactsNameSortModel> addList = new ArrayList<ContactsNameSortModel>();
        new ArrayList<ContactsNameSortModel>();
        ContactsNameSortModel currentContactSortModel = null;

        for (MailTimeContact emailAddress : envelopeContacts.mToList) {
            if (!TextUtils.equals(emailAddress.mEmail, emailAddress.ownerEmail)) {
                currentContactSortModel = new ContactsNameSortModel(emailAddress, 0, 1, 0, 0, 1);
                boolean isDuplicated = false;
                // Linear scan of addList that keeps going after a match, so the merge cost grows
                // with the square of the recipient count.
                for (MailTimeContact addedContactSortModel : addList) {
                    if (TextUtils.equals(addedContactSortModel.mEmail, currentContactSortModel.mEmail)) {
                        isDuplicated = true;
                    }
                }
                if (!isDuplicated) {
                    addList.add(currentContactSortModel);
                }
            }
        }

        for (MailTimeContact emailAddress : envelopeContacts.mCcList) {
            if (!TextUtils.equals(emailAddress.mEmail, emailAddress.ownerEmail)) {
                currentContactSortModel = new ContactsNameSortModel(emailAddress, 0, 0, 1, 0, 1);
                boolean isDuplicated = false;
                for (MailTimeContact addedContactSortModel : addList) {
                    if (TextUtils.equals(addedContactSortModel.mEmail, currentContactSortModel.mEmail)) {
                        isDuplicated = true;
                    }
                }
                if (!isDuplicated) {
                    addList.add(currentContactSortModel);
                }
            }
        }

        for (MailTimeContact emailAddress : envelopeContacts.mBccList) {
            if (!TextUtils.equals(emailAddress.mEmail, emailAddress.ownerEmail)) {
                currentContactSortModel = new ContactsNameSortModel(emailAddress, 0, 0, 0, 1, 1);
                boolean isDuplicated = false;
                for (MailTimeContact addedContactSortModel : addList) {
                    if (TextUtils.equals(addedContactSortModel.mEmail, currentContactSortModel.mEmail)) {
                        isDuplicated = true;
                    }
                }
                if (!isDuplicated) {
                    addList.add(currentContactSortModel);
                }
            }
        }

        // Removes loaded rows that share a recipient's email, so each recipient appears once as
        // the envelope's model. The index runs backwards so a removal does not shift rows still to
        // be checked.
        for (MailTimeContact contactSortModel : addList) {
            for (int i = contacts.size() - 1; i >= 0; i--) {
                MailTimeContact itemToDelete = contacts.get(i);
                if (TextUtils.equals(contactSortModel.mEmail, itemToDelete.mEmail)) {
                    contacts.remove(i);
                }
            }
        }
        // Recipients join the loaded contacts, then the list is sorted, grouped and pushed to the
        // adapter. refreshSelectedContacts runs last, so chip positions come from the final
        // grouped order.
        contacts.addAll(addList);
        Collections.sort(contacts, contactComparator);
        groupFavoriteAndRecent();
        contactsAdapter.setModels(contacts);
        refreshSelectedContacts();
    }

    /**
     * Adds a chip for each model with isSelected 1 that is not already in the bar. It never
     * removes a chip; that is done by the ContactHolder event. selectedContacts and the children
     * of selectedContainer are appended together, keeping their indices aligned for removal.
     */
    private void refreshSelectedContacts() {
        for (ContactsNameSortModel contact : contacts) {
            if (contact.isSelected == 1) {
                // Position in the grouped list, stored on the scroll view as selectedPosition.
                int position = contacts.indexOf(contact);
                MailTimeContact tmpContact = contact.toContact();
                if (!selectScrollView.containsContact(tmpContact)) {
                    // Add an avatar chip for the contact to the selection bar
                    SelectHorizontalScrollView scrollView = selectScrollView;
                    scrollView.itemContainer = selectViewLayout;
                    scrollView.selectedPosition = position;
                    // The placeholder view is cleared before the first chip, so it never sits
                    // among chips.
                    if (scrollView.isPlaceholderShown) {
                        scrollView.selectedContainer.removeAllViews();
                        scrollView.isPlaceholderShown = false;
                    }
                    scrollView.selectedContacts.add(tmpContact);
                    View selectedView = View.inflate(scrollView.getContext(), R.layout.item_selected, null);
                    selectedView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    scrollView.selectedContainer.addView(selectedView);
                    ((ImageViewWithText) selectedView.findViewById(R.id.selectedAvatarIVText)).bindContact(tmpContact);
                    scrollView.updateContainerWidth();
                    selectedView.setOnClickListener(new ContactClickListener(scrollView, tmpContact));
                    // Scrolls to the container's current width to show the newest chip; getWidth
                    // reports the last layout pass, so it may not yet include this chip.
                    scrollView.scrollTo(scrollView.selectedContainer.getWidth(), 0);
                }
            }
        }
    }

    /**
     * Removes a chip by the contact's index in selectedContacts, relying on that list and
     * selectedContainer's children sharing order; onEvent(ContactHolder) repeats the same steps.
     */
    private void removeSelectedContact(MailTimeContact contact) {
        if (selectScrollView.containsContact(contact)) {
            SelectHorizontalScrollView scrollView = selectScrollView;
            int index = scrollView.selectedContacts.indexOf(contact);
            scrollView.selectedContainer.removeViewAt(index);
            scrollView.selectedContacts.remove(index);
            scrollView.updateContainerWidth();
        }
    }

    /**
     * Nothing to release: the models hold values copied out of the cursor, not the cursor itself.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Moves favorite and recent models to the top as copies whose sortLetters are the favorite and
     * recent strings; the copies keep selection and To/Cc/Bcc state. Example: A favorite, B
     * favorite and recent, C recent, D neither. Favorites become [A', B'], recents [B'', C'], and
     * A, B and C are removed. B' is dropped as a duplicate, giving B'', C', A', D, with each group
     * sorted by the comparator.
     */
    private void groupFavoriteAndRecent() throws UnsupportedEncodingException {
        List<ContactsNameSortModel> favoriteList = new ArrayList<ContactsNameSortModel>();
        recentContacts = new ArrayList<ContactsNameSortModel>();
        List<ContactsNameSortModel> originalFavoriteList = new ArrayList<ContactsNameSortModel>();
        List<ContactsNameSortModel> duplicatedFavoriteList = new ArrayList<ContactsNameSortModel>();
        for (ContactsNameSortModel contact : contacts) {
            if (contact.isFavorite == 1) {
                ContactsNameSortModel favoriteContactSortModel = new ContactsNameSortModel(contact.mName, contact.mEmail, contact.ownerEmail, contact.isFavorite, contact.isRecent, contact.isImportant, contact.mDefaultBackgroundId, contact.hasAvatar, contact.avatarUri);
                favoriteContactSortModel.sortLetters = getString(R.string.favorite);
                favoriteContactSortModel.isSelected = contact.isSelected;
                favoriteContactSortModel.TO_STATE = contact.TO_STATE;
                favoriteContactSortModel.CC_STATE = contact.CC_STATE;
                favoriteContactSortModel.BCC_STATE = contact.BCC_STATE;
                favoriteContactSortModel.NEW_CONTACT = 0;
                favoriteList.add(favoriteContactSortModel);
                originalFavoriteList.add(contact);
            }
            if (contact.isRecent == 1) {
                ContactsNameSortModel recentContactSortModel = new ContactsNameSortModel(contact.mName, contact.mEmail, contact.ownerEmail, contact.isFavorite, contact.isRecent, contact.isImportant, contact.mDefaultBackgroundId, contact.hasAvatar, contact.avatarUri);
                recentContactSortModel.sortLetters = getString(R.string.recent);
                recentContactSortModel.isSelected = contact.isSelected;
                recentContactSortModel.TO_STATE = contact.TO_STATE;
                recentContactSortModel.CC_STATE = contact.CC_STATE;
                recentContactSortModel.BCC_STATE = contact.BCC_STATE;
                recentContactSortModel.NEW_CONTACT = 0;
                recentContacts.add(recentContactSortModel);
                // A contact that is both favorite and recent was already added to the removal list
                // in the favorite branch; contains relies on ContactsNameSortModel equality.
                if (!originalFavoriteList.contains(contact)) {
                    originalFavoriteList.add(contact);
                }
            }
        }
        // Removes the originals so each contact appears once, in its group copy; the remaining
        // contacts keep their earlier sorted order.
        contacts.removeAll(originalFavoriteList);
        for (int i = 0; i < recentContacts.size(); i++) {
            for (ContactsNameSortModel contactSortModel : favoriteList) {
                // Compares emails with equals, so a favorite with a null email throws here.
                if (contactSortModel.mEmail.equals(recentContacts.get(i).mEmail)) {
                    duplicatedFavoriteList.add(contactSortModel);
                }
            }
        }
        if (duplicatedFavoriteList.size() > 0) {
            favoriteList.removeAll(duplicatedFavoriteList);
        }
        Collections.sort(favoriteList, contactComparator);
        // Recents are inserted at index 0 after the favorites, which puts the recent group above
        // the favorite group.
        contacts.addAll(0, favoriteList);
        Collections.sort(recentContacts, contactComparator);
        contacts.addAll(0, recentContacts);
    }

    /**
     * Matches the query case-sensitively inside name and email, and case-insensitively as a prefix
     * of the name's pinyin: "ZH" matches a name whose pinyin starts with "zhang". With an empty
     * query the contacts list itself is passed on, so the sort at the end reorders contacts in
     * place.
     */
    private void filterContacts(@NonNull String query) {
        List<ContactsNameSortModel> filterDataList = new ArrayList<ContactsNameSortModel>();
        if (contacts.size() == 0 && contacts == null) {
            return;
        }
        if (TextUtils.isEmpty(query)) {
            filterDataList.clear();
            filterDataList = contacts;
        } else {
            filterDataList.clear();
            for (ContactsNameSortModel contact : contacts) {
                String name = contact.mName;
                String email = contact.mEmail;
                String queryUppercase = query.toLowerCase();
                // 英文的全名，中文的汉字和拼音首字母
                if (name.contains(query) || email.contains(query) || pinyinHelper.getPinyin(name).toLowerCase().startsWith(queryUppercase)) {
                    filterDataList.add(contact);
                }
            }
            if (filterDataList.size() == 0 && MailUtils.isValidEmail(query)) {
                String searchKey = query;
                ContactsNameSortModel searchedContact = null;
                try {
                    searchedContact = new ContactsNameSortModel(searchKey, searchKey, ownerEmail, 0, 0, 1, MailUtils.randomDigit(), false, "");
                    searchedContact.sortLetters = String.valueOf(searchKey.charAt(0));
                    searchedContact.isSelected = 0;
                    searchedContact.TO_STATE = 0;
                    searchedContact.CC_STATE = 0;
                    searchedContact.BCC_STATE = 0;
                    searchedContact.NEW_CONTACT = 1;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                filterDataList.add(searchedContact);
            }
        }
        // Results are sorted flat by the comparator; groupFavoriteAndRecent is not rerun, so group
        // copies and plain rows sort together.
        if (filterDataList != null) {
            Collections.sort(filterDataList, contactComparator);
            contactsAdapter.setModels(filterDataList);
        }
    }

    /**
     * Scrolls so the row for holder.contact reaches the top, then after 200 ms hands off to
     * DelayedScrollEventTask, passing whether the row was off-screen. As an onEvent method it runs
     * on the posting thread, and the task runs on a java.util.Timer thread.
     */
    public void onEvent(@NonNull ContactItemHolder holder) {
        int dy = 0;
        boolean shouldSmoothScroll = false;
        MailTimeContact contactToScroll = holder.contact;
        for (ContactsNameSortModel contact : contacts) {
            MailTimeContact tempContact = contact.toContact();
            if (tempContact != null && tempContact.equals(contactToScroll)) {
                int targetPosition = contacts.indexOf(contact);
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleView = layoutManager.findViewByPosition(firstVisiblePosition);
                View targetView = layoutManager.findViewByPosition(targetPosition);
                // An off-screen row has no view, so the distance is estimated from fixed dp
                // heights plus ITEM_PADDING per expanded row. Both endpoints are added to the
                // adapter's own selectedPositions list, which changes that list.
                if (targetView == null) {
                    shouldSmoothScroll = true;
                    ArrayList<Integer> selectedPositions = contactsAdapter.selectedPositions;
                    int middlePositions = 0;
                    int locationDy = 0;
                    boolean targetIsExpanded = false;
                    boolean firstIsExpanded = false;
                    int firstItemGapFixed = 0;
                    locationDy = firstVisiblePosition - targetPosition;
                    if (!selectedPositions.contains(targetPosition)) {
                        selectedPositions.add(targetPosition);
                    } else {
                        targetIsExpanded = true;
                    }
                    if (!selectedPositions.contains(firstVisiblePosition)) {
                        selectedPositions.add(firstVisiblePosition);
                    } else {
                        firstIsExpanded = true;
                    }
                    Collections.sort(selectedPositions);
                    int middleItemGapFixed = 0;
                    // middlePositions becomes the number of steps between the first visible row
                    // and the target within the sorted selectedPositions.
                    int targetIndex = selectedPositions.indexOf(targetPosition);
                    int firstIndex = selectedPositions.indexOf(firstVisiblePosition);
                    middlePositions = Math.abs(firstIndex - targetIndex);
                    // Target at or above the first visible row. Example: first 10 and target 4,
                    // with nothing expanded, give selectedPositions [4, 10], middlePositions 1 and
                    // locationDy 6, so dy is dpToPx of 6*64 + 28 = 412.
                    if (locationDy >= 0) {
                        if (targetIsExpanded) {
                            firstItemGapFixed = ITEM_PADDING;
                        }
                        if (firstIsExpanded) {
                            firstItemGapFixed += ITEM_PADDING;
                        }
                        middleItemGapFixed = middlePositions * ITEM_PADDING;
                        middlePositions = locationDy * ITEM_HEIGHT + middleItemGapFixed + firstItemGapFixed;
                        dy = DisplayUtils.dpToPx(this, middlePositions);
                    } else {
                        locationDy = locationDy * ITEM_HEIGHT;
                        if (firstIsExpanded) {
                            firstItemGapFixed = ITEM_PADDING;
                        }
                        middleItemGapFixed = middlePositions * ITEM_PADDING;
                        dy = DisplayUtils.dpToPx(this, locationDy - firstItemGapFixed - middleItemGapFixed) - firstVisibleView.getHeight();
                    }
                } else {
                    // Both rows are laid out, so the exact pixel gap is used. Placing the first
                    // visible row at that offset puts the target's top at the list's top edge.
                    dy = firstVisibleView.getTop() - targetView.getTop();
                }
                layoutManager.scrollToPositionWithOffset(firstVisiblePosition, dy);
                break;
            }
        }
        // If no model equals holder.contact, nothing scrolls, but the task is still scheduled with
        // shouldSmoothScroll false.
        Timer timer = new Timer();
        timer.schedule(new DelayedScrollEventTask(ChooseContactsActivity.this, shouldSmoothScroll, holder), 200);
    }

    /**
     * Adds a model delivered as a sticky event, sorts flat without regrouping, and refreshes the
     * adapter and chips. The sticky event is then removed, so registerSticky in the next onStart
     * does not deliver it again.
     */
    public void onEventMainThread(@NonNull SortedContactModelHolder holder) {
        ContactsNameSortModel contactSortModel = holder.model;
        contacts.add(contactSortModel);
        Collections.sort(contacts, contactComparator);
        contactsAdapter.setModels(contacts);
        refreshSelectedContacts();
        EventBus.getDefault().removeStickyEvent(holder);
    }

    /**
     * Rebuilds any missing chips on request, on the posting thread.
     */
    public void onEvent(EmptyHolderTwo holder) {
        refreshSelectedContacts();
    }

    /**
     * Removes the chip of a contact that has left the selection; the index is valid because chips
     * and selectedContacts are appended together in refreshSelectedContacts.
     */
    public void onEvent(@NonNull ContactHolder holder) {
        MailTimeContact contact = holder.contact;
        if (selectScrollView.containsContact(contact)) {
            SelectHorizontalScrollView scrollView = selectScrollView;
            int index = scrollView.selectedContacts.indexOf(contact);
            scrollView.selectedContainer.removeViewAt(index);
            scrollView.selectedContacts.remove(index);
            scrollView.updateContainerWidth();
        }
    }

    /**
     * Destroys loader 0, and clears the static handle only if it still points here, so an older
     * instance being destroyed later does not null a newer one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(0);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * registerSticky also delivers pending sticky events, such as a SortedContactModelHolder
     * posted while stopped; the isRegistered check prevents a second registration.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    /**
     * Non-sticky events posted while stopped are lost; sticky ones are picked up at the next
     * start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles only request code 2: an OK result with non-empty text replaces the title, otherwise
     * the title is kept.
     */
    @Override
    public final void onDialogResult(int requestCode, int resultCode, String data) {
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(data)) {
                    titleText = data;
                    titleView.setText(titleText);
                }
                break;
        }
    }

    /**
     * Handles only code -1, where a non-empty message becomes the title; other codes are ignored.
     */
    public void onEventMainThread(ErrorInfo e) {
        int errorType = e.code;
        String params = e.message;
        switch (errorType) {
            case -1:
                if (!TextUtils.isEmpty(params)) {
                    titleText = params;
                    titleView.setText(titleText);
                }
                break;
        }
    }

    /**
     * Private accessor for a field that is already public.
     */
    private SmartEditText getSearchEditText() {
        return searchEditText;
    }
}
