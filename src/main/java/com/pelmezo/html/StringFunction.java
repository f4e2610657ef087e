/*
 * Guava function that casts its input to MessagePart and returns that part's toString() result.
 */
package com.pelmezo.html;

import com.google.common.base.Function;

final class StringFunction implements Function {
	@Override
	public final Object apply(final Object from) {
		return getString((MessagePart) from);
	}

	private static String getString(final MessagePart input) {
		return input.toString();
	}
}
