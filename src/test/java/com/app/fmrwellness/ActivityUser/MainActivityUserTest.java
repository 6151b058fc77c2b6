/*
 * Signs in as the seeded member and checks the home screen's drawer, the fragment shown in the
 * dashboard frame, back handling and logout. tap performs a drawer item, idles the main looper so
 * the started screen or fragment swap has happened, and reads the next started intent; shown and
 * title read what the frame and toolbar display afterwards. The second test relies on its order:
 * My Account and Appointment each put a fragment in the frame, so the later back presses can step
 * through them one at a time before the two-press exit.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.app.fmrwellness.ActivitySignIn;
import com.app.fmrwellness.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.booking.ui.SelectionFragment;
import app.booking.ui.SessionListFragment;
import app.ui.UpdateProfileFragment;

public class MainActivityUserTest extends UserHomeSteps {

    /**
     * Reads the explicit target class; passed a null intent, from a tap that started nothing, it
     * throws a NullPointerException.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Taps a drawer item and returns the screen it started (null when it started none). */
    private static Intent tap(MainActivityUser home, int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        // Runs whatever the item selection posted, so a started screen or a fragment transaction
        // is complete before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each tap reads only the screen
        // that tap started.
        return shadowOf(home).getNextStartedActivity();
    }

    private static Object shown(MainActivityUser home) {
        // Null while no fragment sits in the dashboard frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.dashborad_frame);
    }

    private static String title(MainActivityUser home) {
        return ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void drawerOpensLibraryFeedbackAndSubscriptionPlans() {
        MainActivityUser home = home("ava.member@example.com", "Member2024");
        // Each drawer screen is checked right after its own tap, since tap consumes the started
        // intent.
        assertEquals(ActivityLibrary.class.getName(), screen(tap(home, R.id.menu_library)));
        assertEquals(ActivityFeedback.class.getName(), screen(tap(home, R.id.menu_feedback)));
        assertEquals(ActivitySubscriptionPlan.class.getName(), screen(tap(home, R.id.menu_subscription)));

        // the positions callfor selects: favorites 4, library 5, offer 6
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals(R.id.menu_favorites, nav.getMenu().getItem(4).getItemId());
        assertEquals(R.id.menu_library, nav.getMenu().getItem(5).getItemId());
        assertEquals(R.id.menu_intro_class, nav.getMenu().getItem(6).getItemId());
    }

    @Test
    public void userHomeDrawerMembershipBackAndLogout() {
        MainActivityUser home = home("ava.member@example.com", "Member2024");
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Ava Member", ((TextView) nav.getHeaderView(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.toolbar_title).getVisibility());
        // The home opens on SelectionFragment, with the toolbar title hidden.
        assertTrue(shown(home) instanceof SelectionFragment);
        // the membership check asks for this user's plans: none
        assertTrue(backend.requestLog.contains("POST /api/membership-plan-user"));
        // A member with no plans is stored as "0"; the "" default would show that nothing was
        // written at all.
        assertEquals("0", app.getSharedPreferences("setMemberShipPlan", Context.MODE_PRIVATE).getString("setMemberShipPlan", ""));

        Intent pilates = tap(home, R.id.menu_pilates);
        assertEquals(ActivityPreviewNPR.class.getName(), screen(pilates));
        assertEquals("pilatetraining", pilates.getStringExtra("callfor"));
        assertEquals("performance", tap(home, R.id.menu_nutrition_performance).getStringExtra("callfor"));
        assertEquals("recovery", tap(home, R.id.menu_nutrition_recovery).getStringExtra("callfor"));
        assertEquals(ActivityPrice.class.getName(), screen(tap(home, R.id.menu_price)));
        assertEquals(ActivityMembership.class.getName(), screen(tap(home, R.id.menu_membership)));
        assertEquals(ActivityIntroBookSession.class.getName(), screen(tap(home, R.id.menu_intro_class)));

        // My Account and Appointment start no screen: they swap the frame's fragment and set the
        // toolbar title instead.
        assertNull(tap(home, R.id.menu_my_account));
        assertEquals("My Profile", title(home));
        assertTrue(shown(home) instanceof UpdateProfileFragment);
        assertNull(tap(home, R.id.menu_appointment));
        assertEquals("Appointment", title(home));
        assertTrue(shown(home) instanceof SessionListFragment);

        // back: an open drawer closes first, then the fragment stack pops, then the two-press exit
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(Gravity.START, false);
        home.onBackPressed();
        // Closing animates: at most 100 frames of 16 ms, about 1.6 s of looper time, each followed
        // by computeScroll, stopping as soon as the drawer is hidden.
        for (int frame = 0; frame < 100 && drawer.isDrawerVisible(Gravity.START); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll(); // the drawing pass that moves the drawer
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(shown(home) instanceof SessionListFragment);
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof UpdateProfileFragment);
        // With the drawer shut and the stack back at the profile, this press only shows the toast
        // and starts nothing.
        home.onBackPressed();
        assertEquals("Press the back button once again to close the application.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        // The second press in a row starts the home launcher.
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        assertEquals(ActivitySignIn.class.getName(), screen(tap(home, R.id.menu_logout)));
        assertTrue(home.isFinishing());
        // Logout empties the stored token and email as well as returning to sign-in.
        assertEquals("", app.getSharedPreferences("userToken", Context.MODE_PRIVATE).getString("token", ""));
        assertEquals("", app.getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("email", ""));
    }
}
