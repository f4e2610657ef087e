/*
 * Loads the important contacts from the app's content provider with a CursorLoader, turns each row
 * into a sort model and hands the sorted list to a RecyclerView adapter. Each row gets a sort
 * letter from the first letter of its name's pinyin, rows repeating an email are dropped, and
 * favorites are also copied into a section at the top. ContactsSideBarListener and
 * ContactsSearchListener work directly on the fields contacts, adapter, pinyinHelper and
 * recyclerView. A ContactsReloadEvent from EventBus reruns the query. The static visibleToUser
 * flag decides whether typed search text filters the list.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.AccountState;
import com.pelmezo.android.litecloud.events.ContactsIgnoredEvent;
import com.pelmezo.android.litecloud.events.ContactsReloadEvent;
import com.pelmezo.android.litecloud.events.ContactsSortComparator;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.events.PinyinHelper;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.provider.MailTimeProvider;
import com.pelmezo.android.litecloud.ui.activity.MainActivity;
import com.pelmezo.android.litecloud.ui.adapter.ContactsWithFooterAdapter;
import com.pelmezo.android.litecloud.ui.uibase.MailTimeSideBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ContactsFragment extends Fragment implements LoaderManager.LoaderCallbacks {
  private static final int LOADER_ID = 0;
  @NonNull
  public static String ARG_FOLDER = "folder";
  /**
   * Static, so every instance shares it; setUserVisibleHint writes it and ContactsSearchListener
   * reads it before it filters.
   */
  static boolean visibleToUser = false;
  @NonNull
  List<ContactsNameSortModel> contacts = new ArrayList<>();
  PinyinHelper pinyinHelper;
  @Nullable ContactsWithFooterAdapter adapter;
  TextView sideBarTextView;
  MailTimeSideBar sideBar;
  @Nullable String folder;
  RecyclerView recyclerView;
  private ContactsSortComparator comparator;

  public static boolean isVisibleToUser() {
    return visibleToUser;
  }

  @NonNull
  public static ContactsFragment newInstance(final String folder) {
    ContactsFragment contacts = new ContactsFragment();
    Bundle args = new Bundle();
    args.putString(ARG_FOLDER, folder);
    contacts.setArguments(args);
    return contacts;
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_contacts, container, false);

    Bundle args = getArguments();

    // Relies on the arguments that newInstance sets; the folder is passed on to the adapter in
    // onActivityCreated.
    folder = args.getString(ARG_FOLDER);

    recyclerView = (RecyclerView) view.findViewById(R.id.contactRV);
    sideBarTextView = (TextView) view.findViewById(R.id.sideBarTextTV);
    sideBar = (MailTimeSideBar) view.findViewById(R.id.sideBar);

    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Runs after onCreateView, so recyclerView, sideBar and sideBarTextView are already bound
    // here.
    pinyinHelper = PinyinHelper.getInstance();
    comparator = new ContactsSortComparator();

    adapter =
        new ContactsWithFooterAdapter(getActivity(), contacts, folder);

    LinearLayoutManager contactLinearLayoutManager = new LinearLayoutManager(getActivity());
    contactLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    recyclerView.setLayoutManager(contactLinearLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);

    // Starts the query; onCreateLoader builds it and onLoadFinished fills contacts once the cursor
    // arrives.
    getLoaderManager().initLoader(LOADER_ID, null, this);

    sideBar.setmTextDialog(sideBarTextView);
    sideBar.setOnTouchChangeListener(new ContactsSideBarListener(this));

    ((MainActivity) getActivity()).stringListener = new ContactsSearchListener(this);
  }

  /**
   * Restarting rather than initialising forces a fresh query, which picks up the account selected
   * at that moment.
   */
  public void onEventMainThread(ContactsReloadEvent event) {
    getLoaderManager().restartLoader(LOADER_ID, null, this);
  }

  public void onEventMainThread(ContactsIgnoredEvent event) {}

  @Override
  public void onStart() {
    super.onStart();
    // The isRegistered check keeps a second onStart from registering twice, which EventBus
    // rejects; registerSticky also delivers the last sticky event of a handled type at once.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().registerSticky(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    EventBus.getDefault().removeStickyEvent(this);
    super.onStop();
  }

  @Nullable
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    CursorLoader loader = null;
    // Only this loader id gets a loader; any other id returns null.
    if (id == LOADER_ID) {
      Uri contactsUri = MailTimeProvider.CONTACTS_URI;
      List<String> params = new ArrayList<>();
      String ownerEmail = "";
      String selection;
      String[] selectionArgs;
      BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
      if (account != null) ownerEmail = account.email;
      // With all accounts selected, only is_important = '1' filters. Otherwise the rows must also
      // belong to the selected account's email, or to an empty email when no account is selected.
      // Results are ordered by the name column.
      if (AccountState.isAllSelected()) {
        selection = "is_important = ? ";
        params.add("1");
        selectionArgs = params.toArray(new String[1]);
      } else {
        selection = "owner_email = ? AND is_important = ? ";
        params.add(ownerEmail);
        params.add("1");
        selectionArgs = params.toArray(new String[2]);
      }
      loader =
          new CursorLoader(
              getActivity(), contactsUri, null, selection, selectionArgs, "name");
    }
    return loader;
  }

  @Override
  public void onLoadFinished(Loader loader, @NonNull Object o) {
    // Each finished load rebuilds the whole list from the new cursor.
    loadContacts((Cursor) o);
  }

  private void loadContacts(Cursor cursor) {
    contacts.clear();
    System.currentTimeMillis();
    // Emails already kept, so only the first row seen for an email is listed. With all accounts
    // selected, the same address under two owners shows once.
    Set<String> emails = new HashSet<>();
    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
      String mEmail = cursor.getString(cursor.getColumnIndex("email"));
      String mName = cursor.getString(cursor.getColumnIndex("name"));
      int isFavorite =
          cursor.getInt(cursor.getColumnIndex("is_favorite"));
      String ownerEmail = cursor.getString(cursor.getColumnIndex("owner_email"));
      int isRecent = cursor.getInt(cursor.getColumnIndex("is_recent"));
      int isImportant =
          cursor.getInt(cursor.getColumnIndex("is_important"));
      int defaultAvatarId = cursor.getInt(cursor.getColumnIndex("default_avatar_id"));
      boolean hasAvatar = cursor.getInt(cursor.getColumnIndex("has_avatar")) == 1;
      String avatarUri = cursor.getString(cursor.getColumnIndex("avatar_uri"));
      try {
        ContactsNameSortModel contact =
            new ContactsNameSortModel(
                mName,
                mEmail,
                ownerEmail,
                isFavorite,
                isRecent,
                isImportant,
                defaultAvatarId,
                hasAvatar,
                avatarUri);
        String pinyin = pinyinHelper.getPinyin(mName);
        String sortString = "";

        // Example: if the pinyin is "zhangsan" the sort letter is "Z". If it is "1abc" or empty,
        // it fails the A-Z test and the contact goes under "#".
        if (pinyin.length() > 0) sortString = pinyin.substring(0, 1).toUpperCase();
        if (sortString.matches("[A-Z]")) contact.sortLetters = sortString.toUpperCase();
        else contact.sortLetters = "#";

        if (!emails.contains(contact.mEmail)) {
          emails.add(contact.mEmail);
          contacts.add(contact);
        }
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    // The letter sections are sorted first, so the favorite copies added next stay in front of
    // them.
    Collections.sort(contacts, comparator);
    try {
      sortFavoritesFirst();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    // The adapter is given the same list object it already holds, now refilled.
    if (adapter != null) adapter.setModels(contacts);
  }

  /**
   * Favorites are added a second time as copies whose sort letter is the favorite label, so they
   * form a section at the top and also stay in their letter section. Copies are used so that
   * setting that label does not change the entry in the letter section. Example: [A(fav), B,
   * C(fav)] becomes [A*, C*, A, B, C].
   */
  private void sortFavoritesFirst() throws UnsupportedEncodingException {
    List<ContactsNameSortModel> copied = new ArrayList<>();
    for (ContactsNameSortModel contact : contacts) {
      if (contact.isFavorite == 1) {
        ContactsNameSortModel copy =
            new ContactsNameSortModel(
                contact.mName,
                contact.mEmail,
                contact.ownerEmail,
                contact.isFavorite,
                contact.isRecent,
                contact.isImportant,
                contact.mDefaultBackgroundId,
                contact.hasAvatar,
                contact.avatarUri);
        copy.sortLetters = getString(R.string.favorite);
        // Selection and recipient states are copied too, so the duplicate starts in the same state
        // as its original.
        copy.isSelected = contact.isSelected;
        copy.TO_STATE = contact.TO_STATE;
        copy.CC_STATE = contact.CC_STATE;
        copy.BCC_STATE = contact.BCC_STATE;
        copied.add(copy);
      }
    }
    Collections.sort(copied, comparator);
    // Inserting at index 0 puts the favorite section before every letter section.
    contacts.addAll(0, copied);
  }

  @Override
  public void onLoaderReset(Loader loader) {}

  @Override
  public void onDestroy() {
    super.onDestroy();
    getLoaderManager().destroyLoader(LOADER_ID);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Written to the shared static, so the most recent call on any instance decides whether search
    // filtering runs.
    ContactsFragment.visibleToUser = isVisibleToUser;
  }

  private void filterContacts(@NonNull String filterStr) {
    if (visibleToUser) {
      List<ContactsNameSortModel> filteredModels = new ArrayList<>();
      String ownerEmail = "";
      BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
      if (account != null) ownerEmail = account.email;
      if (contacts.size() != 0) {
        if (TextUtils.isEmpty(filterStr)) filteredModels.addAll(contacts);
        else {
          filteredModels.clear();
          for (ContactsNameSortModel contact : contacts) {
            String name = contact.mName;
            if (name.contains(filterStr)
                || pinyinHelper.getPinyin(name).toLowerCase().startsWith(filterStr.toLowerCase()))
              filteredModels.add(contact);
          }

          // No match: offer the typed text itself as a new contact
          if (filteredModels.size() == 0) {
            ContactsNameSortModel newContact = null;
            try {
              newContact =
                  new ContactsNameSortModel(
                      filterStr,
                      filterStr,
                      ownerEmail,
                      0,
                      0,
                      1,
                      MailUtils.randomDigit(),
                      false,
                      "");
              newContact.sortLetters = String.valueOf(filterStr.charAt(0));
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            filteredModels.add(newContact);
          }
        }
        if (adapter != null) adapter.setModels(filteredModels);
      }
    }
  }
}
