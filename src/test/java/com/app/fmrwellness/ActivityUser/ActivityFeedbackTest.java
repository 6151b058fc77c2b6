/*
 * Reaches the feedback screen through the home drawer's menu item and checks two paths. A complete
 * form posts to feedback-add, stores one entry tied to user 1 and returns home with a thank-you
 * toast. Incomplete forms get field errors in the order name, email, feedback and send no request.
 * A send the server refuses after its tokens are cleared closes the progress dialog and keeps the
 * screen open, whose back icon then returns home.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityFeedbackTest extends UserHomeSteps {

    /** Signs in as the member and follows the home drawer's feedback item. */
    private ActivityFeedback feedbackScreen() {
        MainActivityUser home = home("ava.member@example.com", "Member2024");
        // Runs the drawer item's action as a tap would, without opening the drawer.
        home.navigationView.getMenu().performIdentifierAction(R.id.menu_feedback, 0);
        return open(awaitNext(home));
    }

    private static CharSequence error(ActivityFeedback screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    @Test
    public void sendsFeedbackAndGoesHome() {
        ActivityFeedback screen = feedbackScreen();
        assertEquals("Community Feedback", ((TextView) screen.findViewById(R.id.activity_title)).getText().toString());
        type(screen, R.id.edt_name, "Ava Member");
        type(screen, R.id.edt_email, "ava.member@example.com");
        type(screen, R.id.edt_feedback, "More evening mat classes, please.");
        screen.findViewById(R.id.btn_send).performClick();

        Intent home = awaitNext(screen);
        assertEquals(MainActivityUser.class.getName(), home.getComponent().getClassName());
        assertEquals("selection", home.getStringExtra("callfor"));
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Exactly one entry reaches the backend; its fields match what was typed, and user_id is 1
        // for the signed-in member.
        assertEquals(1, backend.feedback.size());
        JsonObject sent = backend.feedback.get(0);
        assertEquals("1", sent.get("user_id").getAsString());
        assertEquals("Ava Member", sent.get("name").getAsString());
        assertEquals("ava.member@example.com", sent.get("email").getAsString());
        assertEquals("More evening mat classes, please.", sent.get("comment").getAsString());
    }

    @Test
    public void checksFieldsInOrderRefusedSendAndBack() {
        ActivityFeedback screen = feedbackScreen();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter Name", error(screen, R.id.edt_name));
        type(screen, R.id.edt_name, "Ava Member");
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter Email", error(screen, R.id.edt_email));
        type(screen, R.id.edt_email, "ava.member@example.com");
        // Feedback made only of spaces is refused like an empty one.
        type(screen, R.id.edt_feedback, "   ");
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter Feedback", error(screen, R.id.edt_feedback));
        // None of the refused sends reached the server.
        assertFalse(backend.requestLog.contains("POST /api/feedback-add"));

        // a session the server no longer accepts: the dialog closes, the screen stays, nothing is kept
        synchronized (backend) {
            // Clearing the tokens makes the backend refuse the session the app still holds; the
            // write is done under the backend's monitor.
            backend.tokens.clear();
        }
        type(screen, R.id.edt_feedback, "More evening mat classes, please.");
        screen.findViewById(R.id.btn_send).performClick();
        // The send shows a progress dialog, and its closing marks the end of the refused request.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !dialog.isShowing());
        // The request was made, yet nothing was stored and the screen neither moved on nor
        // finished.
        assertTrue(backend.requestLog.contains("POST /api/feedback-add"));
        assertTrue(backend.feedback.isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        // the back icon returns home
        screen.findViewById(R.id.back).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivityUser.class.getName(), home.getComponent().getClassName());
        assertEquals("selection", home.getStringExtra("callfor"));
        assertTrue(screen.isFinishing());
    }
}
