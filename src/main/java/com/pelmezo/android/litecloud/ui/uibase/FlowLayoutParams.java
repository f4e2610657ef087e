/*
 * Margin layout params for FlowLayout children, with an extra gravity read from the
 * FlowLayout_Layout styleable.
 */
package com.pelmezo.android.litecloud.ui.uibase;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pelmezo.android.litecloud.R;

public final class FlowLayoutParams extends ViewGroup.MarginLayoutParams {
	/**
	 * -1 means unset; FlowLayout ignores it because Gravity.isVertical rejects it.
	 */
	public int gravity = -1;

	public FlowLayoutParams() {
		// Defaults to MATCH_PARENT both ways, so such a child takes a full row.
		super(MATCH_PARENT, MATCH_PARENT);
	}

	public FlowLayoutParams(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(
			attrs, R.styleable.FlowLayout_Layout);
		try {
			gravity = typedArray.getInt(0, -1);
		} finally {
			typedArray.recycle();
		}
	}

	public FlowLayoutParams(ViewGroup.LayoutParams p) {
		super(p);
	}
}
