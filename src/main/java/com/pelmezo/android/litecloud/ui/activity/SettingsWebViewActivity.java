package com.pelmezo.android.litecloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.activity.login.AbstractWebViewActivity;

/**
 * Shows a page of the settings (the legal page) in the app's web view screen, titled with the
 * page's title.
 */
public class SettingsWebViewActivity extends AbstractWebViewActivity {

  @NonNull
  public static Intent createIntent(Context context, String url) {
    return new Intent(context, SettingsWebViewActivity.class).putExtra(URL_EXTRA, url);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_settings_web_view;
  }

  @Override
  public void onPageStarted(String url) {
  }

  @Override
  public void onPageLoaded(WebView mWebView) {
    setToolbarTitle(mWebView.getTitle());
  }
}
