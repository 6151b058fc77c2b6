/*
 * Inflates the activity_selection layout and turns four of its views into navigation. The contact
 * text opens ActivityContactUs. The pilates, performance and recovery tiles each open
 * ActivityPreviewNPR with their own "callfor" extra: "pilatetraining", "performance" or
 * "recovery". It then reads the stored token and user details from shared preferences into locals
 * and returns the inflated view.
 */
package app.booking.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.fmrwellness.ActivityUser.ActivityContactUs;
import com.app.fmrwellness.ActivityUser.ActivityPreviewNPR;
import com.app.fmrwellness.R;

import java.util.HashMap;

public class SelectionFragment extends Fragment {

    /**
     * Kept as a field so that the inflated view stays reachable after onCreateView returns.
     */
    public View rootView;
    public RelativeLayout pilatesLayout;
    public RelativeLayout performanceLayout;
    public RelativeLayout recoveryLayout;
    public TextView contactText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_selection, container, false);

        contactText = rootView.findViewById(R.id.txt_contact);
        performanceLayout = rootView.findViewById(R.id.rtl_nutrition_performance);
        recoveryLayout = rootView.findViewById(R.id.rtl_nutrition_recovery);
        pilatesLayout = rootView.findViewById(R.id.rtl_pilates_training);

        // Each listener calls getActivity() only when tapped, so the fragment must still be
        // attached at that moment.
        contactText.setOnClickListener(view -> {
            Intent contactUs = new Intent(getActivity(), ActivityContactUs.class);
            startActivity(contactUs);
        });

        pilatesLayout.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ActivityPreviewNPR.class);
            // The three tiles differ only in the "callfor" value they pass to the same activity.
            intent.putExtra("callfor", "pilatetraining");
            startActivity(intent);
        });

        performanceLayout.setOnClickListener(view -> {
            Intent performance = new Intent(getActivity(), ActivityPreviewNPR.class);
            performance.putExtra("callfor" , "performance");
            startActivity(performance);
        });

        recoveryLayout.setOnClickListener(view -> {
            Intent recovery = new Intent(getActivity(), ActivityPreviewNPR.class);
            recovery.putExtra("callfor" , "recovery");
            startActivity(recovery);
        });

        // Retrieve user data
        Context context = getActivity();
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        // The token falls back to an empty string when none is stored.
        String authToken = context.getSharedPreferences("userToken", Context.MODE_PRIVATE)
                .getString("token", "");

        HashMap<String, String> userData = new HashMap<>();
        // Each key falls back to an empty string when it is absent, so every value put into the
        // map is non-null.
        SharedPreferences sharedPreferences = context.getSharedPreferences("userDetails", Context.MODE_PRIVATE);

        userData.put("id", sharedPreferences.getString("id", ""));
        userData.put("name", sharedPreferences.getString("name", ""));
        userData.put("profileflag", sharedPreferences.getString("profileflag", ""));
        userData.put("image", sharedPreferences.getString("image", ""));
        userData.put("pilates", sharedPreferences.getString("pilates", ""));
        userData.put("nutrition", sharedPreferences.getString("nutrition", ""));

        String userId = userData.get("id");


        // The returned view becomes the fragment's UI.
        return rootView;
    }
}
