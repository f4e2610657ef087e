package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.ui.chooser.ContactRowClickListener;
import com.pelmezo.android.litecloud.ui.chooser.ContactViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list adapter.
 */

public final class ContactListAdapter extends RecyclerView.Adapter {

  private LayoutInflater inflater;

  public Context context;

  @Nullable
  public List<ContactsNameSortModel> models = null;

  private boolean selectable = false;

  private String mailbox;

  /**
   * Grows with each position found to head a letter group. Each is added once, and nothing in this
   * class removes entries.
   */
  public ArrayList<Integer> selectedPositions;

  public ContactListAdapter(@NonNull Context context,
                            List<ContactsNameSortModel> models,
                            boolean selectable,
                            String mailbox) {
    inflater = (LayoutInflater) context.getSystemService(
      Context.LAYOUT_INFLATER_SERVICE);
    this.context = context;
    this.models = models;
    this.selectable = selectable;
    this.mailbox = mailbox;
    selectedPositions = new ArrayList<>();
  }



  @NonNull
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_contact, parent, false);
    return new ContactViewHolder(context, view, mailbox);
  }

   @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    ContactViewHolder viewHolder = (ContactViewHolder) holder;

    /**
     * Get the set of positions of the first occurrence of the contact name of different letter.
     */

    int letter = getSortLetter(position);
    // Scans from index 0 on every bind, so binding the whole list costs time quadratic in its
    // size.
    int firstPosition = findFirstPositionOfLetter(letter);
    int viewType;
    // Only the first row of a letter group gets viewType 0 and shows the label. A search result of
    // -1 equals no position, so the label stays hidden.
    if (position != firstPosition) {
      viewType = 1;// Contact with the same sortLetter
    } else if (!selectedPositions.contains(position)) {
      selectedPositions.add(position);
      viewType = 0;// Contact with the beginning sortLetter
    } else {
      viewType = 0;
    }

    /*
     * Bind the contact data to the holder.
     */

    viewHolder.sortModel = models.get(position);
    viewHolder.position = position;
    viewHolder.hideSendTypeBar = selectable;
    viewHolder.mailTimeContact = viewHolder.sortModel.toContact();
    // The avatar is set from the contact first, so chosen rows (isSelected == 1) can have it
    // replaced by the checkbox image below.
    viewHolder.avatarView.bindContact(viewHolder.mailTimeContact);

    /*
     * Show the letter label only on the first contact of each letter.
     */

    if (viewType == 0) {
      viewHolder.letterView.setVisibility(View.VISIBLE);
      String sortLetter = viewHolder.sortModel.sortLetters;
      viewHolder.letterView.setText(sortLetter);

    } else if (viewType == 1) {
      viewHolder.letterView.setVisibility(View.GONE);
    }

    /*
     * If the name is an email address, display only the part before "@":
     */

    String displayName = viewHolder.sortModel.mName;

    if (MailUtils.isValidEmail(displayName)) {
      // Keeps the text before the first "@"; the email check ensures one is present.
      displayName = displayName.substring(0, displayName.indexOf("@"));
    }

    viewHolder.nameView.setText(displayName);

    viewHolder.emailView.setText(viewHolder.sortModel.mEmail);

    // Selectable mode always hides the send type bar. Otherwise it is hidden only for a new
    // contact without a valid email.
    if (viewHolder.hideSendTypeBar) {
      viewHolder.sendTypeView.setVisibility(View.GONE);
    } else if (viewHolder.sortModel.NEW_CONTACT == 1
      && !MailUtils.isValidEmail(viewHolder.sortModel.mEmail)) {

      // This is a new contact, to hide the send type bar
      viewHolder.sendTypeView.setVisibility(View.GONE);

    } else {
      viewHolder.sendTypeView.setVisibility(View.VISIBLE);
    }

    /**
     * Show the "To", "Cc", "Bcc" state of the contact.
     */

    viewHolder.contactRL.setOnClickListener(new ContactRowClickListener(viewHolder));

    int to_state = viewHolder.sortModel.TO_STATE;
    int cc_state = viewHolder.sortModel.CC_STATE;
    int bcc_state = viewHolder.sortModel.BCC_STATE;
    int choose = viewHolder.sortModel.isSelected;

    // Any state other than 0 counts as selected, for To, Cc and Bcc alike.
    viewHolder.toButton.setBackgroundResource(
      to_state == 0 ?
        R.drawable.unselected_state : R.drawable.selected_state);
    viewHolder.ccButton.setBackgroundResource(
      cc_state == 0 ?
        R.drawable.unselected_state : R.drawable.selected_state);
    viewHolder.bccButton.setBackgroundResource(
      bcc_state == 0 ?
        R.drawable.unselected_state : R.drawable.selected_state);

    viewHolder.toButton.setTextColor(to_state == 0 ?
      viewHolder.context.getResources().getColor(R.color.choose_item_to_normal)
      : viewHolder.context.getResources().getColor(R.color.white));

    viewHolder.ccButton.setTextColor(cc_state == 0 ?
      viewHolder.context.getResources().getColor(R.color.choose_item_to_normal)
      : viewHolder.context.getResources().getColor(R.color.white));

    viewHolder.bccButton.setTextColor(bcc_state == 0 ?
      viewHolder.context.getResources().getColor(R.color.choose_item_to_normal)
      : viewHolder.context.getResources().getColor(R.color.white));

    // Set container background
    viewHolder.contactRL.setBackgroundResource(
      choose == 0 ?
        R.color.white : R.color.choose_item);

    // Set avatar view
    if (choose == 1)
      viewHolder.avatarView.setAvatarViewImage(R.drawable.checkbox_on);
  }

  @Override
  public final int getItemCount() {
    return models.size();
  }


  /**
   * Get the mailTimeContact name initial of the Char type, not converted to uppercase.
   *
   * @param position The position of contact in list.
   * @return The Char type of initial of mailTimeContact name.
   */
  private int getSortLetter(int position) {
    // Requires non-empty sortLetters and returns its first char unchanged, case kept.
    return models.get(position).sortLetters.charAt(0);
  }

  /**
   * Iterate all contacts to find the first occurrence of mailTimeContact name of the same initial char.
   *
   * @param sortLetter The Char type of initial of mailTimeContact name.
   * @return The position of first occurrence of mailTimeContact name of the same initial char.
   */
  private int findFirstPositionOfLetter(int sortLetter) {
    // Returns -1 when no row has this initial, including when the list is empty.
    for (int i = 0; i < getItemCount(); i++) {
      if (models.get(i).sortLetters.toUpperCase().charAt(0) == sortLetter) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Skips rows whose sortLetters equal the favorite label, then compares the upper-cased first
   * char as a one-char string.
   */
  private int findFirstPositionOfLetterString(String stringLeter) {
    for (int i = 0; i < getItemCount(); i++) {
      String sortLetters = models.get(i).sortLetters;

      if (!sortLetters.equals(context.getResources().getString(R.string.favorite))) {
        if (String.valueOf(sortLetters.toUpperCase().charAt(0)).equals(stringLeter)) {
          return i;
        }
      }
    }

    return -1;
  }

  public final void setModels(List<ContactsNameSortModel> contactsNameSortModels) {
    models = contactsNameSortModels;
    // Rebinds every row and leaves selectedPositions as it is.
    this.notifyDataSetChanged();
  }

  private ArrayList<Integer> getSelectedPositions() {
    return selectedPositions;
  }
}
