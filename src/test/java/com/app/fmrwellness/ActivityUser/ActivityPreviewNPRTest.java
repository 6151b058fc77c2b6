/*
 * Opens each of the three programme tiles on the user home and checks the preview's text and where
 * its Next button leads. Tiles, detail texts and programme names are parallel arrays walked by one
 * index, and the same home screen is used for all three rounds. For each tile, the preview shows
 * its string resource rendered from HTML, and Next starts the price list with callfor set to that
 * programme.
 */
package com.app.fmrwellness.ActivityUser;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.app.fmrwellness.R;

import org.junit.Test;

/** The three programme previews and their Next to the price list. */
public class ActivityPreviewNPRTest extends UserHomeSteps {

    @Test
    public void eachPreviewLeadsToItsPriceList() {
        MainActivityUser home = home("ava.member@example.com", "Member2024");
        int[] tiles = {R.id.rtl_pilates_training, R.id.rtl_nutrition_performance, R.id.rtl_nutrition_recovery};
        int[] texts = {R.string.pilate, R.string.perfomance, R.string.recovery};
        String[] programmes = {"pilatetraining", "performance", "recovery"};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            ActivityPreviewNPR preview = open(awaitNext(home));
            // The view holds the rendered HTML of the string resource, so the expected text goes
            // through Html.fromHtml as well.
            assertEquals(Html.fromHtml(app.getString(texts[i])).toString(),
                    ((TextView) preview.findViewById(R.id.txt_details)).getText().toString());
            preview.findViewById(R.id.btn_next).performClick();
            Intent price = awaitNext(preview);
            assertEquals(ActivityPrice.class.getName(), price.getComponent().getClassName());
            // The programme name passed as callfor tells the price list which prices to show.
            assertEquals(programmes[i], price.getStringExtra("callfor"));
        }
    }
}
