/*
 * Six int compile-time constants whose values rise by one from 2131230720 to 2131230725 in
 * declared order; readers get them inlined at compile time.
 */
package com.pelmezo.android.litecloud;

public final class UvPluralIds {
    public static final int uv_articles = 2131230720;
    public static final int uv_comments = 2131230721;
    public static final int uv_ideas = 2131230722;
    public static final int uv_number_of_subscribers_format = 2131230723;
    public static final int uv_people = 2131230724;
    public static final int uv_subscribers = 2131230725;
}
