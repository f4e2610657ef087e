package com.uservoice.uservoicesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.UserVoice;

/**
 * Stand-in for the UserVoice SDK's PortalActivity (com.uservoice.uservoicesdk, not served by any
 * reachable registry). The real portal loads forums and articles from the feedback site; this one
 * is a plain screen naming the site and the sections the config shows.
 */
public class PortalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        Config config = UserVoice.getConfig();
        StringBuilder sb = new StringBuilder();
        if (config == null) {
            sb.append("Feedback is not set up.");
        } else {
            sb.append("Feedback: ").append(config.getSite());
            if (config.shouldShowForum()) {
                sb.append("\nForum ").append(config.getForumId());
            }
            if (config.shouldShowPostIdea()) {
                sb.append("\nPost an idea");
            }
            if (config.shouldShowContactUs()) {
                sb.append("\nContact us");
            }
            if (config.shouldShowKnowledgeBase()) {
                sb.append("\nKnowledge base");
            }
        }
        text.setText(sb);
        setContentView(text);
    }
}
