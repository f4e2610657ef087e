package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.chooser.ContactClickListener;
import com.pelmezo.android.litecloud.ui.chooser.ContactHolder;

import java.util.List;

/**
 * Contact list adapter.
 */

public final class ContactsWithFooterAdapter extends RecyclerView.Adapter {

  /**
   * Contact rows use TYPE_ITEM, and the single extra row after the last contact uses TYPE_FOOTER.
   */
  private static final int TYPE_ITEM = 0;
  private static final int TYPE_FOOTER = 1;

  @NonNull
  private final LayoutInflater inflater;

  public Context context;

  @Nullable
  public List<ContactsNameSortModel> models = null;

  private String mailbox;

  public ContactsWithFooterAdapter(@NonNull Context context,
                                    List<ContactsNameSortModel> models,
                                    String mailbox) {
    inflater = (LayoutInflater) context.getSystemService(
      Context.LAYOUT_INFLATER_SERVICE);
    this.context = context;
    this.models = models;
    this.mailbox = mailbox;
  }

  @Nullable
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = null;

    if (viewType == TYPE_ITEM) {  //Item
      view = inflater.inflate(R.layout.item_contact, parent, false);

    } else if (viewType == TYPE_FOOTER) {  //Footer
      view = inflater.inflate(R.layout.footer_contactlist, parent, false);
      // The footer holder is built through the byte constructor, unlike item holders.
      return new ContactHolder(context, view, (byte) 0);
    }

    return new ContactHolder(context, view);
  }

  @Override
  public final int getItemViewType(int position) {
    // The footer sits at index models.size(), one past the last contact.
    if (isFooterPosition(position)) {
      return TYPE_FOOTER;
    }
    return TYPE_ITEM;
  }

  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ContactHolder viewHolder = (ContactHolder) holder;

    if (!isFooterPosition(position)) {

      /**
       * Get the set of positions of the first occurrence of the contact name of different letter.
       */

      int letter = getSortLetter(position);
      int firstPosition = findFirstPositionOfLetter(letter);
      int viewType;

      // Without any selection tracking, the label shows whenever a row is the first of its letter.
      if (position != firstPosition) {
        viewType = 1;// Contact with the same sortLetter
      } else {
        viewType = 0;// Contact with the beginning sortLetter
      }

      /*
       * Bind the contact data to the holder.
       */

      viewHolder.folder = mailbox;
      viewHolder.contactModel = models.get(position);
      MailTimeContact contact = viewHolder.contactModel.toContact();
      viewHolder.avatarView.bindContact(contact);

      if (viewType == 0) {
        viewHolder.sortLetterView.setVisibility(View.VISIBLE);
        viewHolder.sortLetterView.setText(viewHolder.contactModel.sortLetters);
      } else if (viewType == 1) {
        viewHolder.sortLetterView.setVisibility(View.GONE);
      }

      viewHolder.nameView.setText(viewHolder.contactModel.mName);
      viewHolder.emailView.setText(viewHolder.contactModel.mEmail);
      viewHolder.itemLayout.setOnClickListener(new ContactClickListener(viewHolder));

    } else {

      // With no contacts the footer row still exists but is hidden. With 12 contacts, "12" is
      // placed into sum_contacts.
      int numContacts = models.size();

      if (numContacts > 0) {
        viewHolder.footerLayout.setVisibility(View.VISIBLE);
        String s = String.format(
          viewHolder.context.getString(R.string.sum_contacts), String.valueOf(numContacts));
        viewHolder.footerView.setText(s);

      } else {
        viewHolder.footerLayout.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public final int getItemCount() {
    // An empty list still yields one row, the footer.
    return models.size() + 1;// Plus space for "Footer" item.
  }

  private boolean isFooterPosition(int position) {
    return position == getContactCount();
  }

  /**
   * Get the mailTimeContact name initial of the Char type, not converted to uppercase.
   *
   * @param position The position of contact in list.
   * @return The Char type of initial of mailTimeContact name.
   */
  private int getSortLetter(int position) {
    return models.get(position).sortLetters.charAt(0);
  }

  /**
   * Iterate all contacts to find the first occurrence of mailTimeContact name of the same initial char.
   *
   * @param sortLetter The Char type of initial of mailTimeContact name.
   * @return The position of first occurrence of mailTimeContact name of the same initial char.
   */
  private int findFirstPositionOfLetter(int sortLetter) {
    // Bounded by the contact count, so the footer index is never read from models.
    for (int i = 0; i < getContactCount(); i++) {
      if (models.get(i).sortLetters.toUpperCase().charAt(0) == sortLetter) {
        return i;
      }
    }
    return -1;
  }

  private int findFirstPositionOfLetterString(String stringLeter) {
    for (int i = 0; i < getContactCount(); i++) {
      String sortLetters = models.get(i).sortLetters;

      if (!sortLetters.equals(context.getResources().getString(R.string.favorite))) {
        if (String.valueOf(sortLetters.toUpperCase().charAt(0)).equals(stringLeter)) {
          return i;
        }
      }
    }

    return -1;
  }

  public final int getContactCount() {
    return models.size();
  }

  public final void setModels(List<ContactsNameSortModel> contactsNameSortModels) {
    models = contactsNameSortModels;
    this.notifyDataSetChanged();
  }

  /**
   * Get the uppercase initial of a name, or "#" if it is not a letter A-Z.
   */
  @NonNull
  private static String toSortLetter(@NonNull String name) {
    // Trims, takes the first char and upper-cases it. "  bob" gives "B", "9lives" gives "#", and a
    // blank name throws on substring.
    String initial = name.trim().substring(0, 1).toUpperCase();
    return !initial.matches("[A-Z]") ? "#" : initial;
  }
}
