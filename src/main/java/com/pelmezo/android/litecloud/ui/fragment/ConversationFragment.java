/*
 * Shows one mail thread as a chat-style message list inside ThreadDetailActivity, which must also
 * implement MessageListener. setMessages keeps the whole thread in messages but gives the adapter
 * only the newest PAGE_SIZE. ConversationScrollListener and LoadMoreTask then page older messages
 * in, using loadedCount and the adapter's loadingState. loadingState is 0 when more can be loaded,
 * 1 while loading and 2 when everything is loaded. The toolbar methods show the subject, the date
 * and the more button.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;
import com.pelmezo.android.litecloud.ui.adapter.ChatMessageAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class ConversationFragment extends Fragment {
    public static final int PAGE_SIZE = 10;
    public static final int FIRST_PAGE_COUNT = 1;
    /**
     * Static and shared across instances; newInstance sets it and onActivityCreated calls it once
     * setup is done.
     */
    public static Callback2 callback;
    @Nullable
    public ChatMessageAdapter adapter;
    public LinearLayout sendAvatarLayout;
    public boolean moreHidden = false;
    /**
     * How many messages from the end of messages the adapter already has; loading more ends when
     * it reaches messages.size().
     */
    public int loadedCount = 0;
    @NonNull
    List<CompleteMailTimeMessage> messages = new ArrayList<>();
    /**
     * Tied to the looper of the thread that builds the fragment; LoadMoreTask posts through it to
     * leave its Timer thread.
     */
    @NonNull
    Handler handler = new Handler();
    /**
     * Stays true until setMessages gets a non-empty list, and the scroll listener does no paging
     * while it is true.
     */
    public boolean firstLoad = true;
    ThreadDetailActivity activity;
    String title;
    @Nullable
    private MessageListener listener;
    private Toolbar toolbar;
    private RecyclerView messageList;

    private void hideMoreButton() {
        moreHidden = true;
    }

    @NonNull
    public static ConversationFragment newInstance(Callback2 callback2) {
        // Stores the callback in the static field, so it replaces any callback given to an earlier
        // instance.
        callback = callback2;

        return new ConversationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.conversation_toolbar);
        messageList = (RecyclerView) view.findViewById(R.id.conversation_list);
        sendAvatarLayout = (LinearLayout) view.findViewById(R.id.send_avatarLL);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (ThreadDetailActivity) getActivity();
        // The listener was set in onAttach, which runs before this, so the adapter gets the host
        // activity.
        adapter =
                new ChatMessageAdapter(getActivity(), activity.getMessages(FIRST_PAGE_COUNT), listener);

        LinearLayoutManager messageListLayoutManager = new LinearLayoutManager(getActivity());
        messageListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(messageListLayoutManager);
        messageList.setItemAnimator(new DefaultItemAnimator());
        messageList.setAdapter(adapter);

        messageList.addOnScrollListener(
                new ConversationScrollListener(ConversationFragment.this));

        // Starts at the newest message, the last item.
        if (adapter.getItemCount() != 0)
            messageList.smoothScrollToPosition(adapter.getItemCount() - 1);

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));

        if (callback != null) callback.onComplete();
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is rethrown with a message that names the host activity.
            listener = (MessageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnMessageClickedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter still holds the listener it was given at creation.
        listener = null;
    }

    private void setupToolbar() {
        // Setup the up button
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
    }

    public void showMetaInfo(@NonNull ConversationThread thread) {
        String metaInfo = "";
        TextView metaTextView = (TextView) toolbar.findViewById(R.id.conversation_meta_info);
        // "New email" is shown for envelope launches or when the thread has no receive time (0).
        // Otherwise the time is formatted in the default locale's date-time style.
        if (activity.launchMode == ThreadDetailActivity.LAUNCH_ENVELOPE || thread.latestReceiveDate == 0)
            metaTextView.setText(R.string.new_email);
        else {
            Date date = new Date(thread.latestReceiveDate);
            metaInfo = DateFormat.getDateTimeInstance().format(date);
            metaTextView.setText(metaInfo);
        }
    }

    public void showTitle(@NonNull ConversationThread thread) {
        TextView titleTextView = (TextView) toolbar.findViewById(R.id.conversation_title);
        title = thread.subject;
        titleTextView.setText(title);
    }

    public void updateMoreButton() {
        ImageView more = (ImageView) toolbar.findViewById(R.id.more);
        if (moreHidden) more.setVisibility(View.GONE);
        else more.setVisibility(View.VISIBLE);

        // A new click listener is set on each call.
        more.setOnClickListener(new PeopleClickListener(this));
    }

    private void replaceMessage(int index, CompleteMailTimeMessage message) {
        if (adapter != null) {
            adapter.messages.set(index, message);
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Example with 25 messages: the adapter gets indices 15 to 24, loadedCount is 10 and
     * loadingState is 0. With 7 messages it gets all 7, loadedCount is 7 and loadingState is 2. An
     * empty list changes nothing and leaves firstLoad true.
     */
    public void setMessages(@NonNull List<CompleteMailTimeMessage> toAddMessages) {
        if (adapter != null) {
            if (toAddMessages.size() > 0) {
                firstLoad = false;
                adapter.messages.clear();
                messages.clear();
                messages.addAll(toAddMessages);
                List<CompleteMailTimeMessage> loadedMessages = new ArrayList<>();
                if (toAddMessages.size() > PAGE_SIZE) {
                    loadedCount = 0;
                    for (int i = toAddMessages.size() - PAGE_SIZE; i < toAddMessages.size(); i++) {
                        loadedMessages.add(toAddMessages.get(i));
                        loadedCount++;
                    }
                    // older messages remain to be loaded
                    adapter.loadingState = 0;
                } else {
                    loadedMessages.addAll(toAddMessages);
                    loadedCount = toAddMessages.size();
                    // everything is loaded
                    adapter.loadingState = 2;
                }
                adapter.addMessages(loadedMessages);
            }
        }
    }

    public void setMessageItems(@NonNull List<Object> messages) {
        if (adapter != null) {
            if (messages.size() > 0) {
                // Fills recentItems, which are kept apart from messages, with at most the last
                // PAGE_SIZE items; loadedCount is not touched.
                adapter.showingRecent = true;
                adapter.recentItems.clear();
                if (messages.size() > PAGE_SIZE) {
                    for (int i = messages.size() - PAGE_SIZE; i < messages.size(); i++) {
                        adapter.recentItems.add(messages.get(i));
                    }
                } else {
                    adapter.recentItems.addAll(messages);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void scrollToBottom() {
        if (messageList != null && adapter != null)
            messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    public void addMessage(CompleteMailTimeMessage message) {
        if (adapter != null) {
            // Appends only to the adapter's list, so messages and loadedCount do not count the new
            // item.
            adapter.messages.add(message);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
    }

    private void removeMessage(@NonNull CompleteMailTimeMessage message) {
        if (adapter != null) {
            Iterator<CompleteMailTimeMessage> iterator = adapter.messages.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().meta.mMessageId, message.meta.mMessageId)) {
                    iterator.remove();
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    private ViewGroup getSendAvatarLayout() {
        return sendAvatarLayout;
    }
}
