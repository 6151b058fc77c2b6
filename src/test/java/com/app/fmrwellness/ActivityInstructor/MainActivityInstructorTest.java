/*
 * Drives the instructor home screen against the test backend: it signs in through
 * signInInstructor, switches the session tabs, acts on pending rows, and checks both the rows
 * shown and the booking state the backend stores. awaitSessions pairs a tab tap with awaitRows by
 * first capturing the list's current adapter, so a wait ends only once the tab has installed a new
 * adapter with the expected count. The second test edits the seeded bookings before sign-in and
 * stops the backend partway through, so its steps depend on the order they are written in.
 */
package com.app.fmrwellness.ActivityInstructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.ActivitySignIn;
import com.app.fmrwellness.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class MainActivityInstructorTest extends InstructorScreens {

    /**
     * Each test assigns this right after sign-in, and awaitSessions reads it, so it must be set
     * before that helper is called.
     */
    private MainActivityInstructor home;

    /** Taps the tab (none: the first load) and waits for its n sessions. */
    private RecyclerView awaitSessions(int tab, int n) {
        // Tab 0 stands for the first load after sign-in, so previous is null and any non-null
        // adapter holding n items ends the wait. For a real tab the old adapter is captured before
        // the click; otherwise an old list with a matching count could end the wait at once.
        RecyclerView.Adapter<?> previous = tab == 0 ? null : ((RecyclerView) home.findViewById(R.id.list_session)).getAdapter();
        if (tab != 0) home.findViewById(tab).performClick();
        return awaitRows(home.getWindow().getDecorView(), R.id.list_session, previous, n);
    }

    @Test
    public void instructorHomeTabsAcceptProfileAndLogout() {
        home = signInInstructor();
        assertEquals("Sessions", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Iris Instructor", ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());

        // the pending tab comes first: the seeded pending booking, with Accept and Reject
        RecyclerView list = awaitSessions(0, 1);
        assertEquals("Pending", ((TextView) row(list, 0).findViewById(R.id.session_status)).getText().toString());
        assertEquals("Name: Ava Member", ((TextView) row(list, 0).findViewById(R.id.session_name)).getText().toString());
        // Accepting shows a popup; popupMessage waits for it and taps OK before the backend status
        // and the row count are checked.
        row(list, 0).findViewById(R.id.btn_accept).performClick();
        assertEquals("Appointment Book Successfully.", popupMessage());
        assertEquals("accepted", backend.booking("1").get("status").getAsString());
        // The accepted row leaves the list without any tab switch, so the count is 0 as soon as
        // the popup closes.
        assertEquals(0, list.getAdapter().getItemCount());

        // it now shows under upcoming, after today's accepted one
        list = awaitSessions(R.id.txt_upcoming, 2);
        assertEquals("Accepted", ((TextView) row(list, 1).findViewById(R.id.session_status)).getText().toString());

        list = awaitSessions(R.id.txt_previous, 1);
        assertEquals("Completed", ((TextView) row(list, 0).findViewById(R.id.session_status)).getText().toString());

        drawer(home, R.id.menu_profile);
        assertEquals("My Profile", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        // The profile fields fill in asynchronously, so the name is polled rather than read once.
        // The null check covers the moment before the profile view is attached.
        await(() -> home.findViewById(R.id.edt_name) != null
                && ((EditText) home.findViewById(R.id.edt_name)).getText().toString().equals("Iris Instructor"));

        drawer(home, R.id.menu_logout);
        // Logout starts the sign-in screen, finishes home and empties the stored token. Because
        // the default is an empty string, a removed key passes the check too.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySignIn.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("", app.getSharedPreferences("userToken", Context.MODE_PRIVATE).getString("token", ""));
    }

    @Test
    public void rejectRefusedAcceptEmptyTabAndNoServer() {
        // a second pending booking, which the client cancels while the instructor looks at the list
        JsonObject second = backend.booking("1").deepCopy();
        // A new id and a day five days ahead keep the copy apart from booking 1, so it shows as a
        // second pending row after it.
        second.addProperty("id", "9");
        second.addProperty("schedule_day", LocalDate.now().plusDays(5).toString());
        // The copy is added while holding the backend's monitor, so it cannot interleave with
        // other code that synchronizes on the same object.
        synchronized (backend) {
            backend.bookings().add(second);
        }
        home = signInInstructor();
        RecyclerView list = awaitSessions(0, 2);
        // The booking is cancelled only after the list has loaded, so row 1 still offers Accept
        // and it is the server that refuses it.
        backend.booking("9").addProperty("status", "cancelled");
        row(list, 1).findViewById(R.id.btn_accept).performClick();
        assertEquals("Appointment Book Failed, the appointment is cancelled.", popupMessage());
        // A refused accept leaves both rows in the list.
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 0 is booking 1. Rejecting it marks it cancelled and removes only that row.
        row(list, 0).findViewById(R.id.btn_reject).performClick();
        assertEquals("Appointment Rejection Successfully.", popupMessage());
        assertEquals("cancelled", backend.booking("1").get("status").getAsString());
        assertEquals(1, list.getAdapter().getItemCount());

        // reloading the tab: nothing pending is left
        home.findViewById(R.id.txt_pending).performClick();
        // An empty tab shows the no-data text and hides the list.
        await(() -> home.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.list_session).getVisibility());

        // Once the backend is stopped, the next tab load cannot connect. Only the start of the
        // toast is asserted, because the rest of the text comes from the connection failure.
        backend.stop();
        home.findViewById(R.id.txt_previous).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));

        // the instructor leaves while a tab loads: its dialog closes with the list, its failure is not shown
        home.findViewById(R.id.txt_upcoming).performClick();
        // leaveWhileLoading reports whether the load's dialog was still showing just after the
        // drawer switch. False here means that leaving closed it at once.
        assertFalse(leaveWhileLoading(home, R.id.menu_profile));
    }
}
