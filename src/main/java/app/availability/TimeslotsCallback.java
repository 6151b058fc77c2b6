package app.availability;

import android.util.Log;

import com.app.fmrwellness.ActivityInstructor.ActivityAddAvailability;

import h.e.c.l_2;
import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class TimeslotsCallback implements f_2<r> {

    public final ActivityAddAvailability availability;
    public TimeslotsCallback(ActivityAddAvailability availability) {
        this.availability = availability;
    }
    @Override
    public void a(d<r> call, c0<r> response) {
        Log.i("getTimeslots",""+response.b);
        if (response.a.y == 200) {
            if (response.b != null){
                    // Expects data to hold start_time and end_time arrays.
                    r jsonObject = response.b.g("data").d();
                    l_2 array = jsonObject.g("start_time").c();
                for (int i = 0; i < array.size(); i++) {
                    // Appends without clearing, so each reply adds to the lists already held.
                    // Embedded double quotes are stripped.
                    availability.startTimes.add(array.g(i).f().replace("\"", ""));
                }
                    l_2 array2 = jsonObject.g("end_time").c();
                for (int j = 0; j < array2.size(); j++) {
                    availability.endTimes.add(array2.g(j).f().replace("\"", ""));
                }
            }
        }

    }

    /**
     * Failures leave both lists unchanged and show nothing.
     */
    @Override
    public void b(d<r> call, Throwable t) {

    }
}
