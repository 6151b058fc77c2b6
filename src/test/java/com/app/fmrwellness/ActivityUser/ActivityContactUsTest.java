/*
 * Signs in, follows the home's contact link and submits the contact form again and again. Each
 * submit with an empty field sets an error on the first empty one, in the order name, email,
 * comment, and starts nothing. The submit with all three filled returns to the user home with
 * callfor selection and finishes the form.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.fmrwellness.R;

import org.junit.Test;

/** The home's contact link; its form asks for each empty field, then returns home. */
public class ActivityContactUsTest extends UserHomeSteps {

    /**
     * Turns the field's error into a String, or null when none is set, so assertEquals compares
     * text and not a CharSequence type.
     */
    private static String error(ActivityContactUs form, int id) {
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void contactFormAsksForEachEmptyFieldThenReturnsHome() {
        MainActivityUser home = home("ava.member@example.com", "Member2024");
        home.findViewById(R.id.txt_contact).performClick();
        ActivityContactUs contact = open(awaitNext(home));
        contact.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter Name", error(contact, R.id.edt_name));
        type(contact, R.id.edt_name, "Ava Member");
        contact.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter Email", error(contact, R.id.edt_email));
        type(contact, R.id.edt_email, "ava.member@example.com");
        contact.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter Comment", error(contact, R.id.edt_comment));
        // No activity started while any field was empty.
        assertNull(shadowOf(contact).getNextStartedActivity());

        type(contact, R.id.edt_comment, "Can I move my Friday class?");
        contact.findViewById(R.id.btn_send).performClick();
        Intent back = shadowOf(contact).getNextStartedActivity();
        assertEquals(MainActivityUser.class.getName(), back.getComponent().getClassName());
        assertEquals("selection", back.getStringExtra("callfor"));
        assertTrue(contact.isFinishing());
    }
}
