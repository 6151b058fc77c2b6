/*
 * Shows formatted direction text and forwards a meal plan choice to the Questions screen. The meal
 * plan id, session and pricing JSON arrive as Intent extras in onCreate. The pricing JSON is
 * parsed into a Settings object and turned back into JSON with Gson when Next is pressed, so
 * Questions gets it under the same pricingData key. Back goes to MainActivityUser with callfor set
 * to selection.
 */
package com.app.fmrwellness.ActivityUser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fmrwellness.R;

import app.model.Settings;

import com.google.gson.Gson;

public class ActivityCustomizeProgram extends AppCompatActivity implements View.OnClickListener {
    //variable declaration
    public TextView directionView;
    public ImageView backButton;
    public Button nextButton;

    //data
    public String mealPlanId, session;
    public Settings pricing;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_customize_program);

        Intent intent = getIntent();
        mealPlanId = intent.getStringExtra("mealplanid");
        session = intent.getStringExtra("session");

        Gson gson = new Gson();
        // If the pricingData extra is absent, Gson returns null for the null string, and the later
        // toJson then writes the JSON literal null.
        pricing = gson.fromJson(intent.getStringExtra("pricingData"), Settings.class);

        directionView = findViewById(R.id.txt_direction);
        backButton = findViewById(R.id.back);
        nextButton = findViewById(R.id.btn_next);

        // The resource text is parsed as HTML before it is displayed.
        Spanned direction = Html.fromHtml(getString(R.string.direction));
        directionView.setText(direction);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(ActivityCustomizeProgram.this, MainActivityUser.class);
        intent.putExtra("callfor", "selection");
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_next:
                Intent intent = new Intent(ActivityCustomizeProgram.this, Questions.class);
                // The extra is renamed on the way out: it arrives as mealplanid but leaves as
                // meal_id.
                intent.putExtra("meal_id", mealPlanId);
                intent.putExtra("session", session);
                intent.putExtra("pricingData", new Gson().toJson(pricing));
                // This screen is not finished here, so backing out of Questions returns to it.
                startActivity(intent);
                break;
        }
    }
}
