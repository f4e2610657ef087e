/*
 * Two int constants, 2131034112 and 2131034113, inlined into readers at compile time.
 */
package com.pelmezo.android.litecloud;

public final class XmlIds {
    public static final int authenticator = 2131034112;
    public static final int syncadapter = 2131034113;
}
