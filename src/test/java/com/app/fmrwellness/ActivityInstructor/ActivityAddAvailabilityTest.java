/*
 * Tests the instructor's Add Availability screen, opened from Manage Availability's Add button.
 * openAdd returns only after startTimes is filled from the backend time list. tapDay finds a day
 * in the calendar grid, moving on a month if needed, lays the grid out and clicks that day's cell.
 * choose picks a spinner entry by its text. The tests cover a slot saved to the backend and the
 * return to the manage screen on its day. They also cover the refusals for no date, a past day, an
 * overlap and a day with no times left, and that today stays offered after the screen has been
 * open a while.
 */
package com.app.fmrwellness.ActivityInstructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

public class ActivityAddAvailabilityTest extends InstructorScreens {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** From the instructor home: the manage screen's Add button opens the add screen. */
    private ActivityAddAvailability openAdd() {
        MainActivityInstructor home = signInInstructor();
        drawer(home, R.id.menu_manage_availability);
        await(() -> home.findViewById(R.id.btn_add) != null);
        home.findViewById(R.id.btn_add).performClick();
        ActivityAddAvailability add = open(awaitNext(home));
        // the time list from timeslotlist
        await(() -> !add.startTimes.isEmpty());
        return add;
    }

    /**
     * Converts each Date cell to a LocalDate in the system zone; returns -1 when the shown month's
     * grid lacks the day.
     */
    private static int position(GridView grid, LocalDate day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Date cell = (Date) grid.getAdapter().getItem(i);
            if (cell.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) return i;
        }
        return -1;
    }

    /** Taps the day's cell (moving to the next month when it lies there); returns the cell's text view. */
    private static TextView tapDay(ActivityAddAvailability add, LocalDate day) {
        GridView grid = add.findViewById(R.id.grid_days);
        // Only one month forward is tried, so day must lie in the shown month or the next.
        if (position(grid, day) < 0) add.findViewById(R.id.img_right).performClick();
        int p = position(grid, day);
        // Layout creates the child views; getChildAt needs the offset from the first visible
        // position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        View cell = grid.getChildAt(p - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, p, p);
        return cell.findViewById(R.id.tv_text);
    }

    private static void choose(ActivityAddAvailability add, int spinnerId, String time) {
        Spinner spinner = add.findViewById(spinnerId);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The loop does not stop at a match, so the last equal entry would win; the assertion
            // confirms the selection.
            if (spinner.getAdapter().getItem(i).equals(time)) spinner.setSelection(i);
        }
        assertEquals(time, spinner.getSelectedItem());
    }

    @Test
    public void addAvailabilityFromTheCalendarAndTimeList() {
        ActivityAddAvailability add = openAdd();
        assertEquals("Add Availability", ((TextView) add.findViewById(R.id.activity_title)).getText().toString());

        LocalDate day = LocalDate.now().plusDays(5);
        TextView cell = tapDay(add, day);
        // A selected cell's text turns white.
        assertEquals(Color.WHITE, cell.getCurrentTextColor());
        // a later day offers the whole list
        assertEquals(30, ((Spinner) add.findViewById(R.id.spinner_start_time)).getAdapter().getCount());
        // 01:00 PM to 02:30 PM reaches the backend as 13:00:00 to 14:30:00.
        choose(add, R.id.spinner_start_time, "01:00 PM");
        choose(add, R.id.spinner_end_time, "02:30 PM");
        add.findViewById(R.id.btn_add_time_slot).performClick();

        Intent manage = awaitNext(add);
        assertEquals("Available time added successfully.", ShadowToast.getTextOfLatestToast());
        // The manage screen is reopened with callfor manageavailability and the chosen day in
        // dd-MM-yyyy form.
        assertEquals("manageavailability", manage.getStringExtra("callfor"));
        assertEquals(day.format(DMY), manage.getStringExtra("selecteddate"));
        JsonObject slot = backend.availability.get(backend.availability.size() - 1);
        assertEquals(day.toString(), slot.get("schedule_day").getAsString());
        assertEquals("13:00:00", slot.get("time_start").getAsString());
        assertEquals("14:30:00", slot.get("time_end").getAsString());
        // The slot belongs to the signed-in instructor, id 3.
        assertEquals("3", slot.get("instructor_id").getAsString());

        // back on the manage screen, on the saved day, with the new slot
        MainActivityInstructor home = open(manage);
        assertEquals(day.format(DMY), ((TextView) home.findViewById(R.id.txt_date)).getText().toString());
        assertEquals("01:00PM - 02:30PM", ((TextView) row(awaitRows(home.getWindow().getDecorView(), R.id.list_allotted_time, null, 1), 0)
                .findViewById(R.id.txt_time)).getText().toString());

        // The back button also returns to the manage screen.
        add.findViewById(R.id.back).performClick();
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivityInstructor.class.getName(), back.getComponent().getClassName());
        assertEquals("manageavailability", back.getStringExtra("callfor"));
    }

    @Test
    public void noDayPastDayOverlapAndTodayAfterAWhile() {
        ActivityAddAvailability add = openAdd();
        int before = backend.availability.size();

        // With no day tapped, saving is refused with a toast.
        add.findViewById(R.id.btn_add_time_slot).performClick();
        assertEquals("Select Date", ShadowToast.getTextOfLatestToast());

        // yesterday is refused (it is in this month's grid unless today is a Monday the 1st)
        GridView grid = add.findViewById(R.id.grid_days);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        if (position(grid, yesterday) >= 0) {
            tapDay(add, yesterday);
            // A past day gets no time adapter at all.
            assertNull(((Spinner) add.findViewById(R.id.spinner_start_time)).getAdapter());
        }

        // a time that overlaps the seeded slot of today+1 (09:00-12:00) is refused; the screen stays
        int month = add.displayedMonth;
        tapDay(add, LocalDate.now().plusDays(1));
        choose(add, R.id.spinner_start_time, "10:00 AM");
        choose(add, R.id.spinner_end_time, "11:00 AM");
        add.findViewById(R.id.btn_add_time_slot).performClick();
        // The refusal arrives after a round trip, so it is awaited; nothing is started and no slot
        // is added.
        await(() -> "This time overlaps an available time you already added.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals(before, backend.availability.size());

        // the screen has been open two minutes: today is still offered
        if (add.displayedMonth != month) add.findViewById(R.id.img_left).performClick();
        // Moving the screen's calendar back two minutes and redrawing stands for a screen opened
        // two minutes ago; today's cell must still be selectable.
        add.displayedCalendar.add(Calendar.MINUTE, -2);
        add.refreshCalendarGrid();
        assertEquals(Color.WHITE, tapDay(add, LocalDate.now()).getCurrentTextColor());
    }

    @Test
    public void todayWithEveryTimePassed() {
        // a single time at midnight, over once the clock shows 00:02
        backend.timeslots.addProperty("first", "00:00");
        backend.timeslots.addProperty("last", "00:01");
        backend.timeslots.addProperty("step_minutes", 1);
        ActivityAddAvailability add = openAdd();
        // Before 00:02 a time would still be offered, so the test ends early.
        if (LocalTime.now().isBefore(LocalTime.of(0, 2))) return;
        tapDay(add, LocalDate.now());
        // Once every time of today has passed, the start list is empty and saving is refused with
        // Select Time.
        assertEquals(0, ((Spinner) add.findViewById(R.id.spinner_start_time)).getAdapter().getCount());
        add.findViewById(R.id.btn_add_time_slot).performClick();
        assertEquals("Select Time", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
