/*
 * Codes for how the IMAP connection is secured, read from imapSecurity.
 */
package com.pelmezo.android.litecloud.imap;

public interface SecurityMode {
    int SSL = 0;
    int SSL_TRUST_ALL = 1;
    int STARTTLS = 2;
    int STARTTLS_TRUST_ALL = 3;
    int PLAIN = 4;
}
