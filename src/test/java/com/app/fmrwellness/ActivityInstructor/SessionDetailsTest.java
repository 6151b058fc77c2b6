/*
 * Opens the session details screen from the instructor's upcoming tab and checks what it shows and
 * what its start control does. Each test edits a seeded booking before signing in so the upcoming
 * tab holds the wanted rows; openUpcoming then taps a row and opens the screen that row starts.
 * The tests follow Start Session into the video call and back, move a booking into the past and
 * cancel it, and run under a Spanish default locale and then with the stored session cleared.
 */
package com.app.fmrwellness.ActivityInstructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.fmrwellness.R;
import com.app.fmrwellness.VideoCalling.VideoCallActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class SessionDetailsTest extends InstructorScreens {

    private static String text(SessionDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * The pattern takes the default locale at the moment it is built, so callers must format the
     * expected date before changing Locale.getDefault.
     */
    private static String longDate(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("MMMM dd, yyyy"));
    }

    @Test
    public void detailsAndStartingTheSessionOpenTheCall() {
        // Accepting booking 1 puts two rows in the upcoming tab; at index 1 is this booking, three
        // days ahead.
        backend.booking("1").addProperty("status", "accepted");
        MainActivityInstructor home = signInInstructor();
        SessionDetails details = openUpcoming(home, 2, 1);

        assertEquals("Session Details", text(details, R.id.activity_title));
        assertEquals(longDate(LocalDate.now().plusDays(3)), text(details, R.id.txt_date));
        assertEquals("10:00AM - 11:00AM", text(details, R.id.txt_time));
        assertEquals("Ava Member", text(details, R.id.txt_name));
        assertEquals("ava.member@example.com", text(details, R.id.txt_email));
        assertEquals("5550101010", text(details, R.id.txt_phone));
        // three days ahead: the countdown to the start
        assertTrue(text(details, R.id.txt_start_session), text(details, R.id.txt_start_session).matches("[23]d \\d+h \\d+m \\d+s"));
        // The control is enabled while the countdown runs. The pattern above accepts 2d or 3d
        // because a 10:00 start three days away is more than three days off before 10:00 today and
        // less than that afterwards.
        assertTrue(details.findViewById(R.id.txt_start_session).isEnabled());

        details.findViewById(R.id.txt_start_session).performClick();
        // The call screen is awaited rather than read at once, because its extras come from the
        // room the backend creates for appointment 1.
        Intent call = awaitNext(details);
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        JsonObject room = null;
        // Keeps the last room whose appointment_id is 1.
        for (JsonObject r : backend.rooms) if (r.get("appointment_id").getAsString().equals("1")) room = r;
        assertEquals("in-progress", room.get("status").getAsString());
        // The room's sid, instructor token and unique name each go into their own intent extra.
        assertEquals(room.get("sid").getAsString(), call.getStringExtra("roomid"));
        assertEquals(room.get("token_instructor").getAsString(), call.getStringExtra("accesstoken"));
        assertEquals(room.get("uniqueName").getAsString(), call.getStringExtra("unique_name"));
        assertEquals("instructor", call.getStringExtra("callFrom"));

        // Back returns to the instructor home with callfor set to upcoming.
        details.findViewById(R.id.back).performClick();
        Intent back = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivityInstructor.class.getName(), back.getComponent().getClassName());
        assertEquals("upcoming", back.getStringExtra("callfor"));
    }

    @Test
    public void pastSessionIsDisabledAndRefusedRoomOpensNothing() {
        // today's accepted booking, moved to a start two hours behind now (or midnight, early in the day)
        JsonObject booking = backend.booking("2");
        // Before 02:00, going two hours back would wrap to late yesterday (01:30 becomes 23:30),
        // so midnight is used instead. The disabled check is skipped in that case, because
        // midnight may be less than two hours past.
        boolean longPast = LocalTime.now().getHour() >= 2;
        LocalTime start = longPast ? LocalTime.now().minusHours(2) : LocalTime.MIDNIGHT;
        // Writes the start in the same hour, minute and seconds shape as the seeded times, for
        // example 08:15:00.
        booking.addProperty("time_start", start.format(DateTimeFormatter.ofPattern("HH:mm:00")));
        MainActivityInstructor home = signInInstructor();
        // Booking 1 stays pending in this test, so the upcoming tab holds only booking 2.
        SessionDetails details = openUpcoming(home, 1, 0);
        // A start that has already passed gets no countdown, and the label stays Start Session.
        assertEquals("Start Session", text(details, R.id.txt_start_session));
        if (longPast) assertFalse(details.findViewById(R.id.txt_start_session).isEnabled());

        // the client cancelled meanwhile: create-room is refused and the screen stays
        booking.addProperty("status", "cancelled");
        // performClick runs the click listener even on a disabled view, so the create-room request
        // is still sent.
        details.findViewById(R.id.txt_start_session).performClick();
        // Waits until the newest logged request is create-room. Idling the main looper then
        // handles the refused reply before the test checks that nothing started.
        await(() -> backend.requestLog.get(backend.requestLog.size() - 1).startsWith("GET /api/create-room/"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void spanishDeviceAndNoStoredSession() {
        backend.booking("1").addProperty("status", "accepted");
        // The expected date is formatted here, before the locale switch, with the default locale
        // in force at this point.
        String date = longDate(LocalDate.now().plusDays(3));
        Locale device = Locale.getDefault();
        // The locale is restored in finally, so a failed assertion does not carry Spanish into
        // later tests.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            SessionDetails details = openUpcoming(signInInstructor(), 2, 1);
            // The equality shows that the screen's date does not follow the new default locale.
            assertEquals(date, text(details, R.id.txt_date));
            assertTrue(text(details, R.id.txt_start_session).matches("[23]d \\d+h \\d+m \\d+s"));
        } finally {
            Locale.setDefault(device);
        }

        // opened with no session stored: no countdown, the start control stays
        app.getSharedPreferences("sessionDetails", 0).edit().clear().commit();
        // Built directly, without the intent openUpcoming would supply, after the sessionDetails
        // preferences have been cleared.
        SessionDetails empty = Robolectric.buildActivity(SessionDetails.class).setup().get();
        assertEquals("Start Session", text(empty, R.id.txt_start_session));
    }
}
