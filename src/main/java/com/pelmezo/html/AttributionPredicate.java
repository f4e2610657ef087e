/*
 * Guava predicate over message parts: it casts its input to MessagePart and returns that part's
 * isAttribution flag.
 */
package com.pelmezo.html;

import com.google.common.base.Predicate;

final class AttributionPredicate implements Predicate {
	@Override
	public final boolean apply(final Object input) {
		return isAttribution((MessagePart) input);
	}

	private static boolean isAttribution(final MessagePart input) {
		return input.isAttribution();
	}
}
