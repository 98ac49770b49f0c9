/*
 * Returns a single centred TextView as the whole view, with welcome text built from the app_name
 * string resource; it reads no shared state and has no listeners.
 */
package j2;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lornetro.vibion.R;

/**
 * The start screen.
 */
public class HomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        text.setGravity(Gravity.CENTER);
        text.setText("Welcome to " + getString(R.string.app_name));
        return text;
    }
}
