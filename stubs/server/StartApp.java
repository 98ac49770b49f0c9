/*
 * Starts the server before building the activity so the base-URL property is already set, idles
 * the main looper so posted work settles, then reads the screen and stops the server.
 */
package server;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lornetro.vibion.MainActivity;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app in its host, Robolectric, with the server
 * stand-in on a loopback port and the base-URL setting pointed at it; launches MainActivity
 * through the launcher intent and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PhpServer php = PhpServer.start();
        System.setProperty("vibion.base_url", php.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder screen = new StringBuilder("\n== " + launch.getComponent().getClassName() + " ==\n");
        screen.append("Toolbar title: ").append(MainActivity.toolbar.getTitle()).append('\n');
        screen.append("Drawer header: ").append(activity.getResult().getHeader() != null ? "shown" : "none").append('\n');
        screen.append("Drawer items:");
        for (IDrawerItem item : activity.getResult().getDrawerItems()) {
            screen.append(" | ").append(item instanceof Nameable ? ((Nameable) item).getName().getText(activity) : "----");
        }
        screen.append("\nContent: ").append(activity.getSupportFragmentManager().findFragmentById(com.lornetro.vibion.R.id.content_frame).getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("\nDialog: ").append(((MaterialDialog) dialog).getTitleView().getText());
        }
        System.out.println(screen.append('\n'));
        php.stop();
    }
}
