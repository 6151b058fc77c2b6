/*
 * Follows each outcome of the nutrition plan check from the member's home and what the screen
 * after it shows. The backend's questionAnswers list decides the outcome: left as seeded, it leads
 * to customise programme or to the plan's file list, and with an extra record for the member it
 * leads to the pending dialog. Each test reaches the check through the price list and the dialogs
 * it opens.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fmrwellness.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The nutrition plan check, its three outcomes, and customise programme's Next. */
public class NutritionPlanCheckerTest extends UserHomeSteps {

    private static final String AVA = "ava.member@example.com";

    @Test
    public void noPaidPlanOpensCustomiseProgrammeThenTheQuestionnaire() {
        // customisedProgramme walks from the home to the check and returns the intent the check
        // started.
        Intent next = customisedProgramme(home(AVA, "Member2024"));
        assertEquals(ActivityCustomizeProgram.class.getName(), next.getComponent().getClassName());
        ActivityCustomizeProgram programme = open(next);
        assertFalse(((TextView) programme.findViewById(R.id.txt_direction)).getText().toString().isEmpty());
        programme.findViewById(R.id.btn_next).performClick();
        Intent questions = awaitNext(programme);
        assertEquals(Questions.class.getName(), questions.getComponent().getClassName());
        // The questionnaire starts on meal plan 1 and session 1.
        assertEquals("1", questions.getStringExtra("meal_id"));
        assertEquals("1", questions.getStringExtra("session"));
    }

    @Test
    public void aPlanWithFilesListsThem() {
        ActivityPrice price = choosePrice(home(AVA, "Member2024"), R.id.rtl_nutrition_recovery, "Nutrition Recovery Programme");
        ActivitySelectPilateTraining training = open(awaitNext(price));
        // Recovering from injury plus Next brings up the dialog whose customised-programme button
        // runs the check.
        training.findViewById(R.id.rb_recovering_injury).performClick();
        training.findViewById(R.id.btn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_customized_program).performClick();
        ActivityShowNutritions files = open(awaitNext(training));
        ListView list = files.findViewById(R.id.list_nutrition);
        // The seeded recovery plan has a single file, listed under its title.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Recovery meal plan", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void aPendingPlanShowsItsDialog() {
        // One more answers record for user 1 and meal plan type 1, with an empty answer list, is
        // what makes the check report a pending assessment.
        JsonObject paid = new JsonObject();
        paid.addProperty("id", "2");
        paid.addProperty("user_id", "1");
        paid.addProperty("meal_plan_type", "1");
        paid.add("question_answer", new JsonArray());
        backend.questionAnswers.add(paid);

        ActivityPrice price = choosePrice(home(AVA, "Member2024"), R.id.rtl_nutrition_performance, "Nutrition Performance Programme");
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.btn_customized_program).performClick();
        // The pending dialog appears only after the check's backend answer, so wait until the
        // latest dialog differs from the choice dialog.
        await(() -> ShadowDialog.getLatestDialog() != choice);
        Dialog pending = ShadowDialog.getLatestDialog();
        assertEquals("You already have a nutrition assessment pending",
                ((TextView) pending.findViewById(R.id.txt_title)).getText().toString());
        // With the close icon hidden, the button is the only way out of the dialog.
        assertEquals(View.GONE, pending.findViewById(R.id.img_close).getVisibility());
        pending.findViewById(R.id.btn_customized_program).performClick();
        assertFalse(pending.isShowing());
        // Dismissing the pending dialog stays on the price screen and starts nothing.
        assertNull(shadowOf(price).getNextStartedActivity());

        price.findViewById(R.id.btn_ok).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btn_customized_program).performClick();
        await(() -> ShadowDialog.getLatestDialog() != again);
        // On a second check, the private-appointment button of the pending dialog goes on to
        // customise programme.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_private_appointment).performClick();
        Intent proceed = awaitNext(price);
        assertEquals(ActivityCustomizeProgram.class.getName(), proceed.getComponent().getClassName());
        // The forwarded meal plan id is "1", the plan type of the pending record.
        assertEquals("1", proceed.getStringExtra("mealplanid"));
    }
}
