/*
 * On a click, switches the host activity's header from logo and time icons to a text title, packs
 * the activity's pricing data as JSON with an appointment marker, and swaps a SessionListFragment
 * into the dashboard frame. The fragment manager and transaction are written back to the
 * activity's public fields, so the activity and this listener share them.
 */
package app.booking.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.fmrwellness.ActivityUser.MainActivityUser;
import com.app.fmrwellness.R;
import com.google.gson.Gson;

public class AppointmentClickListener implements View.OnClickListener {
    public final MainActivityUser mainActivity;

    public AppointmentClickListener(MainActivityUser mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        mainActivity.tv_title.setVisibility(View.VISIBLE);
        mainActivity.imgLogo.setVisibility(View.GONE);
        mainActivity.imgTime.setVisibility(View.GONE);
        mainActivity.tv_title.setText("Appointment");
        Bundle bundle = new Bundle();
        // Gson turns pricingData into a JSON string so the Bundle can carry it as a plain String;
        // a null pricingData becomes the text "null".
        bundle.putString("pricing", new Gson().toJson(mainActivity.pricingData));
        bundle.putString("isAppointment", "Yes");
        Fragment fragment = new SessionListFragment();
        fragment.setArguments(bundle);

        mainActivity.fragmentmanager = mainActivity.getSupportFragmentManager();
        mainActivity.fragmentTransaction = mainActivity.fragmentmanager.beginTransaction();
        mainActivity.fragmentTransaction.replace(R.id.dashborad_frame, fragment);
        // Adding the swap to the back stack under "pilate" lets back return to the previous
        // fragment instead of leaving the screen.
        mainActivity.fragmentTransaction.addToBackStack("pilate");
        mainActivity.fragmentTransaction.commit();
    }
}
