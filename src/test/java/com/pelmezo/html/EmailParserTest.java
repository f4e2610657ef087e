package com.pelmezo.html;

import com.pelmezo.html.dom.HtmlToText;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The split of a mail into what the sender wrote and what it quotes, as the app stores the visible body. */
public class EmailParserTest {

    private static MessageBody2 parseHtml(String html) {
        return MessageFactory.parse(HtmlToText.toPlainText(html));
    }

    @Test
    public void replyIsSplitFromItsQuotedPartInReadingOrder() {
        MessageBody2 body = MessageFactory.parse("Hi Bob,\r\n\r\nSee you at 5.\r\n\r\n"
                + "On Mon, Jan 6, 2020 at 10:00 AM Bob <bob@example.com> wrote:\r\n> Are we still on?\r\n> Bob\r\n");

        assertEquals("Hi Bob,\nSee you at 5.", body.getText());
        List<? extends MessagePart> parts = body.getParts();
        assertEquals(2, parts.size());
        assertFalse(parts.get(0).isQuoted());
        assertTrue(parts.get(1).isQuoted());
        assertTrue(parts.get(1).getText().startsWith("On Mon, Jan 6, 2020"));

        // A wrapped attribution is joined onto one line; a line of the reply that starts with "On" stays visible.
        assertEquals("Hi,\nOn Monday I'm out.", MessageFactory.parse("Hi,\nOn Monday I'm out.\n\n"
                + "On Mon, Jan 6, 2020 at 10:00 AM Bob <\nbob@example.com> wrote:\n> Are we still on?\n").getText());
    }

    @Test
    public void signaturesAndOriginalMessageBlocksStayOutOfTheVisibleText() {
        assertEquals("Hi Bob,\nSee you at 5.", parseHtml("<div>Hi Bob,</div><div>See you\u00a0at 5.</div>"
                + "<div><br></div><div>Sent from my iPhone</div>").getText());
        assertEquals("Thanks!", MessageFactory.parse("Thanks!\n\n-----Original Message-----\n"
                + "From: Bob <bob@example.com>\nSent: Monday\nTo: Me <me@example.com>\nSubject: Plan\n\nAre we still on?\n").getText());
    }
}
