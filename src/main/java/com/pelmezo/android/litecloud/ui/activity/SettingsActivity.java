/*
 * Settings screen that wires each row and option view to its own listener class, passing itself so
 * those listeners can reach its fields. onCreate builds the adapter over accountItems, the same
 * list SettingsAccountItemClickListener indexes by row position. onResume starts
 * LoadAccountListTask every time the screen shows. showUpdateDialog opens a confirm dialog with
 * request code 1 and hands its result to DialogResultListener.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;
import com.pelmezo.android.litecloud.ui.adapter.AccountListAdapter;
import com.pelmezo.android.litecloud.ui.others.ConfirmDialogFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

/**
 * Settings, opened from the drawer: the accounts (a tap opens their details), add account, the
 * legal page, a chat with support, rating the app and the update check.
 */
public class SettingsActivity extends BaseEventActivity {
  static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

  /**
   * The adapter and the item click listener both work on this one list object, and a row position
   * is used directly as an index into it.
   */
  @NonNull
  List<LegacyAccount> accountItems = new ArrayList<LegacyAccount>();
  AccountListAdapter accountAdapter;
  ProgressDialog progressDialog;
  AsyncTask updateTask;

  /**
   * The intent carries no extras, so only a context is needed.
   */
  @NonNull
  public static Intent getStartIntent(Context context) {
    return new Intent(context, SettingsActivity.class);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);

    // The adapter gets the list built by the field initializer, so it exists before any account
    // has been loaded.
    accountAdapter = new AccountListAdapter(this, accountItems);
    ListView accountsList = (ListView) findViewById(R.id.accountsLV);
    accountsList.setAdapter(accountAdapter);
    accountsList.setOnItemClickListener(new SettingsAccountItemClickListener(this));

    findViewById(R.id.setting_backIV).setOnClickListener(new FinishClickListener(this));
    findViewById(R.id.addaccountTV).setOnClickListener(new AddAccountClickListener(this));
    findViewById(R.id.legal).setOnClickListener(new LegalClickListener(this));
    findViewById(R.id.write_to_mailtime).setOnClickListener(new SupportContactClickListener(this));
    findViewById(R.id.rate_us).setOnClickListener(new RateAppClickListener(this));
    findViewById(R.id.opensource).setOnClickListener(new NoOpClickListener(this));
    findViewById(R.id.checkUpdate).setOnClickListener(new CheckUpdateClickListener(this));
  }

  /**
   * Reloads the accounts each time, so an account added or removed meanwhile shows.
   */
  @Override
  protected void onResume() {
    super.onResume();
    new LoadAccountListTask(this).execute();
  }

  /**
   * Asks whether to install the newer version; OK runs AppInstallTask (request 1).
   */
  void showUpdateDialog() {
    // Code 1 is returned as the request code of the result, and newInstance adds no buttons, so
    // both are added here.
    ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1, false)
        .setTitle(R.string.check_update)
        .setMessage(R.string.new_version_found)
        .withCancelButton()
        .withOkButton();
    // This is set directly because onAttach falls back to the host activity only when callback is
    // still null and the activity implements InputDialogCallback.
    dialog.callback = new DialogResultListener(this);
    dialog.show(getSupportFragmentManager(), null);
  }
}
