/*
 * Caches one provider row's icon and name views for ProviderAdapter, with the owning adapter fixed
 * at construction. The private static helpers read or assign those fields, and each setter returns
 * the value it stored.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ProviderViewHolder {

    public ProviderViewHolder(ProviderAdapter adapter) {
        this.adapter = adapter;
    }

    private static ImageView setIconView(ProviderViewHolder holder,
                                        ImageView iconView) {
        return holder.iconView  = iconView;
    }

    private static TextView getNameView(ProviderViewHolder holder) {
        return holder.nameView;
    }

    private static TextView setNameView(ProviderViewHolder holder,
                                       TextView nameView) {
        return holder.nameView  = nameView;
    }



    private static ImageView getIconView(ProviderViewHolder holder) {
        return holder.iconView;
    }

    ImageView iconView;
    TextView nameView;
    final ProviderAdapter adapter;




}
