/*
 * A tab view for IconTabIndicator built from the tab_layout icon and text. The indicator's
 * tabWidth, when positive, caps the tab's width. TabClickListener reads tabIndex back to select
 * the pager page.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

final class IconTab extends LinearLayout {

    int tabIndex;
    final IconTabIndicator indicator;
    public ImageView iconView;
    public TextView textView;

    public IconTab(IconTabIndicator outer, Context context) {
        super(context, null, 0);
        this.indicator = outer;
        inflate(getContext(), R.layout.tab_layout, this);
        this.iconView = (ImageView) this.findViewById(R.id.tab_icon);
        this.textView = (TextView) this.findViewById(R.id.tab_text);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = super.getMeasuredWidth();

        // The tab is measured once freely, then again at exactly tabWidth only when it came out
        // wider: with tabWidth 120, a natural 150 becomes 120, while 100 stays 100.
        if (indicator.tabWidth > 0 && width > indicator.tabWidth) {
            width = MeasureSpec.makeMeasureSpec(indicator.tabWidth, MeasureSpec.EXACTLY);
            super.onMeasure(width, heightMeasureSpec);
        }
    }

    private int getTabIndex() {
        return tabIndex;
    }


}
