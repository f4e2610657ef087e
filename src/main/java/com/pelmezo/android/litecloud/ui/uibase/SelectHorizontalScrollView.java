/*
 * Horizontal strip that shows avatars of selected contacts inside selectedContainer, in the same
 * order as selectedContacts, so a list index is also a child index. addContact clears any
 * placeholder on first use, appends the view and contact together, binds a ContactClickListener
 * and scrolls. removeContact removes both at one index. updateContainerWidth resizes the external
 * itemContainer to fit the avatars up to a cap derived from screen width, so itemContainer must be
 * set before it runs.
 */
package com.pelmezo.android.litecloud.ui.uibase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.DisplayUtils;
import com.pelmezo.android.litecloud.events.ScreenSize;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

import java.util.ArrayList;
import java.util.List;

public class SelectHorizontalScrollView extends HorizontalScrollView {

	public int selectedPosition;
	public LinearLayout itemContainer;
	public LinearLayout selectedContainer;
	public List<MailTimeContact> selectedContacts;

	private int containerWidth;
	private final int ITEM_WIDTH_DP = 45;
	public boolean isPlaceholderShown;
	int maxVisibleItems;

	public SelectHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		reset();

	}

	private void reset() {
		ScreenSize.getInstance().init(getContext());
		// The screen width is converted from px to dp so it compares with ITEM_WIDTH_DP.
		containerWidth = DisplayUtils.pxToDp(ScreenSize.getInstance().context, ScreenSize.width);
		selectedContacts = new ArrayList<>();
		selectedContainer = new LinearLayout(getContext());
		selectedContainer.setOrientation(LinearLayout.HORIZONTAL);
		selectedContainer.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		selectedContainer.setLayoutParams(layoutParams);
		addView(selectedContainer);
		isPlaceholderShown = true;
		// Integer division: a 360 dp screen gives 8 slots, and updateContainerWidth then caps the
		// width at 5 avatars.
		maxVisibleItems = containerWidth / ITEM_WIDTH_DP;
	}

	private void addContact(@NonNull MailTimeContact contact, LinearLayout itemContainer, int position) {
		this.itemContainer = itemContainer;
		this.selectedPosition = position;
		// if this state indicates that we still displays a placeholder,
		// remove all views from selectedContainer
		if (isPlaceholderShown) {
			selectedContainer.removeAllViews();
			isPlaceholderShown = false;
		}

		selectedContacts.add(contact);
		@SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.item_selected, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		selectedContainer.addView(view);
		((ImageViewWithText) view.findViewById(R.id.selectedAvatarIVText)).bindContact(contact);
		// limit the width of itemContainer
		updateContainerWidth();

		// bind click for contact avatar
		bindContactClick(view, contact);

		// getWidth reflects the last layout pass, before the new avatar has been measured.
		scrollTo(selectedContainer.getWidth(), 0);
	}

	public final void updateContainerWidth() {
		LinearLayout.LayoutParams containerParams;
		// Up to maxVisibleItems - 3 contacts the width grows by 45 dp each, and from there it
		// stays fixed. With 8 slots, 3 contacts give 135 dp and 6 contacts stay at 225 dp.
		if (selectedContacts.size() >= maxVisibleItems - 3)
			containerParams = new LinearLayout.LayoutParams(
					DisplayUtils.dpToPx(getContext(), (maxVisibleItems - 3) * ITEM_WIDTH_DP),
					LayoutParams.MATCH_PARENT);
		else
			containerParams = new LinearLayout.LayoutParams(
					DisplayUtils.dpToPx(getContext(), selectedContacts.size() * ITEM_WIDTH_DP),
					LayoutParams.MATCH_PARENT);
		itemContainer.setLayoutParams(containerParams);
	}

	private void bindContactClick(@NonNull View view, MailTimeContact contact) {
		view.setOnClickListener(new ContactClickListener(this, contact));
	}

	private void removeContact(MailTimeContact contact) {
		// The contact must be present. The list and the container share indices, so one index
		// removes both its view and its entry.
		int index = selectedContacts.indexOf(contact);
		selectedContainer.removeViewAt(index);
		selectedContacts.remove(index);
		updateContainerWidth();
	}

	private boolean isEmpty() {
		return selectedContacts.size() == 0;
	}

	public final boolean containsContact(MailTimeContact contact) {
		return selectedContacts.contains(contact);
	}
}
