/*
 * Hosts the navigation drawer and swaps screens into content_frame as drawer items are chosen or
 * outside intents arrive. onCreate builds the toolbar and drawer, then passes the launch intent to
 * handleIntent, and onNewIntent sends later intents the same way. Fragment swaps from the drawer
 * and from intents go through replaceFragment, which also sets the title and app bar state and
 * cancels any delayed icons open waiting on the shared handler. The static instance, toolbar and
 * actionBar fields are set in onCreate and read by the static helpers, so those helpers need
 * onCreate to have run. A Google sign-in path runs from showSignInDialog through onActivityResult
 * to a remote registration whose subscription is held in disposables.
 */
package com.lornetro.vibion;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lornetro.vibion.data.DatabaseObserver;
import com.lornetro.vibion.data.RemoteRepository;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import app.crash.CrashReporter;

import app.ui.BaseActivity;

import j2.HomeFragment;
import j2.IconRequestFragment;
import j2.IconsFragment;
import j2.LauncherFragment;
import j2.PremiumRequestFragment;
import j2.WallpaperFragment;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

import o2.ExtraDrawerItem;
import app.util.ThemeHelper;
import o2.ThemeUtils;

import p2.WallpaperState;

import l2.IconCache;
import l2.IconDatabase;

import n2.IconApplier;

import io.reactivex.disposables.CompositeDisposable;

import y7.Settings;

import q2.CategoryNode;
import q2.DataCache;
import q2.LoadingFragment;
import q2.NetworkUtils;
import q2.RetryFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.util.ArrayList;

/**
 * Passed as the listener to IconRequestFragment in onDrawerItemClick; the onShowSignIn and
 * onSkuSelected overrides below are how the request fragments lead into sign-in and billing.
 */
public final class MainActivity extends BaseActivity implements PremiumRequestFragment.Listener, IconRequestFragment.Listener {

    /**
     * Returned by getTag and sent as the screen value in both no-connection analytics events.
     */
    public final String tag;

    /**
     * Set on the app bar in onCreate so changes to its child layout are animated.
     */
    public LayoutTransition layoutTransition;
    public final FragmentManager fragmentManager;

    public com.google.android.material.appbar.AppBarLayout mAppbar;
    public androidx.coordinatorlayout.widget.CoordinatorLayout mainContent;

    public androidx.drawerlayout.widget.DrawerLayout drawer;
    /**
     * Category list last read from DataCache when a wallpaper screen opens; its first element
     * becomes node.
     */
    public ArrayList mDataCat;
    /**
     * Both flags are set by replaceFragment on every call; mKeepBackStack then picks how the app
     * bar is expanded.
     */
    public boolean mFragmentReplaced;
    public boolean mKeepBackStack;
    public final String mListCacheKey;
    /**
     * Current wallpaper category; written to the bundle under mListCacheKey in onSaveInstanceState
     * and read back in onCreate, so it must be non-null by the time state is saved.
     */
    public CategoryNode node;


    /**
     * Sign-in dialog built by showSignInDialog; showSignedInMessage and dismissSignInDialog
     * dismiss it and throw if it was never built.
     */
    public MaterialDialog dialog;

    /**
     * Created in signIn only when no earlier account exists; startSignInIntent requires it to be
     * set.
     */
    public com.google.android.gms.auth.api.signin.GoogleSignInClient signInClient;

    /**
     * Reset and saved by showChangelog when the stored changelog state is 0.
     */
    public final y7.Settings settings;

    public Drawer result;

    /**
     * Created on the constructing thread's Looper; carries the 2000 ms delayed icon opens, and
     * both replaceFragment and onDestroy clear everything queued on it.
     */
    public final Handler handler;
    public AccountHeader headerResult;
    /**
     * Built in the constructor and handed to the drawer in setupDrawer; it forwards each click to
     * the static onDrawerItemClick with this activity.
     */
    public Drawer.OnDrawerItemClickListener drawerItemClickListener;
    public final CompositeDisposable disposables;

    /**
     * Identifier of the last clicked drawer item; starts at 100 to match withSelectedItem(100) in
     * setupDrawer, so a first tap on Home already counts as a reselection.
     */
    public long selectedItemId;
    public final String stateSelectedKey;


    public static final Companion Companion = new Companion(null);

    /**
     * These statics are assigned in onCreate, so each newly created activity overwrites them;
     * onBackPressed and the static helpers read them.
     */
    public static Activity instance;

    public static Toolbar toolbar;
    public static androidx.appcompat.app.ActionBar actionBar;

    public MainActivity() {
    tag = "MainActivity";
    mListCacheKey = "list_cache";
    settings = Settings.getInstance();
    selectedItemId = 100L;
    stateSelectedKey = "state_selected";
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
    fragmentManager = supportFragmentManager;
    handler = new Handler();
    // The lambda captures this activity so the static onDrawerItemClick can act on it.
    MainActivity instance = this;
    drawerItemClickListener = (view, position, item) -> onDrawerItemClick(instance, view, position, item);
    disposables = new CompositeDisposable();
    }

    @Override
    public void onNewIntent(Intent intent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
        // Intents delivered to a running activity get the same dispatch as the launch intent;
        // getIntent() still returns the original one.
        handleIntent(intent);
    }

    @Override
    public void onBuildInfo(StringBuilder sb) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        new StringBuilder().append("onActivityResult: ").append(requestCode);
    // 9001 is the request code startSignInIntent uses, so only sign-in results reach
    // handleSignInResult; every result also goes on to super.
    if (requestCode == 9001) {
        Task<com.google.android.gms.auth.api.signin.GoogleSignInAccount> signedInAccountFromIntent = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(intent);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(signedInAccountFromIntent, "getSignedInAccountFromIntent(...)");
        handleSignInResult(signedInAccountFromIntent);
    }
    super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAppUpdateDismissed() {
    }

    @Override
    public void onBackPressed() {
    // Close the navigation drawer if it is open
    Drawer drawer3 = getResult();
    kotlin.jvm.internal.Intrinsics.checkNotNull(drawer3);
        // An open drawer is closed and nothing else happens for that press.
        if (drawer3.isDrawerOpen()) {
            Drawer drawer4 = getResult();
            kotlin.jvm.internal.Intrinsics.checkNotNull(drawer4);
            drawer4.closeDrawer();
            return;
        }
        // Leaving the fullscreen wallpaper view: pop its back stack entry (replaceFragment pushes
        // only entries tagged wallpaperfull), restore toolbar, status bar and navigation bar
        // colours, then highlight Wallpapers (300) without firing its click listener, so the
        // wallpaper list is not rebuilt.
        if (WallpaperState.isFullscreen()) {
            fragmentManager.popBackStack();
            Toolbar toolbar = MainActivity.toolbar;
            kotlin.jvm.internal.Intrinsics.checkNotNull(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
            Activity instance = MainActivity.instance;
            kotlin.jvm.internal.Intrinsics.checkNotNull(instance);
            Window window = instance.getWindow();
            // The window needs this flag for the navigation bar colour set below to be drawn.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            Drawer drawer5 = getResult();
            kotlin.jvm.internal.Intrinsics.checkNotNull(drawer5);
            drawer5.getDrawerLayout().setStatusBarBackgroundColor(getResources().getColor(R.color.statusbar_bg));
            window.setNavigationBarColor(getResources().getColor(R.color.navbar_bg));
            // Cleared here so the next back press takes the home path instead.
            WallpaperState.setFullscreen(false);
            Toolbar toolbar2 = MainActivity.toolbar;
            kotlin.jvm.internal.Intrinsics.checkNotNull(toolbar2);
            toolbar2.setTitle("Wallpaper");
            Drawer drawer6 = getResult();
            kotlin.jvm.internal.Intrinsics.checkNotNull(drawer6);
            drawer6.setSelection(300L, false);
        } else {
            // Return to the home item unless it is already selected.
            Drawer drawer7 = getResult();
            kotlin.jvm.internal.Intrinsics.checkNotNull(drawer7);
            // On Home the press gets the default back handling; elsewhere selecting 100 with
            // fireOnClick true runs onDrawerItemClick, which swaps in a new HomeFragment, and the
            // title is set to Home.
            if (drawer7.getCurrentSelection() == 100L) {
                super.onBackPressed();
            } else {
                Drawer drawer8 = getResult();
                kotlin.jvm.internal.Intrinsics.checkNotNull(drawer8);
                drawer8.setSelection(100L, true);
                Toolbar toolbar3 = MainActivity.toolbar;
                kotlin.jvm.internal.Intrinsics.checkNotNull(toolbar3);
                toolbar3.setTitle("Home");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    // The statics are assigned before setupDrawer, which hands toolbar to the drawer through
    // withToolbar.
    instance = this;
    setContentView(R.layout.activity_main);
    mainContent = findViewById(R.id.main_content);
    mAppbar = findViewById(R.id.appbar);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    layoutTransition = new LayoutTransition();
    com.google.android.material.appbar.AppBarLayout appBarLayout = mAppbar;
    // throwUninitializedPropertyAccessException throws, so the null assignment after it never
    // runs; this only triggers if the layout lacks R.id.appbar.
    if (appBarLayout == null) {
    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAppbar");
        appBarLayout = null;
    }
    appBarLayout.setLayoutTransition(layoutTransition);
        setupViews();
        // The drawer must exist before handleIntent below, which reads it through getResult.
        setupDrawer(savedInstanceState);
        // With the changelog resource at 0, showChangelog(false) opens the dialog only if the
        // stored changelog state is also 0.
        if (getResources().getInteger(R.integer.changelog) == 0) {
            showChangelog(false);
        }
        // Fresh start: home screen under tag HomeFrag and an empty category node. On recreation
        // the fragment manager restores the shown fragment and node comes back from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().replace(R.id.content_frame, new HomeFragment(), "HomeFrag").commit();
            node = new CategoryNode();
        } else {
            // A missing entry fails checkNotNull with a NullPointerException.
            Object obj = savedInstanceState.get(mListCacheKey);
            kotlin.jvm.internal.Intrinsics.checkNotNull(obj);
            node = (CategoryNode) obj;
        }
    Intent intent = getIntent();
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
    handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        // Ends the registration subscription started in registerUser so its success callback
        // cannot run after destruction.
        disposables.dispose();
        // Likewise drops a pending delayed icons open.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void setupViews() {

    }

    public final void setupDrawer(Bundle savedInstanceState) {
        // themetype 0 picks the light slider background, any other value the dark one.
        int drawer_background = getResources().getInteger(R.integer.themetype) == 0 ? R.color.navigation_background_light : R.color.navigation_background_dark;
        com.lornetro.vibion.MainActivity activity = this;
        String appName = getResources().getString(R.string.app_name);
        ProfileDrawerItem profile = new ProfileDrawerItem().withName(appName);
        // A single profile holding only the app name, with the selection list, profile switching
        // and profile images off, so the header only shows the banner and name.
        AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder().withActivity(activity).withCompactStyle(false).withTranslucentStatusBar(false).withHeaderBackground(getResources().getDrawable(R.drawable.app_drawer_header)).addProfiles(profile).withDividerBelowHeader(false).withSavedInstance(savedInstanceState).withSelectionListEnabled(false).withAlternativeProfileHeaderSwitching(false).withProfileImagesVisible(false).withSelectionListEnabledForSingleProfile(false);
        headerResult = headerBuilder.build();
        // toolbar must already be set by onCreate for the drawer toggle to attach to it.
        DrawerBuilder drawerBuilder = new DrawerBuilder().withActivity(activity).withToolbar(toolbar).withHasStableIds(true);
        // Initial selection 100 matches the starting value of selectedItemId.
        drawerBuilder.withSelectedItem(100L);
        AccountHeader header = headerResult;
        if (header == null) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("headerResult");
            header = null;
        }
        // Identifiers drive onDrawerItemClick: 100 home, 200 apply, 300 wallpapers, 400 icons, 500
        // settings, 605 premium request, 600 icon request, 601 changelog, 602 the extra item.
        // Items 500, 601 and 602 are not selectable because they open an activity, a dialog or a
        // link, so the highlight stays on the current screen.
        drawerBuilder.withAccountHeader(header).withSliderBackgroundColorRes(drawer_background)
                .addDrawerItems(new PrimaryDrawerItem().withName(R.string.drawer_home).withIcon(R.drawable.app_ic_slide_home_dark).withIconTintingEnabled(true).withIdentifier(100L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_apply).withIcon(R.drawable.app_ic_slide_apply_dark).withIconTintingEnabled(true).withIdentifier(200L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_wallpapers).withIcon(R.drawable.app_ic_slide_wallpaper_dark).withIconTintingEnabled(true).withIdentifier(300L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_icons).withIcon(R.drawable.app_ic_slide_icons_dark).withIconTintingEnabled(true).withIdentifier(400L).withSelectable(true),
                        new PrimaryDrawerItem().withName(R.string.drawer_settings).withIcon(R.drawable.app_ic_slide_settings_dark).withIconTintingEnabled(true).withIdentifier(500L).withSelectable(false),
                        new PrimaryDrawerItem().withName(R.string.drawer_request_premium).withIcon(R.drawable.app_ic_slide_requestp_dark).withIconTintingEnabled(true).withIdentifier(605L).withSelectable(true),
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.drawer_request).withIdentifier(600L).withSelectable(true),
                        new SecondaryDrawerItem().withName(R.string.drawer_changelog).withIdentifier(601L).withSelectable(false),
                        new ExtraDrawerItem().withIdentifier(602L).withSelectable(false)
                        );
        // consumeClick reports every toolbar navigation click as consumed; withSavedInstance
        // restores the drawer's own selection after recreation.
        drawerBuilder.withOnDrawerNavigationListener(view -> consumeClick(view)).withOnDrawerItemClickListener(drawerItemClickListener).withSavedInstance(savedInstanceState).withShowDrawerOnFirstLaunch(true);
        setResult(drawerBuilder.build());
        drawer = getResult().getDrawerLayout();
    }

    /**
     * Static accessor used by both no-connection dialog callbacks for the screen value.
     */
    public static final String getTag(com.lornetro.vibion.MainActivity instance) {
        return instance.tag;
    }

    /**
     * Returns true only when an item below 500, other than Icons, is tapped again, after closing
     * the drawer itself; every other path returns false.
     */
    public static final boolean onDrawerItemClick(MainActivity instance, View view, int position, IDrawerItem iDrawerItem) {
        MaterialDialog mDialog;
        if (iDrawerItem != null) {
            // Compared before selectedItemId is overwritten. Example: Home (100) selected, tap
            // Home again: reselected is true, 100 != 400 and 100 < 500, so the drawer only closes.
            // Tapping Icons (400) again reloads it, and Settings (500) and higher ids always run
            // their action.
            boolean reselected = instance.selectedItemId == iDrawerItem.getIdentifier();
            instance.selectedItemId = iDrawerItem.getIdentifier();
            boolean drawerItemCheck = (reselected & instance.selectedItemId != 400) & instance.selectedItemId < 500;
            if (drawerItemCheck) {
                Drawer drawer3 = instance.getResult();
                kotlin.jvm.internal.Intrinsics.checkNotNull(drawer3);
                drawer3.closeDrawer();
                return true;
            }
                instance.selectedItemId = iDrawerItem.getIdentifier();
                // Leaving a fullscreen wallpaper from the drawer: pop its back stack entry and
                // restore bar colours as onBackPressed does, but leave title and selection alone
                // since the branches below set them.
                if (WallpaperState.isFullscreen()) {
                    instance.fragmentManager.popBackStack();
                    WallpaperState.setFullscreen(false);
                    Toolbar toolbar = MainActivity.toolbar;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(toolbar);
                    toolbar.setBackgroundColor(instance.getResources().getColor(R.color.actionbar_bg));
                    Activity currentActivity = MainActivity.instance;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(currentActivity);
                    Window window = currentActivity.getWindow();
                    window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    Drawer drawer4 = instance.getResult();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(drawer4);
                    drawer4.getDrawerLayout().setStatusBarBackgroundColor(instance.getResources().getColor(R.color.statusbar_bg));
                    window.setNavigationBarColor(instance.getResources().getColor(R.color.navbar_bg));

                }
                if (iDrawerItem.getIdentifier() == 100L) {
                    HomeFragment homeFragment = new HomeFragment();
                    String homeStr = instance.getString(R.string.drawer_home);

                    instance.replaceFragment(homeFragment, "HomeFrag", true, homeStr);
                } else if (iDrawerItem.getIdentifier() == 200) {
                    LauncherFragment launcherFragment = new LauncherFragment();
                    String applyStr = instance.getString(R.string.drawer_apply);
                    instance.replaceFragment(launcherFragment, "LauncherFrag", true, applyStr);
                } else if (iDrawerItem.getIdentifier() == 300) {
                    // Being offline or having no cached categories (null) both show the
                    // no-connection dialog and keep the current screen.
                    if (!NetworkUtils.isConnected(instance) || DataCache.getCategories() == null) {
                        mDialog = new MaterialDialog.Builder(instance).title(instance.getString(R.string.noconnection)).content(instance.getString(R.string.noconnection_msg))
                                .positiveText("Okay").positiveColor(instance.getResources().getColor(R.color.theme)).callback(new NoConnectionDialogListener(instance)).theme(instance.getDialogTheme()).build();
                        mDialog.show();
                        return false;
                    }
                    Fragment wallpaperFragment = new WallpaperFragment();
                    Bundle bundle = new Bundle();
                    // The first category is opened; a cached but empty list would throw
                    // IndexOutOfBoundsException at get(0).
                    instance.mDataCat = DataCache.getCategories();
                    instance.node = (CategoryNode) instance.mDataCat.get(0);
                    // Only the node's data travels to the fragment, under key WallpaperFrag_data.
                    bundle.putSerializable("WallpaperFrag_data", instance.node.data);
                    wallpaperFragment.setArguments(bundle);
                    String wallpapersStr = instance.getString(R.string.drawer_wallpapers);

                    instance.replaceFragment(wallpaperFragment, "wallpaper", true, wallpapersStr);
                } else if (iDrawerItem.getIdentifier() == 400) {
                    // While the icon database is still loading, LoadingFragment is shown and the
                    // icons screen opens 2000 ms later.
                    if (IconDatabase.isLoaded()) {
                        Fragment iconsFragment = new IconsFragment();
                        String iconsStr = instance.getString(R.string.drawer_icons);
                        instance.replaceFragment(iconsFragment, "IconsFrag", true, iconsStr);
                    } else {
                        Fragment loading = new LoadingFragment();
                        // replaceFragment clears the handler, so the loading screen is committed
                        // before the delayed open is posted; posting first would cancel it.
                        instance.replaceFragment(loading, "loading", true, "Loading");

                        // Open the icons after a short delay.
                        instance.handler.postDelayed(() -> openIconsFragmentDelayed(instance), 2000L);

                        return false;
                    }
                } else if (iDrawerItem.getIdentifier() == 500) {
                    // Settings opens as a separate activity; the current fragment stays in place.
                    instance.startActivity(new Intent(instance, SettingsActivity.class));
                    return false;
                } else if (iDrawerItem.getIdentifier() == 600) {
                    // IconRequestFragment receives this activity as its listener.
                    Fragment requestIcon = new IconRequestFragment(instance);
                    String reqStr = instance.getString(R.string.drawer_request);
                    instance.replaceFragment(requestIcon, "iconrequest", true, reqStr);
                } else if (iDrawerItem.getIdentifier() == 605) {
                    Fragment requestPremiumIcon = new PremiumRequestFragment();
                    String reqStr = instance.getString(R.string.drawer_request_premium);
                    instance.replaceFragment(requestPremiumIcon, "iconpremiumrequest", true, reqStr);
                } else if (iDrawerItem.getIdentifier() == 601) {
                    // Forced changelog; the highlight stays on the current screen since 601 is not
                    // selectable.
                    instance.showChangelog(true);
                } else if (iDrawerItem.getIdentifier() == 602) {
                    String mfaq = instance.getString(R.string.app_faq);
                    instance.openUrl(mfaq);
                    return false;
                } else if (iDrawerItem.getIdentifier() == 603) {
                    String mEmail = instance.getString(R.string.app_email);
                    instance.sendEmail(mEmail, instance.getString(R.string.app_name));
                    return false;
                } else if (iDrawerItem.getIdentifier() == 604) {
                    String mDiscord = instance.getString(R.string.app_discord);
                    instance.openUrl(mDiscord);
                    return false;
                } else if (iDrawerItem.getIdentifier() == 605) {
                    String twit = instance.getString(R.string.app_twitter);
                    instance.openUrl(twit);
                } else {
                    // Identifiers with no branch do nothing.
                    return false;
                }
            }
        return false;
    }


    /**
     * Runs 2000 ms after an Icons tap unless another replaceFragment call cleared the handler
     * first; it opens IconsFragment without checking IconDatabase again.
     */
    public static final void openIconsFragmentDelayed(com.lornetro.vibion.MainActivity instance) {
        Fragment iconFragment = new IconsFragment();
        String name = instance.getString(R.string.drawer_icons);
        instance.replaceFragment(iconFragment, "IconsFrag", true, name);
    }

    /**
     * Delayed target of the icon-pick intent path: besides opening the icons screen it highlights
     * Icons (400) without firing the click listener and turns on icon picker mode, so search
     * results then apply an icon instead of previewing it.
     */
    public static final void openIconsFragmentAndTitle(com.lornetro.vibion.MainActivity instance) {
        Fragment iconFragment = new IconsFragment();
        String name = instance.getString(R.string.drawer_icons);
        instance.replaceFragment(iconFragment, "IconsFrag", true, name);
        // Set after replaceFragment so icon_title replaces the drawer_icons title it set.
        actionBar.setTitle(instance.getResources().getString(R.string.icon_title));
        Drawer drawer3 = instance.getResult();
        kotlin.jvm.internal.Intrinsics.checkNotNull(drawer3);
        drawer3.setSelection(400L, false);
        IconCache.setIconPickerMode(true);
    }

    /**
     * Success callback of the subscription made in registerUser.
     */
    public static final void onUserRegistered(com.lornetro.vibion.MainActivity instance) {
        instance.showSignedInMessage();
    }

    /**
     * Three separate checks run on each intent: a search-result view, a set-wallpaper request and
     * an icon-pick request; only one action can match, and the wallpaper picker flag is reset
     * between the first and second.
     */
    public final void handleIntent(Intent intent) {
        String actionWhat = intent.getAction();
    if (Intent.ACTION_VIEW.equals(actionWhat)) {
        // managedQuery reads the suggestion row behind the intent's data URI; suggest_icon_1 is
        // used as a drawable resource id and suggest_text_1 as its label.
        Cursor cursor = managedQuery(intent.getData(), null, null, null, null);
        // In picker mode the chosen icon's resource id goes straight to IconApplier; a null cursor
        // does nothing.
        if (IconCache.isIconPickerMode()) {
            if (cursor != null) {
                cursor.moveToFirst();
                int resourceId = cursor.getInt(cursor.getColumnIndexOrThrow("suggest_icon_1"));
                IconApplier.apply(this, resourceId);
            }
        } else {
            // Outside the icon picker, show the icon's name and image.
            try {
                // A null cursor or a missing column throws here and falls to the catch, which
                // shows a toast instead of the dialog.
                kotlin.jvm.internal.Intrinsics.checkNotNull(cursor);
                int resourceId2 = cursor.getInt(cursor.getColumnIndexOrThrow("suggest_icon_1"));
                String resourceName = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
                // dialog_icon must contain the icon_name and icon views; DismissDialogListener
                // closes the dialog on Close.
                MaterialDialog mDialog = new MaterialDialog.Builder(this).customView(R.layout.dialog_icon, false).theme(getDialogTheme()).positiveText("Close").callback(new DismissDialogListener()).build();
                View dialogView = mDialog.getCustomView();
                kotlin.jvm.internal.Intrinsics.checkNotNull(dialogView);
                TextView iconName = dialogView.findViewById(R.id.icon_name);
                ImageView iconView = dialogView.findViewById(R.id.icon);
                iconName.setText(resourceName);
                iconView.setImageResource(resourceId2);
                mDialog.show();
            } catch (Exception e1) {
                Toast.makeText(this, "No name for this icon!", Toast.LENGTH_SHORT).show();
            }
        }
    }
        // Cleared for every intent so only a set-wallpaper request below leaves wallpaper picker
        // mode on.
        WallpaperState.setPickerMode(false);
    // Matched case-insensitively. Connection is checked first; with a connection but no cached
    // categories a RetryFragment is shown instead of the list.
    if (actionWhat != null && StringsKt.equals(actionWhat, Intent.ACTION_SET_WALLPAPER, true)) {
        if (!NetworkUtils.isConnected(this)) {
            MaterialDialog mDialog = new MaterialDialog.Builder(this).title(getString(R.string.noconnection)).content(getString(R.string.noconnection_msg)).positiveText("Okay")
                    .positiveColor(getResources().getColor(R.color.theme)).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    // Same steps as NoConnectionDialogListener: log the event when analytics are
                    // on, then dismiss.
                    if (MainActivity.this.getPreferences().isAnalyticsEnabled()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("apply_wallpaper", "no_connection");
                        bundle.putString("screen", getTag(MainActivity.this));
                        Analytics.getInstance().forTarget(Analytics.Target.APP).logEvent("apply_wallpaper", bundle);
                    }
                    materialDialog.dismiss();
                }
            }).theme(getDialogTheme()).build();
            mDialog.show();
        } else if (DataCache.getCategories() != null) {
            // Picker mode is turned on before the wallpaper screen is created.
            WallpaperState.setPickerMode(true);
            Fragment wallpaperFragment = new WallpaperFragment();
            Bundle bundle = new Bundle();
            mDataCat = DataCache.getCategories();
            node = (CategoryNode) mDataCat.get(0);
            bundle.putSerializable("WallpaperFrag_data", node.data);
            wallpaperFragment.setArguments(bundle);
            replaceFragment(wallpaperFragment, "wallpaper", true, getString(R.string.drawer_wallpapers));
        } else {
            replaceFragment(new RetryFragment(), "retry", true, "Retry");
        }
    }
    // Icon-pick actions, matched case-insensitively: the two platform actions plus two custom
    // action strings.
    if (actionWhat != null &&
            (StringsKt.equals(actionWhat, Intent.ACTION_GET_CONTENT, true)
                    || StringsKt.equals(actionWhat, Intent.ACTION_PICK, true)
                    || StringsKt.equals(actionWhat, "org.adw.launcher.icons.ACTION_PICK_ICON", true)
                    || StringsKt.equals(actionWhat, "com.novalauncher.THEME", true))) {
            // Loaded icons open at once with the same title, selection and picker-mode steps that
            // openIconsFragmentAndTitle takes on the delayed path.
            if (IconDatabase.isLoaded()) {
                Fragment iconsFragment = new IconsFragment();
                replaceFragment(iconsFragment, "IconsFrag", true, getString(R.string.drawer_icons));
                actionBar.setTitle(getResources().getString(R.string.icon_title));
                Drawer drawer3 = getResult();
                kotlin.jvm.internal.Intrinsics.checkNotNull(drawer3);
                drawer3.setSelection(400L, false);

                IconCache.setIconPickerMode(true);
            } else {
                // As in the drawer path, the loading screen is committed before posting, because
                // replaceFragment clears the handler.
                replaceFragment(new LoadingFragment(), "loading", true, "Loading");
                MainActivity mainActivity = this;
                // Same 2000 ms wait as the drawer path, after which openIconsFragmentAndTitle runs
                // unless another screen was chosen meanwhile.
                handler.postDelayed(() -> openIconsFragmentAndTitle(mainActivity), 2000);
            }
        }
    }

    /**
     * Swaps fragment into content_frame under tag, then sets the app bar and title; a null
     * fragment skips the transaction but still updates both. Every call also cancels pending
     * delayed icon opens.
     */
    public final void replaceFragment(Fragment fragment, String tag, boolean keepBackStack, String title) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        FragmentManager supportFragmentManager = super.getSupportFragmentManager();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        FragmentTransaction fragmentTransactionReplace = supportFragmentManager.beginTransaction();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(fragmentTransactionReplace, "beginTransaction(...)");
        mKeepBackStack = keepBackStack;
        mFragmentReplaced = true;
        // A screen chosen while the icon list loads is not replaced by the delayed icons open.
        handler.removeCallbacksAndMessages(null);
        if (fragment != null) {
            fragmentTransactionReplace.replace(R.id.content_frame, fragment, tag);
            // Only the tag wallpaperfull, in any case, gets the extra addToBackStack(tag) call.
            if (StringsKt.equals(tag, "wallpaperfull", true)) {
                fragmentTransactionReplace.addToBackStack(tag);
            }
            try {
                // commit can throw, for example IllegalStateException once the activity state has
                // been saved; the error is printed and, with analytics on, sent to CrashReporter,
                // and the title is still updated.
                fragmentTransactionReplace.commit();
            } catch (Exception e) {
                e.printStackTrace();
                if (getPreferences().isAnalyticsEnabled()) {
                    CrashReporter.getInstance().recordException(e);
                }
            }
        }
        // keepBackStack picks between the two setExpanded(...) argument pairs.
        if (mKeepBackStack) {
            // true expands the app bar without animation, false collapses it with animation; every
            // caller in this class passes true.
            com.google.android.material.appbar.AppBarLayout appBarLayout = mAppbar;
            if (appBarLayout == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAppbar");
                appBarLayout = null;
            }
            appBarLayout.setExpanded(true, false);
        } else {
            com.google.android.material.appbar.AppBarLayout appBarLayout2 = mAppbar;
            if (appBarLayout2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAppbar");
                appBarLayout2 = null;
            }
            appBarLayout2.setExpanded(false, true);
        }
        // Static actionBar from onCreate; a null value fails checkNotNull here.
        androidx.appcompat.app.ActionBar actionBar2 = MainActivity.actionBar;
        kotlin.jvm.internal.Intrinsics.checkNotNull(actionBar2);
        actionBar2.setTitle(title);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(savedInstanceState, "savedInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key gives 0, which no drawer item uses. This runs after onCreate, so the
        // drawer already exists.
        selectedItemId = savedInstanceState.getLong(stateSelectedKey, 0L);
        Drawer drawer3 = getResult();
        kotlin.jvm.internal.Intrinsics.checkNotNull(drawer3);
        drawer3.setSelection(selectedItemId, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from SettingsActivity opened by item 500.
        ThemeUtils.applyTheme(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the current node and the selected drawer item
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
    // node is assigned in both onCreate branches, so this throws only if it was never set.
    if (node == null) {
    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("node");
    }
    String str = mListCacheKey;
    CategoryNode node = this.node;
    outState.putSerializable(str, node);
    // Read back by onRestoreInstanceState to restore the drawer highlight.
    outState.putLong(stateSelectedKey, selectedItemId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void showChangelog(boolean status) {
        // The changelog state is read from SharedPreferences named by the theme_title string,
        // opened with mode 0 (private).
        SharedPreferences sp = getSharedPreferences(getResources().getString(R.string.theme_title), 0);
        int start = ThemeHelper.getChangelogState(this, sp);
        // status true shows the dialog whatever the stored state; the state check below is
        // separate, so status true with state 0 opens two changelog dialogs.
        if (status) {
            MaterialDialog mDialog = new MaterialDialog.Builder(this).title("Changelog").customView(R.layout.dialog_changelog, true).positiveText("Close").theme(getDialogTheme()).build();
            View dialog = mDialog.getCustomView();
            kotlin.jvm.internal.Intrinsics.checkNotNull(dialog);
            WebView webView = dialog.findViewById(R.id.webview);
            WebSettings webSettings = webView.getSettings();
            // Web view theme 0 loads the light asset page, any other value the dark one; the
            // transparent background lets the dialog colour show through.
            int theme = ThemeUtils.getWebViewTheme(this);
            webView.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (theme == 0) {
                webView.loadUrl("file:///android_asset/changelog_light.html");
            } else {
                webView.loadUrl("file:///android_asset/changelog_dark.html");
            }
            mDialog.show();
        }
        // State 0 also resets and saves the shared Settings before showing the dialog, this time
        // with a transparent divider.
        if (start == 0) {
            settings.reset();
            settings.save();
            MaterialDialog mDialog = new MaterialDialog.Builder(this).title("Changelog").customView(R.layout.dialog_changelog, true).positiveText("Close").dividerColorRes(R.color.transparent).theme(getDialogTheme()).build();
            View dialog = mDialog.getCustomView();
            kotlin.jvm.internal.Intrinsics.checkNotNull(dialog);
            WebView webView = dialog.findViewById(R.id.webview);
            WebSettings webSettings = webView.getSettings();
            int theme = ThemeUtils.getWebViewTheme(this);
            webView.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (theme == 0) {
                webView.loadUrl("file:///android_asset/changelog_light.html");
            } else {
                webView.loadUrl("file:///android_asset/changelog_dark.html");
            }
            mDialog.show();
        }
    }

    public final Theme getDialogTheme() {
        // Selected theme 0 gives the light dialog theme, any other value the dark one; each dialog
        // built here uses it.
        int pref_SelectedTheme = ThemeUtils.getSelectedTheme(this);
        Theme theme;
        if (pref_SelectedTheme == 0) {
            theme = Theme.LIGHT;
        } else {
            theme = Theme.DARK;
        }
        return theme;
    }

    /**
     * Drawer navigation listener; reports every click as consumed.
     */
    public static final boolean consumeClick(View view) {
        return true;
    }

    /**
     * Precondition: setupDrawer has run. Before that the call throws
     * UninitializedPropertyAccessException and the return null is never reached.
     */
    public final Drawer getResult() {
        Drawer drawer = result;
        if (drawer != null) {
            return drawer;
        }
    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("result");
    return null;
    }

    /**
     * getResult(ApiException.class) rethrows a failed sign-in as ApiException; the failure ends
     * here with no message shown to the user.
     */
    public final void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            handleSignInAccount(task.getResult(ApiException.class));
        } catch (ApiException e) {
            int statusCode = e.getStatusCode();
            new StringBuilder().append("signInResult:failed code=").append(statusCode);
        }
    }

    /**
     * Null accounts are ignored; only the display name and email are passed on to registerUser.
     */
    public final void handleSignInAccount(GoogleSignInAccount googleSignInAccount) {
        if (googleSignInAccount != null) {
            String personName = googleSignInAccount.getDisplayName();
            String personGivenName = googleSignInAccount.getGivenName();
            String personFamilyName = googleSignInAccount.getFamilyName();
            String personEmail = googleSignInAccount.getEmail();
            String personId = googleSignInAccount.getId();
            Uri personPhoto = googleSignInAccount.getPhotoUrl();
            new StringBuilder().append("personName: ").append(personName);
            new StringBuilder().append("personGivenName: ").append(personGivenName);
            new StringBuilder().append("personEmail: ").append(personEmail);
            registerUser(personName, personEmail);
        }
    }

    public final void registerUser(String name, String email) {
        MainActivity activity = this;
        // The subscription is held in disposables and ends in onDestroy. Success shows the
        // signed-in message.
        disposables.add(RemoteRepository.register(name, email).subscribe(() -> onUserRegistered(activity), DatabaseObserver.getErrorSubscriber()));
    }

    /**
     * Final step of sign-in: a snackbar on the content view, then the sign-in dialog is dismissed,
     * which throws if showSignInDialog never built it.
     */
    public final void showSignedInMessage() {
        showSnackbar(findViewById(android.R.id.content), getString(R.string.signed_in_snackbar));
        MaterialDialog mDialog = dialog;
    if (mDialog == null) {
    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
        mDialog = null;
    }
    mDialog.dismiss();
    }

    /**
     * Accepts only non-null drawers; setupDrawer assigns it once.
     */
    public final void setResult(Drawer drawer) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(drawer, "<set-?>");
        result = drawer;
    }

    /**
     * Not cancelable, so only the cancel button or a completed registration (showSignedInMessage)
     * closes it; dialog_icon_premium must contain btn_signin_cancel and sign_in_button.
     */
    public final void showSignInDialog() {
        dialog = new MaterialDialog.Builder(this).customView(R.layout.dialog_icon_premium, false).cancelable(false).theme(getDialogTheme()).build();
    MaterialDialog mDialog = this.dialog;
    if (mDialog == null) {
    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
        mDialog = null;
    }
    mDialog.show();
    MaterialDialog mDialog2 = dialog;
    kotlin.jvm.internal.Intrinsics.checkNotNull(mDialog2);
    View dialog1 = mDialog2.getCustomView();
    kotlin.jvm.internal.Intrinsics.checkNotNull(dialog1);
    com.lornetro.vibion.MainActivity mainActivity = this;
    Button btn_signin_cancel = dialog1.findViewById(R.id.btn_signin_cancel);
    btn_signin_cancel.setOnClickListener(view -> dismissSignInDialog(mainActivity, view));
    SignInButton sign_in_button = dialog1.findViewById(R.id.sign_in_button);
        if (ThemeUtils.getSelectedTheme(this) == 0) {
            sign_in_button.setColorScheme(1);
        } else {
            sign_in_button.setColorScheme(0);
        }
        sign_in_button.setSize(0);
        sign_in_button.setOnClickListener(view -> onSignInButtonClick(mainActivity, view));
    }

    public static final void dismissSignInDialog(com.lornetro.vibion.MainActivity instance, View v) {
        MaterialDialog mDialog = instance.dialog;
    if (mDialog == null) {
    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dialog");
        mDialog = null;
    }
    mDialog.dismiss();
    }

    @Override
    public void onShowSignIn() {
        showSignInDialog();
    }

    /**
     * signInClient must be set, which signIn does just before calling; the result comes back to
     * onActivityResult with code 9001.
     */
    public final void startSignInIntent() {
        GoogleSignInClient signInClient2 = signInClient;
        kotlin.jvm.internal.Intrinsics.checkNotNull(signInClient2);
        Intent signInIntent = signInClient2.getSignInIntent();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(signInIntent, "getSignInIntent(...)");
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * An account from an earlier sign-in skips the sign-in screen and goes straight to
     * registration; otherwise a client asking for the email is created and the sign-in activity
     * started.
     */
    public final void signIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(gso, "build(...)");
            signInClient = GoogleSignIn.getClient(this, gso);
            startSignInIntent();
        } else {
            handleSignInAccount(account);
        }

    }

    public static final void onSignInButtonClick(MainActivity instance, View v) {
        instance.signIn();
    }

    /**
     * Forwards the chosen SKU to startBillingFlow; sku must be non-null.
     */
    @Override
    public void onSkuSelected(String sku) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sku, "sku");
    startBillingFlow(sku);
}

    /**
     * Empty holder; the marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
