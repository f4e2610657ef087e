/*
 * Orders ContactsNameSortModel items by their sortLetters string, placing "@" before all other
 * letters and "#" after them. Items with other letters are ordered by String.compareTo. The raw
 * Comparator casts both arguments, so it accepts only ContactsNameSortModel instances.
 */
package com.pelmezo.android.litecloud.events;

import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;

import java.util.Comparator;

public final class ContactsSortComparator implements Comparator {

    @Override
    public final int compare(@NonNull Object o1, @NonNull Object o2) {
        ContactsNameSortModel item1 = ((ContactsNameSortModel) o1);
        ContactsNameSortModel item2 = ((ContactsNameSortModel) o2);
        return  compareSortLetters(item1, item2);
    }

    private static int compareSortLetters(
            @NonNull ContactsNameSortModel contact1, @NonNull ContactsNameSortModel contact2) {
        // Equal letters tie, which also covers "@" against "@" and "#" against "#" before the
        // special cases run.
        if (contact1.sortLetters.equals(contact2.sortLetters)) {
            return 0;
        }
        // If the first item is "@" or the second is "#", the first sorts earlier. Otherwise, if
        // the first is "#" or the second is "@", it sorts later. Examples: "@" vs "A" gives -1,
        // "#" vs "Z" gives 1, and "B" vs "A" falls through to compareTo and gives a positive
        // value.
        if (!contact1.sortLetters.equals("@") && !contact2.sortLetters.equals("#")) {
            if (!contact1.sortLetters.equals("#") && !contact2.sortLetters.equals("@")) {
                return contact1.sortLetters.compareTo(contact2.sortLetters);
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }
}
