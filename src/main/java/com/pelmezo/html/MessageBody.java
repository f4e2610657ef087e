package com.pelmezo.html;

import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.pelmezo.html.text.TextCleaner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Base for parsed message bodies. Subclasses supply the ordered parts, and every view here is
 * derived from getParts() on each call.
 */
public abstract class MessageBody {
    /**
     * MULTILINE makes ^ match after every newline, so replaceAll("") strips leading '>' runs on
     * each line of a part; ">> hi" becomes " hi".
     */
    protected static final Pattern QUOTE_PREFIX_PATTERN = Pattern.compile("^>+",
            Pattern.MULTILINE);

    /**
     * Return the visible text: what the sender wrote, without quoted, signature or forwarded parts
     *
     * @return the visible text of the message
     */
    public final String getText() {
        // Holds at most one entry. A forwarded part adds the placeholder, and a visible part adds
        // its text. A quoted hidden part stops the loop with nothing added. Other hidden parts are
        // passed over.
        final List<String> previewLines = new ArrayList<String>();
        for (final MessagePart part : getParts()) {
            // The forwarded check runs first, so a forwarded part gets the placeholder whether or
            // not it is hidden.
            if (part.isForwarded()) {
                previewLines.add("[Forwarded Message]");
                break;
            } else if (!part.isHidden()) {
                previewLines.add(part.getText());
                break;
            } else if (part.isQuoted()) {
                break;
            }
        }
        // With no parts, or a quoted part met first, this cleans the join of an empty list, which
        // is "".
        return TextCleaner.clean(Joiner.on("\n").join(previewLines));
    }

    /**
     * Return the text of the preview
     *
     * @return text of the preview
     */
    private String getPreviewText() {
        // Follows the same rules as getText, so changes to one should be mirrored in the other.
        final List<String> previewLines = new ArrayList<String>();
        for (final MessagePart part : getParts()) {
            if (part.isForwarded()) {
                previewLines.add("[Forwarded Message]");
                break;
            } else if (!part.isHidden()) {
                previewLines.add(part.getText());
                break;
            } else if (part.isQuoted()) {
                break;
            }
        }
        return TextCleaner.clean(Joiner.on("\n").join(previewLines));
    }

    /**
     * Return string representation of the message
     *
     * @return string representation of the message
     */
    @Override
    public String toString() {
        // Parts are joined by single newlines, with no trailing newline.
        final Joiner joiner = Joiner.on("\n");
        final List<String> strings = new ArrayList<String>();
        for (final MessagePart part : getParts()) {
            strings.add(part.toString());
        }
        return joiner.join(strings);
    }

    /**
     * Return the string representations of all parts
     *
     * @return string representation of each part
     */
    private List<String> getPartStrings() {
        final List<String> strings = new ArrayList<String>();
        for (final MessagePart part : getParts()) {
            strings.add(part.toString());
        }
        return strings;
    }

    /**
     * Return the list of parts of the message
     *
     * @return list of the parts of the message
     */
    protected abstract List<? extends MessagePart> getParts();

    /**
     * Return the text of the hidden parts
     *
     * @param markerStripped remove the leading quote markers (">") from quoted text
     * @param includeQuoted  include the quoted parts
     * @param includeSignature include the attribution parts that come before the first non-empty part
     * @return elements text in accordance with parameters
     */
    private String extractText(boolean markerStripped, boolean includeQuoted, boolean includeSignature) {
        // firstLine stays true until a hidden part with non-blank cleaned text is seen.
        // Attribution parts are only kept while it is true.
        final List<String> strings = new ArrayList<>();
        boolean firstLine = true;
        for (final MessagePart part : getParts()) {
            if (part.isHidden()) {
                String partText = null;
                // Quoted is tested first. A part that is both quoted and attribution can still be
                // taken as attribution when includeQuoted is false.
                if (part.isQuoted() && includeQuoted) {
                    if (markerStripped) {
                        partText = QUOTE_PREFIX_PATTERN.matcher(part.getText()).replaceAll("");
                    } else {
                        partText = part.getText();
                    }
                } else if (part.isAttribution() && includeSignature) {
                    if (firstLine) {
                        partText = part.getText();
                    }
                }
                if (partText != null) {
                    strings.add(partText);
                }
                // This runs after the add, so the first non-blank part itself is still kept if it
                // is an attribution.
                if (firstLine && !TextCleaner.clean(part.getText()).isEmpty()) {
                    firstLine = false;
                }
            }
        }
        return TextCleaner.clean(Joiner.on("\n").join(strings));
    }

    /**
     * Return the text of the parts that are not hidden
     *
     * @return text of the parts that are not hidden
     */
    private List<String> getNonQuotedLines() {
        return filterLines(Predicates.not(MessagePart.HIDDEN_PREDICATE));
    }

    /**
     * Return the text of the hidden parts
     *
     * @return text of the hidden parts
     */
    private List<String> getQuotedLines() {
        return filterLines(MessagePart.HIDDEN_PREDICATE);
    }

    /**
     * Return the text of the quoted parts
     *
     * @return text of the quoted parts
     */
    private List<String> getForwardedLines() {
        return filterLines(MessagePart.QUOTED_PREDICATE);
    }

    /**
     * Return attribution (signature) text
     *
     * @return attribution text
     */
    private List<String> getContentLines() {
        return filterLines(MessagePart.ATTRIBUTION_PREDICATE);
    }

    /**
     * Return the text of the forwarded parts
     *
     * @return text of the forwarded parts
     */
    private List<String> getHeaderLines() {
        return filterLines(MessagePart.FORWARDED_PREDICATE);
    }

    /**
     * Return filtered text
     *
     * @see MessagePart#TEXT_FUNCTION
     * @param filter predicate for filtering
     * @return filtered text
     */
    private List<String> filterLines(final Predicate<MessagePart> filter) {
        // ImmutableList.copyOf rejects null elements, so a part whose getText() returns null makes
        // this throw NullPointerException. Order follows getParts().
        return ImmutableList.copyOf(FluentIterable.from(getParts()).filter(filter).transform(MessagePart.TEXT_FUNCTION).toList());
    }
}
