/*
 * Guava predicate over message parts: it casts its input to MessagePart and returns its isQuoted
 * flag.
 */
package com.pelmezo.html;

import com.google.common.base.Predicate;

final class QuotedPredicate implements Predicate {
	@Override
	public final boolean apply(final Object input) {
		return isQuoted((MessagePart) input);
	}

	private static boolean isQuoted(final MessagePart input) {
		return input.isQuoted();
	}
}
