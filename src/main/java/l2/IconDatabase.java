/*
 * Parses the drawable XML into two parallel lists, names and ids, in which the same index means
 * the same icon; that index is the icon id that the grid and the search use. load is synchronized
 * and returns at once after its first run.
 */
package l2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import app.crash.CrashReporter;

import com.lornetro.vibion.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The pack's icons: names and drawable ids, read once from res/xml/drawable.xml.
 */
public final class IconDatabase {

    private static volatile List<String> names;
    private static List<Integer> ids;

    public static boolean isLoaded() {
        return names != null;
    }

    /** Reads the icon list unless it is loaded already; icons with no drawable are left out. */
    public static synchronized void load(Context context) {
        if (names != null) {
            return;
        }
        List<String> loadedNames = new ArrayList<>();
        List<Integer> loadedIds = new ArrayList<>();
        Resources res = context.getResources();
        try (XmlResourceParser parser = res.getXml(R.xml.drawable)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "drawable");
                    int id = res.getIdentifier(name, "drawable", context.getPackageName());
                    // Skipping a missing drawable keeps the two lists aligned: items a, missing b
                    // and c give names [a, c], with c at index 1.
                    if (id != 0) {
                        loadedNames.add(name);
                        loadedIds.add(id);
                    }
                }
            }
        } catch (Exception e) {
            // After a failure, the items read so far are still published, and later calls return
            // early without parsing again.
            CrashReporter.getInstance().recordException(e);
        }
        // ids is written before the volatile names, so a thread that sees names as non-null also
        // sees ids.
        ids = loadedIds;
        names = loadedNames;
    }

    public static List<String> getNames() {
        return names;
    }

    public static List<Integer> getIds() {
        return ids;
    }
}
