/*
 * Static entry point that parses an email body with a fresh EmailParser into a MessageBody2. parse
 * passes no plain-text fallback, and the two text helpers return only the text of the parsed
 * result.
 */
package com.pelmezo.html;

public final class MessageFactory {
    private MessageFactory() { /* no instance */ }

    public static MessageBody2 parse(String body) {
        return parseInternal(body, null);
    }

    private static MessageBody2 parseInternal(String body, String fallbackPlainText) {
        return new EmailParser().parse(body, fallbackPlainText);
    }

    private static String parseToText(String plainTextPartOrHtml) {
        return parse(plainTextPartOrHtml).getText();
    }

    private static String parseToTextWith(String htmlPart, String plainTextAltPart) {
        return parseInternal(htmlPart, plainTextAltPart).getText();
    }
}
