/*
 * Holds one block of message text, collecting lines through addLine. While content is null,
 * getText joins the lines with newlines on each call; once content is frozen, getText returns that
 * string instead. Four flags record how the block is classified, and toString prints them next to
 * the text.
 */
package com.pelmezo.html;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

public final class MessageText implements MessagePart {
    final List<String> lines = new LinkedList<>();
    final List<String> textLines = new LinkedList<>();
    String content;
    boolean forwarded, quoted, hidden, signature;

    public MessageText(boolean quoted, String text) {
        this.addLine(text);
        this.quoted = quoted;
        // Content stays null after construction, so getText joins the live line list until
        // finishContent freezes it.
        this.content = null;
    }

    @Override
    public final String getText() {
        return content != null ? content : Joiner.on("\n").join(this.getLines());
    }

    /**
     * Builds the content string from the collected lines, which are kept
     * in prepended order, and clears the line buffers.
     */
    private void finishContent() {
        content = Joiner.on("\n").join(this.getLines());
        lines.clear();
        textLines.clear();
    }

    public final void addLine(String line) {
        if (line != null) {
            // Each line is inserted at the front, so lines end up in reverse call order:
            // addLine("a") then addLine("b") gives [b, a], and getText returns b, a newline, then
            // a.
            lines.add(0, line);
            // An empty line clears textLines, so textLines keeps only the non-empty lines added
            // since the last blank one, while lines keeps every line.
            if (line.isEmpty()) textLines.clear();
            else textLines.add(0, line);
        }
    }

    @Override
    public final List<String> getLines() {
        return lines;
    }

    private String joinTextLines() {
        return Joiner.on("\n").join(textLines);
    }

    @Override
    public final boolean isAttribution() {
        return signature;
    }

    private void setSignature() {
        signature = true;
    }

    @Override
    public final boolean isHidden() {
        return hidden;
    }

    private void setHidden() {
        hidden = true;
    }

    @Override
    public final boolean isQuoted() {
        return quoted;
    }

    private void setQuoted() {
        quoted = true;
    }

    @Override
    public final boolean isForwarded() {
        return forwarded;
    }

    private void setForwarded() {
        forwarded = true;
    }

    @Override
    public final String toString() {
        List<Boolean> flags = Lists.newArrayList(signature, hidden, quoted, forwarded);

        return "[" + "signature, hidden, quoted, forwarded" + "]: ["
                + Joiner.on(", ").join(flags) + "], " + "content: "
                + this.getText();

    }
}
