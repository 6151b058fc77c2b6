package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.app.fmrwellness.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J10: the home's tiles and its contact link. */
public class ActivityContactUsTest extends UserHomeSteps {

    private static String error(ActivityContactUs form, int id) {
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void homeTilesOpenThePreviewsAndTheContactFormReturnsHome() {
        MainActivityUser home = home("ava.member@example.com", "Member2024");
        int[] tiles = {R.id.rtl_pilates_training, R.id.rtl_nutrition_performance, R.id.rtl_nutrition_recovery};
        String[] programmes = {"pilatetraining", "performance", "recovery"};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent preview = awaitNext(home);
            assertEquals(ActivityPreviewNPR.class.getName(), preview.getComponent().getClassName());
            assertEquals(programmes[i], preview.getStringExtra("callfor"));
        }

        home.findViewById(R.id.txt_contact).performClick();
        ActivityContactUs contact = open(awaitNext(home));
        type(contact, R.id.edt_name, "Ava Member");
        type(contact, R.id.edt_email, "ava.member@example.com");
        type(contact, R.id.edt_comment, "Can I move my Friday class?");
        contact.findViewById(R.id.btn_send).performClick();
        Intent back = shadowOf(contact).getNextStartedActivity();
        assertEquals(MainActivityUser.class.getName(), back.getComponent().getClassName());
        assertEquals("selection", back.getStringExtra("callfor"));
        assertTrue(contact.isFinishing());
    }

    @Test
    public void contactFormAsksForEachEmptyField() {
        ActivityContactUs contact = Robolectric.buildActivity(ActivityContactUs.class).setup().get();
        contact.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter Name", error(contact, R.id.edt_name));
        type(contact, R.id.edt_name, "Ava Member");
        contact.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter Email", error(contact, R.id.edt_email));
        type(contact, R.id.edt_email, "ava.member@example.com");
        contact.findViewById(R.id.btn_send).performClick();
        assertEquals("Enter Comment", error(contact, R.id.edt_comment));
        assertNull(shadowOf(contact).getNextStartedActivity());
    }
}
