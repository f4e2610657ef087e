package com.pelmezo.android.litecloud.event;

/**
 * Posted when the contact search opens or is cleared. Has no fields, so any two instances carry
 * identical state.
 */
public final class SearchStateEvent {}
