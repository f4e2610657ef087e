/*
 * Callback interface through which a single string result is delivered to its implementer.
 */
package com.pelmezo.android.litecloud.ui.activity;

public interface StringListener {
  void onStringResult(String value);
}
