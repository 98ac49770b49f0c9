/*
 * Checks the icon features through MainActivity and SearchProvider. Launcher pick intents must
 * open the icon grid in picker mode and return the tapped icon as an activity result. Outside
 * picker mode, and for a searched icon, the icon dialog must show instead. The content provider's
 * queries, MIME types and refusals are covered too. Grid taps go through tapIcon. Tests that
 * depend on IconDatabase's names either wait for the loader thread or null the names field so the
 * list looks unloaded.
 */
package com.lornetro.vibion;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.lornetro.vibion.icons.core.SearchProvider;
import j2.IconsFragment;
import l2.IconCache;
import l2.IconDatabase;
import q2.LoadingFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IconTest extends AppHarness {

    /**
     * The provider's base URI; appending an id to it gives a single-icon URI.
     */
    static final Uri ICONS = SearchProvider.CONTENT_URI;

    /**
     * Treats the fragment's root view as the GridView; position is passed as both position and id
     * to the item click listener.
     */
    private static void tapIcon(MainActivity activity, int position) {
        ((GridView) content(activity).getView()).performItemClick(null, position, position);
        idle();
    }

    @Test
    public void launcherPickIntentsOpenIconsAndReturnTheTappedIcon() throws Exception {
        awaitLoader();
        MainActivity activity = null;
        // All four actions must land in the same picker state; only the last activity is kept for
        // the tap.
        for (String action : new String[]{"android.intent.action.PICK", "org.adw.launcher.icons.ACTION_PICK_ICON",
                "com.novalauncher.THEME", "android.intent.action.GET_CONTENT"}) {
            activity = launch(new Intent(action));
            assertTrue(content(activity) instanceof IconsFragment);
            assertEquals(activity.getString(R.string.icon_title), title());
            assertEquals(400L, activity.getResult().getCurrentSelection());
            assertTrue(IconCache.isIconPickerMode());
        }
        // Position 1 is tapped, so the expected resource name is that of
        // IconDatabase.getIds().get(1).
        tapIcon(activity, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the icon twice: as a parcelable under "icon" and as a
        // ShortcutIconResource whose resourceName must match the tapped id.
        assertNotNull(result.getParcelableExtra("icon"));
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(activity.getResources().getResourceName(IconDatabase.getIds().get(1)), icon.resourceName);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherPickWaitsForTheIconList() throws Exception {
        awaitLoader();
        // With names nulled, the pick launch has to show LoadingFragment first, yet picker mode
        // must still be on once the grid replaces it.
        Object loaded = swap(IconDatabase.class, "names", null);
        MainActivity activity = launch(new Intent("android.intent.action.PICK"));
        assertTrue(content(activity) instanceof LoadingFragment);
        swap(IconDatabase.class, "names", loaded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(content(activity) instanceof IconsFragment);
        assertTrue(IconCache.isIconPickerMode());
        assertEquals(activity.getString(R.string.icon_title), title());
    }

    @Test
    public void tappedIconOutsidePickerModeShowsTheIconDialog() {
        MainActivity activity = launch();
        tap(activity, 400);
        // Outside picker mode a tap opens the icon dialog, whose name must be the one at the same
        // position in IconDatabase.
        tapIcon(activity, 2);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(IconDatabase.getNames().get(2), ((TextView) dialog.getCustomView().findViewById(R.id.icon_name)).getText().toString());
    }

    @Test
    public void searchedIconOpensInTheDialogOrToastsForAnUnknownId() {
        // An ACTION_VIEW intent on an id URI opens the dialog for index 0.
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ICONS, "0")));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(IconDatabase.getNames().get(0), ((TextView) dialog.getCustomView().findViewById(R.id.icon_name)).getText().toString());
        // Id 999 has no name in the list, so a toast is shown instead of the dialog.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ICONS, "999")));
        assertEquals("No name for this icon!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchProviderAnswersSuggestionWordEntryAndShortcutQueries() {
        ContentResolver resolver = app().getContentResolver();
        // Clearing the path of ICONS and appending search_suggest_query gives the suggestion URI;
        // the query word goes in selectionArgs[0].
        Uri suggest = Uri.withAppendedPath(ICONS.buildUpon().path("").build(), SearchManager.SUGGEST_URI_PATH_QUERY);
        Cursor cursor = resolver.query(suggest, null, null, new String[]{"CAL"}, null);
        // "CAL" finds calendar, so matching ignores case; the suggestion's icon column holds the
        // first entry of getIds().
        assertEquals(1, cursor.getCount());
        assertEquals("calendar", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals((int) IconDatabase.getIds().get(0), cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1)));
        // On the plain ICONS URI a word query returns every match (four for "c") and returns null,
        // not an empty cursor, when nothing matches.
        assertEquals(4, resolver.query(ICONS, null, null, new String[]{"c"}, null).getCount());
        assertNull(resolver.query(ICONS, null, null, new String[]{"nothing"}, null));
        // An id path returns that single entry; index 5 is phone.
        Cursor entry = resolver.query(Uri.withAppendedPath(ICONS, "5"), null, null, null, null);
        assertEquals("phone", entry.getString(entry.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        Uri shortcut = Uri.parse("content://" + SearchProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/3");
        // A shortcut query for 3 returns the id itself in column 3.
        assertEquals("3", resolver.query(shortcut, null, null, null, null).getString(3));
        assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(suggest));
        assertEquals(SearchManager.SHORTCUT_MIME_TYPE, resolver.getType(shortcut));
        // getType gives the platform's suggest and shortcut types for those paths, and dir or item
        // types for the list and single-entry URIs.
        assertEquals("vnd.android.cursor.dir/vnd.example.android.searchabledict", resolver.getType(ICONS));
        assertEquals("vnd.android.cursor.item/vnd.example.android.searchabledict", resolver.getType(Uri.withAppendedPath(ICONS, "1")));
    }

    @Test
    public void searchProviderRejectsWritesUnknownUrisAndMissingArguments() {
        ContentResolver resolver = app().getContentResolver();
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(ICONS, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(ICONS, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(ICONS, null, null));
        // A word query with no selectionArgs is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(ICONS, null, null, null, null));
        Uri unknown = Uri.parse("content://" + SearchProvider.AUTHORITY + "/other");
        // Any path the provider does not match is refused by both query and getType.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, new String[]{"a"}, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
    }
}
