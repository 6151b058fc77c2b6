/*
 * Collects payment card details, validates them field by field and forwards them with the booking
 * or meal-plan extras to ActivityPayment. onCreate reads the intent, taking meal_plan_id when
 * present and otherwise the session booking extras, with amount in both cases. It then fills the
 * card-type spinner from a fixed list and the state spinner from the names in the states.json
 * asset, and attaches number and expiry text watchers that receive this activity. onClick copies
 * every field, splits the expiry, and runs a chain of checks that stops at the first failing
 * field. ActivityPayment starts only when every check passes.
 */
package com.app.fmrwellness.ActivityUser;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.R;

import androidx.appcompat.app.AppCompatActivity;

import app.booking.ui.AddCardExpiryDateWatcher;
import app.booking.ui.AddCardNumberWatcher;
import app.session.SessionPrefs;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddCard extends AppCompatActivity implements View.OnClickListener{

    public EditText cardHolderField, cardNumberField, expiryField, cvvField, billingAddressField, cityField, zipCodeField;
    public Spinner stateSpinner, cardTypeSpinner;
    public Button submitButton;

    //variables
    public int previousLength = 0;

    /**
     * Refilled from the views on every submit, so they always reflect the latest input rather than
     * the previous attempt.
     */
    public String cardHolderName, cardNumber, expirationMonth, expirationYear, cvv,
            billingAddress, city, stateName, zipCode, cardType, expiryInput;


    //handler variables
    public String session, areYou, amount, mealPlanId;
    public String startTime, endTime, scheduleDay;
    /**
     * Built in the constructor with this activity as context, before onCreate runs.
     */
    public final SessionPrefs prefs;

    public ActivityAddCard() {
        prefs = new SessionPrefs(ActivityAddCard.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);

        ImageView backImg=findViewById(R.id.back);
        TextView titleTxt=findViewById(R.id.activity_title);
        titleTxt.setText("Add Card");

        Intent intent = getIntent();
        // The meal-plan extra takes priority; with it present none of the session booking extras
        // are read.
        if (intent.getStringExtra("meal_plan_id")!=null){
            mealPlanId= intent.getStringExtra("meal_plan_id");
        }else {
            session= intent.getStringExtra("session");
            areYou= intent.getStringExtra("are_you");
            startTime = intent.getStringExtra("startTime");
            endTime = intent.getStringExtra("endTime");
            scheduleDay = intent.getStringExtra("scheduleDay");
        }
        amount=intent.getStringExtra("amount");
        backImg.setOnClickListener(v -> finish());


        cardTypeSpinner = findViewById(R.id.spinner_card);
        // Index 0 is a placeholder; onClick rejects any selected entry containing "Select".
        String[] arraySpinner = new String[] {
                "Select Card", "Visa Card", "Master Card", "American Express", "Discover Card", "Diners Club", "JCB Card", "UnionPay"
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_tv, arraySpinner);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        cardTypeSpinner.setAdapter(adapter);


        ArrayList<String> spinnerList = new ArrayList<>();
        // The placeholder goes first so the state spinner opens on it, with the asset's names
        // after it in file order.
        spinnerList.add("Select State");
        String json = null;
        try {
            try {
                InputStream is = getAssets().open("states.json");
                // The buffer is sized from available() and filled by a single read, then decoded
                // as UTF-8.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each array element must be an object with a "name" string; a JSONException ends
            // parsing but keeps the names already added.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Pulling items from the array
                String state = jsonObject.getString("name");
                Log.d("statedata", jsonObject.getString("name"));
                spinnerList.add(state);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stateSpinner = findViewById(R.id.spinner_state);
        // The state dropdown uses its own row layout and puts each name in the drp_dn_txt text
        // view.
        adapter = new ArrayAdapter<String>(this, R.layout.dropdown_list, R.id.drp_dn_txt, spinnerList);
        adapter.setDropDownViewResource(R.layout.dropdown_list);
        stateSpinner.setAdapter(adapter);

        cardHolderField = findViewById(R.id.edt_name_card);
        cardNumberField = findViewById(R.id.edt_card_number);
        expiryField = findViewById(R.id.edt_expiration);
        cvvField = findViewById(R.id.edt_cvv);
        billingAddressField = findViewById(R.id.edt_billing_address);
        cityField = findViewById(R.id.edt_city);
        zipCodeField = findViewById(R.id.edt_zip_code);
        submitButton = findViewById(R.id.btn_submit);

        // Both watchers get this activity, so they can reach its public fields and views.
        cardNumberField.addTextChangedListener(new AddCardNumberWatcher(this));
        expiryField.addTextChangedListener(new AddCardExpiryDateWatcher(this));

        String startEndDate=prefs.getPaymentIds(getApplicationContext(),"loginNutrition","loginPilates","transactionNutrition","transactionPilates");
        String[] extractStartEndDate = startEndDate.split("/");



        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Set false by whichever check fails first; the checks are an else-if chain, so only one
        // error shows per submit.
        boolean validateFields = true;
        cardHolderName = cardHolderField.getText().toString();
        cardNumber = cardNumberField.getText().toString();
        expiryInput = expiryField.getText().toString();
        cvv = cvvField.getText().toString();
        billingAddress= billingAddressField.getText().toString();
        city = cityField.getText().toString();
        zipCode = zipCodeField.getText().toString();
        // The card type and state come from the spinners' selected items, which are the
        // placeholders until the user picks.
        cardType = cardTypeSpinner.getSelectedItem().toString();
        stateName = stateSpinner.getSelectedItem().toString();

        // Expiry is expected as "MM/YY". For example, "12/34" gives month "12" and year "2034".
        // Input without "/" gives year "0", which the date check refuses.
        if (!expiryField.getText().toString().isEmpty())
        {
            String Expdate = expiryField.getText().toString();
            String[] mm = Expdate.split("/");
            expirationMonth = mm[0];
            expirationYear = mm.length > 1 ? "20"+mm[1] : "0";
        }

        Date curDate = new Date();
        // A four-digit year format, so it compares directly with the expiry year built as "20"
        // plus two digits.
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        Log.i("dateformate","aaveche");
        String currentYear = df.format( curDate );


        // Checks run in screen order: card type, name, number, expiry, CVV, address, city, state,
        // then zip.
        if (cardType.contains("Select"))
        {
            Toast.makeText(this, "Select Card type", Toast.LENGTH_LONG).show();
            validateFields = false;
        }
        else if (cardHolderName.isEmpty())
        {
            cardHolderField.setError("Enter name as per your card");
            cardHolderField.requestFocus();
            validateFields = false;
        }
        else if (cardNumber.isEmpty())
        {
            cardNumberField.setError("Enter card number");
            cardNumberField.requestFocus();
            validateFields = false;
        }
        else if (expiryInput.isEmpty())
        {
            expiryField.setError("Enter expiry of your card");
            expiryField.requestFocus();
            validateFields = false;
        }
        else if (Integer.parseInt( expirationMonth)>12 || Integer.parseInt( expirationMonth)<=0||Integer.parseInt(expirationYear)<Integer.parseInt(currentYear) ||Integer.parseInt(expirationYear)<=0)
        {
            expiryField.setError("Enter valid date");
            expiryField.requestFocus();
            validateFields = false;
        }

        else if (cvv.isEmpty())
        {
            cvvField.setError("Enter CVV");
            cvvField.requestFocus();
            validateFields = false;
        }
        else if (billingAddress.isEmpty())
        {
            billingAddressField.setError("Enter Billing address");
            billingAddressField.requestFocus();
            validateFields = false;
        }
        else if (city.isEmpty())
        {
            cityField.setError("Enter City");
            cityField.requestFocus();
            validateFields = false;
        }
        else if (stateName.contains("Select"))
        {
            Toast.makeText(this, "Select state", Toast.LENGTH_LONG).show();
            validateFields = false;
        }
        else if (zipCode.isEmpty() || zipCode.length() < 5)
        {
            zipCodeField.setError("Enter Zip Code");
            zipCodeField.requestFocus();
            validateFields = false;
        }

        if (validateFields)
        {
            // Card details travel to ActivityPayment as intent extras under the keys set below.
            Intent intent=new Intent(ActivityAddCard.this, ActivityPayment.class);
            // Forwards whichever path was read in onCreate: the meal plan id, or the session
            // booking extras.
            if (mealPlanId!=null){
                intent.putExtra("meal_plan_id", mealPlanId);
            }
            else {
                intent.putExtra("session", session);
                intent.putExtra("are_you", areYou);
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("scheduleDay", scheduleDay);
            }
            intent.putExtra("amount", amount);
            intent.putExtra("CARD_NUMBER",cardNumber);
            intent.putExtra("EXPIRATION_MONTH",expirationMonth);
            intent.putExtra("EXPIRATION_YEAR",expirationYear);
            intent.putExtra("CVV",cvv);
            intent.putExtra("Zipcode",zipCode);
            intent.putExtra("CARD_HOLDER",cardHolderName);
            startActivity(intent);
        }
    }

}
