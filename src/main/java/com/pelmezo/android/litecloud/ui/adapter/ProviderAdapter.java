/*
 * Lists slot statuses as rows with a name and an icon, leaving blank any row whose label equals
 * SlotStatus.defaultStatus. Each view is inflated once and its ProviderViewHolder is kept in the
 * view's tag for reuse.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.SlotStatus;

import java.util.List;

public final class ProviderAdapter extends BaseAdapter {
    private Context context;
    private List<SlotStatus> items;

    @Override
    public Object getItem(int i) {
        return getProvider(i);
    }

    public ProviderAdapter(List<SlotStatus> providers, Context context) {
        items = providers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private SlotStatus getProvider(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the item id.
        return i;
    }

    @Nullable
    @Override
    public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
        ProviderViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ProviderViewHolder(this);

            // Inflated without a parent, so the root's layout params from the XML are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_select_provider_login, null);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.provider_iconIV);
            viewHolder.nameView = (TextView) view.findViewById(R.id.provider_nameTV);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ProviderViewHolder) view.getTag();
        }

        SlotStatus provider = getProvider(i);

        // Both fields are cleared, not left as they were, because the row may be recycled from a
        // named provider.
        if ( provider.label.equals(SlotStatus.defaultStatus) ){
            viewHolder.nameView.setText(null);
            viewHolder.iconView.setImageBitmap(null);
        }else{
            viewHolder.nameView.setText(provider.label);
            // priority is used as the drawable resource id for the icon.
            viewHolder.iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), provider.priority));
        }

        return view;
    }
}
