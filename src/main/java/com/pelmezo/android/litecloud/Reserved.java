/*
 * Empty final class with no members or behaviour defined here.
 */
package com.pelmezo.android.litecloud;

public final class Reserved {

}
