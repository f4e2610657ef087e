/*
 * Backs a drawer ListView with one row per account, keeping its own copy of the caller's accounts
 * and drawing each row through a cached view holder. setAccounts replaces that copy and asks
 * attached views to refresh. getView reads the checked state from the parent ListView to show or
 * hide the tick, so the parent must be a ListView whose choice mode drives selection.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

import java.util.ArrayList;
import java.util.List;

public final class AccountDrawerAdapter extends BaseAdapter {
    /**
     * Owned copy of the accounts; setAccounts clears and refills it instead of keeping the
     * caller's list, so later changes to that list are not seen until setAccounts runs again.
     */
    @NonNull private List<BaseAccount> accounts;

    public AccountDrawerAdapter(Context context) {
        accounts = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // Passing null leaves the list empty and sends no change notification, because setAccounts
        // ignores null.
        setAccounts(null);
    }

    /**
     * A null argument is ignored and keeps the current rows; an empty list clears every row.
     */
    public final void setAccounts(@Nullable List<BaseAccount> accounts) {
        if (accounts != null) {
            this.accounts.clear();

            for (BaseAccount account : accounts) {
                this.accounts.add(account);
            }

            notifyDataSetChanged();
        }
    }

    private final LayoutInflater inflater;

    @Override
    public final int getCount() {
        return accounts.size();
    }

    @Override
    public final Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an account when setAccounts
        // reorders the list.
        return position;
    }

    @Override@Nullable
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        AccountDrawerViewHolder holder;

        if (convertView == null) {
            // A row is inflated only when there is no view to recycle, and its holder is stored as
            // the tag so recycled rows skip the view lookups.
            convertView = inflater.inflate(R.layout.main_drawer_user, null);
            holder = new AccountDrawerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AccountDrawerViewHolder) convertView.getTag();
        }

        BaseAccount account = (BaseAccount) getItem(position);
        // The cast requires a ListView parent; the tick follows that list's checked state for this
        // position.
        boolean isSelected = ((ListView) parent).isItemChecked(position);
        holder.avatarView.bindContact(account.toContact());
        holder.nameView.setText(account.toContact().mName);
        holder.emailView.setText(account.toContact().mEmail);

        if (isSelected) {
            holder.tickView.setVisibility(View.VISIBLE);
        } else {
            holder.tickView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
