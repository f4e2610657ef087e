/*
 * WebView whose three constructors apply the same settings: JavaScript on, wide viewport honoured,
 * form data not saved, and zoom through the built-in zoom controls.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MailtimeWebView extends WebView {
  public MailtimeWebView(Context context) {
    super(context);

    this.initSettings();
  }

  public MailtimeWebView(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.initSettings();
  }

  public MailtimeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    this.initSettings();
  }

  private void initSettings(){
    WebSettings webSettings = this.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setSaveFormData(false);
    webSettings.setSupportZoom(true);
    webSettings.getLoadsImagesAutomatically();
    webSettings.setBuiltInZoomControls(true);
  }
}
