/*
 * Arranges children left to right and wraps to a new row whenever the next child, margins
 * included, would pass the width inside the horizontal padding. onMeasure walks the children once
 * to size each one and add up the row heights. onLayout repeats the same row breaking to fill
 * lineViews, lineHeights and lineOffsets, then places each row shifted by the container gravity
 * and each child by its own gravity. Those three lists are shared state, rebuilt on every layout
 * pass and index-aligned with one entry per row. Children are cast to FlowLayoutParams during both
 * passes.
 */
package com.pelmezo.android.litecloud.ui.uibase;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.android.litecloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * layout of arbitrary number of children in one row and proper number of rows to make all the children fit in
 */
@SuppressWarnings("UnusedDeclaration")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup {
	@NonNull @Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	@NonNull @Override public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createLayoutParams(attrs);
	}

	/**
	 * Converted params keep the source width and height, while margins and gravity start at their
	 * defaults.
	 */
	@NonNull @Override protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return copyLayoutParams(p);
	}

	/**
	 * The default is top plus START, or LEFT below API 14; onLayout masks START down to its LEFT
	 * bits, so it aligns like LEFT.
	 */
	private int gravity = Gravity.TOP | (supportsStartEndGravity() ? Gravity.START : Gravity.LEFT);
	/**
	 * One list of visible children per row, filled by onLayout; the local variable of the same
	 * name there is a separate working row.
	 */
	private final List<List<View>> lineViews = new ArrayList<>();
	/**
	 * Each row's height is its tallest child plus that child's vertical margins.
	 */
	private final List<Integer> lineHeights = new ArrayList<>();
	/**
	 * Each row's start x is paddingLeft plus the gravity share of the row's spare width.
	 */
	private final List<Integer> lineOffsets = new ArrayList<>();

	public FlowLayout(@NonNull Context context) {
		this(context, null);
	}

	public FlowLayout(@NonNull Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyleAttr, 0);
		try {
			int index = typedArray.getInt(0, -1);
			// Only a value above zero replaces the default gravity; -1 means the attribute is
			// absent.
			if (index > 0) setGravity(index);
		} finally {
			typedArray.recycle();
		}
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The row width limit excludes horizontal padding, and height starts with the vertical
		// padding before row heights are added.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width = 0;
		int height = getPaddingTop() + getPaddingBottom();
		int lineWidth = 0;
		int lineHeight = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			boolean lastChild = i == count - 1;

			// A GONE child takes no space, but if it is last it still has to close the open row,
			// or that row's width and height would be left out.
			if (child.getVisibility() == GONE) {
				if (lastChild) {
					width = Math.max(width, lineWidth);
					height += lineHeight;
				}
				continue;
			}

			measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, height);
			FlowLayoutParams layoutParams = ((FlowLayoutParams) child.getLayoutParams());

			// we mean measure width unspecified when UNSPECIFIED or AT_MOST
			int usedMeasureSpecWidth = maxWidth;
			int usedMeasureSpecWidthMode = MeasureSpec.AT_MOST;
			// MATCH_PARENT takes the full row width less its margins, a fixed width is exact, and
			// WRAP_CONTENT may use up to the row width.
			if(layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				usedMeasureSpecWidth = maxWidth - (layoutParams.leftMargin + layoutParams.rightMargin);
				usedMeasureSpecWidthMode = MeasureSpec.EXACTLY;
			} else if(layoutParams.width >= 0) {
				usedMeasureSpecWidth = layoutParams.width;
				usedMeasureSpecWidthMode = MeasureSpec.EXACTLY;
			}

			// we mean measure height unspecified when UNSPECIFIED or AT_MOST
			int usedMeasureSpecHeight = heightSize;
			int usedMeasureSpecHeightMode = MeasureSpec.AT_MOST;
			// A fixed height is exact; otherwise the child may be as tall as the whole spec
			// height, or unbounded when the parent is unbounded. MATCH_PARENT height is resolved
			// to the row height later in onLayout.
			if(layoutParams.height >= 0) {
				usedMeasureSpecHeight = layoutParams.height;
				usedMeasureSpecHeightMode = MeasureSpec.EXACTLY;
			} else if(heightMode == MeasureSpec.UNSPECIFIED) {
				usedMeasureSpecHeight = 0;
				usedMeasureSpecHeightMode = MeasureSpec.UNSPECIFIED;
			}

			child.measure(
				MeasureSpec.makeMeasureSpec(usedMeasureSpecWidth, usedMeasureSpecWidthMode),
				MeasureSpec.makeMeasureSpec(usedMeasureSpecHeight, usedMeasureSpecHeightMode));

			int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
			int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
			// Wrap when the child would overflow: with maxWidth 300 and widths 120, 120, 120
			// (heights 40, 50, 30), the first two share a row 240 wide and 50 tall, the third
			// opens a new row, and the result is width 240, height 80 plus padding. A first child
			// wider than the limit also takes this branch, adding a zero height.
			if (lineWidth + childWidth > maxWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineHeight = childHeight;
				lineWidth = childWidth;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}

			// The last child closes the final row, because nothing after the loop does it.
			if (lastChild) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
			}
		}

		width += getPaddingLeft() + getPaddingRight();

		// EXACTLY takes the spec size; other modes report the wrapped content size.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : width, heightMode == MeasureSpec.EXACTLY ? heightSize : height);
	}

	@Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The row lists are rebuilt from scratch on each pass, using the sizes from the last
		// measure.
		lineViews.clear();
		lineHeights.clear();
		lineOffsets.clear();

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The full height, padding included, is what vertical gravity positions against.
		int height = getHeight();

		int childTop = getPaddingTop();
		List<View> lineViews = new ArrayList<>();
		float horizontalOffset = 0.0f;
		// This is the fraction of a row's spare width placed before it: 0 for left, 0.5 for
		// centre, 1 for right. The mask strips the relative bit, so START and END land on LEFT and
		// RIGHT here.
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				horizontalOffset = 0.5f;
				break;
			case Gravity.LEFT:
				horizontalOffset = 0.0f;
				break;
			case Gravity.RIGHT:
				horizontalOffset = 1.0f;
				break;
		}

		int lineHeight = 0;
		int lineWidth = 0;
		for (int i = 0, size = getChildCount(); i < size; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;

			FlowLayoutParams layoutParams = (FlowLayoutParams) child.getLayoutParams();

			int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
			int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

			// Row breaks here compare against the view width less horizontal padding.
			if (lineWidth + childWidth > width) {
				// Closing a row stores its height, views and left offset. With width 300, a row
				// 240 wide and centre gravity, the offset is 30 plus paddingLeft. An oversized
				// first child first closes an empty, zero-height row.
				lineHeights.add(lineHeight);
				this.lineViews.add(lineViews);
				int offset = (int) (horizontalOffset * (width - lineWidth)) + getPaddingLeft();
				lineOffsets.add(offset);
				childTop += lineHeight;

				lineHeight = 0;
				lineWidth = 0;
				lineViews = new ArrayList<>();
			}

			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			lineViews.add(child);
		}

		// The open row is always closed after the loop, so with no visible children there is still
		// one zero-height row.
		lineHeights.add(lineHeight);
		this.lineViews.add(lineViews);
		int offset = (int) (horizontalOffset * (width - lineWidth)) + getPaddingLeft();
		lineOffsets.add(offset);

		// childTop now marks the bottom of all rows, and vertical gravity shifts every row by the
		// leftover height. For example, height 400, paddingTop 10 and rows totalling 200 give
		// childTop 210 and a centre shift of 95.
		childTop += lineHeight;
		int childVerticalOffset = 0;
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.TOP:
				childVerticalOffset = 0;
				break;
			case Gravity.CENTER_VERTICAL:
				childVerticalOffset = (height - childTop) / 2;
				break;
			case Gravity.BOTTOM:
				childVerticalOffset = height - childTop;
				break;
		}

		int lineCount = this.lineViews.size();
		// The second pass places the rows top-down from paddingTop.
		childTop = getPaddingTop();
		for (int i = 0; i < lineCount; i++) {
			lineHeight = lineHeights.get(i);
			lineViews = this.lineViews.get(i);
			int childLeft = lineOffsets.get(i);

			for (int j = 0, size = lineViews.size(); j < size; j++) {
				View child = lineViews.get(j);
				if (child.getVisibility() == GONE) continue;

				FlowLayoutParams layoutParams = (FlowLayoutParams) child.getLayoutParams();
				// Now that the row height is known, a MATCH_PARENT height child is re-measured to
				// exactly that height minus its vertical margins.
				if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {

					// we mean measure width unspecified when UNSPECIFIED or AT_MOST
					int usedMeasureSpecWidth = width;
					int usedMeasureSpecWidthMode = MeasureSpec.AT_MOST;
					if(layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
						usedMeasureSpecWidth = width - (layoutParams.leftMargin + layoutParams.rightMargin);
						usedMeasureSpecWidthMode = MeasureSpec.EXACTLY;
					} else if(layoutParams.width >= 0) {
						usedMeasureSpecWidth = layoutParams.width;
						usedMeasureSpecWidthMode = MeasureSpec.EXACTLY;
					}

					child.measure(
						MeasureSpec.makeMeasureSpec(usedMeasureSpecWidth, usedMeasureSpecWidthMode),
						MeasureSpec.makeMeasureSpec(lineHeight - layoutParams.topMargin - layoutParams.bottomMargin, MeasureSpec.EXACTLY));
				}

				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();

				int innerVerticalOffset = 0;
				// Per-child gravity only moves the child within its row. The switch compares the
				// whole value, so only plain CENTER, CENTER_VERTICAL or BOTTOM shift it; a
				// combined value or -1 leaves the child at the row top.
				if (Gravity.isVertical(layoutParams.gravity)) {
					switch (layoutParams.gravity) {
						// vertical gravities
						case Gravity.CENTER:
						case Gravity.CENTER_VERTICAL:
							innerVerticalOffset = (lineHeight - childHeight - layoutParams.topMargin - layoutParams.bottomMargin) / 2;
							break;
						case Gravity.BOTTOM:
							innerVerticalOffset = lineHeight - childHeight - layoutParams.topMargin - layoutParams.bottomMargin;
							break;
					}
				}

				child.layout(
					childLeft + layoutParams.leftMargin,
					childTop + childVerticalOffset + layoutParams.topMargin + innerVerticalOffset,
					childLeft + layoutParams.leftMargin + childWidth,
					childTop + childVerticalOffset + layoutParams.topMargin + innerVerticalOffset + childHeight);
				// Advance past this child and its margins so the next one starts right after it.
				childLeft += layoutParams.leftMargin + childWidth + layoutParams.rightMargin;
			}

			childTop += lineHeight;
		}
	}

	@NonNull private static FlowLayoutParams copyLayoutParams(ViewGroup.LayoutParams layoutParams) {
		return new FlowLayoutParams(layoutParams);
	}

	@NonNull private FlowLayoutParams createLayoutParams(AttributeSet attrs) {
		return new FlowLayoutParams(getContext(), attrs);
	}

	@NonNull private static FlowLayoutParams createDefaultLayoutParams() {
		return new FlowLayoutParams();
	}

	/**
	 * Missing axes are filled in before storing: no horizontal bits adds START (LEFT below API
	 * 14), and no vertical bits adds TOP. An argument equal to the current value skips
	 * requestLayout.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0)
				gravity |= supportsStartEndGravity() ? Gravity.START : Gravity.LEFT;
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) gravity |= Gravity.TOP;

			this.gravity = gravity;
			requestLayout();
		}
	}

	public int getGravity() {
		return gravity;
	}

	/**
	 * START and END gravity exist from API 14.
	 */
	private static boolean supportsStartEndGravity() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
