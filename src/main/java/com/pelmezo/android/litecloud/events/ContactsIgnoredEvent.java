/*
 * A fieldless final class, so any two instances hold identical state and only the type tells them
 * apart.
 */
package com.pelmezo.android.litecloud.events;

public final class ContactsIgnoredEvent {}
