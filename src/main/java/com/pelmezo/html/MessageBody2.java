/*
 * Message body that copies the parser's parts into its own list, in the parser's order, and
 * returns that list from getParts.
 */
package com.pelmezo.html;

import java.util.ArrayList;
import java.util.List;

public final class MessageBody2 extends MessageBody {
    private final List<MessagePart> blocks = new ArrayList<>();

    public MessageBody2(EmailParser parser) {
        for (MessagePart part : parser.parts) {
            blocks.add(part);
        }
    }

    @Override
    protected final List<? extends MessagePart> getParts() {
        return blocks;
    }
}
