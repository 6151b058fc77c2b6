/*
 * Tests the user's My Profile screen. myProfile opens it from the drawer and treats the seeded
 * phone number appearing in the form as the sign that it has loaded. The first test seeds a
 * membership, then checks the shown details, the policies link, and a save of a new photo, phone
 * and gender. It follows the saved data to the backend account, the uploaded image and shared
 * preferences. The second test has no membership row, and checks the camera permission request,
 * each field check in turn, and a save that fails to connect.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.fmrwellness.ActivityUser.GalleryPhoto;
import com.app.fmrwellness.ActivityUser.MainActivityUser;
import com.app.fmrwellness.ActivityUser.UserHomeSteps;
import com.app.fmrwellness.R;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My Profile in the user home. */
public class UpdateProfileFragmentTest extends UserHomeSteps {

    private MainActivityUser home;

    private String text(int id) {
        return ((EditText) home.findViewById(id)).getText().toString();
    }

    /**
     * Null when the field has no error set.
     */
    private String error(int id) {
        CharSequence error = ((EditText) home.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Opens My Profile from the drawer and waits for the stored details to fill the form. */
    private void myProfile() {
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Runs the drawer item's handler as a tap on it would.
        nav.getMenu().performIdentifierAction(R.id.menu_my_account, 0);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> text(R.id.edt_phone).equals("5550101010"));
    }

    @Test
    public void myProfileLoadsEditsAndSaves() throws Exception {
        // A membership row linking user 1 to plan 1 makes the status read Active; without one, the
        // second test sees InActive.
        JsonObject plan = new JsonObject();
        plan.addProperty("id", "1");
        plan.addProperty("user_id", "1");
        plan.addProperty("membership_plan_id", "1");
        backend.memberships.add(plan);
        home = home("ava.member@example.com", "Member2024");
        myProfile();
        assertEquals("Ava Member", text(R.id.edt_name));
        assertEquals("ava.member@example.com", text(R.id.edt_email));
        assertEquals("1990-04-12", text(R.id.edt_birthdate));
        Spinner gender = home.findViewById(R.id.spinner_gender);
        assertEquals("Cis Female", gender.getSelectedItem().toString());
        assertEquals("Active", ((TextView) home.findViewById(R.id.membership_status)).getText().toString());

        home.findViewById(R.id.txtEnrollForm).performClick();
        Intent policies = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policies.getAction());
        assertEquals("https://studio.example/enrollment-policies/", policies.getDataString());

        // Sets a chosen image on the profile picture through the GalleryPhoto test helper.
        GalleryPhoto.choose(home, home.findViewById(R.id.img_profile));
        type(home, R.id.edt_phone, "5550111222");
        // Index 4 is the option saved as Transgender Female.
        gender.setSelection(4);
        home.findViewById(R.id.btn_add_profile).performClick();
        Intent next = awaitNext(home);
        assertEquals(MainActivityUser.class.getName(), next.getComponent().getClassName());
        assertEquals("selection", next.getStringExtra("callfor"));
        JsonObject ava = backend.account("ava.member@example.com");
        assertEquals("5550111222", ava.get("phone").getAsString());
        assertEquals("Transgender Female", ava.get("gender").getAsString());
        // A successful save marks the profile as filled.
        assertEquals("1", ava.get("profile_flag").getAsString());
        String image = ava.get("image").getAsString();
        // The stored image value ends in the uploaded file's name; the backend kept the exact
        // bytes of GalleryPhoto.PNG under that name.
        assertArrayEquals(GalleryPhoto.PNG, backend.images.get(image.substring(image.lastIndexOf('/') + 1)));
        assertEquals(image, app.getSharedPreferences("userDetails", Context.MODE_PRIVATE).getString("image", ""));
    }

    @Test
    public void myProfileChecksItsFieldsAndReportsAFailedSave() {
        home = home("ava.member@example.com", "Member2024");
        myProfile();
        assertEquals("InActive", ((TextView) home.findViewById(R.id.membership_status)).getText().toString());
        // Compared at the end of the field checks, to prove that no refused save sent a request.
        int requests = backend.requestLog.size();

        // Capture photo without the camera permission asks for it and starts no camera
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.img_profile).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The permission request is the only activity started; no camera intent follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Checks run in order: name, gender, birthdate, phone. Each is fixed before the next is
        // tried.
        type(home, R.id.edt_name, "");
        home.findViewById(R.id.btn_add_profile).performClick();
        assertEquals("Enter your name", error(R.id.edt_name));
        type(home, R.id.edt_name, "Ava Member");
        ((Spinner) home.findViewById(R.id.spinner_gender)).setSelection(0);
        home.findViewById(R.id.btn_add_profile).performClick();
        assertEquals("Select Gender", ShadowToast.getTextOfLatestToast());
        ((Spinner) home.findViewById(R.id.spinner_gender)).setSelection(2);
        type(home, R.id.edt_birthdate, "");
        home.findViewById(R.id.btn_add_profile).performClick();
        assertEquals("Enter Birthdate", error(R.id.edt_birthdate));
        type(home, R.id.edt_birthdate, "1990-04-12");
        // A five-digit phone number is refused.
        type(home, R.id.edt_phone, "55501");
        home.findViewById(R.id.btn_add_profile).performClick();
        assertEquals("Enter valid phone number", error(R.id.edt_phone));
        assertEquals(requests, backend.requestLog.size());

        type(home, R.id.edt_phone, "5550111222");
        // A closed loopback port makes the save fail. Resetting toasts lets the wait detect only
        // the new message.
        System.setProperty("api.base.url", "http://127.0.0.1:1/api/");
        ShadowToast.reset();
        home.findViewById(R.id.btn_add_profile).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertNull(shadowOf(home).getNextStartedActivity());
        // After the failed save there is no navigation, and the account keeps its old phone.
        assertEquals("5550101010", backend.account("ava.member@example.com").get("phone").getAsString());
    }
}
