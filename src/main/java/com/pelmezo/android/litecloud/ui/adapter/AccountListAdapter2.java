/*
 * Lists account email addresses and marks the one equal to the current account with a visible
 * check and bold text. The caller's list is kept by reference and replaced as a whole through
 * setAccounts, which also replaces the current account and refreshes. Each getView call inflates a
 * fresh row and holder, so convertView is not reused.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

import java.util.List;

public final class AccountListAdapter2 extends BaseAdapter {
    private Context context;
    private List<BaseAccount> accounts;
    private String currentAccount;

    /**
     * The list is stored as passed, not copied; currentAccount must be non-null because getView
     * calls equals on it.
     */
    public AccountListAdapter2(Context context, List<BaseAccount> accounts, String currentAccount) {
        this.context = context;
        this.accounts = accounts;
        this.currentAccount = currentAccount;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and the current email together, so the highlight always matches the new
     * data.
     */
    public final void setAccounts(List<BaseAccount> accounts, String currentAccount) {
        this.accounts = accounts;
        this.currentAccount = currentAccount;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return accounts.size();
    }

    /**
     * Rows are not exposed as items: every position gives null here and an id of 0 below.
     */
    @Override@Nullable
    public final Object getItem(int index) {
        return null;
    }

    @Override
    public final long getItemId(int index) {
        return 0;
    }

    private final LayoutInflater inflater;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call, ignoring convertView, so the tag set below is not read
        // back by this adapter.
        AccountListViewHolder accountListViewHolder = new AccountListViewHolder(this);
        View mView = inflater.inflate(R.layout.item_current_account_list, null);
        accountListViewHolder.container = (LinearLayout)mView.findViewById(R.id.currentAccountLL);
        accountListViewHolder.nameView = (TextView)mView.findViewById(R.id.currentAccountTV);
        accountListViewHolder.checkView = (ImageView)mView.findViewById(R.id.swithiIV);
        mView.setTag(accountListViewHolder);
        // Each row starts unchecked in normal type and is changed below only for the current
        // account; with current account X, only the row whose email equals X shows the check in
        // bold.
        accountListViewHolder.checkView.setVisibility(View.GONE);
        accountListViewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        final String mEmailString = accounts.get(position).email;
        accountListViewHolder.nameView.setText(mEmailString);
        // The comparison is exact and case-sensitive, unlike the equalsIgnoreCase checks in the
        // drawer adapters.
        if (currentAccount.equals(mEmailString)) {
            accountListViewHolder.checkView.setVisibility(View.VISIBLE);
            accountListViewHolder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        return mView;
    }
}
