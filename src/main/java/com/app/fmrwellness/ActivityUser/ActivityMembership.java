/*
 * Lists membership plans and starts payment for the one the user picks. onCreate reads the token
 * and hides Get Started when the setMemberShipPlan preference is 1. It then shows a blocking
 * dialog and queues getMembershipPlan with MembershipLoadCallback, which receives this activity.
 * selectPlan records a selection state and the chosen Profile. Get Started opens ActivityPayment
 * with that plan's id, price, type and name only while the state is 1, and otherwise shows a
 * toast.
 */
package com.app.fmrwellness.ActivityUser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;

import app.adapter.MembershipAdapter;
import app.api.ApiService;
import app.booking.ui.MembershipBackClickListener;
import app.booking.ui.MembershipLoadCallback;
import app.model.Profile;
import app.session.RetrofitFactory;

import java.util.ArrayList;

public class ActivityMembership extends AppCompatActivity implements View.OnClickListener {
    // UI Component
    public RecyclerView planList;
    public Button getStartedButton;
    public TextView noDataView;

    // Variable
    public MembershipAdapter planAdapter;

    //data modal
    public String token = "";
    /**
     * Created empty here; nothing in this class adds plans to it.
     */
    public ArrayList<Profile> plans = new ArrayList<>();
    public ProgressDialog loadingDialog;
    /**
     * Set together with selectionState by selectPlan, and null until the first call.
     */
    public Profile selectedPlan;
    /**
     * selectionState starts at "0", so pressing Get Started with no selection shows the toast.
     * savedPlanFlag is overwritten from preferences in onCreate.
     */
    public String selectionState = "0", savedPlanFlag = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading..");

        SharedPreferences sharedPreferences = getSharedPreferences("userToken", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        ImageView backIcon = findViewById(R.id.back);
        TextView titleView = findViewById(R.id.activity_title);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        titleView.setText("Membership");

        backIcon.setOnClickListener(new MembershipBackClickListener(this));

        getStartedButton = findViewById(R.id.btn_get_started);
        planList = findViewById(R.id.recycler_membership);
        noDataView = findViewById(R.id.txt_no_data);

        getStartedButton.setOnClickListener(this);

        // A missing preference reads as empty, which, like any value other than 1, keeps the
        // button visible.
        savedPlanFlag = getSharedPreferences("setMemberShipPlan", MODE_PRIVATE).getString("setMemberShipPlan", "");

        if(savedPlanFlag.equals("1")) {
            getStartedButton.setVisibility(View.GONE);
        } else {
            getStartedButton.setVisibility(View.VISIBLE);
        }

        //fetch membership plans
        loadingDialog.show();
        // The dialog is shown first and cannot be cancelled; MembershipLoadCallback receives the
        // activity, and nothing in this class dismisses it.
        RetrofitFactory.createRetrofit().create(ApiService.class)
                .getMembershipPlan(token)
                .enqueue(new MembershipLoadCallback(this));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ActivityMembership.this, MainActivityUser.class);
        intent.putExtra("callfor", "selection");
        startActivity(intent);
        finish();
    }

    /**
     * The state string is stored as given. For example, selectPlan("1", plan) enables payment for
     * plan, while any other string brings the toast back even though selectedPlan keeps the last
     * model.
     */
    public void selectPlan(String checked, Profile model) {
        selectionState = checked;
        selectedPlan = model;
        Log.e("checked", "" + selectionState);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_started:
                // The check is on the state, not on selectedPlan, so a plan passed with a state
                // other than 1 is never sent to payment.
                if (selectionState.equals("1")) {
                    Intent intent = new Intent(this, ActivityPayment.class);
                    intent.putExtra("Member_id", selectedPlan.id);
                    intent.putExtra("Member_price", selectedPlan.price);
                    intent.putExtra("Member_type", selectedPlan.type);
                    intent.putExtra("Member_name", selectedPlan.name);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Please select Membership Plan", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
