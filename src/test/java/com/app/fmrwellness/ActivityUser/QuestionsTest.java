/*
 * Walks the nutrition questionnaire page by page with Next and Previous, finding each field by its
 * question id and each option by its answer id, then checks where Submit leads and what was kept.
 * Without offline payment, Submit opens the policy screen and keeps the answers in shared
 * preferences. offlineQuestionnaire flags the account for offline payment and the nutrition
 * policy, so Submit saves the answers to the backend at once and thanks the member. savedAnswers
 * indexes the saved record by question id and fails on a question answered twice, which is how the
 * paging tests prove that changed or revisited answers replace earlier ones.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.fmrwellness.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionsTest extends UserHomeSteps {

    private static final String AVA = "ava.member@example.com";

    private static String text(Questions q, int id) {
        return ((TextView) q.findViewById(id)).getText().toString();
    }

    private static void click(Questions q, int id) {
        q.findViewById(id).performClick();
    }

    /** The "Other" text field, added as the last view of the page. */
    private static EditText lastField(Questions q) {
        // Relies on the "Other" field being the container's last child; any other last view fails
        // the cast.
        return (EditText) q.questionContainer.getChildAt(q.questionContainer.getChildCount() - 1);
    }

    /** Ava pays offline and has taken the nutrition policy, so submit saves the answers at once. */
    private Questions offlineQuestionnaire() {
        // Both flags are set on the seeded account before sign-in, so the profile the
        // questionnaire loads carries them.
        backend.account(AVA).addProperty("offline_payment", "1");
        backend.account(AVA).addProperty("nutrition", "1");
        Questions q = questionnaire(home(AVA, "Member2024"));
        // offlineParam arrives with the profile; waiting for it makes Submit take the save path
        // instead of the policy path.
        await(() -> "1".equals(q.offlineParam));
        return q;
    }

    /** The answers of the last save-questions-answers, by question id. */
    private JsonObject savedAnswers(int count) {
        // count is the list size expected after this save; the record read is the last one, the
        // one this submit added.
        await(() -> backend.questionAnswers.size() == count);
        JsonObject saved = backend.questionAnswers.get(count - 1);
        assertEquals("1", saved.get("user_id").getAsString());
        assertEquals("1", saved.get("meal_plan_type").getAsString());
        JsonObject byQuestion = new JsonObject();
        // Keyed by questions_id; a second entry for the same question fails the test.
        for (JsonElement a : saved.getAsJsonArray("question_answer")) {
            String id = a.getAsJsonObject().get("questions_id").getAsString();
            assertTrue("answered twice: " + id, !byQuestion.has(id));
            byQuestion.add(id, a);
        }
        return byQuestion;
    }

    @Test
    public void answeredPagesGoToThePolicyScreen() {
        Questions q = questionnaire(home(AVA, "Member2024"));
        assertEquals("Height (in inches)", ((TextView) q.questionContainer.getChildAt(0)).getText().toString());
        // a lone decimal point in either field leaves the BMI empty
        type(q, 2, "150");
        type(q, 1, ".");
        assertEquals("", text(q, 3));
        type(q, 1, "65");
        type(q, 2, ".");
        assertEquals("", text(q, 3));
        type(q, 1, "65");
        type(q, 2, "150");
        // 65 inches and 150 pounds give 703 × 150 / 65² = 105450 / 4225 ≈ 24.958, the imperial
        // BMI, hence the "24.95" prefix.
        assertTrue(text(q, 3).startsWith("24.95"));
        click(q, R.id.next);
        ((RadioButton) q.findViewById(102)).performClick();
        click(q, R.id.next);
        // Choosing 102 on the second page leads to a page that shows the note, with option 104
        // labelled "Weight loss".
        assertEquals(View.VISIBLE, q.findViewById(R.id.txt_note).getVisibility());
        assertEquals("Weight loss", text(q, 104));
        ((CheckBox) q.findViewById(104)).performClick();
        click(q, R.id.next);
        // On the last page Submit replaces Next.
        assertEquals(View.VISIBLE, q.findViewById(R.id.submit).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.next).getVisibility());
        type(q, 8, "None");
        click(q, R.id.submit);

        Intent next = awaitNext(q);
        assertEquals(ActivityAcceptPolicy.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("meal_plan_id"));
        // The policy screen gets meal plan 1 and its price, 350.
        assertEquals("350", next.getStringExtra("amount"));
        JsonArray kept = new JsonParser().parse(app.getSharedPreferences("answersArray", Context.MODE_PRIVATE)
                .getString("answers_list", "")).getAsJsonArray();
        // Six answers are kept for the policy screen to send on later.
        assertEquals(6, kept.size());
    }

    @Test
    public void offlinePaymentSavesTheAnswersAndThanks() {
        // Moves the question at index 5 to index 4, so the text question comes before the goals.
        backend.questions.add(4, backend.questions.remove(5)); // the text question before the goals
        Questions q = offlineQuestionnaire();
        type(q, 1, "65");
        type(q, 2, "150");
        click(q, R.id.next);
        ((RadioButton) q.findViewById(0)).performClick();
        lastField(q).setText("Cycling");
        click(q, R.id.next);
        type(q, 8, "Peanuts");
        click(q, R.id.next);
        // the text answer outlives paging back past it, forward onto it and back again
        click(q, R.id.previous);
        click(q, R.id.previous);
        click(q, R.id.next);
        click(q, R.id.previous);
        click(q, R.id.next);
        assertEquals("Peanuts", text(q, 8));
        click(q, R.id.next);
        ((CheckBox) q.findViewById(105)).performClick();
        click(q, R.id.submit);

        // The backend holds two records once this save is done.
        JsonObject answers = savedAnswers(2);
        assertEquals("65", answers.getAsJsonObject("1").get("answers").getAsString());
        assertEquals("Cycling", answers.getAsJsonObject("4").get("answers").getAsString());
        // others "1" marks an answer typed into the "Other" field.
        assertEquals("1", answers.getAsJsonObject("4").get("others").getAsString());
        assertEquals("105", answers.getAsJsonObject("7").get("answers_id").getAsString());
        assertEquals("Peanuts", answers.getAsJsonObject("8").get("answers").getAsString());
        // The amount, 350, is sent along with the answers.
        assertEquals("350", backend.questionAnswers.get(1).get("amount").getAsString());
        awaitPopup();
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Thank you for your payment", ((TextView) thanks.findViewById(R.id.txt_alert_msg)).getText().toString());
        thanks.findViewById(R.id.btn_go).performClick();
        // OK in the thanks popup leads to the after-payment screen.
        assertEquals(ActivityAfterPayment.class.getName(), awaitNext(q).getComponent().getClassName());
    }

    @Test
    public void unansweredPagesStayAndPagingKeepsOneAnswerAQuestion() {
        Questions q = offlineQuestionnaire();
        click(q, R.id.next);
        // Next on an empty page toasts and stays on the page.
        assertEquals("Please Provide Answer", ShadowToast.getTextOfLatestToast());
        // an empty height fails the page though the later fields are filled
        type(q, 2, "150");
        // Filling weight and BMI is not enough while the height is empty.
        type(q, 3, "24");
        ShadowToast.reset();
        click(q, R.id.next);
        assertEquals("Please Provide Answer", ShadowToast.getTextOfLatestToast());
        type(q, 1, "65");
        type(q, 2, "150");
        click(q, R.id.next);
        ShadowToast.reset();
        // The radio page also needs a choice before Next moves on.
        click(q, R.id.next);
        assertEquals("Please Provide Answer", ShadowToast.getTextOfLatestToast());
        ((RadioButton) q.findViewById(101)).performClick();
        click(q, R.id.next);

        // back to the first page and forward again, keeping the answers
        click(q, R.id.previous);
        // Paging back restores the chosen radio and, one page further, the typed height.
        assertTrue(((RadioButton) q.findViewById(101)).isChecked());
        click(q, R.id.previous);
        assertEquals("65", text(q, 1));
        click(q, R.id.next);
        ((RadioButton) q.findViewById(103)).performClick();
        click(q, R.id.next);

        // "Other" needs its text
        ((CheckBox) q.findViewById(104)).performClick();
        // The "Other" box has no known id, so it is found by its text; if none matched, other
        // stays null and the click below throws.
        CheckBox other = null;
        for (int i = 0; i < q.questionContainer.getChildCount(); i++) {
            View v = q.questionContainer.getChildAt(i);
            if (v instanceof CheckBox && "Other".equals(((CheckBox) v).getText().toString())) other = (CheckBox) v;
        }
        other.performClick();
        ShadowToast.reset();
        click(q, R.id.next);
        // Ticking "Other" with its text field still empty fails the page.
        assertEquals("Please Provide Answer", ShadowToast.getTextOfLatestToast());
        lastField(q).setText("Vegan");
        click(q, R.id.next);
        type(q, 8, "None");
        click(q, R.id.submit);

        JsonObject answers = savedAnswers(2);
        assertEquals("103", answers.getAsJsonObject("4").get("answers_id").getAsString());
        JsonObject goals = answers.getAsJsonObject("7");
        // The ticked option 104 and the "Other" text end up in one answer for question 7, marked
        // with others "1".
        assertEquals("104", goals.get("answers_id").getAsString());
        assertEquals("Vegan", goals.get("answers").getAsString());
        assertEquals("1", goals.get("others").getAsString());
    }
}
