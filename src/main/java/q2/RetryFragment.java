/*
 * Shows a fixed message and a retry button. Retry starts no load of its own; it passes the
 * activity's current intent back to MainActivity.handleIntent.
 */
package q2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lornetro.vibion.MainActivity;

/**
 * Shown when the wallpapers are not loaded yet; retry handles the activity's intent again.
 */
public class RetryFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(requireContext());
        message.setText("The wallpapers are not loaded yet.");
        Button retry = new Button(requireContext());
        retry.setText("Retry");
        // The cast throws ClassCastException under any host activity other than MainActivity.
        retry.setOnClickListener(v -> ((MainActivity) requireActivity()).handleIntent(requireActivity().getIntent()));
        layout.addView(message);
        layout.addView(retry);
        return layout;
    }
}
