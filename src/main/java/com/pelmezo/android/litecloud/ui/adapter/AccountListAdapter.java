/*
 * ListView adapter that shows each LegacyAccount as a row with an avatar, a name, an email and a
 * notification on/off icon. Rows are recycled through a holder kept in the view's tag. A null
 * account list is treated as empty.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.NotificationFilter;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

import java.util.List;

public final class AccountListAdapter extends BaseAdapter {

  private final LayoutInflater inflater;
  private List<LegacyAccount> accounts;

  @Override @Nullable public final Object getItem(final int position) {
    return getAccount(position);
  }

  public AccountListAdapter(final Context context, final List<LegacyAccount> conversations) {
    this.inflater = LayoutInflater.from(context);
    this.accounts = conversations;
  }

  @Override public final int getCount() {
    // A null list yields zero rows, so getView is never asked for a position in it.
    return (accounts == null) ? 0 : accounts.size();
  }

  @Nullable private LegacyAccount getAccount(final int position) {
    return (accounts == null) ? null : accounts.get(position);
  }

  @Override public final long getItemId(final int position) {
    // The position doubles as the id, so ids are not stable when the list changes.
    return position;
  }

  @Override @Nullable public final View getView(final int position,
                                                @Nullable final View convertView,
                                                final ViewGroup parent) {
    final ThreadRowHolder holder;
    View c = convertView;
    if (c == null) {
      holder = new ThreadRowHolder(this);
      c = inflater.inflate(R.layout.item_settings_accounts, null);
      holder.avatar = (ImageViewWithText) c.findViewById(R.id.account_avatarIV);
      // The holder field sizeView is bound to the email text view and later receives the account's
      // email.
      holder.sizeView =
          (TextView) c.findViewById(R.id.account_emailTV);
      holder.nameView =
          (TextView) c.findViewById(R.id.account_nameTV);
      holder.iconView = (ImageView) c.findViewById(R.id.account_notificationIV);
      c.setTag(holder);
    } else {
      // A recycled row reuses the holder created when it was first inflated, so no view lookups
      // are repeated.
      holder = (ThreadRowHolder) c.getTag();
    }

    final LegacyAccount account = getAccount(position);
    // A failure while binding the avatar is caught, so the name, email and icon are still filled
    // in.
    try {
      holder.avatar.bindContact(account.toContact());
    } catch (final Exception e) {
      e.printStackTrace();
    }
    holder.nameView.setText(account.name);
    holder.sizeView.setText(account.email);
    // The icon shows off only when the notification string equals NotificationFilter.None's string
    // form; any other value shows on.
    holder.iconView.setBackgroundResource(account.notification.equals(
        NotificationFilter.None.toString()) ? R.drawable.notification_off
        : R.drawable.notification_on);

    return c;
  }

}
