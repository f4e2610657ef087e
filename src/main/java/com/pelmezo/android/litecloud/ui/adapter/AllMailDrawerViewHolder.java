/*
 * Caches the name, icon and tick views of one combined drawer row.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

final class AllMailDrawerViewHolder {
    TextView nameView;
    ImageView iconView;
    ImageView tickView;

    public AllMailDrawerViewHolder(@NonNull View view) {
        nameView = (TextView) view.findViewById(R.id.main_drawer_all_name);
        iconView = (ImageView) view.findViewById(R.id.main_drawer_all_icon);
        tickView = (ImageView) view.findViewById(R.id.tick);
    }

    /**
     * Repeats the adapter's label mapping with inline literals: the all-accounts label gets the
     * all_mails string and its icon, the archive label gets its literal text and icon, and the
     * tick follows isSelected. The literals must stay equal to the adapter's constants for both to
     * agree.
     */
    private void bindItem(Context context, @NonNull String optionLabel, boolean isSelected) {
        if (optionLabel.equalsIgnoreCase("All Accounts")) {
            nameView.setText(context.getResources().getText(R.string.all_mails));
            iconView.setImageResource(R.drawable.allmailtime);
        }
        else if (optionLabel.equalsIgnoreCase("All Archive")) {
            nameView.setText("All Archive");
            iconView.setImageResource(R.drawable.allarchives);
        }
        if (isSelected) {
            tickView.setVisibility(View.VISIBLE);
        }
        else{
            tickView.setVisibility(View.GONE);
        }
    }
}
