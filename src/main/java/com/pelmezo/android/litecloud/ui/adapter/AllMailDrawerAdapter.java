/*
 * Supplies the combined entries at the top of the drawer as a list of label strings, drawing each
 * through a cached holder. The constructor seeds the all-accounts label. getView maps each known
 * label to its text and icon and mirrors the parent ListView's checked state in the tick.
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

import java.util.ArrayList;
import java.util.List;

public final class AllMailDrawerAdapter extends BaseAdapter {
    /**
     * These labels act as keys: getView matches items against them ignoring case to choose text
     * and icon.
     */
    private final static String ALL_ACCOUNTS_LABEL = "All Accounts";
    private final static String ALL_ARCHIVE_LABEL = "All Archive";

    @NonNull private List<String> items;
    private Context context;

    public AllMailDrawerAdapter(@NonNull Context context) {
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // This is the only entry ever added, so the adapter has exactly one row.
        items.add(ALL_ACCOUNTS_LABEL);
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    private final LayoutInflater inflater;

    @Override@Nullable
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        AllMailDrawerViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_drawer_all, null);
            holder = new AllMailDrawerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AllMailDrawerViewHolder) convertView.getTag();
        }

        Context context = this.context;
        String optionLabel = (String) getItem(position);
        // The cast requires a ListView parent, as in the account drawer adapter.
        boolean isSelected = ((ListView) parent).isItemChecked(position);
        // Text and icon are set only for the two known labels; any other label keeps whatever the
        // recycled view already shows.
        if (optionLabel.equalsIgnoreCase(ALL_ACCOUNTS_LABEL)) {
            holder.nameView.setText(context.getResources().getText(R.string.all_mails));
            holder.iconView.setImageResource(R.drawable.allmailtime);
        }
        else if (optionLabel.equalsIgnoreCase(ALL_ARCHIVE_LABEL)) {
            // The archive entry shows the constant itself as its text, while the all-accounts
            // entry uses a string resource.
            holder.nameView.setText(ALL_ARCHIVE_LABEL);
            holder.iconView.setImageResource(R.drawable.allarchives);
        }
        if (isSelected) {
            holder.tickView.setVisibility(View.VISIBLE);
        }
        else{
            holder.tickView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
