package com.pelmezo.html;

import com.google.common.base.Predicate;

/**
 * Raw Predicate. Arguments that are not MessagePart throw ClassCastException.
 */
final class ContentPredicate implements Predicate {
	@Override
	public final boolean apply(final Object input) {
		return isContent((MessagePart) input);
	}

	private static boolean isContent(final MessagePart input) {
		return input.isContent();
	}
}
