package app.availability;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.app.fmrwellness.ActivityInstructor.ActivityAddAvailability;
import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;

import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class AvailabilitySaveCallback implements f_2<r> {
    public final ActivityAddAvailability availability;
    public final ProgressDialog progressDialog;
    public final String selectedDate;
    public AvailabilitySaveCallback(ActivityAddAvailability availability,
                                    ProgressDialog progressDialog,
                                    String selectedDate) {
        this.availability = availability;
        this.progressDialog = progressDialog;
        this.selectedDate = selectedDate;
    }

    @Override
    public void a(d<r> call, c0<r> response) {
        // Dismissed first, so the dialog closes whatever the reply holds.
        progressDialog.dismiss();
        Log.i("responseavailabletime",response.b+"");
        if (response.a.y == 200) {
            if (response.b != null){
                // The success field is compared as text against "true"; any other value shows the
                // message only.
                if (response.b.g("success").f().equals("true")){
                    Toast.makeText(availability, response.b.g("message").f().replace("\"", ""), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(availability, MainActivityInstructor.class);
                    intent.putExtra("callfor","manageavailability");
                    // Passes the saved date on so the manage screen reopens on that same day. This
                    // activity is not finished.
                    intent.putExtra("selecteddate",selectedDate);
                    availability.startActivity(intent);
                }else{
                    Toast.makeText(availability, response.b.g("message").f().replace("\"", ""), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Any other status, or an empty body, closes the dialog without a message.
     */
    @Override
    public void b(d<r> call, Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(availability, ""+t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
