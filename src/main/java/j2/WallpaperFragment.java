/*
 * One fragment class serves two views, chosen by its arguments: a full-screen image when FULL is
 * present, or else a scrolling column of a category's wallpapers. Drawables are looked up by name
 * at run time. In picker mode a tap sets the system wallpaper and finishes the activity; otherwise
 * it sets the full-screen flag, recolours the bars and replaces itself with a new instance that
 * carries FULL.
 */
package j2;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.crash.CrashReporter;

import com.lornetro.vibion.MainActivity;

import p2.WallpaperState;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A category's wallpapers (argument WallpaperFrag_data), or one wallpaper full screen (argument
 * WallpaperFrag_full). A tap sets the wallpaper in the system picker's mode, else opens it full
 * screen.
 */
public class WallpaperFragment extends Fragment {

    static final String FULL = "WallpaperFrag_full";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // FULL wins when both keys are present; the list key is read only when FULL is absent.
        if (args.containsKey(FULL)) {
            ImageView full = new ImageView(requireContext());
            full.setScaleType(ImageView.ScaleType.CENTER_CROP);
            full.setImageResource(drawableId(args.getString(FULL)));
            return full;
        }
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Each row is 200 dp tall: at density 3.0 that is 600 px.
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        // Expects an ArrayList of drawable names under WallpaperFrag_data; if the key is missing,
        // the loop throws NullPointerException.
        for (String name : (ArrayList<String>) args.getSerializable("WallpaperFrag_data")) {
            ImageView wallpaper = new ImageView(requireContext());
            wallpaper.setScaleType(ImageView.ScaleType.CENTER_CROP);
            wallpaper.setImageResource(drawableId(name));
            wallpaper.setContentDescription(name);
            wallpaper.setOnClickListener(v -> onWallpaperClick(name));
            list.addView(wallpaper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(list);
        return scroll;
    }

    private int drawableId(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return getResources().getIdentifier(name, "drawable", requireContext().getPackageName());
    }

    private void onWallpaperClick(String name) {
        Activity activity = requireActivity();
        if (WallpaperState.isPickerMode()) {
            try {
                // Decodes the whole bitmap and hands it to WallpaperManager; on IOException the
                // failure is only recorded, and the activity stays open.
                WallpaperManager.getInstance(activity).setBitmap(BitmapFactory.decodeResource(getResources(), drawableId(name)));
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } catch (IOException e) {
                CrashReporter.getInstance().recordException(e);
            }
            return;
        }
        // Outside picker mode the host must be MainActivity, whose static toolbar and drawer
        // result are restyled before the swap.
        MainActivity main = (MainActivity) activity;
        WallpaperState.setFullscreen(true);
        MainActivity.toolbar.setBackgroundColor(Color.TRANSPARENT);
        main.getResult().getDrawerLayout().setStatusBarBackgroundColor(Color.BLACK);
        activity.getWindow().setNavigationBarColor(Color.BLACK);
        Fragment full = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putString(FULL, name);
        full.setArguments(args);
        main.replaceFragment(full, "wallpaperfull", false, name);
    }
}
