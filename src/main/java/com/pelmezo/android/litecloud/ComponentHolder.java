/*
 * Empty final class; it declares no fields, constructors or methods.
 */
package com.pelmezo.android.litecloud;

public final class ComponentHolder {
}
