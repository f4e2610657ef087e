/*
 * Shows one mail thread and lets the user reply, reply-all or forward it from a composer docked
 * below. onCreate reads a launch mode from the intent and fills the main container with either a
 * conversation list or a single-message detail view; later actions swap between the two and update
 * launchMode to match. The To/Cc/Bcc lists are shared fields that intents, EventBus events, the
 * contact chooser result and refreshRecipients overwrite, and that the avatar row and the message
 * builder read. sendEmail and addAttachment build a pending message, show it in place and hand it
 * to SendEmailIntentService; that service's success or failure event then reloads the thread or
 * removes the pending item. EventBus registration is tied to onStart and onStop.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.AudioPlayer;
import com.pelmezo.android.litecloud.events.BackgroundSendFailureTracker;
import com.pelmezo.android.litecloud.events.BackgroundSendSuccessTracker;
import com.pelmezo.android.litecloud.events.DisplayUtils;
import com.pelmezo.android.litecloud.events.EnvelopeContactsHolder;
import com.pelmezo.android.litecloud.events.FlagHolder;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.events.MailboxModelHolder;
import com.pelmezo.android.litecloud.localmodel.AccountMessages;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;
import com.pelmezo.android.litecloud.service.SendEmailIntentService;
import com.pelmezo.android.litecloud.ui.activity.ChooseContactsActivity;
import com.pelmezo.android.litecloud.ui.adapter.ChatMessageAdapter;
import com.pelmezo.android.litecloud.ui.fragment.Callback2;
import com.pelmezo.android.litecloud.ui.fragment.ComposerFragment;
import com.pelmezo.android.litecloud.ui.fragment.ComposerHost;
import com.pelmezo.android.litecloud.ui.fragment.ConversationFragment;
import com.pelmezo.android.litecloud.ui.fragment.MessageDetailFragment;
import com.pelmezo.android.litecloud.ui.fragment.MessageListener;
import com.pelmezo.android.litecloud.ui.loader.LoadConversationTask;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;
import com.pelmezo.html.MessageFactory;
import com.pelmezo.html.dom.HtmlToText;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ThreadDetailActivity extends AppCompatActivity implements ComposerHost, MessageListener {
  public static final String TAG_CONVERSATION_FRAGMENT = "conversionFragment";
  public static final String TAG_EMAIL_DETAIL = "emailDetail";
  public static final String TAG_COMPOSER_FRAGMENT = "composerFragment";
  public static final String BRAND_NAME = "Postwise";
  /**
   * Default for the thread id when the intent carries none, as with intentForContact, which never
   * puts one.
   */
  public static final long NO_THREAD_ID = 0L;
  public static final String CONTENT_TYPE_HTML = "text/html; charset=utf-8";
  /**
   * Values of composeMode. buildBody picks the new, quoted-reply or forward template from them and
   * throws on any other value.
   */
  public static final int EDIT_NEW = 0;
  public static final int EDIT_REPLY = 1;
  public static final int EDIT_FORWARD = 2;

  public static final int ACTION_REPLY = 1;
  public static final int ACTION_REPLY_ALL = 2;
  public static final int CONTACT_BUBBLE_LIMIT = 5;
  @NonNull
  public static String EXTRA_THREAD_ID = "thread";
  @NonNull
  public static String EXTRA_FOLDER_NAME = "folder_name";
  @NonNull
  public static String EXTRA_OWNER_EMAIL = "owner_email";
  @NonNull
  public static String EXTRA_OWNER_CONTACT = "owner_contact";
  @NonNull
  public static String EXTRA_PERSON = "person";
  @NonNull
  public static String EXTRA_LAUNCH_MODE = "launch_mode";
  @NonNull
  public static String EXTRA_ENVELOPE = "envelope_new";
  @NonNull
  public static String EXTRA_SUBJECT = "subject";
  /**
   * Values stored in launchMode. onCreate branches on them, and openMessage, addAttachment,
   * sendEmail, switchToComposeMode and the send-success handler later move launchMode between
   * LAUNCH_DETAIL and LAUNCH_COMPOSE.
   */
  public static int LAUNCH_COMPOSE = 0;
  public static int LAUNCH_DETAIL = 1;
  public static int LAUNCH_ENVELOPE = 2;
  public static int LAUNCH_CONTACT = 3;
  /**
   * Set only in envelope mode, from the intent extra.
   */
  EnvelopeContacts envelope;
  /**
   * Looked up by email in onCreate; its toContact() is the From contact and the fallback sender
   * passed to buildBody.
   */
  public BaseAccount ownerContact;
  public String folderName;
  public String ownerEmail;
  public int launchMode;
  public long threadId;
  public ConversationFragment conversationFragment;
  public MessageDetailFragment emailDetailFragment;
  private final String currentContactKey = "currentContact";
  ComposerFragment composerFragment;
  /**
   * Each source replaces these lists wholesale rather than merging into them. setComposerVisible
   * draws them as avatars, and sending builds the envelope from them.
   */
  public List<MailTimeContact> toContacts = new ArrayList<>();
  public List<MailTimeContact> ccContacts = new ArrayList<>();
  public List<MailTimeContact> bccContacts = new ArrayList<>();
  @NonNull
  Handler handler = new Handler();
  private View conversationView;
  /**
   * Starts as reply. startForward switches it to forward, and a successful send or a
   * startReply/startReplyAll call sets it back to reply.
   */
  int composeMode = EDIT_REPLY;
  @Nullable
  private LoadConversationTask loadTask;
  /**
   * Null until a sticky MailboxModelHolder arrives. getSubject, getMessages and the position
   * lookups fall back when it is null.
   */
  @Nullable
  AccountMessages threadData;
  /**
   * Set only by refreshRecipients; reply and forward bodies quote it.
   */
  CompleteMailTimeMessage lastMessage;
  private AsyncTask envelopeLoadTask;
  private String subject;
  /**
   * Set by the EnvelopeContactsHolder event so that onStart does not overwrite the chosen
   * recipients with the ones from the intent.
   */
  private boolean contactsUpdated = false;
  @NonNull
  private View.OnClickListener contactClickListener = new AvatarClickListener(this);

  @NonNull
  public static Intent intentForThread(Context context, long threadId, String folderName, String ownerEmail, int mode) {
    Intent intent = new Intent(context, ThreadDetailActivity.class);
    intent.putExtra(ThreadDetailActivity.EXTRA_THREAD_ID, threadId);
    intent.putExtra(ThreadDetailActivity.EXTRA_FOLDER_NAME, folderName);
    intent.putExtra(ThreadDetailActivity.EXTRA_OWNER_EMAIL, ownerEmail);
    intent.putExtra(ThreadDetailActivity.EXTRA_LAUNCH_MODE, mode);
    return intent;
  }

  @NonNull
  public static Intent intentForEnvelope(Context context, long threadId, String folderName, String ownerEmail, EnvelopeContacts envelope, String subject) {
    Intent intent = new Intent(context, ThreadDetailActivity.class);
    intent.putExtra(ThreadDetailActivity.EXTRA_THREAD_ID, threadId);
    intent.putExtra(ThreadDetailActivity.EXTRA_FOLDER_NAME, folderName);
    intent.putExtra(ThreadDetailActivity.EXTRA_OWNER_EMAIL, ownerEmail);
    intent.putExtra(ThreadDetailActivity.EXTRA_LAUNCH_MODE, LAUNCH_ENVELOPE);
    intent.putExtra(ThreadDetailActivity.EXTRA_ENVELOPE, envelope);
    intent.putExtra(ThreadDetailActivity.EXTRA_SUBJECT, subject);
    return intent;
  }

  @NonNull
  public static Intent intentForContact(Context context, @NonNull MailTimeContact contact, MailTimeContact person, String folderName) {
    Intent intent = new Intent(context, ThreadDetailActivity.class);
    intent.putExtra(ThreadDetailActivity.EXTRA_OWNER_EMAIL, contact.mEmail);
    intent.putExtra(ThreadDetailActivity.EXTRA_PERSON, person);
    intent.putExtra(ThreadDetailActivity.EXTRA_FOLDER_NAME, folderName);
    intent.putExtra(ThreadDetailActivity.EXTRA_LAUNCH_MODE, LAUNCH_CONTACT);
    intent.putExtra(ThreadDetailActivity.EXTRA_OWNER_CONTACT, contact);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_thread_detail);

    // On API 21 and later, sets the label, icon and colour shown for this task in the recents
    // screen.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Bitmap icon = BitmapFactory.decodeResource(getResources(),
          R.drawable.ic_launcher);

      setTaskDescription(new ActivityManager.TaskDescription(
          getResources().getString(R.string.app_name), icon,
          getResources().getColor(R.color.recent_app_bg)));
    }
    conversationView = findViewById(R.id.conversation);
    threadId = getIntent().getLongExtra(EXTRA_THREAD_ID, ThreadDetailActivity.NO_THREAD_ID);
    folderName = getIntent().getStringExtra(EXTRA_FOLDER_NAME);
    ownerEmail = getIntent().getStringExtra(EXTRA_OWNER_EMAIL);
    // A missing mode reads as 0, which is LAUNCH_COMPOSE.
    launchMode = getIntent().getIntExtra(EXTRA_LAUNCH_MODE, 0);
    // Done before any branch, because every send path dereferences ownerContact.
    updateOwnerContact(ownerEmail);
    // Compose mode shows the conversation list and fetches the thread's messages.
    if (launchMode == LAUNCH_COMPOSE) {
      showConversationFragment(new ThreadReloadListener(this));
      loadMessages();
    } else if (launchMode == LAUNCH_DETAIL) {
      // Reuses a fragment restored under the same tag. Otherwise a new one is added; isDestroyed
      // is checked only on API 17 and later.
      emailDetailFragment = (MessageDetailFragment) getSupportFragmentManager().findFragmentByTag(TAG_EMAIL_DETAIL);
      if (emailDetailFragment == null) {
        emailDetailFragment = MessageDetailFragment.newInstanceForThread(threadId, ownerEmail, folderName);
        if (!emailDetailFragment.isAdded() && !isFinishing()
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
          getSupportFragmentManager().beginTransaction().replace(R.id.container, emailDetailFragment, TAG_EMAIL_DETAIL).commitAllowingStateLoss();
        }
      }
      loadMessages();
    } else if (launchMode == LAUNCH_ENVELOPE) {
      // Envelope mode fetches nothing here. Recipients and subject come from the intent, and the
      // header is drawn once thread data arrives by event.
      showConversationFragment(new ResetThreadListener(this));
      envelope = getIntent().getParcelableExtra(EXTRA_ENVELOPE);
      toContacts = envelope.mToList;
      ccContacts = envelope.mCcList;
      bccContacts = envelope.mBccList;
      subject = getIntent().getStringExtra(EXTRA_SUBJECT);
    } else if (launchMode == LAUNCH_CONTACT) {
      // Contact mode opens the composer at once, with fresh lists holding the given person as the
      // only To recipient and empty Cc and Bcc.
      showConversationFragment(new EnableScrollListener(this));
      loadEnvelopeAsync();
      showComposerFragment();
      toContacts = new ArrayList<>();
      MailTimeContact person = getIntent().getParcelableExtra(EXTRA_PERSON);
      toContacts.add(person);
      ccContacts = new ArrayList<>();
      bccContacts = new ArrayList<>();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // registerSticky also delivers MailboxModelHolder or EnvelopeContactsHolder events posted
    // before this point; the isRegistered check keeps a second onStart from registering twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().registerSticky(this);
    }
    // When an envelope activity starts again, the intent's recipients are restored and the header
    // is redrawn, unless the chooser event has already replaced the recipients.
    if (launchMode == LAUNCH_ENVELOPE) {
      if (!contactsUpdated && threadData != null) {
        envelope = getIntent().getParcelableExtra(EXTRA_ENVELOPE);
        toContacts = envelope.mToList;
        ccContacts = envelope.mCcList;
        bccContacts = envelope.mBccList;
        conversationFragment.showMetaInfo(threadData.account);
        conversationFragment.showTitle(threadData.account);
        contactsUpdated = false;
        if (launchMode == LAUNCH_CONTACT) {
          if (conversationFragment != null) {
            conversationFragment.moreHidden = true;
          }
        }
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Events posted while stopped are missed, except sticky ones, which registerSticky picks up on
    // the next start.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Runs on the posting thread, unlike the onEventMainThread handlers below.
   */
  public void onEvent(@NonNull MailboxModelHolder message) {
    // Taken once, so a thread opened later does not get this one's data.
    EventBus.getDefault().removeStickyEvent(message);
    threadData = message.model;
    // Only envelope mode redraws the header, scroll position and more button from the new data
    // here.
    if (launchMode == LAUNCH_ENVELOPE) {
      conversationFragment.showMetaInfo(threadData.account);
      conversationFragment.showTitle(threadData.account);
      conversationFragment.scrollToBottom();
      conversationFragment.updateMoreButton();
    }
  }

  /**
   * Takes the last message of the thread, stores it in lastMessage, and resets the recipients to
   * that message's recipients minus the owner, with empty Cc and Bcc. With no messages, nothing
   * changes.
   */
  public final void refreshRecipients() {
    List<CompleteMailTimeMessage> recipientList = new ArrayList<>();
    // getMessages(EDIT_REPLY) also writes the joined/left names onto each message as a side
    // effect.
    for (CompleteMailTimeMessage message : getMessages(EDIT_REPLY)) {
      recipientList.add(message);
    }
    if (recipientList.size() != 0) {
      lastMessage = recipientList.get(recipientList.size() - 1);

      EnvelopeContacts envelopeContacts = lastMessage.meta.mEnvelopeContacts;
      bccContacts = new ArrayList<>();
      ccContacts = new ArrayList<>();
      toContacts = envelopeContacts.getRecipientsExcludingOwner();
    }
  }

  /**
   * Reuses a fragment found under the tag, so the given callback is used only when a new fragment
   * is created. Otherwise the new fragment replaces whatever fills R.id.container.
   * commitAllowingStateLoss avoids the exception a plain commit throws after state has been saved.
   */
  private void showConversationFragment(Callback2 callback) {
    conversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag(TAG_CONVERSATION_FRAGMENT);
    if (conversationFragment == null) {
      conversationFragment = ConversationFragment.newInstance(callback);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        if (!conversationFragment.isAdded() && !isFinishing() && !isDestroyed())
          getSupportFragmentManager().beginTransaction().replace(R.id.container, conversationFragment, TAG_CONVERSATION_FRAGMENT).commitAllowingStateLoss();
      } else {
        if (!conversationFragment.isAdded() && !isFinishing())
          getSupportFragmentManager().beginTransaction().replace(R.id.container, conversationFragment, TAG_CONVERSATION_FRAGMENT).commitAllowingStateLoss();
      }
    }
  }

  /**
   * Same reuse-or-replace rule as showConversationFragment. Both the activity's folder and the
   * message's own folder are passed, and the subject argument is forwarded as given; openMessage
   * passes the message id there.
   */
  void showEmailDetailFragment(long uid, String subject, String folderName, int index, int total) {
    emailDetailFragment = (MessageDetailFragment) getSupportFragmentManager().findFragmentByTag(TAG_EMAIL_DETAIL);
    if (emailDetailFragment == null) {
      emailDetailFragment = MessageDetailFragment.newInstanceForMessage(uid,
          subject,
          this.folderName,
          folderName,
          ownerEmail,
          index,
          total);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        if (!emailDetailFragment.isAdded() && !isFinishing() && !isDestroyed())
          getSupportFragmentManager().beginTransaction().replace(R.id.container, emailDetailFragment, TAG_EMAIL_DETAIL).commitAllowingStateLoss();
      } else {
        if (!emailDetailFragment.isAdded() && !isFinishing())
          getSupportFragmentManager().beginTransaction().replace(R.id.container, emailDetailFragment, TAG_EMAIL_DETAIL).commitAllowingStateLoss();
      }
    }
  }

  /**
   * The composer has its own container, R.id.composer_layout, so it sits alongside whichever
   * fragment fills R.id.container.
   */
  public final void showComposerFragment() {
    composerFragment = (ComposerFragment) getSupportFragmentManager().findFragmentByTag(TAG_COMPOSER_FRAGMENT);
    if (composerFragment == null) {
      composerFragment = ComposerFragment.newInstance(ownerEmail);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        if (!composerFragment.isAdded() && !isFinishing() && !isDestroyed())
          getSupportFragmentManager().beginTransaction().replace(R.id.composer_layout, composerFragment, TAG_COMPOSER_FRAGMENT).commitAllowingStateLoss();
      } else {
        if (!composerFragment.isAdded() && !isFinishing())
          getSupportFragmentManager().beginTransaction().replace(R.id.composer_layout, composerFragment, TAG_COMPOSER_FRAGMENT).commitAllowingStateLoss();
      }
    }
  }

  /**
   * Uses the thread's subject once it is loaded, otherwise the intent's subject, which is only set
   * in envelope mode.
   */
  public final String getSubject() {
    return threadData != null ? threadData.account.subject : subject;
  }

  /**
   * For EDIT_REPLY, returns the thread's own list after annotating it. For EDIT_FORWARD, returns
   * it untouched. Any other code, or missing data, yields a new empty list. The returned list is
   * not a copy, so changes to it reach threadData.
   */
  public final List<CompleteMailTimeMessage> getMessages(int code) {
    List<CompleteMailTimeMessage> messages = new ArrayList<>();
    if (code == EDIT_REPLY) {
      if (threadData != null && threadData.messages != null) {
        messages = threadData.messages;
        int i = 0;
        // Records on each message which participants joined or left compared to the previous one
        while (i < messages.size() - 1) {
          StringBuilder newBuilder = new StringBuilder();
          StringBuilder delBuilder = new StringBuilder();
          Set<MailTimeContact> newParticipants, delParticipants;
          Set<MailTimeContact> headContacts = new HashSet<>();
          Set<MailTimeContact> tailContacts = new HashSet<>();
          // Example: message i has {A,B} and message i+1 has {B,C}. The steps below leave delName
          // "A" and newName "C" on message i+1.
          newParticipants = messages.get(i).meta.mEnvelopeContacts.getAllContacts();
          // The first message has no predecessor, so all of its participants are listed as new.
          if (i == 0) {
            StringBuilder builder = new StringBuilder();
            for (MailTimeContact contact : newParticipants) {
              builder.append(contact.mName).append(", ");
            }
            // i is 0 here, so this only checks that the builder is non-empty before the final ", "
            // is dropped.
            if (builder.length() > i) {
              builder.setLength(builder.length() - 2);
            }
            messages.get(i).meta.newName = builder.toString();
          }
          delParticipants = messages.get(i + 1).meta.mEnvelopeContacts.getAllContacts();
          List<MailTimeContact> compareListHead = new ArrayList<>();
          compareListHead.addAll(delParticipants);
          List<MailTimeContact> compareListTail = new ArrayList<>();
          for (MailTimeContact contact : newParticipants) {
            compareListTail.add(contact);
          }
          // newParticipants now holds those in message i but not in i+1, that is, the ones who
          // left.
          newParticipants.removeAll(compareListHead);
          for (MailTimeContact contact : newParticipants) {
            delBuilder.append(contact.mName).append(", ");
          }
          // compareListTail now holds the contacts present in both messages.
          compareListTail.removeAll(newParticipants);
          // compareListHead now holds the contacts only in message i+1, that is, the ones who
          // joined.
          compareListHead.removeAll(compareListTail);
          for (MailTimeContact contact : compareListHead) {
            newBuilder.append(contact.mName).append(", ");
          }
          // Names are written only when non-empty, so a message with no change keeps whatever
          // delName or newName it already held.
          if (delBuilder.length() > 0) {
            delBuilder.setLength(delBuilder.length() - 2);
            messages.get(i + 1).meta.delName = delBuilder.toString();
          }
          if (newBuilder.length() > 0) {
            newBuilder.setLength(newBuilder.length() - 2);
            messages.get(i + 1).meta.newName = newBuilder.toString();
          }
          ++i;
        }

      }
    } else if (code == EDIT_FORWARD) {
      if (threadData != null && threadData.messages != null) {
        messages = threadData.messages;
      }
    }
    return messages;
  }

  @Nullable
  private AccountMessages getThreadData() {
    return threadData;
  }

  private String getFolderName() {
    return folderName;
  }

  /**
   * Opens message i from its first folder, with a 1-based position; for i=0 of 5 messages, the
   * detail view gets 1 of 5. An empty folder list makes get(0) throw. composerFragment must
   * already be set, since its panels are hidden here.
   */
  public final void openMessage(int i, @NonNull List<CompleteMailTimeMessage> messages) {
    List<String> foldernames = messages.get(i).meta.getFolderNames();
    String folderName = foldernames.get(0);
    long folderUid = messages.get(i).meta.getFolderUid(folderName);
    String messageId = messages.get(i).meta.mMessageId;

    showEmailDetailFragment(folderUid, messageId, folderName, i + 1, messages.size());
    launchMode = LAUNCH_DETAIL;
    composerFragment.buttonPanel.setVisibility(View.GONE);
    composerFragment.photoGrid.setVisibility(View.GONE);
    composerFragment.morePhotoIcon.setVisibility(View.GONE);
    composerFragment.updateReplyPanel();
  }

  /**
   * Called by the detail fragment once a message is rendered: the reply bar follows it.
   */
  public final void onMessageLoaded() {
    showComposerFragment();
  }

  @Override
  public final void onMessagesLoaded(int pos, @NonNull List<CompleteMailTimeMessage> messages) {
    openMessage(pos, messages);
  }

  @Override
  public final void onMessagesAppended(int i, @NonNull final List<CompleteMailTimeMessage> messages) {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view1 = LayoutInflater.from(this).inflate(
        R.layout.item_msg_long_click, null);
    TextView copyTV = (TextView) view1.findViewById(R.id.long_click_copyTV);
    TextView replyTV = (TextView) view1.findViewById(R.id.long_click_replyTV);
    TextView replyAllTV = (TextView) view1.findViewById(R.id.long_click_replyallTV);
    TextView forwardTV = (TextView) view1.findViewById(R.id.long_click_forwardTV);
    copyTV.setOnClickListener(new CopyMessageClickListener(this, dialog, messages, i));

    replyTV.setOnClickListener(new ActionChoiceOneClickListener(this, dialog, i, messages));
    replyAllTV.setOnClickListener(new ActionChoiceTwoClickListener(this, dialog, i, messages));
    forwardTV.setOnClickListener(new ActionChoiceThreeClickListener(this, dialog, i, messages));

    dialog.setContentView(view1);
    dialog.show();
  }

  @Override
  public final void onItemAction(String path, @NonNull View view, boolean isLeft) {
    if (isLeft)
      view.setBackgroundResource(R.drawable.play_voice_left);
    else
      view.setBackgroundResource(R.drawable.play_voice_right);
    AnimationDrawable animation = (AnimationDrawable) view.getBackground();
    animation.start();
    AudioPlayer.play(path, new MediaCompletionListener(this, view, isLeft));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 2:
          composerFragment.onActivityResult(requestCode, resultCode, data);
          break;
        case 7:
          composerFragment.onActivityResult(requestCode, resultCode, data);
          break;
        case 12:
          composerFragment.onActivityResult(requestCode, resultCode, data);
          break;
        case 13: {
          EnvelopeContacts envelope = data.getParcelableExtra("chosen_contacts");
          toContacts = envelope.mToList;
          ccContacts = envelope.mCcList;
          bccContacts = envelope.mBccList;
          setComposerVisible(true);
          break;
        }
        case 14: {
          EnvelopeContacts envelope = data.getParcelableExtra("chosen_contacts");
          toContacts = envelope.mToList;
          ccContacts = envelope.mCcList;
          bccContacts = envelope.mBccList;
          setComposerVisible(true);
          break;
        }
        default:
          break;
      }
    }
  }

  @Override
  public final void setComposerVisible(boolean visible) {
    ViewGroup bubbleContainer = launchMode == LAUNCH_DETAIL ? emailDetailFragment.getAvatarLayout() : conversationFragment.sendAvatarLayout;
    if (bubbleContainer == null) return;
    // Remove the old avatars but keep the trailing add button
    int index = bubbleContainer.getChildCount();
    // With children [a, b, add], i=3 removes index 1 and i=2 removes index 0, leaving [add]. This
    // assumes the add button is the last child.
    for (int i = index; i > 1; i--) {
      bubbleContainer.removeViewAt(i - 2);
    }
    if (visible) {
      bubbleContainer.setVisibility(View.VISIBLE);
      // Bubbles are 38dp squares with 10px side margins; all of them share one params object.
      int size = DisplayUtils.dpToPx(this, 38.0F);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
      params.setMargins(10, 0, 10, 0);
      for (MailTimeContact contact : toContacts) {
        ImageViewWithText circleView = new ImageViewWithText(this);
        circleView.setLayoutParams(params);
        circleView.bindContact(contact);
        circleView.setAvatarFlag(1);
        circleView.setOnClickListener(contactClickListener);
        // Inserting before the last child keeps the add button at the end. Flags 1, 2 and 3 mark
        // To, Cc and Bcc bubbles.
        bubbleContainer.addView(circleView, bubbleContainer.getChildCount() - 1);
      }
      for (MailTimeContact contact : ccContacts) {
        ImageViewWithText circleView = new ImageViewWithText(this);
        circleView.setLayoutParams(params);
        circleView.bindContact(contact);
        circleView.setAvatarFlag(2);
        circleView.setOnClickListener(contactClickListener);
        bubbleContainer.addView(circleView, bubbleContainer.getChildCount() - 1);
      }
      for (MailTimeContact contact : bccContacts) {
        ImageViewWithText circleView = new ImageViewWithText(this);
        circleView.setLayoutParams(params);
        circleView.bindContact(contact);
        circleView.setAvatarFlag(3);
        circleView.setOnClickListener(contactClickListener);
        bubbleContainer.addView(circleView, bubbleContainer.getChildCount() - 1);
      }
    } else {
      bubbleContainer.setVisibility(View.GONE);
    }

    // The add button is rewired on every call and hidden in contact mode.
    View addButton = bubbleContainer.findViewById(R.id.add_people);
    addButton.setOnClickListener(new AddContactClickListener(this));
    if (launchMode == LAUNCH_CONTACT) addButton.setVisibility(View.GONE);
  }

  @Override
  public final int getThreadMode() {
    return launchMode;
  }

  @Override
  public final void addAttachment(String content) {
    if (launchMode == LAUNCH_DETAIL) {
      emailDetailFragment.getAvatarLayout().setVisibility(View.GONE);
    } else if (launchMode == LAUNCH_COMPOSE) {
      conversationFragment.sendAvatarLayout.setVisibility(View.GONE);
    }
    final long time = System.currentTimeMillis();
    // Built as "<T.U@domain>", where T is the current millis, U a random UUID, and domain the part
    // of ownerEmail after the first "@". An email without "@" makes [1] throw
    // ArrayIndexOutOfBoundsException.
    final String mid = "<" + System.currentTimeMillis() + "." + UUID.randomUUID().toString() + "@" + ownerEmail.split("@")[1] + ">";
    final String references = getReferenceIds();
    String bodyString = "";
    // If the owner has no contact, the body stays empty.
    if (ownerContact.toContact() != null) {
      bodyString = buildBody(composeMode, ownerContact.toContact(), content);
    }
    String subject = getSubject();
    if (composeMode == EDIT_FORWARD) subject = "Fwd: " + subject;
    if (toContacts.size() + ccContacts.size() + bccContacts.size() == 0) {
      Toast.makeText(getApplicationContext(), R.string.please_fill_at_least_one, Toast.LENGTH_SHORT).show();
    } else {
      final List<MailTimeContact> fromCt = new ArrayList<>();
      fromCt.add(ownerContact.toContact());
      EnvelopeContacts envelope = new EnvelopeContacts(fromCt, toContacts, ccContacts, bccContacts);
      // The meta carries each header formatted from the envelope, and is marked pending and seen
      // under the current thread id so that it shows in this thread before the server confirms it.
      MailTimeMessageMeta tempMessage = new MailTimeMessageMeta(subject, time, references, mid, "-1," + folderName + ";",
          envelope.formatContacts("TO", false), envelope.formatContacts("FROM", false),
          envelope.formatContacts("CC", false),
          envelope.formatContacts("BCC", false), ownerEmail, 1, MailTimeDatabaseHelper.getInstance(getApplicationContext()));
      tempMessage.isPending = true;
      tempMessage.isSeen = 1;
      tempMessage.mThreadId = threadId;
      String bodyPreview;
      // The HTML body is reduced to plain text, and the preview keeps at most its first 100
      // characters; a 250-character text gives characters 0 to 99.
      String bodyPlainText = MessageFactory.parse(HtmlToText.toPlainText(bodyString)).getText();
      if (bodyPlainText.length() > 100) {
        bodyPreview = bodyPlainText.substring(0, 100);
      } else {
        bodyPreview = bodyPlainText;
      }
      final CompleteMailTimeMessage messageToSend = new CompleteMailTimeMessage(tempMessage,
          bodyString,
          bodyPreview,
          bodyPlainText, CONTENT_TYPE_HTML,
          new ArrayList<MailTimeFile>());

      // Each selected path becomes a MailTimeFile with the path in its last two arguments.
      for (String path : composerFragment.attachmentPaths) {
        MailTimeFile attachment = new MailTimeFile("", 0, path, path);
        messageToSend.mAttachments.add(attachment);
      }
      // From the detail view, the conversation list comes back and its callback receives the
      // pending message; otherwise the message is appended to the existing list.
      if (launchMode == LAUNCH_DETAIL) {
        launchMode = LAUNCH_COMPOSE;
        showConversationFragment(new ThreadMessageCallback(this, messageToSend));
      } else {
        conversationFragment.addMessage(messageToSend);
        conversationFragment.scrollToBottom();
      }
      if (composerFragment != null) {
        // The composer's own path list is passed. The success handler clears it afterwards.
        SendEmailIntentService.startSendEmail(getApplicationContext(), ownerEmail, messageToSend, composerFragment.attachmentPaths, folderName);
      }
    }
    composerFragment.hideKeyboard();
    composerFragment.attachmentLayout.setVisibility(View.GONE);
    composerFragment.buttonPanel.setVisibility(View.GONE);
    composerFragment.photoGrid.setVisibility(View.GONE);
    composerFragment.morePhotoIcon.setVisibility(View.GONE);
    // The send text reappears unless the composer has sendLocked set.
    if (!composerFragment.sendLocked) composerFragment.sendText.setVisibility(View.VISIBLE);
  }

  @Override
  public final void startReply() {
    // only reply to the sender
    ccContacts.clear();
    bccContacts.clear();
    composeMode = EDIT_REPLY;
  }

  @Override
  public final void startReplyAll() {
    for (MailTimeContact cc : bccContacts) {
      if (!ccContacts.contains(cc))
        ccContacts.add(cc);
    }
    bccContacts.clear();
    composeMode = EDIT_REPLY;
  }

  @Override
  public final void startForward() {
    composeMode = EDIT_FORWARD;
    startActivityForResult(ChooseContactsActivity.createIntent(getApplicationContext(), folderName
        , new EnvelopeContacts(), getSubject(), ownerEmail, 2), 13);
    overridePendingTransition(R.anim.alphain, R.anim.alphaout);
  }

  /**
   * Same build-and-send steps as addAttachment, but it returns early when there are no recipients
   * and leaves the avatar row and composer panels untouched.
   */
  private void sendEmail(String content) {
    final long time = System.currentTimeMillis();
    final String mid = "<" + System.currentTimeMillis() + "." + UUID.randomUUID().toString() + "@" + ownerEmail.split("@")[1] + ">";
    final String references = getReferenceIds();
    String bodyString = "";
    if (ownerContact.toContact() != null) {
      bodyString = buildBody(composeMode, ownerContact.toContact(), content);
    }
    String subject = getSubject();
    if (composeMode == EDIT_FORWARD) subject = "Fwd: " + subject;
    if (toContacts.size() + ccContacts.size() + bccContacts.size() == 0) {
      Toast.makeText(getApplicationContext(), R.string.please_fill_at_least_one, Toast.LENGTH_SHORT).show();
      return;
    }
    final List<MailTimeContact> fromCt = new ArrayList<>();
    fromCt.add(ownerContact.toContact());
    EnvelopeContacts envelope = new EnvelopeContacts(fromCt, toContacts, ccContacts, bccContacts);
    MailTimeMessageMeta tempMessage = new MailTimeMessageMeta(subject, time, references, mid, "-1," + folderName + ";",
        envelope.formatContacts("TO", false), envelope.formatContacts("FROM", false)
        , envelope.formatContacts("CC", false),
        envelope.formatContacts("BCC", false), ownerEmail, 1, MailTimeDatabaseHelper.getInstance(getApplicationContext()));
    tempMessage.isPending = true;
    tempMessage.isSeen = 1;
    tempMessage.mThreadId = threadId;
    String bodyPreview;
    String bodyPlainText = MessageFactory.parse(HtmlToText.toPlainText(bodyString)).getText();
    if (bodyPlainText.length() > 100) {
      bodyPreview = bodyPlainText.substring(0, 100);
    } else {
      bodyPreview = bodyPlainText;
    }
    final CompleteMailTimeMessage messageToSend = new CompleteMailTimeMessage(tempMessage,
        bodyString,
        bodyPreview,
        bodyPlainText, CONTENT_TYPE_HTML,
        new ArrayList<MailTimeFile>());

    for (String path : composerFragment.attachmentPaths) {
      MailTimeFile attachment = new MailTimeFile("", 0, path, path);
      messageToSend.mAttachments.add(attachment);
    }
    if (launchMode == LAUNCH_DETAIL) {
      launchMode = LAUNCH_COMPOSE;
      showConversationFragment(new ThreadMessageCallback(this, messageToSend));
    } else {
      conversationFragment.addMessage(messageToSend);
      conversationFragment.scrollToBottom();
    }
    if (composerFragment != null) {
      SendEmailIntentService.startSendEmail(getApplicationContext(), ownerEmail, messageToSend, composerFragment.attachmentPaths, folderName);
    }
  }

  @NonNull
  private String generateMessageId() {
    return "<" + System.currentTimeMillis() + "." + UUID.randomUUID().toString() + "@" + ownerEmail.split("@")[1] + ">";
  }


  /**
   * The template receives the content first and the signature second.
   */
  private String buildNewBody(String signature, String content) {
    return String.format(getString(R.string.new_email_template_format)
        , content
        , signature);
  }

  // Message ids of at most the last ten messages, separated by spaces
  @NonNull
  private String getReferenceIds() {
    // For 14 messages, indices 4 to 13 are used. Null entries are skipped, and trim drops the
    // trailing space; no thread data yields "".
    StringBuilder metaSandwich = new StringBuilder();
    if (getMessages(EDIT_FORWARD).size() <= 10) {
      for (int i = 0; i < getMessages(EDIT_FORWARD).size(); i++) {
        if (getMessages(EDIT_FORWARD).get(i) != null) {
          metaSandwich.append(getMessages(EDIT_FORWARD).get(i).meta.mMessageId).append(" ");
        }
      }
    } else {
      for (int i = getMessages(EDIT_FORWARD).size() - 10; i < getMessages(EDIT_FORWARD).size(); i++) {
        if (getMessages(EDIT_FORWARD).get(i) != null) {
          metaSandwich.append(getMessages(EDIT_FORWARD).get(i).meta.mMessageId).append(" ");
        }
      }
    }
    return metaSandwich.toString().trim();
  }

  private long getThreadId() {
    return threadId;
  }

  private String getOwnerEmail() {
    return ownerEmail;
  }

  /**
   * Without a message, the quote header and quote are empty. Otherwise the header reads "On <date
   * time> <sender> wrote:", using the default locale's date-time format.
   */
  private String buildReplyBody(String signature, CompleteMailTimeMessage message, @NonNull MailTimeContact replyTo, String content) {
    String quoteHeader = "";
    String quoteString = "";
    if (message != null) {
      MailTimeMessageMeta messageMeta = message.meta;
      quoteHeader = "On " + DateFormat.getDateTimeInstance().format(new Date(messageMeta.mReceiveDate)) + " "
          + replyTo.toDisplayString()
          + " wrote:";
      quoteString = message.mailBody;
    }
    return String.format(getString(R.string.reply_template_format)
        , content
        , signature
        , quoteHeader
        , quoteString);
  }

  /**
   * Fills the forward header with sender, date, subject, and the To and Cc lists joined by ", ",
   * then nests it with the content, signature and original body. message must not be null.
   */
  private String buildForwardBody(String signature, CompleteMailTimeMessage message, @NonNull MailTimeContact forwardFrom, String content) {
    String senderInfo = forwardFrom.toDisplayString();
    MailTimeMessageMeta meta = message.meta;
    String date = DateFormat.getDateTimeInstance().format(new Date(meta.mReceiveDate));
    StringBuilder to = new StringBuilder();
    for (MailTimeContact contact : message.meta.mEnvelopeContacts.mToList) {
      if (to.length() > 0) to.append(", ");
      to.append(contact.toDisplayString());
    }
    StringBuilder cc = new StringBuilder();
    for (MailTimeContact contact : message.meta.mEnvelopeContacts.mCcList) {
      if (cc.length() > 0) cc.append(", ");
      cc.append(contact.toDisplayString());
    }
    String body = String.format(getString(R.string.forward_header_format)
        , senderInfo
        , date
        , getSubject()
        , to.toString()
        , cc.toString()
    );

    String emailBody = String.format(getString(R.string.forwardTemplateFormat)
        , content
        , signature
        , body
        , message.mailBody);
    return emailBody;
  }

  /**
   * Creates a new task on each call. When offline it only shows a toast and never runs the task;
   * onDestroy cancels whichever task was created last.
   */
  private void loadMessages() {
    loadTask = new LoadConversationTask(threadId, ownerEmail, folderName, this, new MessageLoadCallback(this));
    if (MailUtils.isNetworkConnected(this)) {
      loadTask.execute();
    } else {
      Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }
  }

  private void updateOwnerContact(String email) {
    ownerContact = MailTimeDatabaseHelper.getInstance(getApplicationContext()).getAccountByEmail(email);
  }

  /**
   * The task is kept so that onDestroy can cancel it.
   */
  private void loadEnvelopeAsync() {
    envelopeLoadTask = new ThreadLoadTask(this).execute();
  }

  /**
   * position is 1-based, so position 1 reads messages[0]. Without thread data, the id is "".
   */
  public final String getMessageId(int position) {
    return threadData != null ? threadData.messages.get(position - 1).meta.mMessageId : "";
  }

  /**
   * Uses the same 1-based position as getMessageId and returns null without thread data.
   */
  public final MailTimeMessageMeta getMessageMeta(int position) {
    return threadData != null ? threadData.messages.get(position - 1).meta : null;
  }

  @NonNull
  private EnvelopeContacts buildEnvelope() {
    List<MailTimeContact> fromCt = new ArrayList<>();
    fromCt.add(ownerContact.toContact());
    EnvelopeContacts envelope = new EnvelopeContacts(fromCt, toContacts, ccContacts, bccContacts);
    return envelope;
  }

  private void refreshConversation() {
    conversationFragment.scrollToBottom();
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (launchMode == LAUNCH_DETAIL && emailDetailFragment.isSingleMessage) {
        switchToComposeMode();
      } else {
        finish();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Same choice as the Back handling in onKeyDown.
   */
  private void handleBack() {
    if (launchMode == LAUNCH_DETAIL && emailDetailFragment.isSingleMessage) {
      switchToComposeMode();
    } else {
      finish();
    }
  }

  /**
   * launchMode is set before the fragment swap, so code that runs during the swap sees compose
   * mode.
   */
  public final void switchToComposeMode() {
    launchMode = LAUNCH_COMPOSE;
    showConversationFragment(new ThreadRefreshListener(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (envelopeLoadTask != null) {
      envelopeLoadTask.cancel(true);
    }
    if (loadTask != null) {
      loadTask.cancel(true);
    }
  }

  /**
   * Any flag event reloads the thread on the main thread.
   */
  public void onEventMainThread(FlagHolder flag) {
    loadMessages();
  }

  /**
   * Runs on the posting thread. Removing the sticky event makes it apply once; contactsUpdated
   * stops onStart from restoring the intent's recipients.
   */
  public void onEvent(@NonNull EnvelopeContactsHolder envelope) {
    EventBus.getDefault().removeStickyEvent(envelope);
    EnvelopeContacts contacts = envelope.contacts;
    toContacts = contacts.mToList;
    ccContacts = contacts.mCcList;
    bccContacts = contacts.mBccList;
    contactsUpdated = true;
  }

  /**
   * Adopts the sent message's thread id, so a new thread gets its id. Then it saves recent
   * contacts, clears attachments and photo selection, and hides the avatar row. Contact mode
   * reloads the envelope; other modes reload messages and return to compose mode.
   */
  public void onEventMainThread(@NonNull BackgroundSendSuccessTracker sendResult) {
    CompleteMailTimeMessage message = sendResult.message;
    threadId = message.meta.mThreadId;
    loadRecentContacts(message);
    composerFragment.attachmentPaths.clear();
    composerFragment.photoAdapter.selectedPaths.clear();
    composerFragment.photoAdapter.notifyDataSetChanged();
    if (launchMode == LAUNCH_DETAIL) {
      emailDetailFragment.getAvatarLayout().setVisibility(View.GONE);
    } else {
      conversationFragment.sendAvatarLayout.setVisibility(View.GONE);
    }
    if (launchMode == LAUNCH_CONTACT) {
      loadEnvelopeAsync();
    } else {
      loadMessages();
      launchMode = LAUNCH_COMPOSE;
    }
    composeMode = EDIT_REPLY;
  }

  private void loadRecentContacts(@NonNull CompleteMailTimeMessage message) {
    // Each call starts a new save task for the given message.
    new RecentContactsSaveTask(this, message).execute();
  }

  /**
   * Removes the first list item whose message id matches the failed message, then shows the
   * failure snackbar even when no item matched.
   */
  public void onEventMainThread(@NonNull BackgroundSendFailureTracker sendResult) {
    CompleteMailTimeMessage message = sendResult.message;
    if (conversationFragment != null && conversationFragment.adapter != null) {
      ChatMessageAdapter adapter = conversationFragment.adapter;
      List<CompleteMailTimeMessage> messages = adapter.messages;
      for (Iterator<CompleteMailTimeMessage> it = messages.iterator(); it.hasNext(); ) {
        CompleteMailTimeMessage item = it.next();
        if (TextUtils.equals(item.meta.mMessageId, message.meta.mMessageId)) {
          it.remove();
          adapter.notifyDataSetChanged();
          break;
        }
      }
    }
    Snackbar.make(conversationView, R.string.send_email_failed, Snackbar.LENGTH_SHORT).show();
  }

  /**
   * Empty or null content gives a body of "\n" with no template or signature. Otherwise newlines
   * become <br>, and the stored signature is kept only if it names the brand or the app, before
   * being wrapped in signature_format, even when it is empty.
   */
  private String buildBody(int mode, @NonNull MailTimeContact sender, String content) {
    String body;
    if (!TextUtils.isEmpty(content)) {
      String signature = "";
      String brand = "";
      content = content.replaceAll("\\n", "<br>");
      LegacyAccount accountBean = MailTimeDatabaseHelper.getInstance(this).getAccountWithFolders(ownerEmail);
      String brandName = this.getResources().getString(R.string.app_name);
      String contentSignature = "";
      if (accountBean != null) {
        // Every line gets a trailing <br>. split drops trailing empty strings, so "Best\n\n"
        // becomes "Best<br>".
        if (accountBean.signature.contains("\n")) {
          String[] contentSig = accountBean.signature.split("\\n");
          for (int i = 0; i < contentSig.length; i++) {
            contentSignature += contentSig[i] + "<br>";
          }
        } else {
          contentSignature = accountBean.signature + "<br>";
        }
        // Only a signature naming the brand or the app is kept, with that name turned into a link
        String linkedSignature = contentSignature;
        if (contentSignature.toUpperCase().contains(BRAND_NAME.toUpperCase())) {
          linkedSignature = linkifyBrand(contentSignature, BRAND_NAME);
          signature = linkedSignature;
          brand = BRAND_NAME;
        }
        // brand is BRAND_NAME only if it was linked above, so an app name equal to it is not
        // linked twice; a different app name is linked within the already linked text.
        if (!TextUtils.equals(brandName, brand) && linkedSignature.toUpperCase().contains(brandName.toUpperCase())) {
          signature = linkifyBrand(linkedSignature, brandName);
        }
      }
      signature = String.format(getString(R.string.signature_format), signature);
      switch (mode) {
        case EDIT_NEW:
          body = buildNewBody(signature, content);
          break;

        // Reply and forward quote lastMessage, which is set by refreshRecipients, and name its
        // sender, or the given sender when it has none. A null lastMessage only drops the quote
        // in a reply, while buildForwardBody dereferences it.
        case EDIT_REPLY:
          body = buildReplyBody(signature, lastMessage, quotedSender(sender), content);
          break;

        case EDIT_FORWARD:
          body = buildForwardBody(signature, lastMessage, quotedSender(sender), content);
          break;

        default:
          throw new IllegalArgumentException("Unexpected edit mode");
      }
    } else {
      body = "\n";
    }
    return body;
  }

  private MailTimeContact quotedSender(@NonNull MailTimeContact sender) {
    // Uses the last message's sender when there is one, otherwise the given sender.
    MailTimeContact from = lastMessage == null ? null : lastMessage.meta.getSenderContact();
    return from != null ? from : sender;
  }

  // Wraps the first case-insensitive occurrence of the brand in a link
  private static String linkifyBrand(@NonNull String signature, String brand) {
    // Callers check that the brand occurs first; a missing brand would make brandIndex -1 and
    // substring throw. Example: "sent by Foo<br>" with brand "FOO" gives index 8 and length 3, and
    // the slice keeps the original "Foo" casing.
    String regex = brand;
    int brandIndex = signature.toUpperCase().indexOf(regex.toUpperCase());
    int brandLen = regex.length();
    return signature.substring(0, brandIndex)
        + "<a href=\"http://postwise.example/m\" target=\"_blank\"><span style=\"color:#5198FB;\">"
        + signature.substring(brandIndex, brandIndex + brandLen) + "</span></a>"
        + signature.substring(brandIndex + brandLen, signature.length());
  }
}
