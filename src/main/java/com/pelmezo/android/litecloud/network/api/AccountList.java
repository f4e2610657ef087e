package com.pelmezo.android.litecloud.network.api;

import java.util.List;

/**
 * The body of a token check.
 */
public final class AccountList {
    public final List<ContextIoAccount> accounts;

    public AccountList(List<ContextIoAccount> accounts) {
        this.accounts = accounts;
    }
}
