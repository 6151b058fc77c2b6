/*
 * Checks the price list screen: the rows it shows for each programme, the single choice it
 * requires and where its button leads. priceList opens the list for a home tile, tick selects a
 * row by name, and choosePrice does both and presses the button. The pilates choice opens the home
 * again on the session list, the performance choice shows the nutrition dialog, and the recovery
 * choice opens the pilates-training selection. Without a choice to forward, as from the drawer,
 * every row is plain text; when the load is refused, nothing can be chosen; and a member gets
 * extra rows.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.app.fmrwellness.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.booking.ui.SessionListFragment;
import app.model.Settings;

public class PriceListTest extends UserHomeSteps {

    private static final String AVA = "ava.member@example.com";

    @Test
    public void eachNextOpensItsScreen() {
        MainActivityUser home = home(AVA, "Member2024");

        ActivityPrice pilates = priceList(home, R.id.rtl_pilates_training);
        // Each row reads name, duration and price as "name : minutes $price".
        assertEquals(Arrays.asList("Pilates Private Session : 60 minutes $120", "Pilates Duet Session : 50 minutes $90"),
                texts(rows(pilates, R.id.recyclerViewPricing, R.id.checkBoxPricing)));
        tick(pilates, R.id.recyclerViewPricing, "Pilates Duet Session");
        pilates.findViewById(R.id.btn_ok).performClick();
        Intent training = awaitNext(pilates);
        assertEquals("pilatetraining", training.getStringExtra("callfor"));
        // The Duet row forwards flagPilates "1" along with callfor.
        assertEquals("1", training.getStringExtra("flagPilates"));
        MainActivityUser trainingHome = open(training);
        // The intent reopens the user home, which then shows the session list in its frame.
        assertTrue(trainingHome.getSupportFragmentManager().findFragmentById(R.id.dashborad_frame) instanceof SessionListFragment);

        ActivityPrice performance = priceList(home, R.id.rtl_nutrition_performance);
        assertEquals(Arrays.asList("Nutrition Performance Programme : 60 minutes $350", "Nutrition Recovery Programme : 45 minutes $250"),
                texts(rows(performance, R.id.recyclerViewPricing, R.id.checkBoxPricing)));
        tick(performance, R.id.recyclerViewPricing, "Nutrition Performance Programme");
        performance.findViewById(R.id.btn_ok).performClick();
        // The performance programme shows the nutrition dialog instead of starting a screen.
        Dialog nutrition = ShadowDialog.getLatestDialog();
        assertTrue(nutrition.isShowing());
        assertTrue(nutrition.findViewById(R.id.btn_customized_program) != null);

        Intent select = awaitNext(choosePrice(home, R.id.rtl_nutrition_recovery, "Nutrition Recovery Programme"));
        assertEquals(ActivitySelectPilateTraining.class.getName(), select.getComponent().getClassName());
        assertEquals("1", select.getStringExtra("userid"));
        // pricingData is the chosen row as JSON; read as Settings, its lastName field carries the
        // price, 250.
        assertEquals("250", new com.google.gson.Gson().fromJson(select.getStringExtra("pricingData"), Settings.class).lastName);
    }

    @Test
    public void rowsFollowTheMembershipAndOneChoiceIsNeeded() {
        MainActivityUser home = home(AVA, "Member2024");
        ActivityPrice price = priceList(home, R.id.rtl_pilates_training);
        price.findViewById(R.id.btn_ok).performClick();
        // With no row ticked, the button only toasts.
        assertEquals("Please select one option", ShadowToast.getTextOfLatestToast());
        tick(price, R.id.recyclerViewPricing, "Pilates Private Session");
        tick(price, R.id.recyclerViewPricing, "Pilates Duet Session");
        // Ticking Duet unticks Private Session, so at most one row stays chosen.
        assertFalse(((CheckBox) rows(price, R.id.recyclerViewPricing, R.id.checkBoxPricing).get(0)).isChecked());

        // without a choice to forward (the drawer's Price): every row as text, plus the intro classes
        ActivityPrice all = open(drawer(home, R.id.menu_price));
        await(() -> all.pricingAdapter != null);
        // Nine text rows: every price row plus the intro classes, none with a checkbox.
        assertEquals(9, rows(all, R.id.recyclerViewPricing, R.id.tvPricing).size());
        // With nothing to forward, the button reads Back and just finishes the screen.
        assertEquals("Back", ((android.widget.Button) all.findViewById(R.id.btn_ok)).getText().toString());
        all.findViewById(R.id.btn_ok).performClick();
        assertTrue(all.isFinishing());

        // a refused load leaves nothing to choose
        backend.tokens.clear();
        home.findViewById(R.id.rtl_pilates_training).performClick();
        ActivityPreviewNPR preview = open(awaitNext(home));
        preview.findViewById(R.id.btn_next).performClick();
        ActivityPrice refused = open(awaitNext(preview));
        // The progress dialog closes once the refused answer has been handled.
        await(() -> !refused.progressDialog.isShowing());
        // Reset so the toast read below can only come from this click.
        ShadowToast.reset();
        refused.findViewById(R.id.btn_ok).performClick();
        assertEquals("Please select one option", ShadowToast.getTextOfLatestToast());

        // a member sees the member rows too
        JsonObject held = new JsonObject();
        held.addProperty("id", "1");
        held.addProperty("user_id", "1");
        held.addProperty("membership_plan_id", "1");
        // A membership record for user 1 makes the next sign-in a member.
        backend.memberships.add(held);
        ActivityPrice member = priceList(home(AVA, "Member2024"), R.id.rtl_pilates_training);
        // A member sees three checkbox rows where a non-member sees two.
        assertEquals(3, rows(member, R.id.recyclerViewPricing, R.id.checkBoxPricing).size());
    }
}
