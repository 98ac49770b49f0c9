/*
 * Reads the registration flag and the email from ThemeApp's preferences only once, in
 * onCreateView, so a sign-in made elsewhere shows only after the view is built again. Registered
 * users see their email, and everyone else gets a button that asks a Listener to show sign-in.
 */
package j2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.AppPreferences;

import com.lornetro.vibion.ThemeApp;

/**
 * Icon requests need a registered user: offers sign-in until then, and shows the stored email
 * after.
 */
public class IconRequestFragment extends Fragment {

    public interface Listener {
        void onShowSignIn();
    }

    private Listener listener;

    /**
     * The fragment manager recreates fragments through this constructor, so after a restore
     * listener is null.
     */
    public IconRequestFragment() {
    }

    public IconRequestFragment(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppPreferences prefs = ThemeApp.getInstance().getPreferences();
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(requireContext());
        layout.addView(text);
        if (prefs.isRegistered()) {
            text.setText("Requesting icons as " + prefs.getUserId());
        } else {
            text.setText("Sign in to request icons.");
            Button signIn = new Button(requireContext());
            signIn.setText("Sign in");
            // Without a listener the host activity is cast to Listener, so a host that does not
            // implement it throws ClassCastException on the tap.
            signIn.setOnClickListener(v -> (listener != null ? listener : (Listener) requireActivity()).onShowSignIn());
            layout.addView(signIn);
        }
        return layout;
    }
}
