/*
 * Drives the membership screen through the user home's drawer and checks which plans it lists,
 * which one it sends to payment, and what the backend records once the charge is approved. The
 * membership helper opens the screen and waits for its loading dialog to close, so every check
 * sees the loaded plans. The tests change the shared backend lists before opening a screen so that
 * it loads different plans or an existing membership. They also check that a ticked box survives
 * row reuse in a scrolled list, that only one plan stays chosen, the empty-list text, and the
 * locked view shown to a current member.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Membership plans, the chosen plan paid for and recorded. */
public class ActivityMembershipTest extends BookingFlow {

    /**
     * Waits until the loading dialog is gone, because the plan rows and the Get Started state only
     * exist once the plan request has answered.
     */
    private ActivityMembership membership(MainActivityUser home) {
        ActivityMembership screen = open(drawer(home, R.id.menu_membership));
        await(() -> !screen.loadingDialog.isShowing());
        return screen;
    }

    @Test
    public void theChosenPlanGoesToPayment() {
        ActivityMembership screen = membership(home(AVA, "Member2024"));
        // Each row's label joins the plan name, a line break and the price with its period, so one
        // string checks all three for both plans.
        assertEquals(Arrays.asList("Monthly Unlimited\n( $199/ month )", "Annual Unlimited\n( $1999/ year )"),
                texts(rows(screen, R.id.recycler_membership, R.id.cb_memberShip)));
        tick(screen, R.id.recycler_membership, "Annual Unlimited");
        screen.findViewById(R.id.btn_get_started).performClick();
        Intent pay = awaitNext(screen);
        assertEquals(ActivityPayment.class.getName(), pay.getComponent().getClassName());
        // Annual Unlimited has id 2 with price 1999 and type year; all four values travel to the
        // payment screen as string extras.
        assertEquals("2", pay.getStringExtra("Member_id"));
        assertEquals("1999", pay.getStringExtra("Member_price"));
        assertEquals("year", pay.getStringExtra("Member_type"));
        assertEquals("Annual Unlimited", pay.getStringExtra("Member_name"));

        ActivityPayment member = open(pay);
        gateway.setApprove(true);
        fillCard(member, "12/30", "12345");
        member.submitButton.performClick();
        // The membership is recorded only after an approved charge and not within the click, so
        // the check polls until the backend list has an entry.
        await(() -> !backend.memberships.isEmpty());
        JsonObject m = backend.memberships.get(0);
        // Joining user, plan id, name and price with pipes lets one assertion check every recorded
        // field against the plan ticked above.
        assertEquals("1|2|Annual Unlimited|1999", m.get("user_id").getAsString() + "|" + m.get("membership_plan_id").getAsString()
                + "|" + m.get("membership_plan_name").getAsString() + "|" + m.get("membership_plan_price").getAsString());
        awaitPopup();
        assertEquals("Membership plan purchased successfully.", toast());
        popupOk();
        next(member, MainActivityUser.class);
    }

    @Test
    public void aTickedPlanStaysChosenWhenItsRowScrollsAway() {
        // Ids start at 3 so they don't clash with the two plans the backend already serves (ids 1
        // and 2); 27 extra plans give 29 rows in all.
        for (int i = 3; i < 30; i++) { // enough plans for rows to be reused
            backend.membershipPlans.add(new com.google.gson.JsonParser().parse("{\"id\":\"" + i
                    + "\",\"name\":\"Plan " + i + "\",\"price\":\"9\",\"type\":\"month\"}").getAsJsonObject());
        }
        ActivityMembership screen = membership(home(AVA, "Member2024"));
        // A fixed 1080 by 300 size fits only a few rows; measure and layout must run before
        // getChildAt, or the list would have no children.
        screen.planList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        screen.planList.layout(0, 0, 1080, 300);
        screen.planList.getChildAt(0).findViewById(R.id.cb_memberShip).performClick();
        // scrolled to the end, its box is reused for later rows, and back
        screen.planList.scrollBy(0, 5000);
        screen.planList.scrollBy(0, -5000);
        // After scrolling 5000 pixels down and back, child 0 shows the first plan again, possibly
        // in a rebound view, so its box must take its state from the saved choice and not from the
        // view.
        assertTrue(((CheckBox) screen.planList.getChildAt(0).findViewById(R.id.cb_memberShip)).isChecked());
        screen.findViewById(R.id.btn_get_started).performClick();
        // Id 1 is the first plan, the one ticked before the scroll.
        assertEquals("1", awaitNext(screen).getStringExtra("Member_id"));
    }

    @Test
    public void getStartedNeedsAPlanAndIsHiddenForAMember() {
        MainActivityUser home = home(AVA, "Member2024");
        ActivityMembership screen = membership(home);
        screen.findViewById(R.id.btn_get_started).performClick();
        // With nothing ticked, the click only shows this toast.
        assertEquals("Please select Membership Plan", ShadowToast.getTextOfLatestToast());

        // ticking another plan and unticking the first leaves the other one chosen
        tick(screen, R.id.recycler_membership, "Monthly Unlimited");
        tick(screen, R.id.recycler_membership, "Annual Unlimited");
        tick(screen, R.id.recycler_membership, "Monthly Unlimited");
        screen.findViewById(R.id.btn_get_started).performClick();
        // Id 2 is Annual Unlimited, so the second tick on Monthly Unlimited cleared it and did not
        // take the choice back.
        assertEquals("2", awaitNext(screen).getStringExtra("Member_id"));

        // With no plans served, a fresh screen from the same home shows the empty-list text.
        backend.membershipPlans.clear();
        ActivityMembership none = membership(home);
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no_data).getVisibility());

        backend.membershipPlans.add(new com.google.gson.JsonParser()
                .parse("{\"id\":\"1\",\"name\":\"Monthly Unlimited\",\"price\":\"199\",\"type\":\"month\"}").getAsJsonObject());
        // A membership held by user 1 on plan 1 makes the freshly signed-in user a member of the
        // only plan served.
        JsonObject held = new JsonObject();
        held.addProperty("id", "1");
        held.addProperty("user_id", "1");
        held.addProperty("membership_plan_id", "1");
        backend.memberships.add(held);
        ActivityMembership member = membership(home(AVA, "Member2024"));
        // A member gets no Get Started button.
        assertEquals(View.GONE, member.findViewById(R.id.btn_get_started).getVisibility());
        TextView row = rows(member, R.id.recycler_membership, R.id.cb_memberShip).get(0);
        // The held plan's box shows as checked but is disabled, so the member cannot change it.
        assertTrue(((CheckBox) row).isChecked());
        assertFalse(row.isEnabled());
    }
}
