package com.pelmezo.android.litecloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.FolderCheckResultEvent;
import com.pelmezo.android.litecloud.loader.MailtimeTokenClient;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.adapter.FolderDrawerAdapter;
import com.pelmezo.android.litecloud.ui.fragment.AccountSelectionListener;
import com.pelmezo.android.litecloud.ui.fragment.MainNavigationDrawerFragment;
import com.pelmezo.android.litecloud.ui.fragment.MainPagerFragment;
import com.pelmezo.android.litecloud.ui.fragment.ThreadListFragment;
import com.pelmezo.android.litecloud.ui.uibase.SmartEditText;

/**
 * The launcher screen: a toolbar with the selected account, search and compose, the folder content
 * in content_frame, and the account and folder drawer. LoadAccountsTask fills it, or sends a user
 * without accounts to provider selection.
 */
public class MainActivity extends BaseEventActivity implements AccountSelectionListener {
  /**
   * The latest text of the search bar, kept while the contacts page is hidden.
   */
  @Nullable
  public static String searchText;
  private static boolean editMode = false;

  /**
   * Set by the contacts page; receives the search text while that page is visible.
   */
  @Nullable
  public StringListener stringListener;
  /**
   * True once the first folder check has answered, so later lists skip the refresh on start.
   */
  public boolean loaded = false;
  /**
   * The account that compose and the search work on.
   */
  @Nullable
  BaseAccount currentAccount;
  @Nullable
  String folderName;
  SmartEditText searchEditText;
  View searchView;
  MainNavigationDrawerFragment navigationFragment;
  Context appContext;
  MailtimeTokenClient tokenClient;
  private View titleView;
  private TextView userNameView;
  private TextView userEmailView;

  /**
   * Callers finish their own screen after starting this one.
   */
  @NonNull
  public static Intent createIntent(Context context) {
    return new Intent(context, MainActivity.class);
  }

  public static boolean isEditMode() {
    return editMode;
  }

  public void setEditMode(boolean editMode) {
    MainActivity.editMode = editMode;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    appContext = getApplicationContext();
    tokenClient = new MailtimeTokenClient();

    Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
    titleView = findViewById(R.id.title_toolbar);
    userNameView = (TextView) findViewById(R.id.user_name);
    userEmailView = (TextView) findViewById(R.id.user_email);
    searchView = findViewById(R.id.main_toolbar_search);
    searchEditText = (SmartEditText) findViewById(R.id.searchET);

    DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_main);
    navigationFragment = (MainNavigationDrawerFragment) getSupportFragmentManager()
        .findFragmentById(R.id.main_navigation_drawer);
    navigationFragment.bindDrawer(drawerLayout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
        R.string.drawer_open, R.string.drawer_close);
    drawerLayout.addDrawerListener(toggle);
    toggle.syncState();

    findViewById(R.id.composeIV).setOnClickListener(new ChooseContactsClickListener(this));
    findViewById(R.id.search).setOnClickListener(new SearchOpenClickListener(this));
    findViewById(R.id.backNormalToolsBarRL).setOnClickListener(new ClearSearchClickListener(this));
    searchEditText.setOnSearchTextChangeListener(new MainSearchTextListener(this));

    new LoadAccountsTask(this).execute();
  }

  /**
   * Swaps the title bar for the search bar, or back.
   */
  public void setComposerVisible(boolean visible) {
    searchView.setVisibility(visible ? View.VISIBLE : View.GONE);
    titleView.setVisibility(visible ? View.GONE : View.VISIBLE);
    if (visible) {
      searchEditText.requestFocus();
    }
  }

  /**
   * All accounts chosen in the drawer: the MailTime pages of every account.
   */
  @Override
  public void onAllAccountsSelected(int position) {
    userNameView.setText(R.string.all_mails);
    userEmailView.setText("");
    folderName = null;
    showContent(MainPagerFragment.newInstance(MainPagerFragment.PAGE_DRAFTS));
  }

  @Override
  public void onAccountChanged(BaseAccount account) {
    currentAccount = account;
    userNameView.setText(account.toContact().mName);
    userEmailView.setText(account.email);
  }

  /**
   * A folder chosen in the drawer, by its row: the MailTime folder shows the tabs, any other folder
   * its thread list.
   */
  @Override
  public void onFolderSelected(int position) {
    BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
    if (account == null) {
      return;
    }
    MailTimeFolder folder = account.getMailTimeFolder();
    FolderDrawerAdapter folderAdapter = navigationFragment.folderAdapter;
    if (folderAdapter != null && position < folderAdapter.getCount()) {
      folder = (MailTimeFolder) folderAdapter.getItem(position);
    }
    if (folder == null) {
      return;
    }
    folderName = folder.fullName;
    MailTimeFolder mailTimeFolder = account.getMailTimeFolder();
    if (mailTimeFolder != null && folder.fullName.equalsIgnoreCase(mailTimeFolder.fullName)) {
      showContent(MainPagerFragment.newInstance(MainPagerFragment.PAGE_DRAFTS));
    } else {
      showContent(ThreadListFragment.newInstance(folder.fullName, false));
    }
  }

  private void showContent(Fragment fragment) {
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.content_frame, fragment)
        .commitAllowingStateLoss();
  }

  public void onEventMainThread(FolderCheckResultEvent event) {
    loaded = true;
  }
}
