/*
 * Robolectric tests for the instructor's Manage Availability screen, run against the backend
 * inherited from InstructorScreens. Each test seeds backend.availability before signing in and
 * opens the screen from the drawer. It then steps day by day with the forward and back arrows,
 * checking the shown date, the slot rows, their switches and delete buttons, and what the backend
 * recorded. awaitSlots must be used before reading rows: it reads the list's adapter before
 * tapping and passes it to awaitRows with the expected count. updates counts status-toggle
 * requests so a test can prove how many a tap or scroll sent.
 */
package app.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.ActivityInstructor.InstructorScreens;
import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;
import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

public class ManageAvailabilityFragmentTest extends InstructorScreens {

    /**
     * Day-month-year with dashes, the form in which txt_date is compared.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * Assigned by each test after sign-in; the helpers read views from it, so they may only run
     * after that.
     */
    private MainActivityInstructor home;

    private String shownDate() {
        return ((TextView) home.findViewById(R.id.txt_date)).getText().toString();
    }

    /** Taps the arrow (none: the first load) and waits for the day's n slots. */
    private RecyclerView awaitSlots(int arrow, int n) {
        // The list must exist first, because the cast and getAdapter on the next line would fail
        // on a missing view.
        await(() -> home.findViewById(R.id.list_allotted_time) != null);
        // Arrow 0 means the first load, where there is no earlier adapter to tell apart, so null
        // is passed.
        RecyclerView.Adapter<?> previous = arrow == 0 ? null : ((RecyclerView) home.findViewById(R.id.list_allotted_time)).getAdapter();
        if (arrow != 0) home.findViewById(arrow).performClick();
        return awaitRows(home.getWindow().getDecorView(), R.id.list_allotted_time, previous, n);
    }

    private int updates() {
        int n = 0;
        // Matches by prefix, so a toggle of any slot id counts, while loads, deletes and other
        // requests do not.
        for (String r : backend.requestLog) if (r.startsWith("GET /api/update-available-time-status/")) n++;
        return n;
    }

    @Test
    public void daySlotsSwitchDeleteAndEmptyDay() {
        // today+4 holds the seeded inactive 14:00 slot; an active morning slot is added before it
        JsonObject morning = backend.availability.get(4).deepCopy();
        morning.addProperty("id", "9");
        morning.addProperty("time_start", "09:00:00");
        morning.addProperty("time_end", "10:00:00");
        morning.addProperty("status", "active");
        // Locks backend for the add, as the other seeding in these tests does, so it cannot
        // interleave with code holding the same lock.
        synchronized (backend) {
            backend.availability.add(morning);
        }
        home = signInInstructor();
        drawer(home, R.id.menu_manage_availability);
        assertEquals("Manage Availability", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());

        // Today holds one seeded slot; the back arrow is hidden on the first day offered.
        RecyclerView list = awaitSlots(0, 1);
        assertEquals(LocalDate.now().format(DMY), shownDate());
        assertEquals(View.GONE, home.findViewById(R.id.img_back).getVisibility());
        // The seeded 08:00–12:00 slot is shown in 12-hour form with no space before AM/PM.
        assertEquals("08:00AM - 12:00PM", ((TextView) row(list, 0).findViewById(R.id.txt_time)).getText().toString());
        SwitchCompat on = row(list, 0).findViewById(R.id.on_off_switch);
        assertTrue(on.isChecked());
        // Turning the active switch off sends the change, and the backend's entry 0 (today's slot)
        // then reads inactive.
        on.performClick();
        assertEquals("Status changed to inactive.", popupMessage());
        assertEquals("inactive", backend.availability.get(0).get("status").getAsString());

        // Three taps pass through today+1 to today+3 with one slot each. The fourth reaches
        // today+4, where the added 09:00 slot sorts ahead of the seeded 14:00 one.
        for (int i = 0; i < 3; i++) awaitSlots(R.id.img_forward, 1);
        list = awaitSlots(R.id.img_forward, 2);
        assertEquals(LocalDate.now().plusDays(4).format(DMY), shownDate());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_back).getVisibility());
        assertTrue(((SwitchCompat) row(list, 0).findViewById(R.id.on_off_switch)).isChecked());
        assertFalse(((SwitchCompat) row(list, 1).findViewById(R.id.on_off_switch)).isChecked());
        // Snapshot, so the check after the delete proves that rebinding the moved-up row sent no
        // toggle.
        int updatesBefore = updates();
        row(list, 0).findViewById(R.id.img_delete).performClick();
        assertEquals("Available time removed successfully.", popupMessage());
        // The count drops at once, before the removal animation has run.
        assertEquals(1, list.getAdapter().getItemCount());
        // the removal and the change animations run
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the animations, the 14:00 row has moved up and its switch still shows the inactive
        // state rather than the deleted row's checked state.
        assertEquals("02:00PM - 04:00PM", ((TextView) row(list, 0).findViewById(R.id.txt_time)).getText().toString());
        assertFalse(((SwitchCompat) row(list, 0).findViewById(R.id.on_off_switch)).isChecked());
        // the row that moved up toggled nothing on the server
        assertEquals(updatesBefore, updates());
        assertEquals("inactive", backend.availability.get(4).get("status").getAsString());
        // The deleted slot (id 9) no longer exists on the backend.
        assertNull(backend.availability.stream().filter(a -> a.get("id").getAsString().equals("9")).findFirst().orElse(null));

        // the day without slots
        home.findViewById(R.id.img_forward).performClick();
        // today+5 has no slots, so the empty text appears and the list is hidden.
        await(() -> home.findViewById(R.id.txt_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void scrollingALongDayTogglesNothing() {
        // today: the seeded active slot and seven more, every other one inactive
        synchronized (backend) {
            // For i = 1..7, this adds ids 21–27 at 13:00–13:30 through 19:00–19:30; even i are
            // active. Counting the seeded 08:00 slot, today has 8 rows.
            for (int i = 1; i < 8; i++) {
                JsonObject slot = backend.availability.get(0).deepCopy();
                slot.addProperty("id", "2" + i);
                slot.addProperty("time_start", (12 + i) + ":00:00");
                slot.addProperty("time_end", (12 + i) + ":30:00");
                slot.addProperty("status", i % 2 == 0 ? "active" : "inactive");
                backend.availability.add(slot);
            }
        }
        home = signInInstructor();
        drawer(home, R.id.menu_manage_availability);
        RecyclerView list = awaitSlots(0, 8);
        int before = updates();
        // on a short screen the rows scrolled away are reused for the ones below
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        // A 120 px high list holds only a few rows, so scrolling forces reuse of their views.
        list.layout(0, 0, 1080, 120);
        // Twenty steps of 30 px move 600 px down, to the end of the list.
        for (int i = 0; i < 20; i++) list.scrollBy(0, 30);
        // Position 7 is the 19:00 slot (i = 7, odd, so inactive); tapping it must send exactly one
        // update, to active.
        row(list, 7).findViewById(R.id.on_off_switch).performClick();
        assertEquals("Status changed to active.", popupMessage());
        assertEquals(before + 1, updates());
    }

    @Test
    public void bookedSlotStaysLastDayAndNoServer() {
        home = signInInstructor();
        drawer(home, R.id.menu_manage_availability);
        RecyclerView list = awaitSlots(0, 1);
        // today's slot holds today's accepted booking
        row(list, 0).findViewById(R.id.img_delete).performClick();
        // Deleting a slot with a booking is refused and the row is kept.
        assertEquals("This available time has appointments booked and cannot be removed.", popupMessage());
        assertEquals(1, list.getAdapter().getItemCount());

        // the last day offered: no forward arrow
        while (home.findViewById(R.id.img_forward).getVisibility() == View.VISIBLE) {
            home.findViewById(R.id.img_forward).performClick();
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // The last day offered is today+27, i.e. 28 days counting today, and it has no slots.
        assertEquals(LocalDate.now().plusDays(27).format(DMY), shownDate());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_no_data).getVisibility());

        // With the backend stopped, the load that the back tap starts fails with a connection
        // toast. The toast text is passed as the assertion message.
        backend.stop();
        home.findViewById(R.id.img_back).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));

        // the instructor leaves while the next day loads: the screen gone, its failure is not shown
        home.findViewById(R.id.img_back).performClick();
        // Inherited helper, called with the profile menu item while the back tap's load is still
        // running.
        leaveWhileLoading(home, R.id.menu_profile);
    }
}
