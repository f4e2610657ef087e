/*
 * Mutable holder for a title, a url and an int position that callers read and set through the
 * public fields; nothing here checks the values or ties them together.
 */
package com.pelmezo.android.litecloud.localmodel;

public final class ListEntry {
    public String title;
    public String url;
    /**
     * Starts at 0, Java's int default, until a caller assigns it.
     */
    public int position;

    @SuppressWarnings("unused")
    private String getTitle() {
        return title;
    }

    @SuppressWarnings("unused")
    private void setTitle(String title) {
        this.title = title;
    }

    @SuppressWarnings("unused")
    private String getUrl() {
        return url;
    }

    @SuppressWarnings("unused")
    private void setUrl(String url) {
        this.url = url;
    }

    @SuppressWarnings("unused")
    private int getPosition() {
        return position;
    }

    @SuppressWarnings("unused")
    private void setPosition(int position) {
        this.position = position;
    }
}
