/*
 * Loads a price list for the signed-in user. When the user has enabled an entry and pressed OK, it
 * sends that entry to the next step named by the "callfor" extra. onCreate reads the token and
 * user id from shared preferences, shows a progress dialog and queues the price request, whose
 * callback receives this activity. The OK handler scans pricingItems for enabled entries, then
 * opens MainActivityUser, shows a two-choice dialog that hands off to NutritionAlertDialog, or
 * opens ActivitySelectPilateTraining. The chosen entry travels as Gson JSON under "pricingData".
 */
package com.app.fmrwellness.ActivityUser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;

import app.adapter.PricingAdapter;
import app.api.ApiService;
import app.booking.ui.PriceListResponseCallback;
import app.model.Settings;
import app.session.NutritionAlertDialog;
import app.session.RetrofitFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityPrice extends AppCompatActivity implements View.OnClickListener {

    /**
     * callFor comes from the launching intent and may be null. token and userId fall back to empty
     * strings when the preferences hold nothing.
     */
    public String callFor, userId, token;
    public ImageView backButton;
    public Button okButton;
    /**
     * Entries whose enabled flag is set count as chosen when OK is pressed.
     */
    public ArrayList<Settings> pricingItems = new ArrayList<>();
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;

    public PricingAdapter pricingAdapter;
    /**
     * Reset to zero and recounted on each OK press.
     */
    public int selectedCount = 0;

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_ok:
                // Without a "callfor" extra there is no next step, so OK only closes the screen.
                if (callFor == null) {
                    finish();
                } else {
                    Settings priceToUse = null;
                    selectedCount = 0;
                    if (pricingAdapter != null) pricingAdapter.notifyDataSetChanged();

                    // If several entries are enabled, the last one wins. With entries 0 and 2
                    // enabled, priceToUse ends as entry 2 and selectedCount as 2.
                    for (int i = 0; i < pricingItems.size(); i++) {
                        if (pricingItems.get(i).enabled) {
                            priceToUse = pricingItems.get(i);
                            selectedCount++;
                        }
                    }

                    if (selectedCount > 0) {
                        // The match ignores case. A selection with any other callFor value leads
                        // nowhere.
                        if (callFor.equalsIgnoreCase("pilatetraining")) {

                            Intent intentPilates = new Intent(ActivityPrice.this, MainActivityUser.class);
                            intentPilates.putExtra("callfor", "pilatetraining");
                            intentPilates.putExtra("flagPilates", "1");
                            intentPilates.putExtra("pricingData", new Gson().toJson(priceToUse));
                            startActivity(intentPilates);
                        } else if (callFor.equalsIgnoreCase("performance")) {

                            // priceToUse is reassigned in the loop, so it is not effectively final
                            // and the lambdas below cannot capture it. These locals give them
                            // fixed copies taken at click time.
                            String token = this.token;
                            String userId = this.userId;
                            Settings priceItem = priceToUse;

                            Dialog dialogNutritionAlert = new Dialog(this);
                            dialogNutritionAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Back presses and outside taps do not close the dialog. It closes
                            // through the close icon or through NutritionAlertDialog, which is
                            // handed the dialog.
                            dialogNutritionAlert.setCancelable(false);
                            dialogNutritionAlert.setContentView(R.layout.nutrition_alert);

                            // A transparent window background leaves only the layout's own
                            // background visible.
                            dialogNutritionAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            ImageView imgClose = dialogNutritionAlert.findViewById(R.id.img_close);

                            Button btnPrivateAppointment = dialogNutritionAlert.findViewById(R.id.btn_private_appointment);
                            Button btnCustomizedProgram = dialogNutritionAlert.findViewById(R.id.btn_customized_program);

                            // The string arguments here and below are passed through as given;
                            // NutritionAlertDialog decides what they mean.
                            btnCustomizedProgram.setOnClickListener(view ->
                                    NutritionAlertDialog.openCustomizedProgram(
                                            ActivityPrice.this,
                                            token,
                                            userId,
                                            "1",
                                            priceItem,
                                            "1",
                                            dialogNutritionAlert,
                                            view
                                    )
                            );


                            btnPrivateAppointment.setOnClickListener(view ->
                                    NutritionAlertDialog.openSelectLocation(
                                            ActivityPrice.this,
                                            "1",
                                            "",
                                            "350",
                                            priceItem,
                                            dialogNutritionAlert,
                                            view
                                    )
                            );
                            imgClose.setOnClickListener(view ->
                                    dialogNutritionAlert.dismiss()
                            );
                            dialogNutritionAlert.show();
                        } else if (callFor.equalsIgnoreCase("recovery")) {

                            // The recovery path goes through the training-choice screen first,
                            // which needs the token, user id and chosen price passed explicitly.
                            Intent intent = new Intent(ActivityPrice.this, ActivitySelectPilateTraining.class);
                            intent.putExtra("token", token);
                            intent.putExtra("userid", userId);
                            intent.putExtra("pricingData", new Gson().toJson(priceToUse));
                            startActivity(intent);
                        }
                    } else {
                        // Reached when no entry is enabled, including when the list is still
                        // empty.
                        Log.e("else", "yes");
                        Toast.makeText(getApplicationContext(), "Please select one option", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price);
        // getStringExtra gives null when the extra is absent, and both onClick and onBackPressed
        // branch on that null.
        callFor = getIntent().getStringExtra("callfor");


        // Get token from SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences("userToken", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        // Only the id entry is read back, into userId.
        HashMap<String, String> user = new HashMap<>();
        SharedPreferences userDetailsPrefs = getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        user.put("id", userDetailsPrefs.getString("id", ""));
        user.put("name", userDetailsPrefs.getString("name", ""));
        user.put("profileflag", userDetailsPrefs.getString("profileflag", ""));
        user.put("image", userDetailsPrefs.getString("image", ""));
        user.put("pilates", userDetailsPrefs.getString("pilates", ""));
        user.put("nutrition", userDetailsPrefs.getString("nutrition", ""));

        userId = user.get("id");

        // Initialize UI components
        backButton = findViewById(R.id.back);
        okButton = findViewById(R.id.btn_ok);
        recyclerView = findViewById(R.id.recyclerViewPricing);

        // Set click listeners
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);


        // Shown before the request is queued and not cancelable by the user, so the screen stays
        // covered until something dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        ApiService apiService = RetrofitFactory.createRetrofit().create(ApiService.class);


        // enqueue runs the request off the main thread, and the callback is given this activity so
        // it can apply the result.
        apiService.getPrice(token).enqueue(new PriceListResponseCallback(ActivityPrice.this));
    }

    @Override
    public void onBackPressed() {
        // The next screen depends on callFor. With none, the main screen opens on its selection
        // view; otherwise the preview screen receives the same callFor.
        super.onBackPressed();
        Intent intent;

        if (callFor == null) {
            intent = new Intent(this, MainActivityUser.class);
            intent.putExtra("callfor", "selection");
        } else {
            intent = new Intent(this, ActivityPreviewNPR.class);
            intent.putExtra("callfor", callFor);
        }
        startActivity(intent);
        finish();

    }
}
