package app.ui;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.app.fmrwellness.ActivitySelectLocation;

import app.adapter.LocationAdapter;
import app.model.LoginRequest;

import h.e.c.l_2;
import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class InstructorsFetchCallback implements f_2<r> {
    public final ActivitySelectLocation activity;
    public final ProgressDialog progressDialog;
    public final String locationId;

    public InstructorsFetchCallback(ActivitySelectLocation activity, ProgressDialog progressDialog, String locationId) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.locationId = locationId;
    }

    @Override
    public void a(d<r> call, c0<r> response) {
        if (response.a()) {
            progressDialog.dismiss();

            if (response.b != null) {
                // Debug log
                Log.e("TAG", "id : " + locationId + " in instructor : " + response.b);

                l_2 array = response.b.g("data").c();

                if (array.size() > 0) {
                    activity.instructors.clear();
                    activity.instructors.add(new LoginRequest("", "Select Instructor"));
                    activity.instructorSpinner.setVisibility(View.VISIBLE);

                    for (int count = 0; count < array.size(); count++) {
                        r item = array.g(count).d();

                        LoginRequest request = new LoginRequest();
                        request.id = item.g("id").f();
                        request.name = item.g("name").f();
                        activity.instructors.add(request);
                    }

                } else {
                    activity.instructorSpinner.setVisibility(View.GONE);
                    activity.instructors.clear();
                    activity.instructors.add(new LoginRequest("", "No Instructor Available"));
                    Toast.makeText(activity, "No Instructor Available", Toast.LENGTH_SHORT).show();
                }

                activity.instructorAdapter = new LocationAdapter(activity, activity.instructors);
                activity.instructorSpinner.setAdapter(activity.instructorAdapter);
            }
        }
    }

    @Override
    public void b(d<r> call, Throwable t) {
        progressDialog.dismiss();
        Log.e("TAG", "in instructor : " + "here");
    }
}
