/*
 * Two int constants, 2131689472 and 2131689473, inlined into readers at compile time.
 */
package com.pelmezo.android.litecloud;

public final class UvTypeIds {
    public static final int uv_forum = 2131689472;
    public static final int uv_portal = 2131689473;
}
