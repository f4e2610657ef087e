/*
 * RecyclerView adapter for a people chooser that shows one row per contact followed by one
 * trailing "add people" row. Rows are PeopleViewHolder instances inflated from item_people and
 * filled by populateHolder. setContacts swaps in a new list and redraws every row.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.ui.chooser.PeopleViewHolder;

import java.util.List;

public final class ContactsAdapter extends RecyclerView.Adapter {

  private LayoutInflater inflater;
  private Context context;
  /**
   * Must be non-null, since getItemCount and populateHolder call size on it.
   */
  List<ContactsNameSortModel> contacts;

  @Override public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
    populateHolder((PeopleViewHolder) holder, position);
  }

  @Override @NonNull public final RecyclerView.ViewHolder onCreateViewHolder(
      final ViewGroup parent, final int viewType) {
    return newViewHolder(parent);
  }

  public ContactsAdapter(@NonNull final Context context, final List<ContactsNameSortModel> contacts) {
    this.context = context;
    this.contacts = contacts;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @NonNull private PeopleViewHolder newViewHolder(final ViewGroup parent) {
    // Inflated against the parent with attachToRoot false, because RecyclerView attaches the row
    // itself.
    final View rowView = inflater.inflate(R.layout.item_people, parent, false);
    return new PeopleViewHolder(context, rowView);
  }

  // The position just past the last contact shows the "add people" row.
  private void populateHolder(@NonNull final PeopleViewHolder holder,
                              final int position) {
    // The model is null for the add row and for an empty list; for example, with 3 contacts,
    // positions 0 to 2 get contacts and position 3 gets null.
    ContactsNameSortModel model =
        contacts.size() != position && contacts.size() != 0 ? contacts.get(position) : null;

    final int addPosition = contacts.size();
    holder.position = position;
    holder.addPosition = addPosition;
    holder.model = model;

    // With no contacts, addPosition is 0, so the single row at position 0 becomes the add row.
    if (holder.position == holder.addPosition || holder.addPosition == 0) {
      holder.addIcon.setVisibility(View.VISIBLE);
      holder.addBackground.setVisibility(View.VISIBLE);
      holder.avatarView.setVisibility(View.GONE);
      holder.nameView.setTextColor(
          holder.context.getResources().getColor(R.color.bright_blue));
      holder.nameView.setText(R.string.add_people);
    } else {
      holder.addIcon.setVisibility(View.GONE);
      holder.addBackground.setVisibility(View.GONE);
      holder.avatarView.setVisibility(View.VISIBLE);
      holder.avatarView.bindContact(holder.model);
      // A contact row takes its avatar and display name from the model, so the model must be
      // non-null here.
      holder.displayName = holder.model.mName;
      holder.nameView.setTextColor(
          holder.context.getResources().getColor(R.color.black));
      holder.nameView.setText(holder.displayName);
    }
  }

  @Override public final int getItemCount() {
    // One extra row for the trailing "add people" entry, so an empty list still shows one row.
    return contacts.size()+1;
  }

  public final void setContacts(
      final List<ContactsNameSortModel> list) {
    this.contacts = list;
    // notifyDataSetChanged rebinds every row, with no per-item change animations.
    notifyDataSetChanged();
  }



}
