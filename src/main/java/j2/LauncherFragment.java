/*
 * Lists the launcher names from the first column of LAUNCHERS. On a tap it sends that row's apply
 * action, with this app's package name under that row's extra key. Rows are read by fixed index,
 * so each row must keep name, action and extra in that order.
 */
package j2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Launchers that can apply the pack; a tap sends the launcher its apply intent.
 */
public class LauncherFragment extends Fragment {

    /** Name, apply action and the extra that carries the pack's package name. */
    static final String[][] LAUNCHERS = {
            {"Nova", "com.teslacoilsw.launcher.APPLY_ICON_THEME", "com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE"},
            {"ADW", "org.adw.launcher.SET_THEME", "org.adw.launcher.theme.NAME"},
            {"Apex", "com.anddoes.launcher.SET_THEME", "com.anddoes.launcher.THEME_PACKAGE_NAME"},
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only column 0 is shown, and a list position equals the row index, which the click
        // listener relies on.
        String[] names = new String[LAUNCHERS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = LAUNCHERS[i][0];
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> apply(LAUNCHERS[position]));
        return list;
    }

    private void apply(String[] launcher) {
        // Every intent also carries the theme-type extra with the value GO, whatever the row.
        Intent intent = new Intent(launcher[1]).putExtra(launcher[2], requireContext().getPackageName())
                .putExtra("com.teslacoilsw.launcher.extra.ICON_THEME_TYPE", "GO");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(requireContext(), launcher[0] + " launcher is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
