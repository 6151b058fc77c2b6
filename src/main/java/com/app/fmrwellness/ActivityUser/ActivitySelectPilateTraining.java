/*
 * Lets the user pick one of three surgery or injury situations and passes the choice to
 * NutritionAlertDialog. The token, user id and price entry from the launching intent go with it.
 * The price arrives as Gson JSON under "pricingData" and is turned back into a Settings object in
 * onCreate.
 */
package com.app.fmrwellness.ActivityUser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fmrwellness.R;

import app.model.Settings;
import app.session.NutritionAlertDialog;
import com.google.gson.Gson;

public class ActivitySelectPilateTraining extends AppCompatActivity {

    public String token, userId;
    public RadioButton rbPreparingSurgery, rbRecoveringSurgery, rbRecoveringInjury;
    public Button nextButton;
    public ImageView backButton;

    public String selectedOption;

    public Settings pricingData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pilate_training);


        Intent i = getIntent();
        token = i.getStringExtra("token");
        userId = i.getStringExtra("userid");
        // Expects the JSON written by ActivityPrice's recovery branch.
        pricingData = new Gson().fromJson(i.getStringExtra("pricingData"), Settings.class);


        rbPreparingSurgery = findViewById(R.id.rb_preparing_for_surgery);
        rbRecoveringSurgery = findViewById(R.id.rb_recovering_surgery);
        rbRecoveringInjury = findViewById(R.id.rb_recovering_injury);
        nextButton = findViewById(R.id.btn_next);
        backButton = findViewById(R.id.back);


        nextButton.setOnClickListener(view -> {
            // The options map to "1", "2" and "3". If none is checked, selectedOption keeps its
            // earlier value, which is null before any choice.
            if (rbPreparingSurgery.isChecked()) {
                selectedOption = "1";
            } else if (rbRecoveringSurgery.isChecked()) {
                selectedOption = "2";
            } else if (rbRecoveringInjury.isChecked()) {
                selectedOption = "3";
            }

            // The instance is not kept; all the data goes in through the constructor.
            new NutritionAlertDialog(
                    ActivitySelectPilateTraining.this,
                    token,
                    userId,
                    "3",
                    "3",
                    selectedOption,
                    "350",
                    pricingData
            );
        });
        backButton.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivityUser.class);
        intent.putExtra("callfor", "selection");
        startActivity(intent);
        finish();
    }
}
