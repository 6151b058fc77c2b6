/*
 * Lets the user choose a location and then an instructor before a session is booked. It reads the
 * session id, "are_you", the amount, the location type and a JSON settings blob from the intent,
 * then fetches the locations for that type using the saved user token, and LocationsFetchCallback
 * receives the result. Choosing a location clears the chosen instructor and fetches that
 * location's instructors through InstructorsFetchCallback. The chosen ids are kept in
 * selectedLocationId and selectedInstructorId, and the next button's BookSessionClickListener is
 * given this activity. onItemSelected looks up locations and instructors by spinner position, so
 * those lists must line up with the spinner items, including position 0.
 */
package com.app.fmrwellness;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.BookSessionClickListener;
import app.ui.InstructorsFetchCallback;
import app.ui.SelectLocationBackListener;
import app.ui.LocationsFetchCallback;
import app.adapter.InstructorSpinnerAdapter;
import app.adapter.LocationListAdapter;
import app.api.ApiService;
import app.model.LoginRequest;
import app.model.Session;
import app.model.Settings;
import app.session.RetrofitFactory;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ActivitySelectLocation extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    public Settings pricingData;
    public Spinner locationSpinner;
    public Spinner instructorSpinner;
    public TextView titleText;
    public ImageView backButton;
    public Button nextButton;
    public LocationListAdapter locationAdapter;
    public InstructorSpinnerAdapter instructorAdapter;
    public String amount;
    public String sessionId;
    public String areYouValue;
    /**
     * An empty string means nothing has been chosen yet, so these ids are never null.
     */
    public String selectedLocationId = "";
    public String selectedInstructorId = "";
    /**
     * Falls back to "1" when the intent's location type is empty.
     */
    public String locationType = "";

    public List<Session> locations;
    public List<LoginRequest> instructors;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        this.sessionId = intent.getStringExtra("session");
        this.areYouValue = intent.getStringExtra("are_you");
        this.amount = intent.getStringExtra("amount");
        // The "location_type" extra must be present, because getStringExtra returns null for a
        // missing key and isEmpty cannot be called on null.
        if (intent.getStringExtra("location_type").isEmpty()) {
            this.locationType = "1";
            Log.e("TAG", "in  if 1");
        } else {
            this.locationType = intent.getStringExtra("location_type");
        }
        // Gson parses the "pricingData" JSON string into Settings; a null string makes fromJson
        // return null.
        this.pricingData = new Gson().fromJson(intent.getStringExtra("pricingData"), Settings.class);
        this.locationSpinner = findViewById(R.id.spinnerLocation);
        this.instructorSpinner = findViewById(R.id.spinner_instructor);
        this.titleText = findViewById(R.id.activity_title);
        this.backButton = findViewById(R.id.back);
        this.nextButton = findViewById(R.id.btn_next);
        this.titleText.setText(R.string.str_select_location);
        this.backButton.setOnClickListener(new SelectLocationBackListener(this));
        this.locationSpinner.setOnItemSelectedListener(this);
        this.instructorSpinner.setOnItemSelectedListener(this);
        this.nextButton.setOnClickListener(new BookSessionClickListener(this));
        final String type = this.locationType;
        // The dialog cannot be cancelled, so the screen stays blocked while it shows; it is handed
        // to LocationsFetchCallback, and this method never dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Data...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The token comes from the "userToken" preferences under the key "token", and is an empty
        // string if none was saved; it is sent unchanged.
        String token = getSharedPreferences("userToken", MODE_PRIVATE).getString("token", "");
        Log.e("TAG", "apiCall: " + type);
        RetrofitFactory.createRetrofit().create(ApiService.class).getLocations(token, type).enqueue(new LocationsFetchCallback(this, progressDialog));
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Both spinners share this listener and are told apart by view id.
        if (adapterView.getId() == R.id.spinnerLocation) {
            // Position 0 is skipped on both spinners, so the first entry acts as a prompt; for
            // example, choosing position 2 takes locations.get(2).id.
            if (position != 0) {
                this.selectedLocationId = this.locations.get(position).id;
                // The instructor choice is cleared because it belonged to the previously chosen
                // location.
                this.selectedInstructorId = "";
                Log.e("TAG", "onItemSelected: " + this.selectedLocationId);
                final String locationId = this.selectedLocationId;
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading Data...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                String token = getSharedPreferences("userToken", MODE_PRIVATE).getString("token", "");
                // The previous location's instructors are dropped before the new request is sent.
                this.instructors = new ArrayList<>();

                // A location whose id is empty closes the dialog without making any request.
                if (!locationId.equals("")) {

                    RetrofitFactory.createRetrofit().create(ApiService.class).getInstructorsList(token, locationId).enqueue(new InstructorsFetchCallback(this, progressDialog, locationId));
                } else {
                    progressDialog.dismiss();
                }
            }
        } else if (adapterView.getId() == R.id.spinner_instructor && position != 0) {
            // The instructor id is read by the same position as the spinner item, so instructors
            // must hold an entry at every shown position.
            this.selectedInstructorId = this.instructors.get(position).id;
            Log.e("TAG", "selectedInstructor: " + this.selectedInstructorId);
        }
    }

    // Lets the back-button listener run the default back handling
    public static void callSuperOnBackPressed(ActivitySelectLocation activity) {
        // The call goes through the private superOnBackPressed, because super.onBackPressed can
        // only be called from code inside this class.
        activity.superOnBackPressed();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
