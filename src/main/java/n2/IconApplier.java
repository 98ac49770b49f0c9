/*
 * Returns the picked drawable to the caller in two forms, a decoded bitmap under icon and a
 * shortcut icon resource, then sets RESULT_OK and finishes the activity.
 */
package n2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

/**
 * Hands a picked icon back to the launcher that asked for it.
 */
public final class IconApplier {

    public static void apply(Activity activity, int drawableId) {
        Intent intent = new Intent();
        intent.putExtra("icon", BitmapFactory.decodeResource(activity.getResources(), drawableId));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, drawableId));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
