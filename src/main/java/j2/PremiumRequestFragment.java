/*
 * Builds one button per entry of SKUS and passes the tapped sku to the host activity, which must
 * implement Listener or the tap throws ClassCastException.
 */
package j2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lornetro.vibion.data.Constant;

/**
 * The five premium request tiers; choosing one hands its sku to the activity.
 */
public class PremiumRequestFragment extends Fragment {

    public interface Listener {
        void onSkuSelected(String sku);
    }

    static final String[] SKUS = {Constant.ICONS_1, Constant.ICONS_2, Constant.ICONS_3, Constant.ICONS_4, Constant.ICONS_5};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < SKUS.length; i++) {
            // Copying the sku to a local gives each lambda its own sku rather than the loop index.
            String sku = SKUS[i];
            Button button = new Button(requireContext());
            // Labels count from 1 and are singular only for the first: i = 2 gives Request 3
            // icons.
            button.setText("Request " + (i + 1) + (i == 0 ? " icon" : " icons"));
            button.setOnClickListener(v -> ((Listener) requireActivity()).onSkuSelected(sku));
            layout.addView(button);
        }
        return layout;
    }
}
