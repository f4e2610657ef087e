package com.pelmezo.html.text;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The clean-up every line of a mail goes through before the parser splits it. */
public class TextCleanerTest {

    @Test
    public void mailTextGetsPlainBreaksAndSpacesButKeepsItsIndent() {
        assertEquals("  Hi\tBob,\nsee you\nat 5 ", TextCleaner.normalize("  Hi\tBob,\r\nsee\u00a0you\rat\u200b 5 "));
        assertEquals("Hi", TextCleaner.clean(" \u00a0Hi\u200b\r\n"));
        assertEquals("", TextCleaner.clean("\u00a0 \r\n\t"));
        assertEquals("", TextCleaner.clean(null));
    }
}
