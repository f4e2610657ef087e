package com.pelmezo.html.text;

import java.util.regex.Pattern;

/**
 * Text clean-up shared by the parser and the message bodies. Null in gives "" out.
 */
public final class TextCleaner {
    /**
     * Zero-width spaces, joiners and byte-order marks that mail clients leave in text
     */
    private static final Pattern INVISIBLE_PATTERN = Pattern.compile("[\u200B\u200C\u200D\u2060\uFEFF]");

    /**
     * No-break and other wide spaces, which count as plain spaces
     */
    private static final Pattern SPACE_PATTERN = Pattern.compile("[\u00A0\u2007\u202F\u3000]");

    private TextCleaner() { /* no instance */ }

    /**
     * Makes every line break a "\n", every no-break space a plain space and drops zero-width
     * characters. Tabs, leading spaces and trailing breaks stay.
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        text = text.replace("\r\n", "\n").replace('\r', '\n');
        text = SPACE_PATTERN.matcher(text).replaceAll(" ");
        return INVISIBLE_PATTERN.matcher(text).replaceAll("");
    }

    /**
     * Normalizes, then trims, so whitespace-only text gives "".
     */
    public static String clean(String text) {
        return normalize(text).trim();
    }
}
