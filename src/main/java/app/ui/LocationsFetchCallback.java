package app.ui;

import android.app.ProgressDialog;
import android.util.Log;

import com.app.fmrwellness.ActivitySelectLocation;

import app.adapter.LocationListAdapter;
import app.model.Session;

import h.e.c.l_2;
import h.e.c.r;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import p.c0;
import p.d;
import p.f_2;

public class LocationsFetchCallback implements f_2<r> {
    public final ActivitySelectLocation activity;
    public final ProgressDialog progressDialog;

    public LocationsFetchCallback(ActivitySelectLocation activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(d<r> call, c0<r> response) {
        if (response.a()) {
            progressDialog.dismiss();
            if (response.b != null) {
                l_2 array = response.b.g("data").c();
                if (array.size() > 0) {
                    activity.locations = new ArrayList<>();
                    activity.locations.add(new Session("", "", "Select Location", "", "", new ArrayList<>()));

                    for (int i = 0; i < array.size(); i++) {
                        r item = array.g(i).d();
                        Session session = new Session();
                        session.token = item.g("id").f();
                        session.roomId = item.g("name").f();
                        // read but not kept
                        item.g("session_id").f();
                        item.g("created_at").f();
                        item.g("updated_at").f();
                        String instructorString = item.g("type").f();

                        List<String> instructorList = new ArrayList<>();
                        if (instructorString.contains(",")) {
                            instructorList = Arrays.asList(instructorString.split(","));
                        }

                        activity.locations.add(session);
                    }

                    activity.pricingAdapter = new LocationListAdapter(activity, activity.locations);
                    activity.locationSpinner.setAdapter(activity.pricingAdapter);
                }
            }
        }
    }

    @Override
    public void b(d<r> call, Throwable t) {
        progressDialog.dismiss();
        Log.e("TAG", "inLocation: here");
    }
}
