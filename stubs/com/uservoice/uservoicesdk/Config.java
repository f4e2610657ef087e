package com.uservoice.uservoicesdk;

/**
 * Stand-in for the UserVoice SDK's Config (com.uservoice.uservoicesdk, not served by any reachable
 * registry): the feedback site and which parts of its portal are shown.
 */
public class Config {
    private final String site;
    private int forumId = -1;
    private boolean showForum = true;
    private boolean showPostIdea = true;
    private boolean showContactUs = true;
    private boolean showKnowledgeBase = true;

    public Config(String site) {
        this.site = site;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public void setShowForum(boolean showForum) {
        this.showForum = showForum;
    }

    public void setShowPostIdea(boolean showPostIdea) {
        this.showPostIdea = showPostIdea;
    }

    public void setShowContactUs(boolean showContactUs) {
        this.showContactUs = showContactUs;
    }

    public void setShowKnowledgeBase(boolean showKnowledgeBase) {
        this.showKnowledgeBase = showKnowledgeBase;
    }

    public String getSite() {
        return site;
    }

    public int getForumId() {
        return forumId;
    }

    public boolean shouldShowForum() {
        return showForum;
    }

    public boolean shouldShowPostIdea() {
        return showPostIdea;
    }

    public boolean shouldShowContactUs() {
        return showContactUs;
    }

    public boolean shouldShowKnowledgeBase() {
        return showKnowledgeBase;
    }
}
