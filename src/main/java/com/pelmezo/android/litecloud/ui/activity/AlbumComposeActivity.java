/*
 * Photo picking screen that shows a grid driven by folderNames and a list driven by photos, each
 * handed to its own adapter at creation. FileUtils.loadAlbums is called with an AlbumLoadCallback
 * bound to this activity, and the callback class works with these lists and adapters. Tapping the
 * folder name, back and done each go to a listener class that receives the activity. showAlbumList
 * attaches the photo adapter and item listener to the list view when called.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.FileUtils;
import com.pelmezo.android.litecloud.events.ScreenSize;
import com.pelmezo.android.litecloud.localmodel.ListEntry;
import com.pelmezo.android.litecloud.ui.adapter.AlbumListAdapter;
import com.pelmezo.android.litecloud.ui.adapter.ComposePhotoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumComposeActivity extends Activity{
    public static final String SELECT_EXTRA = "select";

    @NonNull
    ArrayList<String> folderNames = new ArrayList<>();
    @NonNull
    List<ListEntry> photos = new ArrayList<>();
    /**
     * Stays null until something outside this class assigns it.
     */
    HashMap<String,List<String>> folderMap;

    ComposePhotoAdapter folderAdapter;
    AlbumListAdapter photoAdapter;

    GridView gridView;
    ListView albumListView;
    TextView titleView;
    private TextView folderNameView;
    private ImageButton backButton;
    private TextView doneView;
    private Toolbar toolbar;

    /**
     * Declared but never assigned in this class.
     */
    ArrayList<String> selectedPaths;

    /**
     * Returns an explicit intent for this activity with no extras.
     */
    @NonNull
    public static Intent newIntent(Context context){
        Intent intent = new Intent();
        intent.setClass(context,AlbumComposeActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ScreenSize is initialised before the layout and adapters are created.
        ScreenSize.getInstance().init(this);
        setContentView(R.layout.activity_compose_album);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
            ActivityManager.TaskDescription taskDescription = new
                    ActivityManager.TaskDescription(getResources().getString(R.string.app_name),
                    icon, getResources().getColor(R.color.recent_app_bg));
            setTaskDescription(taskDescription);
        }
        // Both adapters are built before the views are looked up, so the grid can be given its
        // adapter right away.
        folderAdapter = new ComposePhotoAdapter(this,folderNames);
        photoAdapter = new AlbumListAdapter(this,photos);

        gridView = (GridView) findViewById(R.id.album_gridview);
        folderNameView = (TextView)findViewById(R.id.foldernameTV);
        backButton = (ImageButton)findViewById(R.id.album_backIV);
        titleView = (TextView)findViewById(R.id.album_titleTV);
        doneView = (TextView)findViewById(R.id.album_doneTV);
        toolbar = (Toolbar)findViewById(R.id.album_toolbar);
        albumListView = (ListView)findViewById(R.id.album_LV);

        gridView.setAdapter(folderAdapter);
        // Album loading starts only after the grid has its adapter, so the callback always finds
        // one in place.
        FileUtils.loadAlbums(this,new AlbumLoadCallback(this));
        // The same "all pictures" string goes to the folder label, the adapter's selectedName and
        // the title, so all three show the same starting selection.
        folderNameView.setText(getString(R.string.all_picture));
        photoAdapter.selectedName = getString(R.string.all_picture);
        titleView.setText(getString(R.string.all_picture));

        folderNameView.setOnClickListener(new FolderNameClickListener(this));

        backButton.setOnClickListener(new AlbumBackClickListener(this));

        doneView.setOnClickListener(new AlbumDoneClickListener(this));
    }

    /**
     * Repeats the adapter creation, view lookup, album loading and listener setup of onCreate.
     */
    private void initViews() {
        folderAdapter = new ComposePhotoAdapter(this,folderNames);
        photoAdapter = new AlbumListAdapter(this,photos);

        gridView = (GridView) findViewById(R.id.album_gridview);
        folderNameView = (TextView)findViewById(R.id.foldernameTV);
        backButton = (ImageButton)findViewById(R.id.album_backIV);
        titleView = (TextView)findViewById(R.id.album_titleTV);
        doneView = (TextView)findViewById(R.id.album_doneTV);
        toolbar = (Toolbar)findViewById(R.id.album_toolbar);
        albumListView = (ListView)findViewById(R.id.album_LV);

        gridView.setAdapter(folderAdapter);
        FileUtils.loadAlbums(this,new AlbumLoadCallback(this));
        folderNameView.setText(getString(R.string.all_picture));
        photoAdapter.selectedName = getString(R.string.all_picture);
        titleView.setText(getString(R.string.all_picture));

        folderNameView.setOnClickListener(new FolderNameClickListener(this));

        backButton.setOnClickListener(new AlbumBackClickListener(this));

        doneView.setOnClickListener(new AlbumDoneClickListener(this));
    }

    /**
     * Each call sets a white background and sets the photo adapter and a new item listener on the
     * list again.
     */
    void showAlbumList() {
        albumListView.setBackgroundColor(getResources().getColor(R.color.white));
        albumListView.setAdapter(photoAdapter);
        albumListView.setOnItemClickListener(new AlbumItemClickListener(this));
    }
}
