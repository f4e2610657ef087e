/*
 * Callbacks a ComposerFragment's activity must provide; the fragment casts its activity to this
 * type.
 */
package com.pelmezo.android.litecloud.ui.fragment;

/**
 * support composer class;
 */

public interface ComposerHost {

    void addAttachment(String filePath);

    int getThreadMode();

    void setComposerVisible(boolean visible);

    void startReply();

    void startReplyAll();

    void startForward();

}
