/*
 * Background task that rebuilds the owner's recent-contact flags from the To recipients of one
 * message. It first sets the flag to 0 on every address the database lists as recent, collecting
 * them in order. It then sets the flag back to 1 on a merged list: the old addresses plus any To
 * address not already among them. When the two counts together exceed five, the front of the
 * merged list is trimmed until five remain.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

final class RecentContactsSaveTask extends AsyncTask {
    final CompleteMailTimeMessage message;
    final ThreadDetailActivity activity;

    RecentContactsSaveTask(ThreadDetailActivity threadDetailActivity, CompleteMailTimeMessage completeMessage) {
        activity = threadDetailActivity;
        message = completeMessage;
    }

    @Override
    @Nullable
    protected final Object doInBackground(Object params[]) {
        Object recentEmails = MailTimeDatabaseHelper.getInstance(activity).getRecentContactEmails(activity.ownerEmail);
        LinkedList emails = new LinkedList();
        Object toContacts = message.meta.mEnvelopeContacts.mToList;
        ArrayList toEmails = new ArrayList();
        for(Iterator iterator = ((List) (toContacts)).iterator(); iterator.hasNext(); toEmails.add(((MailTimeContact)iterator.next()).mEmail)) { }
        String recentEmail;
        // Every recent address is reset to 0 here, so each branch below must set 1 again on every
        // address that stays recent.
        for(Iterator iterator = ((List) (recentEmails)).iterator(); iterator.hasNext(); emails.add(recentEmail))
        {
            recentEmail = (String)iterator.next();
            MailTimeDatabaseHelper.getInstance(activity).setContactRecentAndImportant(recentEmail, 0);
        }

        // An empty To list also passes this check, so in that case the old recent set is simply
        // restored to 1.
        if(emails.containsAll(toEmails))
        {
            String email;
            for(Iterator iterator = emails.iterator(); iterator.hasNext(); MailTimeDatabaseHelper.getInstance(activity).setContactRecentAndImportant(email, 1))
                email = (String)iterator.next();

        } else
        if(emails.size() + toEmails.size() > 5)
        {
            // Example: recent [a,b,c,d] and To [d,e,f]. Since 4+3 > 5, d is dropped from To, the
            // merged list [a,b,c,d,e,f] has six entries, a is removed from the front, and only b
            // through f get 1.
            String email;
            for(Iterator iterator = emails.iterator(); iterator.hasNext();)
            {
                email = (String)iterator.next();
                // Walking toEmails backwards means remove(j - 1) never shifts an entry that has
                // not been checked yet.
                int j = toEmails.size();
                while(j > 0) 
                {
                    if(email.equals(toEmails.get(j - 1)))
                        toEmails.remove(j - 1);
                    j--;
                }
            }

            emails.addAll(toEmails);
            // keep only the five newest addresses
            if(emails.size() > 5)
            {
                // Removing size minus five entries from the head drops the earliest old addresses
                // before any appended To address.
                int i = 5;
                for(int k = emails.size() - i; k > 0; k--)
                    emails.removeFirst();

            }
            for(Iterator iterator = emails.iterator(); iterator.hasNext(); MailTimeDatabaseHelper.getInstance(activity).setContactRecentAndImportant((String)iterator.next(), 1));
        } else
        {
            // This branch is reached only when the two counts sum to at most five, so the merged
            // list needs no trimming. Duplicates inside the To list itself are appended as they
            // are.
            String email;
            for(Iterator iterator = emails.iterator(); iterator.hasNext();)
            {
                email = (String)iterator.next();
                for(int l = toEmails.size(); l > 0; l--)
                    if(email.equals(toEmails.get(l - 1)))
                        toEmails.remove(l - 1);

            }

            emails.addAll(toEmails);
            for(Iterator iterator = emails.iterator(); iterator.hasNext(); MailTimeDatabaseHelper.getInstance(activity).setContactRecentAndImportant((String)iterator.next(), 1));
        }
        return null;
    }
}
