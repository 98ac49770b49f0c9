/*
 * Both queries first make sure the icon list is loaded, then build a MatrixCursor with the
 * caller's columns and fill each row from the icon at one position; first() turns an empty result
 * into null.
 */
package search;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import l2.IconDatabase;

import java.util.List;
import java.util.Locale;

/**
 * Icon search over the icon list; an icon's id is its position in the list. Cursors come moved to
 * their first row, and null when nothing matches.
 */
public class SuggestionDatabase {

    private final Context context;

    public SuggestionDatabase(Context context) {
        this.context = context;
    }

    /** Icons whose name contains the query, ignoring case. */
    public Cursor getMatches(String query, String[] columns) {
        IconDatabase.load(context);
        MatrixCursor cursor = new MatrixCursor(columns);
        List<String> names = IconDatabase.getNames();
        // Both sides are lower-cased with Locale.ROOT, so matching does not depend on the device
        // locale. The query must not be null, and an empty query matches every icon. Example: Cam
        // matches camera and webcam.
        String lower = query.toLowerCase(Locale.ROOT);
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).toLowerCase(Locale.ROOT).contains(lower)) {
                cursor.addRow(row(i, columns));
            }
        }
        return first(cursor);
    }

    /** The icon with the given id, or null. */
    public Cursor getEntry(String id, String[] columns) {
        IconDatabase.load(context);
        MatrixCursor cursor = new MatrixCursor(columns);
        try {
            int i = Integer.parseInt(id);
            // A non-numeric or out-of-range id adds no row: with two icons, id 3 gives null.
            if (i >= 0 && i < IconDatabase.getNames().size()) {
                cursor.addRow(row(i, columns));
            }
        } catch (NumberFormatException e) {
            // not an icon id: no entry
        }
        return first(cursor);
    }

    private static Object[] row(int i, String[] columns) {
        Object[] row = new Object[columns.length];
        for (int c = 0; c < columns.length; c++) {
            switch (columns[c]) {
                case SearchManager.SUGGEST_COLUMN_TEXT_1:
                    row[c] = IconDatabase.getNames().get(i);
                    break;
                case SearchManager.SUGGEST_COLUMN_ICON_1:
                    row[c] = IconDatabase.getIds().get(i);
                    break;
                // Any column other than the text and icon columns gets the position, so a row's id
                // is the index that getEntry parses back.
                default: // _id, intent data id, shortcut id
                    row[c] = i;
            }
        }
        return row;
    }

    private static Cursor first(MatrixCursor cursor) {
        // An empty cursor is closed here, so callers check for null instead of for an empty
        // cursor.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }
}
