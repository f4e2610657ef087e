/*
 * Stateless helpers for the mail screens: parsing tab-separated contact strings into
 * MailTimeContact objects, turning stored BaseAccount objects into the MailAccountBase types used
 * for mail traffic, and formatting dates, sizes, names and subjects for display. Contact parsing
 * consults the database helper and isNoReplyAddress, while date formatting reads the application
 * instance and its resources. The remaining methods are independent checks on network state,
 * contact overlap and message timestamps.
 */
package com.pelmezo.android.litecloud.events;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;
import com.pelmezo.android.litecloud.localmodel.account.OutlookAccount;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;
import com.pelmezo.android.litecloud.smtp.account.ImapAccount;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.smtp.account.PopAccount;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MailUtils {

    /**
     * MULTILINE lets ^ match after every line break, so stripReplyPrefix removes a run of prefixes
     * at the start of each line. Example: "Re: Fwd: Hello" becomes "Hello", but "Re : Hello" is
     * left alone because the space comes before the colon.
     */
    @NonNull
    public static Pattern REPLY_PREFIX_PATTERN = Pattern.compile("(?i)^((re|fw|fwd|aw|wg|答复|转发|回复):\\s*)+",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);

    @NonNull
    public static Pattern EMAIL_PATTERN = Pattern.compile(".+@.+\\.[a-z]+");

    public static boolean isValidEmail(@Nullable String email) {
        if (email == null) return false;
        return EMAIL_PATTERN.matcher(email).matches();
    }

    @NonNull
    public static List<MailTimeContact> parseContacts(@NonNull String rawContact, String ownerEmail,
                                                      @NonNull MailTimeDatabaseHelper db) {

        List<MailTimeContact> contactList = new ArrayList<>();

        // TextUtils.isEmpty also accepts null, so null or empty input gives an empty list.
        if (!TextUtils.isEmpty(rawContact)) {
            String[] personArr = rawContact.split("\t");

            for (int j = 0; j < personArr.length; j++) {
                String[] nameEmailArr = personArr[j].split(" ");
                String email = nameEmailArr[nameEmailArr.length - 1].replace("<", "").replace(">", "");

                StringBuilder nameBuilder = new StringBuilder();

                for (int i = 0; i < nameEmailArr.length - 1; i++) {
                    if (i > 0) nameBuilder.append(" ");
                    nameBuilder.append(nameEmailArr[i]);
                }

                // A contact already stored for this owner is reused as is; there is no
                // deduplication, so an email listed twice yields two entries.
                MailTimeContact contact = db.getContact(email, ownerEmail);

                if (contact != null) {
                    contactList.add(contact);
                } else {
                    String avatarUri = "";
                    boolean isCompany = false;

                    // A new contact whose local part is one of the generic senders is flagged as a
                    // company and given a logo image URL built from its domain.
                    if (MailUtils.isNoReplyAddress(email)) {
                        isCompany = true;
                        String[] parts = email.split("@");
                        String domain = parts[1];
                        avatarUri = "https://logo.clearbit.com/" + domain;
                    }

                    // If the constructor throws UnsupportedEncodingException, the error is logged
                    // and that person is left out of the result.
                    try {
                        MailTimeContact mailtimeContact = new MailTimeContact(nameBuilder.toString(), email,
                                ownerEmail, 0, 0,
                                0, randomDigit(), isCompany, avatarUri);

                        contactList.add(mailtimeContact);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return contactList;
    }

    /**
     * Null or any type other than these three yields null; setCurrentAccount in AccountState
     * relies on this to skip unknown accounts.
     */
    public static MailAccountBase wrapAccount(BaseAccount account) {
        if (account instanceof PasswordAccount) {
            return new MailAccountBase(account);
        } else if (account instanceof GmailAccount) {
            return new ImapAccount((GmailAccount) account);
        } else if (account instanceof OutlookAccount) {
            return new PopAccount((OutlookAccount) account);
        }
        return null;
    }

    /**
     * The mail account of ownerEmail: current when it is that owner's, else the owner's stored
     * account, wrapped.
     */
    public static MailAccountBase ownerAccount(MailAccountBase current, String ownerEmail, Context context) {
        // The database is queried only when current is null or belongs to another email;
        // TextUtils.equals treats two nulls as equal.
        if (current != null && TextUtils.equals(current.getAccount().email, ownerEmail)) {
            return current;
        }
        return wrapAccount(MailTimeDatabaseHelper.getInstance(context).getAccountByEmail(ownerEmail));
    }

    public static long earliestReceiveDate(@NonNull List<MailTimeMessageMeta> messageMetaList) {
        // An empty list returns Long.MAX_VALUE, which callers must treat as meaning no date.
        // Example: receive dates 5, 3 and 9 give 3.
        long minTimestamp = Long.MAX_VALUE;
        for (MailTimeMessageMeta meta : messageMetaList) {
            minTimestamp = (meta.mReceiveDate < minTimestamp) ? meta.mReceiveDate : minTimestamp;
        }
        return minTimestamp;
    }

    public static boolean isNoReplyAddress(@NonNull String address) {

        // Only the part before the first @ is compared, exactly and case-sensitively: "noreply"
        // matches, but "NoReply" and "noreply+x" do not; an address without @ is compared as a
        // whole.
        String local = address.split("@")[0];
        Set<String> noreplyAddresses = new HashSet<>();
        String[] coll = {"no_reply", "noreply", "no-reply", "notifier", "donotreply", "do-not-reply", "invitations",
                "invite", "notify", "newsletter", "hello", "info", "support", "community", "digest-noreply", "updates",
                "auto-confirm", "alerts", "contact", "ship-confirm", "orders", "news-googleplay", "analytics-noreply",
                "welcome", "picks", "groups-noreply", "unsubscribe", "customer_service", "app_notice"};

        Collections.addAll(noreplyAddresses, coll);

        return noreplyAddresses.contains(local);
    }

    /**
     * Returns a value from 0 to 9 inclusive, using a new Random on each call.
     */
    public static int randomDigit() {
        return new Random().nextInt(10);
    }

    public static String formatDate(@NonNull Date date) {
        // Adding one day to a date from yesterday lands on today, so that case shows the localized
        // yesterday string; dates from tomorrow onward, or from two or more days back, fall
        // through to the medium date format.
        if (DateUtils.isToday(date.getTime())) {
            return DateFormat.getTimeFormat(MailTimeApplication.getInstance()).format(date);
        } else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
            return MailTimeApplication.getInstance() != null ? MailTimeApplication.getInstance().getResources().getString(R.string.yesterday) : "";
        }
        return DateFormat.getMediumDateFormat(MailTimeApplication.getInstance()).format(date);
    }

    public static String formatTimestamp(long timestamp) {
        // Calendar.getInstance uses the default time zone, and formatDate compares the result
        // against the device's current day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return formatDate(calendar.getTime());
    }

    @NonNull
    public static String displayName(@NonNull String displayName, @NonNull String email) {
        if (TextUtils.isEmpty(displayName) || TextUtils.getTrimmedLength(displayName) == 0 || !Character.isLetterOrDigit(displayName.charAt(0))) {
            displayName = (!isValidEmail(email)) ? email : email.substring(0, email.indexOf("@"));
        }
        return displayName;
    }

    @NonNull
    public static String formatSize(long size) {
        // Each step shifts right by 10 bits and truncates: 1536 gives "1KB", and 5000000 gives
        // 4882 KB and then "4M". Sizes beyond the G step stay in G, and negative sizes keep the B
        // suffix.
        String suffix = "B";
        if (size >= 1024) {
            suffix = "KB";
            size >>= 10;
            if (size >= 1024) {
                suffix = "M";
                size >>= 10;
                if (size >= 1024) {
                    suffix = "G";
                    size >>= 10;
                }
            }
        }

        return "" + size + suffix;
    }

    // 30dp converted to pixels
    public static float getAvatarSizePx(Context context) {
        Resources r = context.getResources();
        return (float) r.getDisplayMetrics().densityDpi / 160.0F * 30.0F;
    }

    public static String getNetworkGeneration(@NonNull Context context) {
        String generation = "Notfound";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Each case group sets its label; any type not listed here, including unknown ones, yields
        // "Notfound".
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                generation = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                generation = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                generation = "4g";
                break;
            default:
                generation = "Notfound";
                break;
        }
        return generation;
    }

    public static boolean isNetworkConnected(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // When there is no active network, getActiveNetworkInfo gives null and the method returns
        // false.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static boolean isWifiConnected(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Checks the Wi-Fi network by its type rather than the active network.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (networkInfo != null && networkInfo.isConnected());
    }


    public static String stripReplyPrefix(@NonNull String subject) {
        Matcher matcher = REPLY_PREFIX_PATTERN.matcher(subject);
        return matcher.replaceAll("");
    }

    public static int countCommonContacts(@Nullable Set<MailTimeContact> listOne, @Nullable Set<MailTimeContact> listTwo) {
        int count = 0;

        // Emails are compared as exact strings; every entry of listTwo whose email occurs in
        // listOne is counted, so two contacts there with the same email count twice.
        if (listOne == null || listTwo == null) return 0;

        Set<String> set = new HashSet<>();

        for (MailTimeContact personA : listOne) {
            if (!set.contains(personA.mEmail)) {
                set.add(personA.mEmail);
            }
        }

        for (MailTimeContact personB : listTwo) {
            if (set.contains(personB.mEmail)) {
                count++;
            }
        }

        return count;
    }

    @NonNull
    public static String wrapHtml(String html) {
        // Prepends a head with a viewport meta tag so the page width follows the device width and
        // zooming stays allowed, then appends closing body and html tags.
        return "<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>"
                + html + "</body></html>";
    }

}
