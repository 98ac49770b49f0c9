/*
 * load parses the wallpaper XML on the calling thread, which for ThemeApp is its loader thread. It
 * builds a fresh list and publishes it through the volatile field only when parsing completes.
 */
package q2;

import android.content.Context;
import android.content.res.XmlResourceParser;

import app.crash.CrashReporter;

import com.lornetro.vibion.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The wallpaper categories, read from res/xml/wallpapers.xml; null until they are loaded.
 */
public final class DataCache {

    private static volatile ArrayList<CategoryNode> categories;

    public static ArrayList<CategoryNode> getCategories() {
        return categories;
    }

    public static void load(Context context) {
        ArrayList<CategoryNode> loaded = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.wallpapers)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("category".equals(parser.getName())) {
                    CategoryNode node = new CategoryNode();
                    node.title = parser.getAttributeValue(null, "title");
                    loaded.add(node);
                } else if ("item".equals(parser.getName()) && !loaded.isEmpty()) {
                    loaded.get(loaded.size() - 1).data.add(parser.getAttributeValue(null, "drawable"));
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
            // A failure leaves the previous list in place, or null on the first load, so
            // getCategories keeps reporting nothing loaded.
            return;
        }
        categories = loaded;
    }
}
