/*
 * Shows a description picked by the callfor extra and passes that same value on to ActivityPrice.
 * The values pilatetraining, performance and recovery, matched without regard to case, each select
 * one of three string resources, which Html.fromHtml renders into the details view. Back returns
 * to MainActivityUser with callfor set to selection.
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

public class ActivityPreviewNPR extends AppCompatActivity implements View.OnClickListener {
    //variable
    public String callFor;
    public String detailsText;
    public TextView detailsView;
    public ImageView backButton;
    public Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_npr);

        // callfor is required, since equalsIgnoreCase is called on it directly below.
        callFor = getIntent().getStringExtra("callfor");

        detailsView = findViewById(R.id.txt_details);
        backButton = findViewById(R.id.back);
        nextButton = findViewById(R.id.btn_next);

        // For example, a callfor of Recovery skips the first two branches and shows the recovery
        // text.
        if (callFor.equalsIgnoreCase("pilatetraining")) {
            detailsText = getString(R.string.pilate);
        } else if (callFor.equalsIgnoreCase("performance")) {
            detailsText = getString(R.string.perfomance);
        }
        else if (callFor.equalsIgnoreCase("recovery")) {
            detailsText = getString(R.string.recovery);
        }

        Spanned details = Html.fromHtml(detailsText);
        detailsView.setText(details);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(ActivityPreviewNPR.this, MainActivityUser.class);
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
                Intent intent = new Intent(ActivityPreviewNPR.this, ActivityPrice.class);
                // The received callfor is forwarded unchanged, so ActivityPrice sees the same
                // casing this screen got.
                intent.putExtra("callfor",callFor);
                startActivity(intent);
                break;
        }
    }
}
