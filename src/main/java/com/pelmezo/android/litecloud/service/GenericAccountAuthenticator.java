/*
 * Account authenticator for the app's account type that performs no real authentication.
 * addAccount and confirmCredentials return null, and every other operation throws
 * UnsupportedOperationException. AccountSetup adds accounts with addAccountExplicitly, which does
 * not pass through addAccount here.
 */
package com.pelmezo.android.litecloud.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class GenericAccountAuthenticator extends AbstractAccountAuthenticator {
  /**
   * Keeps the service that constructed this authenticator.
   */
  final GenericAccountService service;
  public GenericAccountAuthenticator(final GenericAccountService service, Context context) {
    super(context);
    this.service = service;
  }

  @Override @NonNull public final Bundle editProperties(AccountAuthenticatorResponse response,
      String accountType ){
    // A request to edit account-type properties fails with this exception instead of returning an
    // intent.
    throw  new UnsupportedOperationException();
  }

  @Override @Nullable public final Bundle addAccount(AccountAuthenticatorResponse response,
      String accountType, String authTokenType, String[] requiredFeatures, Bundle options)
      throws NetworkErrorException {
    // Returning null hands no result bundle or intent back to the account manager, so no
    // add-account screen is started from here.
    return null;
  }

  @Override @Nullable public final Bundle confirmCredentials(AccountAuthenticatorResponse response,
      Account account, Bundle options) throws NetworkErrorException {
    return null;
  }

  @Override @NonNull public final Bundle getAuthToken(AccountAuthenticatorResponse response,
      Account account, String authTokenType, Bundle options)
      throws NetworkErrorException {
    // Token requests are refused because this account type issues no auth tokens.
    throw new UnsupportedOperationException();
  }

  @Override @NonNull public final String getAuthTokenLabel(@NonNull String authTokenType) {
    throw new UnsupportedOperationException();
  }

  @Override @NonNull public final Bundle updateCredentials(AccountAuthenticatorResponse response,
      Account account, String authTokenType, Bundle options) throws NetworkErrorException {
    throw new UnsupportedOperationException();
  }

  @Override @NonNull public final Bundle hasFeatures(AccountAuthenticatorResponse response,
      Account account, @NonNull String[] features) throws NetworkErrorException {
    throw new UnsupportedOperationException();
  }
}
