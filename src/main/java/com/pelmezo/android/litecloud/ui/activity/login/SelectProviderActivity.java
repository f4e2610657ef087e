/*
 * Shows a grid of mail providers for the user to pick from when signing in. onCreate sets the
 * recent-apps entry on Lollipop and newer, then builds a fifteen-slot list of SlotStatus entries.
 * The order of the list depends on whether the device language is exactly "zh". It wraps the list
 * in a ProviderAdapter bound to the grid and sends taps to a ProviderItemClickListener.
 * loadProviders repeats that whole grid setup, while buildProviders only rebuilds the list into
 * the providers field; all three methods reassign the same fields they touch.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.SlotStatus;
import com.pelmezo.android.litecloud.notification.NotificationHelper;
import com.pelmezo.android.litecloud.ui.adapter.ProviderAdapter;
import com.pelmezo.android.litecloud.ui.others.MeasureHeightGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state across restarts: every field is rebuilt from resources in onCreate, and nothing
 * is saved in or read back from the Bundle.
 */
public class SelectProviderActivity extends Activity {

    /**
     * Grid with one cell per SlotStatus entry; it is looked up from the layout in onCreate and
     * again in loadProviders.
     */
    private MeasureHeightGridView providerGrid;
    /**
     * Package-private list of the fifteen slots in display order; each builder method replaces it
     * with a fresh ArrayList rather than clearing it, so a rebuild never modifies the list object
     * an adapter already received.
     */
    List<SlotStatus> providers;

    /**
     * Adapter built from providers; a new one is created every time the grid is rebound.
     */
    private ProviderAdapter adapter;
    /**
     * Text view below the grid whose links are made tappable.
     */
    private TextView noteView;

    /**
     * Returns a plain explicit intent with no extras; the screen needs no input to build its list.
     */
    @NonNull
    public static Intent getStartIntent(final Context context) {
        return new Intent(context, SelectProviderActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_provider_login);

        // setTaskDescription exists only from API 21, so older devices skip this block and keep
        // the default recent-apps label, icon and color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);

            // The app name, launcher icon and recent_app_bg color style this task's card in the
            // recent-apps screen.
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(
                    getResources().getString(R.string.app_name),
                    icon,
                    getResources().getColor(R.color.recent_app_bg));

            setTaskDescription(taskDesc);
        }

        providerGrid = (MeasureHeightGridView) findViewById(R.id.select_providerGV);
        // A new list on each onCreate, so a recreated activity starts from an empty list instead
        // of appending to an old one.
        providers = new ArrayList<SlotStatus>();

        NotificationHelper.getDeviceLanguage(getBaseContext());
        // Chinese-language devices list the Chinese providers first
        if (NotificationHelper.getDeviceLanguage(getBaseContext()).equals("zh")) {
            // Each entry pairs a display name, an icon drawable and a key string; the keys are the
            // same in both branches, so only a provider's position changes with the language.
            providers.add(new SlotStatus(getString(R.string.name_qq),R.drawable.qqmail , "qq"));
            providers.add(new SlotStatus(getString(R.string.name_qqex),R.drawable.exmail , "qq_enterprise"));
            providers.add(new SlotStatus(getString(R.string.name_163), R.drawable.mail163, "163"));
            providers.add(new SlotStatus(getString(R.string.name_126), R.drawable.mail126, "126"));
            providers.add(new SlotStatus(getString(R.string.name_sina), R.drawable.sina, "sina"));
            providers.add(new SlotStatus(getString(R.string.name_google), R.drawable.gmail, "gmail"));
            providers.add(new SlotStatus(getString(R.string.name_outlook), R.drawable.outlook, "outlook"));
            providers.add(new SlotStatus(getString(R.string.name_365), R.drawable.office365, "office365"));
            providers.add(new SlotStatus(getString(R.string.name_yahoo), R.drawable.yahoo, "yahoo"));
            providers.add(new SlotStatus(getString(R.string.icloud), R.drawable.icloud, "icloud"));
            providers.add(new SlotStatus(getString(R.string.name_aol), R.drawable.aol, "aol"));
            providers.add(new SlotStatus(getString(R.string.name_ru), R.drawable.mailru, "mailru"));
            // Slots 12 to 14 hold a placeholder, the custom IMAP entry and another placeholder.
            // Placeholders use SlotStatus.defaultStatus as both name and key and 0 as the icon, so
            // IMAP sits at index 13 in either branch.
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
            providers.add(new SlotStatus(getString(R.string.imap), R.drawable.imap, "custom_imap"));
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
        }
        else {

            // Any language value other than exactly "zh" lands here; for example "en" puts gmail
            // at index 0 and qq at index 7.
            providers.add(new SlotStatus(getString(R.string.name_google), R.drawable.gmail, "gmail"));
            providers.add(new SlotStatus(getString(R.string.name_outlook), R.drawable.outlook, "outlook"));
            providers.add(new SlotStatus(getString(R.string.name_yahoo), R.drawable.yahoo, "yahoo"));
            providers.add(new SlotStatus(getString(R.string.name_365), R.drawable.office365, "office365"));
            providers.add(new SlotStatus(getString(R.string.name_aol), R.drawable.aol, "aol"));
            providers.add(new SlotStatus(getString(R.string.name_ru), R.drawable.mailru, "mailru"));
            providers.add(new SlotStatus(getString(R.string.icloud), R.drawable.icloud, "icloud"));
            providers.add(new SlotStatus(getString(R.string.name_qq),R.drawable.qqmail , "qq"));
            providers.add(new SlotStatus(getString(R.string.name_qqex),R.drawable.exmail , "qq_enterprise"));
            providers.add(new SlotStatus(getString(R.string.name_126), R.drawable.mail126, "126"));
            providers.add(new SlotStatus(getString(R.string.name_163), R.drawable.mail163, "163"));
            providers.add(new SlotStatus(getString(R.string.name_sina), R.drawable.sina, "sina"));
            // Same three trailing slots as the zh branch, so indexes 12 to 14 mean the same thing
            // in either order.
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
            providers.add(new SlotStatus(getString(R.string.imap), R.drawable.imap, "custom_imap"));
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
        }
        // The adapter is created only after all fifteen slots are added, so it is built from the
        // finished list.
        adapter = new ProviderAdapter(providers, this);
        providerGrid.setAdapter(adapter);
        // Item taps go to a ProviderItemClickListener that holds this activity; the grid does no
        // selection handling itself.
        providerGrid.setOnItemClickListener(new ProviderItemClickListener(this));
        noteView = (TextView) findViewById(R.id.login_note);
        // Without LinkMovementMethod, link spans in the note text are drawn but do not respond to
        // taps.
        noteView.setMovementMethod(LinkMovementMethod.getInstance());
    }



    /**
     * Repeats the grid setup from onCreate in full. It looks the views up again, rebuilds the
     * list, replaces the adapter and listener, and reapplies the link handling, so calling it
     * discards the previous adapter.
     */
    private void loadProviders()
    {
        providerGrid = (MeasureHeightGridView) findViewById(R.id.select_providerGV);
        providers = new ArrayList<SlotStatus>();

        NotificationHelper.getDeviceLanguage(getBaseContext());
        // Same exact-match test on "zh" as onCreate; both branches add the same fifteen entries in
        // different orders.
        if (NotificationHelper.getDeviceLanguage(getBaseContext()).equals("zh")) {
            providers.add(new SlotStatus(getString(R.string.name_qq),R.drawable.qqmail , "qq"));
            providers.add(new SlotStatus(getString(R.string.name_qqex),R.drawable.exmail , "qq_enterprise"));
            providers.add(new SlotStatus(getString(R.string.name_163), R.drawable.mail163, "163"));
            providers.add(new SlotStatus(getString(R.string.name_126), R.drawable.mail126, "126"));
            providers.add(new SlotStatus(getString(R.string.name_sina), R.drawable.sina, "sina"));
            providers.add(new SlotStatus(getString(R.string.name_google), R.drawable.gmail, "gmail"));
            providers.add(new SlotStatus(getString(R.string.name_outlook), R.drawable.outlook, "outlook"));
            providers.add(new SlotStatus(getString(R.string.name_365), R.drawable.office365, "office365"));
            providers.add(new SlotStatus(getString(R.string.name_yahoo), R.drawable.yahoo, "yahoo"));
            providers.add(new SlotStatus(getString(R.string.icloud), R.drawable.icloud, "icloud"));
            providers.add(new SlotStatus(getString(R.string.name_aol), R.drawable.aol, "aol"));
            providers.add(new SlotStatus(getString(R.string.name_ru), R.drawable.mailru, "mailru"));
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
            providers.add(new SlotStatus(getString(R.string.imap), R.drawable.imap, "custom_imap"));
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
        }
        else {

            providers.add(new SlotStatus(getString(R.string.name_google), R.drawable.gmail, "gmail"));
            providers.add(new SlotStatus(getString(R.string.name_outlook), R.drawable.outlook, "outlook"));
            providers.add(new SlotStatus(getString(R.string.name_yahoo), R.drawable.yahoo, "yahoo"));
            providers.add(new SlotStatus(getString(R.string.name_365), R.drawable.office365, "office365"));
            providers.add(new SlotStatus(getString(R.string.name_aol), R.drawable.aol, "aol"));
            providers.add(new SlotStatus(getString(R.string.name_ru), R.drawable.mailru, "mailru"));
            providers.add(new SlotStatus(getString(R.string.icloud), R.drawable.icloud, "icloud"));
            providers.add(new SlotStatus(getString(R.string.name_qq),R.drawable.qqmail , "qq"));
            providers.add(new SlotStatus(getString(R.string.name_qqex),R.drawable.exmail , "qq_enterprise"));
            providers.add(new SlotStatus(getString(R.string.name_126), R.drawable.mail126, "126"));
            providers.add(new SlotStatus(getString(R.string.name_163), R.drawable.mail163, "163"));
            providers.add(new SlotStatus(getString(R.string.name_sina), R.drawable.sina, "sina"));
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
            providers.add(new SlotStatus(getString(R.string.imap), R.drawable.imap, "custom_imap"));
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
        }
        // Binding a new adapter makes the grid redraw from the freshly built list.
        adapter = new ProviderAdapter(providers, this);
        providerGrid.setAdapter(adapter);
        providerGrid.setOnItemClickListener(new ProviderItemClickListener(this));
        noteView = (TextView) findViewById(R.id.login_note);
        noteView.setMovementMethod(LinkMovementMethod.getInstance());
    }




    /**
     * Rebuilds only the providers list, with the same language-dependent order. It neither creates
     * an adapter nor touches the grid, so the grid keeps showing the list its current adapter was
     * built from.
     */
    private void buildProviders()
    {

        providers = new ArrayList<SlotStatus>();

        NotificationHelper.getDeviceLanguage(getBaseContext());
        // The order decision is identical to the ones in onCreate and loadProviders; changing the
        // order means editing all three copies.
        if (NotificationHelper.getDeviceLanguage(getBaseContext()).equals("zh")) {
            providers.add(new SlotStatus(getString(R.string.name_qq),R.drawable.qqmail , "qq"));
            providers.add(new SlotStatus(getString(R.string.name_qqex),R.drawable.exmail , "qq_enterprise"));
            providers.add(new SlotStatus(getString(R.string.name_163), R.drawable.mail163, "163"));
            providers.add(new SlotStatus(getString(R.string.name_126), R.drawable.mail126, "126"));
            providers.add(new SlotStatus(getString(R.string.name_sina), R.drawable.sina, "sina"));
            providers.add(new SlotStatus(getString(R.string.name_google), R.drawable.gmail, "gmail"));
            providers.add(new SlotStatus(getString(R.string.name_outlook), R.drawable.outlook, "outlook"));
            providers.add(new SlotStatus(getString(R.string.name_365), R.drawable.office365, "office365"));
            providers.add(new SlotStatus(getString(R.string.name_yahoo), R.drawable.yahoo, "yahoo"));
            providers.add(new SlotStatus(getString(R.string.icloud), R.drawable.icloud, "icloud"));
            providers.add(new SlotStatus(getString(R.string.name_aol), R.drawable.aol, "aol"));
            providers.add(new SlotStatus(getString(R.string.name_ru), R.drawable.mailru, "mailru"));
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
            providers.add(new SlotStatus(getString(R.string.imap), R.drawable.imap, "custom_imap"));
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
        }
        else {

            providers.add(new SlotStatus(getString(R.string.name_google), R.drawable.gmail, "gmail"));
            providers.add(new SlotStatus(getString(R.string.name_outlook), R.drawable.outlook, "outlook"));
            providers.add(new SlotStatus(getString(R.string.name_yahoo), R.drawable.yahoo, "yahoo"));
            providers.add(new SlotStatus(getString(R.string.name_365), R.drawable.office365, "office365"));
            providers.add(new SlotStatus(getString(R.string.name_aol), R.drawable.aol, "aol"));
            providers.add(new SlotStatus(getString(R.string.name_ru), R.drawable.mailru, "mailru"));
            providers.add(new SlotStatus(getString(R.string.icloud), R.drawable.icloud, "icloud"));
            providers.add(new SlotStatus(getString(R.string.name_qq),R.drawable.qqmail , "qq"));
            providers.add(new SlotStatus(getString(R.string.name_qqex),R.drawable.exmail , "qq_enterprise"));
            providers.add(new SlotStatus(getString(R.string.name_126), R.drawable.mail126, "126"));
            providers.add(new SlotStatus(getString(R.string.name_163), R.drawable.mail163, "163"));
            providers.add(new SlotStatus(getString(R.string.name_sina), R.drawable.sina, "sina"));
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
            providers.add(new SlotStatus(getString(R.string.imap), R.drawable.imap, "custom_imap"));
            // Last of the fifteen slots; the method ends with providers holding the new list and
            // adapter unchanged.
            providers.add(new SlotStatus(SlotStatus.defaultStatus, 0, SlotStatus.defaultStatus));
        }
    }
    }
