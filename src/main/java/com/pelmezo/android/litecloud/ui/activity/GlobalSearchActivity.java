/*
 * Searches the selected account's mail, optionally limited to the folder named in the intent, and
 * shows matches in a list. onCreate builds a SearchResultAdapter from the shared results list, the
 * static keyword, the folder and the account email, then hands text changes to a
 * SearchTextListener holding this activity and that email. keyword is static, so its value
 * outlives the activity and is what a new adapter starts with.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MessageFolderPair;
import com.pelmezo.android.litecloud.ui.adapter.SearchResultAdapter;
import com.pelmezo.android.litecloud.ui.uibase.SmartEditText;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchActivity extends AppCompatActivity{
    /**
     * Intent extra naming the folder the search is limited to.
     */
    public static final String FOLDER_NAME_EXTRA = "folderName";

    ListView resultList;
    TextView noResultView;
    RelativeLayout backBar;
    SmartEditText searchEdit;
    /**
     * Static, so it is shared by every instance in the process; each adapter gets whatever value
     * it holds when built, starting from "".
     */
    static String keyword = "";

    @Nullable String folderName;
    /**
     * Passed to the adapter, which shows matches as MessageFolderPair entries.
     */
    List<MessageFolderPair> results = new ArrayList<>();
    @Nullable SearchResultAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);

        // Recents label, icon and colour, set only on API 21 and later where setTaskDescription
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
            ActivityManager.TaskDescription taskDescription = new
                    ActivityManager.TaskDescription(getResources().getString(R.string.app_name),
                    icon, getResources().getColor(R.color.recent_app_bg));
            setTaskDescription(taskDescription);
        }

        Intent intent = getIntent();
        // folderName stays null if the key is absent.
        folderName = intent.getStringExtra(FOLDER_NAME_EXTRA);

        resultList = (ListView) findViewById(R.id.searchLV);
        noResultView = (TextView)findViewById(R.id.noResultTV);
        backBar = (RelativeLayout)findViewById(R.id.backNormalToolsBarRL);
        searchEdit = (SmartEditText)findViewById(R.id.searchET);

        searchEdit.setHint(R.string.search_title);
        // The whole back bar is the tap target that closes the search.
        backBar.setOnClickListener(new CloseSearchClickListener(this));

        // Reads the selected account from the application's service, so an account must be
        // selected before this screen opens.
        String accountEmail = MailTimeApplication.getInstance().service.getSelectedAccount().email;
        searchAdapter
                = new SearchResultAdapter(this, results,keyword,folderName,accountEmail);
        resultList.setAdapter(searchAdapter);
        searchEdit.setOnSearchTextChangeListener(new SearchTextListener(this,accountEmail));
    }

    /**
     * Rebuilds the adapter from the current keyword and selected account and re-attaches it,
     * replacing the text listener too.
     */
    private void refreshSearch() {
        String accountEmail = MailTimeApplication.getInstance().service.getSelectedAccount().email;
        searchAdapter
                = new SearchResultAdapter(this, results,keyword,folderName,accountEmail);
        resultList.setAdapter(searchAdapter);
        searchEdit.setOnSearchTextChangeListener(new SearchTextListener(this,accountEmail));
    }
}
