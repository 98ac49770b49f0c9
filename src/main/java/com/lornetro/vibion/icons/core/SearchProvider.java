package com.lornetro.vibion.icons.core;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import search.SuggestionDatabase;

/**
 * Serves icon search and suggestion cursors from SuggestionDatabase. It is read-only: insert,
 * update and delete throw.
 */
public class SearchProvider extends SearchRecentSuggestionsProvider {

    public static String AUTHORITY = "com.lornetro.vibion.icons.core.SearchProvider";
    /**
     * Must stay below AUTHORITY, which is not final and is read by buildUriMatcher during class
     * initialization; above it, AUTHORITY would still be null.
     */
    public static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * The content:// style URL for this provider
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/vibion");

    public SuggestionDatabase database;

    public SearchProvider() {
        // Mode 1 is DATABASE_MODE_QUERIES, which stores the query text only.
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }

    /**
     * Builds up a UriMatcher for search suggestion and shortcut refresh queries.
     */
    public static UriMatcher buildUriMatcher() {
        // Codes: 0 word search, 1 single entry, 2 suggestions, 3 shortcut refresh. query() and
        // getType() switch on these numbers.
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "vibion", 0);
        // # matches only a numeric last segment, e.g. vibion/42.
        matcher.addURI(AUTHORITY, "vibion/#", 1);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, 2);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 2);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, 3);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", 3);
        return matcher;
    }


    /**
     * Initializes the provider.
     */
    @Override
    public boolean onCreate() {
        database = new SuggestionDatabase(getContext());
        return true;
    }

    /**
     * Handles searches and suggestion queries from the Search Manager.
     * When requesting a single entry or shortcut, the uri alone is required.
     * When searching for matches, the selectionArgs argument must carry
     * the search query as the first element.
     * All other arguments are ignored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        switch (URI_MATCHER.match(uri)) {

            case 2:
                // Suggestions take the search text from selectionArgs[0], not from the uri path;
                // only null is rejected, so an empty array fails at index 0.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                return searchSuggestions(selectionArgs[0]);
            case 3:
                // Shortcut refresh finds its entry by the last path segment of the uri.
                return getShortcutsForUri(uri);
            case 1:
                return getSuggestionsForUri(uri);
            case 0:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                return searchDictionary(selectionArgs[0]);
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    /**
     * Searches the database for entries matching the given query.
     */
    public final Cursor searchDictionary(String query) {
        // The query is lowercased before lookup; a null query throws here.
        query = query.toLowerCase();
        String[] columns = new String[] {
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_ICON_1
        };

        return database.getMatches(query, columns);
    }

    /**
     * Searches the database and returns suggestions that match the given query.
     */
    public final Cursor searchSuggestions(String query) {
        query = query.toLowerCase();
        // Adds the intent data id so a chosen suggestion carries its entry id.
        String[] columns = new String[] {
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_ICON_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
        };

        return database.getMatches(query, columns);
    }

    /**
     * Looks up the entry named by the last path segment of the uri and
     * returns its text and icon columns.
     */
    public final Cursor getSuggestionsForUri(Uri uri) {
        String query = uri.getLastPathSegment();
        String[] columns = new String[] {
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_ICON_1
        };

        return database.getEntry(query, columns);
    }

    // Handle Short-Cuts
    public final Cursor getShortcutsForUri(Uri uri) {
        String query = uri.getLastPathSegment();

        // Shortcut refresh also returns the shortcut id column.
        String[] columns = new String[] {
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_ICON_1,
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID };

        return database.getEntry(query, columns);
    }
    /**
     * Returns the MIME type for each supported Uri.
     */
    @Override
    public String getType(Uri uri) {
        // These cases must stay in step with the codes in buildUriMatcher.
        switch (URI_MATCHER.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/vnd.example.android.searchabledict";
            case 1:
                return "vnd.android.cursor.item/vnd.example.android.searchabledict";
            case 2:
                return SearchManager.SUGGEST_MIME_TYPE;
            case 3:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }
    public String tag = "SearchProvider";

    @Override
    public int delete(Uri uri, String selection, String[]selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
