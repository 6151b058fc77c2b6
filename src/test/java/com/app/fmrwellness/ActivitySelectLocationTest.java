/*
 * Exercises the select-location screen reached through openSelectLocation. The location spinner
 * loads first; picking a location loads that location's instructors; and Next starts the booking
 * screen only once both spinners hold a real choice. Row 0 of each spinner is a placeholder, so
 * every pick uses index 1 or higher. One test clears the backend's tokens so that both loads are
 * refused, and checks that their progress dialogs close.
 */
package com.app.fmrwellness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fmrwellness.ActivityUser.ActivityBookSession;
import com.app.fmrwellness.ActivityUser.BookingFlow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The locations for the session type, the chosen location's instructors, Next with both. */
public class ActivitySelectLocationTest extends BookingFlow {

    /**
     * Reads each row's text as the adapter renders it.
     */
    static List<String> rows(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            // A row that is itself a TextView is read directly; otherwise its textLocation child
            // is read.
            out.add(((TextView) (row instanceof TextView ? row : row.findViewById(R.id.textLocation))).getText().toString());
        }
        return out;
    }

    @Test
    public void choosesLocationThenInstructorAndOpensBooking() {
        ActivitySelectLocation select = openSelectLocation();
        assertEquals("Select Location", select.titleText.getText().toString());
        await(() -> select.locationSpinner.getAdapter() != null);
        assertEquals(Arrays.asList("Select Location", "Harbour Pilates Studio", "Hillside Pilates Studio", "Central Wellness House"),
                rows(select.locationSpinner));

        pick(select.locationSpinner, 1);
        await(() -> select.instructorSpinner.getAdapter() != null);
        assertEquals(View.VISIBLE, select.instructorSpinner.getVisibility());
        assertEquals(Arrays.asList("Select Instructor", "Iris Instructor"), rows(select.instructorSpinner));
        // With a location picked but no instructor, Next starts nothing.
        select.nextButton.performClick();
        assertNull(shadowOf(select).getNextStartedActivity());

        pick(select.instructorSpinner, 1);
        select.nextButton.performClick();
        Intent booking = next(select, ActivityBookSession.class);
        // The extras carry the picked location's id, the instructor's id and the session type.
        assertEquals("1", booking.getStringExtra("location_id"));
        assertEquals("3", booking.getStringExtra("instructor_id"));
        assertEquals("2", booking.getStringExtra("session"));
    }

    @Test
    public void refusedLoadsCloseTheirProgress() {
        ActivitySelectLocation select = openSelectLocation();
        await(() -> select.locationSpinner.getAdapter() != null);
        // With the tokens cleared, the instructors load for the picked location is refused.
        backend.tokens.clear();
        pick(select.locationSpinner, 1);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Reopening the screen's own intent makes the location load fail the same way.
        open(select.getIntent());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void locationWithoutInstructorsKeepsNextShut() {
        ActivitySelectLocation select = openSelectLocation();
        await(() -> select.locationSpinner.getAdapter() != null);
        select.nextButton.performClick();
        assertNull(shadowOf(select).getNextStartedActivity());

        pick(select.locationSpinner, 1);
        await(() -> select.instructorSpinner.getAdapter() != null);
        pick(select.instructorSpinner, 1);
        // Location 2 has no instructors, so the toast appears, the instructor spinner hides, and
        // the earlier instructor pick no longer lets Next through.
        pick(select.locationSpinner, 2);
        awaitToast("No Instructor Available");
        assertEquals(View.GONE, select.instructorSpinner.getVisibility());
        select.nextButton.performClick();
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
