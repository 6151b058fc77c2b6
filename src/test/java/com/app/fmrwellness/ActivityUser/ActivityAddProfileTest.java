/*
 * Drives the profile form end to end against the test backend from AppTest. One case signs in an
 * account that has no profile, fills the form and picks a gallery photo. It then checks that the
 * saved account, both preference stores and the home drawer's header reflect the save. The other
 * case reaches the form through sign-up and walks its checks one at a time. It then points the API
 * at an unreachable address and checks that the failure is reported and nothing is kept.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.fmrwellness.ActivitySignIn;
import com.app.fmrwellness.ActivitySignUp;
import com.app.fmrwellness.AppTest;
import com.app.fmrwellness.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The profile form after sign-in or sign-up. */
public class ActivityAddProfileTest extends AppTest {

    /**
     * Reads a field's current text by id, so assertions compare plain strings rather than Editable
     * instances.
     */
    private static String text(ActivityAddProfile form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /**
     * Returns the error set on the field, or null when none is shown; callers call toString on it,
     * so they use it only where an error is expected.
     */
    private static CharSequence error(ActivityAddProfile form, int id) {
        return ((EditText) form.findViewById(id)).getError();
    }

    /**
     * The account is given a gender before sign-in, so the form's spinner must preselect that
     * value rather than its default entry.
     */
    @Test
    public void userWithoutProfileFillsItWithPhotoAndReachesHome() throws Exception {
        // a gender saved before is shown again
        backend.account("ben.newcomer@example.com").addProperty("gender", "Transgender Male");
        // Signing in hands back the next intent instead of opening it, so its requestfrom extra
        // can be checked before the form opens.
        Intent next = signIn("ben.newcomer@example.com", "Newcomer2024");
        assertEquals("signin", next.getStringExtra("requestfrom"));
        ActivityAddProfile form = open(next);
        assertEquals("Ben Newcomer", text(form, R.id.edt_name));
        assertEquals("ben.newcomer@example.com", text(form, R.id.edt_email));

        assertEquals("Transgender Male", ((Spinner) form.findViewById(R.id.spinner_gender)).getSelectedItem());
        type(form, R.id.edt_birthdate, "1992-02-14");
        type(form, R.id.edt_phone, "5550202020");
        // Simulates picking an image for the profile view; these bytes, GalleryPhoto.PNG, are what
        // the backend must hold after the save.
        GalleryPhoto.choose(form, form.findViewById(R.id.img_profile));
        form.findViewById(R.id.btn_add_profile).performClick();

        // Waits for the activity the form starts after its save, so the backend reads below see
        // the finished save.
        Intent home = awaitNext(form);
        assertEquals(MainActivityUser.class.getName(), home.getComponent().getClassName());
        assertEquals("selection", home.getStringExtra("callfor"));
        JsonObject ben = backend.account("ben.newcomer@example.com");
        assertEquals("Transgender Male", ben.get("gender").getAsString());
        assertEquals("1992-02-14", ben.get("dob").getAsString());
        assertEquals("5550202020", ben.get("phone").getAsString());
        // profile_flag becomes 1 once the profile is saved; the sign-up case asserts it stays 0
        // when the save fails.
        assertEquals("1", ben.get("profile_flag").getAsString());
        String image = ben.get("image").getAsString();
        // The last segment of the saved image value, after its final slash, is the key into
        // backend.images, and the uploaded bytes there must equal the chosen photo.
        assertArrayEquals(GalleryPhoto.PNG, backend.images.get(image.substring(image.lastIndexOf('/') + 1)));
        // The save writes both stores: loginData keeps the profile flag and userDetails the image
        // value exactly as the account holds it.
        assertEquals("1", app.getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("profileflag", ""));
        assertEquals(image, app.getSharedPreferences("userDetails", Context.MODE_PRIVATE).getString("image", ""));

        // the home's header shows the name and loads the new photo
        MainActivityUser user = open(home);
        NavigationView nav = user.findViewById(R.id.nav_view);
        assertEquals("Ben Newcomer", ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        // The header's photo load is checked through the request log: the part of the image value
        // from /images/ on is what a GET for the photo logs.
        String photoPath = image.substring(image.indexOf("/images/"));
        // The load finishes on its own schedule, so the test polls, reading requestLog while
        // holding the backend's monitor as the other backend reads in these tests do.
        await(() -> {
            synchronized (backend) {
                return backend.requestLog.contains("GET " + photoPath);
            }
        });
    }

    @Test
    public void afterSignUpTheFormChecksItsFieldsAndReportsAFailedSave() {
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        signIn.findViewById(R.id.txt_create_account).performClick();
        // The sign-in screen's create-account link starts sign-up, and the started intent is
        // opened so its form can be filled.
        ActivitySignUp signUp = open(shadowOf(signIn).getNextStartedActivity());
        type(signUp, R.id.edt_name, "Cleo Newman");
        type(signUp, R.id.edt_email, "cleo.newman@example.com");
        type(signUp, R.id.edt_password, "Pilates2025");
        ((CheckBox) signUp.findViewById(R.id.chk_terms)).setChecked(true);
        signUp.findViewById(R.id.btn_create_account).performClick();
        // A completed sign-up leads straight to the profile form, prefilled with the name and
        // email just entered.
        ActivityAddProfile form = open(awaitNext(signUp));
        assertEquals("Cleo Newman", text(form, R.id.edt_name));
        assertEquals("cleo.newman@example.com", text(form, R.id.edt_email));
        // The request count is noted so the test can show that none of the refused submits below
        // reached the server.
        int requests = backend.requestLog.size();

        // Checks run in order and stop at the first failure: name, then gender, then birthdate,
        // then phone; each click fixes one field to reach the next check.
        type(form, R.id.edt_name, "");
        form.findViewById(R.id.btn_add_profile).performClick();
        assertEquals("Enter your name", error(form, R.id.edt_name).toString());
        type(form, R.id.edt_name, "Cleo Newman");
        form.findViewById(R.id.btn_add_profile).performClick();
        // Unlike the text fields, a missing gender is reported as a toast.
        assertEquals("Select Gender", ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.spinner_gender)).setSelection(2);
        form.findViewById(R.id.btn_add_profile).performClick();
        assertEquals("Enter Birthdate", error(form, R.id.edt_birthdate).toString());
        type(form, R.id.edt_birthdate, "1995-07-01");
        // Six digits fail the phone check, while the ten digits typed later pass it.
        type(form, R.id.edt_phone, "555123");
        form.findViewById(R.id.btn_add_profile).performClick();
        assertEquals("Enter valid phone number", error(form, R.id.edt_phone).toString());
        // The count is unchanged, so every refused submit stayed local.
        assertEquals(requests, backend.requestLog.size());

        // the server cannot be reached: the reason shows and the form stays
        type(form, R.id.edt_phone, "5550404040");
        // Port 1 on loopback refuses connections, so the save fails at once; the test relies on
        // the form reading this property when it sends.
        System.setProperty("api.base.url", "http://127.0.0.1:1/api/");
        // Clears earlier toasts so the wait below sees only the failure's message.
        ShadowToast.reset();
        form.findViewById(R.id.btn_add_profile).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The message's wording is not fixed; only that a non-empty one was shown.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertNull(shadowOf(form).getNextStartedActivity());
        // The account still holds profile_flag 0, so nothing was saved.
        assertEquals("0", backend.account("cleo.newman@example.com").get("profile_flag").getAsString());
    }
}
