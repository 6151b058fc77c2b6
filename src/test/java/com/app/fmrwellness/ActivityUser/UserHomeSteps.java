package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.AppTest;
import com.app.fmrwellness.R;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps shared by the programme, price and questionnaire tests: sign in as a seeded user and reach
 * the user home, then follow its tiles through the app's own screens.
 */
public abstract class UserHomeSteps extends AppTest {

    /** Signs in and opens the user home, once its membership check has saved the plan flag. */
    protected MainActivityUser home(String email, String password) {
        Intent next = signIn(email, password);
        assertEquals(MainActivityUser.class.getName(), next.getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        MainActivityUser home = open(next);
        await(() -> !home.progressDialog.isShowing());
        return home;
    }

    /** Follows a drawer item of the user home; returns the screen it starts. */
    protected Intent drawer(MainActivityUser home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return awaitNext(home);
    }

    /** Taps a home tile and the preview's Next: the price list for that programme, once loaded. */
    protected ActivityPrice priceList(MainActivityUser home, int tile) {
        home.findViewById(tile).performClick();
        ActivityPreviewNPR preview = open(awaitNext(home));
        preview.findViewById(R.id.btn_next).performClick();
        ActivityPrice price = open(awaitNext(preview));
        await(() -> price.pricingAdapter != null);
        return price;
    }

    /** The tile's price list with the row ticked and OK pressed. */
    protected ActivityPrice choosePrice(MainActivityUser home, int tile, String row) {
        ActivityPrice price = priceList(home, tile);
        tick(price, R.id.recyclerViewPricing, row);
        price.findViewById(R.id.btn_ok).performClick();
        return price;
    }

    /**
     * From the home's Nutrition Performance tile: preview, price list, the nutrition dialog's
     * Customized Program; the plan check then opens the screen returned (started from the price list).
     */
    protected Intent customisedProgramme(MainActivityUser home) {
        ActivityPrice price = choosePrice(home, R.id.rtl_nutrition_performance, "Nutrition Performance Programme");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_customized_program).performClick();
        return awaitNext(price);
    }

    /** Customise programme's Next: the questionnaire of meal plan 1, once its questions are shown. */
    protected Questions questionnaire(MainActivityUser home) {
        ActivityCustomizeProgram programme = open(customisedProgramme(home));
        programme.findViewById(R.id.btn_next).performClick();
        Questions questions = open(awaitNext(programme));
        await(() -> questions.findViewById(1) != null);
        return questions;
    }

    /** Answers each page of meal plan 1's questionnaire and submits it; returns the screen it opens. */
    protected Intent submitQuestionnaire(MainActivityUser home) {
        Questions q = questionnaire(home);
        type(q, 1, "65");
        type(q, 2, "150");
        q.findViewById(R.id.next).performClick();
        q.findViewById(102).performClick();
        q.findViewById(R.id.next).performClick();
        q.findViewById(104).performClick();
        q.findViewById(R.id.next).performClick();
        type(q, 8, "None");
        q.findViewById(R.id.submit).performClick();
        return awaitNext(q);
    }

    /** Waits for a custom popup (the dialogs with an Ok button) to show. */
    protected static void awaitPopup() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_go) != null);
    }

    /** The visible rows (check boxes, or texts) of a list, laid out at full length. */
    protected static List<TextView> rows(Activity activity, int recycler, int row) {
        RecyclerView list = activity.findViewById(recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        List<TextView> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(row);
            if (view.getVisibility() == View.VISIBLE) shown.add(view);
        }
        return shown;
    }

    protected static List<String> texts(List<TextView> views) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        return texts;
    }

    /** Ticks the price row whose text starts with the given name. */
    protected static void tick(Activity activity, int recycler, String name) {
        int row = recycler == R.id.recyclerViewPricing ? R.id.checkBoxPricing : R.id.cb_memberShip;
        for (TextView box : rows(activity, recycler, row)) {
            if (box.getText().toString().startsWith(name)) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
