/*
 * Guava predicate over message parts: it casts its input to MessagePart and returns that part's
 * isForwarded flag.
 */
package com.pelmezo.html;

import com.google.common.base.Predicate;

final class ForwardedPredicate implements Predicate {
	@Override
	public final boolean apply(final Object input) {
		return isForwarded((MessagePart) input);
	}

	private static boolean isForwarded(final MessagePart input) {
		return input.isForwarded();
	}
}
