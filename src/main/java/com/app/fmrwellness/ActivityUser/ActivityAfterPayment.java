/*
 * Shown after a payment, this screen offers a button that opens a diet-recall website in an
 * external app and a button that returns to the user's main screen.
 */
package com.app.fmrwellness.ActivityUser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fmrwellness.R;

public class ActivityAfterPayment extends AppCompatActivity {

    public Button dietRecallButton, returnHomeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_payment);

        dietRecallButton = findViewById(R.id.btn_diet_recall);
        returnHomeButton = findViewById(R.id.btn_return_to_home);

        // Launches an ACTION_VIEW intent, so the page opens in whichever app handles web links.
        dietRecallButton.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://asa24.nci.nih.gov");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        // Home is reached through onBackPressed, so the button and the system back key share one
        // path.
        returnHomeButton.setOnClickListener(v -> onBackPressed());

    }

    /**
     * Replaces the default back behaviour: it opens MainActivityUser with "selection" and finishes
     * this screen so it cannot be returned to.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(ActivityAfterPayment.this,MainActivityUser.class);
        i.putExtra("callfor","selection");
        startActivity(i);
        finish();
    }
}
