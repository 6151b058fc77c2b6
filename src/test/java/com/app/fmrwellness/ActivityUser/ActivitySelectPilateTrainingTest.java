/*
 * Reaches the pilates training selection from the Nutrition Recovery Programme price and checks
 * the dialog shown after an option is chosen and Next is pressed. The chooseAndNext helper checks
 * a radio option, presses Next and takes the latest dialog, whose buttons then lead to the
 * location chooser, the nutrition files or, on close, nowhere. The private appointment path
 * continues through the location and instructor spinners to the booking screen, and the ids chosen
 * there travel on as extras.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.app.fmrwellness.ActivitySelectLocation;
import com.app.fmrwellness.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.Session;

/** The three options, then the nutrition dialog: customised programme or private appointment. */
public class ActivitySelectPilateTrainingTest extends BookingFlow {

    /** Signs in and opens the screen from the recovery programme's price list. */
    private ActivitySelectPilateTraining openTraining() {
        return open(awaitNext(choosePrice(home(AVA, "Member2024"), R.id.rtl_nutrition_recovery, "Nutrition Recovery Programme")));
    }

    /**
     * Relies on the dialog opened by Next being the most recently shown one.
     */
    private static Dialog chooseAndNext(ActivitySelectPilateTraining training, int option) {
        ((RadioButton) training.findViewById(option)).setChecked(true);
        training.nextButton.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void privateAppointmentOpensTheNutritionLocations() {
        ActivitySelectPilateTraining training = openTraining();
        Dialog dialog = chooseAndNext(training, R.id.rb_recovering_surgery);
        dialog.findViewById(R.id.btn_private_appointment).performClick();
        assertFalse(dialog.isShowing());
        Intent location = next(training, ActivitySelectLocation.class);
        // Session 3, are_you 2, amount 350 and location_type 1 are passed to the location chooser.
        assertEquals("3|2|350|1", location.getStringExtra("session") + "|" + location.getStringExtra("are_you") + "|"
                + location.getStringExtra("amount") + "|" + location.getStringExtra("location_type"));

        ActivitySelectLocation select = open(location);
        // The locations load after the screen opens, so the check polls until the list is set.
        await(() -> select.locations != null);
        List<String> names = new ArrayList<>();
        for (Session s : select.locations) names.add(s.name);
        // Entry 0 is the Select Location prompt, so position 1 picks the first real clinic.
        assertEquals(Arrays.asList("Select Location", "Garden Nutrition Clinic", "Central Wellness House"), names);
        pick(select.locationSpinner, 1);
        // The instructor spinner gets its adapter only after a location is chosen.
        await(() -> select.instructorSpinner.getAdapter() != null);
        pick(select.instructorSpinner, 1);
        select.nextButton.performClick();
        Intent booking = next(select, ActivityBookSession.class);
        // The chosen location, the chosen instructor and session 3 all travel to the booking
        // screen.
        assertEquals("3|3|3", booking.getStringExtra("location_id") + "|" + booking.getStringExtra("instructor_id")
                + "|" + booking.getStringExtra("session"));
    }

    @Test
    public void customisedProgrammeCloseAndBack() {
        ActivitySelectPilateTraining training = openTraining();
        Dialog dialog = chooseAndNext(training, R.id.rb_preparing_for_surgery);
        // Closing the dialog dismisses it and starts nothing.
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(training).getNextStartedActivity());

        dialog = chooseAndNext(training, R.id.rb_recovering_injury);
        dialog.findViewById(R.id.btn_customized_program).performClick();
        assertFalse(dialog.isShowing());
        Intent files = next(training, ActivityShowNutritions.class);
        // The nutritiondata extra is a JSON array in a string; its first item is the recovery meal
        // plan.
        assertEquals("Recovery meal plan", new com.google.gson.JsonParser().parse(files.getStringExtra("nutritiondata"))
                .getAsJsonArray().get(0).getAsJsonObject().get("title").getAsString());

        training.backButton.performClick();
        // Back returns home with callfor set to selection.
        assertEquals("selection", next(training, MainActivityUser.class).getStringExtra("callfor"));
    }
}
