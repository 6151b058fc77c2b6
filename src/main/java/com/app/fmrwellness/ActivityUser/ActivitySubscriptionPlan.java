/*
 * Loads subscription plans for the stored token and lets the user pick one in a spinner. It then
 * sends the plan's id, title and spinner text to ActivityPayment. The request callback receives
 * this activity. onClick maps the spinner selection back to the plans list with an offset of one.
 */
package com.app.fmrwellness.ActivityUser;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fmrwellness.R;

import app.api.ApiService;
import app.booking.ui.SubscriptionPlanCallback;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.List;

public class ActivitySubscriptionPlan extends AppCompatActivity implements View.OnClickListener {


    public final SessionPrefs sessionHelper = new SessionPrefs(ActivitySubscriptionPlan.this);
    public Spinner planSpinner;

    public Button payButton;

    public final List<String> planTitles = new ArrayList<>();
    /**
     * Both lists are final, so they are filled in place rather than replaced.
     */
    public final ArrayList<SubscriptionPlan> plans = new ArrayList<>();

    public String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_plan);

        token = sessionHelper.getUserToken(ActivitySubscriptionPlan.this, "token");

        planSpinner = findViewById(R.id.spinner_subscription);
        payButton = findViewById(R.id.btn_go_to_payment);


        ApiService apiService = RetrofitFactory.createRetrofit().create(ApiService.class);
        apiService.getPlans(token).enqueue(new SubscriptionPlanCallback(ActivitySubscriptionPlan.this));

        payButton.setOnClickListener(this);
    }

    public static class SubscriptionPlan {
        public String title;
        public String id;


        /**
         * id is set from planId, not from the id argument; amount and date are not kept.
         */
        public SubscriptionPlan(String id, String title, String amount, String planId, String date) {
            this.title = title;
            this.id = planId;

        }
    }

    @Override
    public void onClick(View v) {
        // No selection, or any entry whose text contains "Select", counts as no choice.
        String listItem = planSpinner.getSelectedItem() == null ? "Select" : planSpinner.getSelectedItem().toString();

        if (listItem.contains("Select")) {
            Toast.makeText(ActivitySubscriptionPlan.this, "Please select a plan", Toast.LENGTH_LONG).show();
        } else {

            // The spinner's item id is taken as one past the index in plans, so item id 2 reads
            // plans.get(1). This matches when the spinner shows one entry ahead of the plans.
            int selectedItempos = Integer.parseInt(String.valueOf(planSpinner.getSelectedItemId()));
            String planId = plans.get(selectedItempos - 1).id;
            String planTitle = plans.get(selectedItempos - 1).title;

            Log.i("selectedItemid", "" + listItem);
            Log.i("selectedItemid", "" + selectedItempos);
            Log.i("selectedItemid", "" + plans.get(selectedItempos - 1).id);

            Intent sub = new Intent(ActivitySubscriptionPlan.this, ActivityPayment.class);
            sub.putExtra("plan_id", planId);
            sub.putExtra("plan_title", planTitle);
            // amount carries the selected entry's display text.
            sub.putExtra("amount", planSpinner.getSelectedItem().toString());
            startActivity(sub);
        }
    }
}
