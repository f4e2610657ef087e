/*
 * Guava function that casts its input to MessagePart and returns that part's getText() result.
 */
package com.pelmezo.html;

import com.google.common.base.Function;

final class TextFunction implements Function {
	@Override
	public final Object apply(final Object from) {
		return getText((MessagePart) from);
	}

	private static String getText(final MessagePart input) {
		return input.getText();
	}
}
