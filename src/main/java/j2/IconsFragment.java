/*
 * Loads the icon list synchronously if the loader thread has not finished yet, then shows every
 * drawable id in an auto-fit grid. A tap sends MainActivity an ACTION_VIEW intent whose search
 * provider URI ends in the tapped position, the same position id that SuggestionDatabase uses for
 * its rows.
 */
package j2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lornetro.vibion.MainActivity;
import com.lornetro.vibion.icons.core.SearchProvider;

import l2.IconDatabase;

/**
 * The icon grid. A tap opens the icon as a searched icon is opened: shown in the icon dialog, or
 * in icon picker mode handed back to the launcher.
 */
public class IconsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This blocks until the lists exist, so the adapter never sees them as null.
        IconDatabase.load(requireContext());
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(GridView.AUTO_FIT);
        // Each column is 64 dp wide: at density 2.0 that is 128 px.
        grid.setColumnWidth((int) (64 * getResources().getDisplayMetrics().density));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return IconDatabase.getIds().size();
            }

            @Override
            public Object getItem(int position) {
                return IconDatabase.getNames().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused only when it is an ImageView; each cell gets its
                // drawable by position.
                ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                icon.setImageResource(IconDatabase.getIds().get(position));
                return icon;
            }
        });
        // Example: tapping the eighth icon sends a URI that ends in /7.
        grid.setOnItemClickListener((parent, view, position, id) -> ((MainActivity) requireActivity())
                .handleIntent(new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(SearchProvider.CONTENT_URI, String.valueOf(position)))));
        return grid;
    }
}
