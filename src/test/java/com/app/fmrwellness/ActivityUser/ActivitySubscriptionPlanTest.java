/*
 * Checks the subscription plan screen opened from the user home's drawer: the plans in its
 * spinner, the extras sent to payment for the chosen one, and the refusal when none is chosen. The
 * spinner is filled after the plans request answers, so each check first waits for its adapter. A
 * second screen is opened after the backend's tokens are cleared, so that the plans request is
 * refused and the spinner has no plan to offer.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.SpinnerAdapter;

import com.app.fmrwellness.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class ActivitySubscriptionPlanTest extends UserHomeSteps {

    @Test
    public void theChosenPlanGoesToPayment() {
        ActivitySubscriptionPlan screen = open(drawer(home("ava.member@example.com", "Member2024"), R.id.menu_subscription));
        await(() -> screen.planSpinner.getAdapter() != null);
        SpinnerAdapter rows = screen.planSpinner.getAdapter();
        // Three entries: a Select prompt at 0 and two plans, with the premium one at 2.
        assertEquals(3, rows.getCount());
        assertEquals("Select", rows.getItem(0));
        assertEquals("Premium Plan $99", rows.getItem(2));
        screen.planSpinner.setSelection(2);
        screen.findViewById(R.id.btn_go_to_payment).performClick();
        Intent pay = awaitNext(screen);
        assertEquals(ActivityPayment.class.getName(), pay.getComponent().getClassName());
        // The price id, the plan title and the full spinner label, price included, go to payment.
        assertEquals("price_stub_premium", pay.getStringExtra("plan_id"));
        assertEquals("Premium Plan", pay.getStringExtra("plan_title"));
        assertEquals("Premium Plan $99", pay.getStringExtra("amount"));
    }

    @Test
    public void aPlanMustBeChosen() {
        MainActivityUser home = home("ava.member@example.com", "Member2024");
        ActivitySubscriptionPlan screen = open(drawer(home, R.id.menu_subscription));
        await(() -> screen.planSpinner.getAdapter() != null);
        // With the prompt still selected, the click shows a toast and goes nowhere.
        screen.findViewById(R.id.btn_go_to_payment).performClick();
        assertEquals("Please select a plan", ShadowToast.getTextOfLatestToast());

        // plans refused: nothing to choose
        backend.tokens.clear();
        ActivitySubscriptionPlan refused = open(drawer(home, R.id.menu_subscription));
        // The second logged plans request is the refused one made by the new screen, so waiting
        // for it means that load has finished.
        await(() -> backend.requestLog.stream().filter(r -> r.equals("GET /api/getplans")).count() == 2);
        // Clearing the earlier toast ensures the next assertion sees a toast from this click.
        ShadowToast.reset();
        refused.findViewById(R.id.btn_go_to_payment).performClick();
        assertEquals("Please select a plan", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }
}
