/*
 * Guava predicate over message parts: it casts its input to MessagePart and returns its isHidden
 * flag.
 */
package com.pelmezo.html;

import com.google.common.base.Predicate;

final class HiddenPredicate implements Predicate {
	@Override
	public final boolean apply(final Object input) {
		return isHidden((MessagePart) input);
	}

	private static boolean isHidden(final MessagePart input) {
		return input.isHidden();
	}
}
