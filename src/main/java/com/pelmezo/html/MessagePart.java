/*
 * Contract for one classified piece of a parsed message, plus shared Guava predicates and
 * functions that let MessageBody filter parts by flag and map them to text.
 */
package com.pelmezo.html;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.util.List;

public interface MessagePart {
	/**
	 * Each constant is a single field-less adapter instance that all callers share.
	 */
	Function<MessagePart, String> TEXT_FUNCTION = new TextFunction();
	Function<MessagePart, String> STRING_FUNCTION = new StringFunction();
	Predicate<MessagePart> ATTRIBUTION_PREDICATE = new AttributionPredicate();
	Predicate<MessagePart> HIDDEN_PREDICATE = new HiddenPredicate();
	Predicate<MessagePart> QUOTED_PREDICATE = new QuotedPredicate();
	Predicate<MessagePart> FORWARDED_PREDICATE = new ForwardedPredicate();

	String getText();

	boolean isAttribution();

	boolean isHidden();

	boolean isQuoted();

	boolean isForwarded();

	List<String> getLines();

	@Override
	String toString();
}
