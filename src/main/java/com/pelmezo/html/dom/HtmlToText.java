package com.pelmezo.html.dom;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public final class HtmlToText {

    /**
     * Null in gives null out. Block elements and br add a line break unless the buffer is empty or
     * already ends with one.
     */
    public static String toPlainText(String htmlText) {
        if (htmlText == null) {
            return null;
        }

        // normalize CRLF line endings to LF before parsing
        Document doc = Jsoup.parse(htmlText.replaceAll("\r\n", "\n"));
        StringBuilder buffer = new StringBuilder();
        appendText(doc.body(), buffer);
        return buffer.toString();
    }

    private static void appendText(Element el, StringBuilder buffer) {
        // recursion, end condition will be the TextNode
        for (Node node : el.childNodes()) {
            if (node instanceof TextNode) { // #text (ends here)
                String text = ((TextNode)node).getWholeText();
                // getWholeText keeps the node's raw whitespace, so newlines from the source stay
                // in the output.
                if (text != null && !text.equals("")) {
                    buffer.append(text);
                }
            }
            if (node instanceof Element) {
                Element el1 = ((Element)node);
                // Block content is written first and the break after it, so "<p>a</p><p>b</p>"
                // gives "a\nb\n".
                if (el1.isBlock()) {
                    appendText(el1, buffer);
                    // Skip appending the break if nothing was written yet
                    // or the buffer already ends with one
                    if (buffer.length() != 0 && buffer.toString().charAt(buffer.length() - 1) != '\n') {
                        buffer.append("\n");
                    }
                } else {
                    if (el1.tag().getName().equalsIgnoreCase("br")) {
                        if (buffer.length() != 0 && buffer.toString().charAt(buffer.length() - 1) != '\n') {
                            buffer.append("\n");
                        }
                    }
                    // Childless inline elements such as img add nothing.
                    if (el1.childNodes().size() != 0) {
                        // Anchor tags contribute only their flattened text, without
                        // walking the formatted content inside them.
                        if (el1.tag().getName().equalsIgnoreCase("a")) {
                            // jsoup's text() normalizes whitespace, so any line structure inside
                            // an anchor is flattened.
                            buffer.append(el1.text());
                        } else {
                            appendText(el1, buffer);
                        }
                    }
                }
            }
        }
    }


}
