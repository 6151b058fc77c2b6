/*
 * Runs the payment screen for four kinds of purchase: a meal plan, a membership, an intro-class
 * offer or a paid session. onCreate picks the kind from the Intent extras, reads the gateway
 * credentials and user details from SessionPrefs, starts loadCards to fetch the saved cards, and
 * fills the card-type and state spinners. Submitting the card form checks each field, then
 * PaymentTask builds a JSON charge request and posts it with HttpURLConnection off the main
 * thread. When the gateway's resultCode is Ok, submitBooking sends the booking call that matches
 * the extras, along with the gateway's codes and raw reply. The response callbacks and showAlert
 * then lead on to the next screen.
 */
package com.app.fmrwellness.ActivityUser;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fmrwellness.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiService;
import app.booking.ui.BookSessionResponseCallback;
import app.booking.ui.BookSessionRetryCallback;
import app.booking.ui.CardExpiryDateWatcher;
import app.booking.ui.OfferPaymentResponseCallback;
import app.booking.ui.PaymentCardNumberWatcher;
import app.booking.ui.PaymentDeleteResponseCallback;
import app.booking.ui.PaymentRefreshListener;
import app.booking.ui.SaveQuestionResponseCallback;
import app.model.Settings;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import app.util.UiHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the purchase context from the Intent and the card form's values in plain fields.
 * PaymentTask and the booking methods read these fields directly instead of taking them as
 * arguments.
 */
public class ActivityPayment extends AppCompatActivity implements View.OnClickListener {
    public Button addCardButton;
    public String memberId;
    public String memberName;
    public String memberType;
    public String offerId;
    /**
     * Supplies the gateway credentials, the user details, the token and the saved answers used by
     * the charge and the booking calls.
     */
    public final SessionPrefs preferenceHelper = new SessionPrefs(this);
    /**
     * Set only on the meal-plan path in onCreate. When it is non-null, PaymentTask uses the
     * nutrition credentials, submitBooking sends the meal-plan booking, and the add-card screen
     * receives only the plan id and amount.
     */
    public String mealPlanId;
    public String session;
    public String sessionType;
    public SwipeRefreshLayout swipeRefreshLayout;
    public PaymentCardAdapter cardAdapter;
    /**
     * This same list object is handed to PaymentCardAdapter, so the clear and add calls in
     * loadCards change what the adapter shows.
     */
    public final ArrayList<CardInfo> cards = new ArrayList<>();
    /**
     * The four credential fields come from one slash-joined string in onCreate: a login and a
     * transaction key for nutrition purchases, and a pair used for all other purchases.
     */
    public String loginNutrition;
    public String loginPilates;
    public String transactionNutrition;
    public String transactionPilates;
    public ProgressDialog progressDialog;
    /**
     * Read from a different extra on each purchase path. It appears on the submit button and is
     * sent as both the charge amount and the line item's unit price.
     */
    public String amount;
    public Button payNowButton;
    public TextView noDataText;
    /**
     * Id of the saved card whose row title was tapped most recently; set in the adapter's row
     * click listener.
     */
    public String selectedCardId;
    public EditText cardNumberField;
    /**
     * Number of elements in the data array of the latest successful loadCards response.
     */
    public int cardCount = 0;
    /**
     * Filled when the submit button parses the MM/YY field: the month is kept as typed and the
     * year becomes four digits, so 08/29 gives 08 and 2029.
     */
    public String expiryMonth;
    public String expiryText;
    public String expiryYear;
    public String billingAddress;
    public String zipCodeValue;
    public String cityValue;
    public String stateName;
    public String cardType;
    public EditText nameOnCardField;
    public Spinner cardTypeSpinner;
    public Spinner stateSpinner;
    public String cvv;
    public EditText expiryField;
    public EditText cvvField;
    public EditText billingAddressField;
    public EditText cityField;
    public EditText zipCodeField;
    public Button submitButton;
    public ListView cardListView;
    public String cardNumber;
    public String cardHolderName;
    public String startTime;
    public String endTime;
    public String scheduleDay;

    /**
     * Handles the pay-now, submit and add-card buttons; onCreate registers this activity as their
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_pay_now:
                Log.i("countvalue",""+cardSelectedFlag);
                // cardSelectedFlag becomes 1 only after a card row's title has been tapped. Until
                // then the user gets a toast instead of the progress dialog.
                if(cardSelectedFlag!=0){
                    progressDialog.show();
                }else{
                    Toast.makeText(this, "Please select any card", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_submit:
                // Every form value is copied into a field before the checks, because PaymentTask's
                // constructor reads them from the activity rather than from the views.
                cardHolderName = UiHelper.textOf(nameOnCardField);
                cardNumber = UiHelper.textOf(cardNumberField);
                expiryText = UiHelper.textOf(expiryField);
                cvv = UiHelper.textOf(cvvField);
                billingAddress = UiHelper.textOf(billingAddressField);
                cityValue = UiHelper.textOf(cityField);
                zipCodeValue = UiHelper.textOf(zipCodeField);
                cardType = cardTypeSpinner.getSelectedItem().toString();
                stateName = stateSpinner.getSelectedItem().toString();
                if(!expiryField.getText().toString().isEmpty())
                {
                    // Splits MM/YY on the slash, so 08/29 gives month 08 and year 2029. Text with
                    // no slash sets the year to 0, which the year check below rejects.
                    String[] expiry_date = expiryField.getText().toString().split("/");
                    expiryMonth = expiry_date[0];
                    expiryYear = expiry_date.length > 1 ? "20"+expiry_date[1] : "0";
                }
                Date currentDate = new Date();
                // Only the four-digit current year is formatted, so the expiry check compares
                // years and not months.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
                Log.i("dateformate","aaveche");
                String formattedDate = dateFormat.format(currentDate);
                // The checks run in order and stop at the first failure, so only one field is
                // flagged per click. Index 0 of both spinners is a placeholder containing Select,
                // which is what these contains checks catch.
                if (cardType.contains("Select"))
                {
                    Toast.makeText(this, "Select Card type", Toast.LENGTH_LONG).show();
                }
                else if (cardHolderName.isEmpty()) {
                    nameOnCardField.setError("Enter name as per your card");
                    nameOnCardField.requestFocus();
                }
                else if (cardNumber.isEmpty())
                {
                    cardNumberField.setError("Enter card number");
                    cardNumberField.requestFocus();

                } else if (expiryText.isEmpty())
                {
                    expiryField.setError("Enter expiry of your card");
                    expiryField.requestFocus();

                } else if(Integer.parseInt(expiryMonth)>12 || Integer.parseInt(expiryMonth) <=0 || Integer.parseInt(expiryYear)< Integer.parseInt(formattedDate) || Integer.parseInt(expiryYear)<=0)
                {
                    expiryField.setError("Enter valid date");
                    expiryField.requestFocus();

                }else if (cvv.isEmpty())
                {
                    cvvField.setError("Enter CVV");
                    cvvField.requestFocus();

                }
                else if (billingAddress.isEmpty())
                {
                    billingAddressField.setError("Enter Billing address");
                    billingAddressField.requestFocus();
                }
                else if (cityValue.isEmpty())
                {
                    cityField.setError("Enter City");
                    cityField.requestFocus();
                }

                else if (stateName.contains("Select"))
                {
                    Toast.makeText(this, "Select state", Toast.LENGTH_LONG).show();
                }
                else if (zipCodeValue.isEmpty() || zipCodeValue.length()<5 || zipCodeValue.length()>6) {
                    zipCodeField.setError("Enter Zip Code");
                    zipCodeField.requestFocus();
                }


                else
                {
                    // The task's constructor builds the request body on the main thread from the
                    // fields set above, before execute starts the background work.
                    PaymentTask paymentTask = new PaymentTask();
                    // the charge runs off the main thread
                    paymentTask.execute(new String[0]);

                }

                break;

            case R.id.btn_add_card:
               Intent intent = new Intent(ActivityPayment.this, ActivityAddCard.class);
                // With a meal plan, only its id is forwarded. Otherwise the session details are
                // forwarded; on the membership and offer paths those fields were never set in
                // onCreate and are sent as null.
                if(mealPlanId!=null) {
                    intent.putExtra("meal_plan_id", mealPlanId);
                }
                else{
                    intent.putExtra("session", session);
                    intent.putExtra("are_you", sessionType);
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("scheduleDay", scheduleDay);
                }
                intent.putExtra("amount", amount);
                startActivity(intent);
                break;
        }


    }

    /**
     * Replaced in onCreate with the user details from SessionPrefs. Its id is the user id sent
     * when a card is deleted.
     */
    public HashMap<String, String> userDetails = new HashMap<>();
    /**
     * Starts at 0 and is set to 1 the first time any card row title is tapped; nothing in this
     * class sets it back.
     */
    public int cardSelectedFlag  = 0;
    public String extraInfo = null;
    /**
     * Raw text of the gateway reply. PaymentTask writes it on its background thread, and every
     * booking call sends it.
     */
    public String gatewayResponse = null;

    /**
     * Shows one row per saved card. Rows are recycled through convertView, so every view and
     * listener is bound again on each getView call.
     */
    public class PaymentCardAdapter extends BaseAdapter {
        public final Context context;
        public final ArrayList<CardInfo> cards;

        public PaymentCardAdapter(Context context, ArrayList<CardInfo> cards) {
            this.cards = cards;
            this.context = context;
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // card_list is inflated only for a new row; a recycled row keeps its inflated views
            // and is rebound below.
            if (convertView == null) {
                final LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.card_list, null);
            }
                final ImageView imageViewCard = convertView.findViewById(R.id.img_cover);
                final TextView textViewCardDetails = convertView.findViewById(R.id.txt_title);
                final ImageView img_check = convertView.findViewById(R.id.img_def_del);
                // Capitalises the brand, so VISA becomes Visa and the row reads, for example, Visa
                // card ending with 4242.
                String upper = cards.get(position).brand.substring(0, 1).toUpperCase();
                String capWord = upper + cards.get(position).brand.substring(1).toLowerCase();
                textViewCardDetails.setText(capWord + " card ending with " + cards.get(position).last4);
                // Every row loads the same visa drawable through Picasso, whatever the brand, with
                // the fade-in turned off.
                Picasso imageLoader = Picasso.get();
                RequestCreator imageRequest = imageLoader.load(R.drawable.visa);
                imageRequest.noFade();
                imageRequest.into(imageViewCard, null);
                // isDefault holds the server's default value as text. Only the exact string true
                // marks the default card, which gets the card icon; other cards get the delete
                // icon.
                if(cards.get(position).isDefault.equals("true"))
                {
                    img_check.setImageResource(R.drawable.ic_card);
                } else {
                    img_check.setImageResource(R.drawable.ic_delete_slot);
                }
                final TextView finalTextViewCardDetails = textViewCardDetails;
                // Tapping the title marks the card for pay-now: it sets the shared flag, colours
                // the text with logoColor and stores the card id.
                textViewCardDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cardSelectedFlag  = 1;
                        finalTextViewCardDetails.setTextColor(getResources().getColor(R.color.logoColor));
                       selectedCardId = cards.get(position).cardId;
                        Log.i("paymentmethod123",""+selectedCardId);

                    }
                });


                // The icon opens the delete flow, and the listener captures this row's position.
                img_check.setOnClickListener(new CardItemClickListener(position));
                // Returning true consumes a long press, so it triggers nothing else.
                textViewCardDetails.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

            return convertView;
        }

        /**
         * Handles the row icon: the default card cannot be deleted, while any other card asks for
         * confirmation first.
         */
        private class CardItemClickListener implements View.OnClickListener {
            private final int position;

            CardItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (cards.get(position).isDefault.equals("true")) {

                    // For the default card, shows only a non-cancelable info popup that its Ok
                    // button dismisses.
                    Dialog dialog = new Dialog(ActivityPayment.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.custom_popup);
                    TextView textViewTitle = dialog.findViewById(R.id.txt_title);
                    TextView textViewMessage = dialog.findViewById(R.id.txt_alert_msg);
                    Button buttonOk = dialog.findViewById(R.id.btn_go);
                    textViewTitle.setText("Delete Error!");
                    textViewMessage.setText("You cannot delete default payment method");
                    buttonOk.setText("Ok");
                    buttonOk.setOnClickListener(v1 -> dialog.dismiss());

                    dialog.show();
                } else {

                    // For any other card, shows a non-cancelable Yes/No dialog; Yes runs
                    // DeleteCardConfirmListener and No just cancels the dialog.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityPayment.this, R.style.my_alert_dialog_theme);
                    alertDialogBuilder.setMessage("Are you sure you want to delete this payment method?");
                    alertDialogBuilder.setTitle(ActivityPayment.this.getText(R.string.app_name));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Yes",
                            new DeleteCardConfirmListener());
                    alertDialogBuilder.setNegativeButton("No",
                            (dialog, which) -> dialog.cancel());
                    final AlertDialog alert;
                    alert = alertDialogBuilder.create();
                    alert.getWindow().setBackgroundDrawableResource(R.drawable.calender_view);
                    alert.setTitle(R.string.app_name);
                    alert.show();
                    // The button colours are set after show, because that is when the dialog's
                    // buttons exist.
                    Button btnPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    btnPositive.setTextColor(Color.BLACK);
                    Button negBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negBtn.setTextColor(Color.BLACK);
                }
            }

            /**
             * Sends the delete request for the card at the position captured by the enclosing
             * listener.
             */
            private class DeleteCardConfirmListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(final DialogInterface dialog, int which) {

                    // The user id comes from the userDetails field filled in onCreate, and the
                    // token from the userToken preferences, falling back to an empty string.
                    final String userId = userDetails.get("id");
                    String cardId = cards.get(position).cardId;
                    Context context = ActivityPayment.this;
                    final String token = context.getSharedPreferences("userToken", MODE_PRIVATE).getString("token", "");
                    Log.i("useridstripe",""+userId);
                    Log.i("useridstripe",""+cardId);
                    progressDialog.show();
                    // The delete runs asynchronously; PaymentDeleteResponseCallback receives the
                    // activity and handles the result.
                    RetrofitFactory.createRetrofit().create(ApiService.class).deletePaymentMethod(token, userId, cardId).enqueue(new PaymentDeleteResponseCallback(ActivityPayment.this));
                    // The cards list is not changed here, so this call only redraws the rows that
                    // are already there.
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fetches the user's saved cards and rebuilds the list. onCreate calls it after setting up
     * progressDialog, which it shows at once.
     */
    public final void loadCards() {


        cardListView = findViewById(R.id.list_card);
        String token = getSharedPreferences("userToken", MODE_PRIVATE).getString("token", "");
        // This local map hides the userDetails field. The id it reads from the userDetails
        // preferences is the one the request sends.
        HashMap<String, String> userDetails = new HashMap<>();
        SharedPreferences userDetailsPrefs = getSharedPreferences("userDetails", MODE_PRIVATE);
        userDetails.put("id", userDetailsPrefs.getString("id", ""));
        userDetails.put("name", userDetailsPrefs.getString("name", ""));
        userDetails.put("profileflag", userDetailsPrefs.getString("profileflag", ""));
        userDetails.put("image", userDetailsPrefs.getString("image", ""));
        userDetails.put("pilates", userDetailsPrefs.getString("pilates", ""));
        userDetails.put("nutrition", userDetailsPrefs.getString("nutrition", ""));
        Log.i("tokeid",""+userDetails.get("id"));
        progressDialog.show();
        RetrofitFactory.createRetrofit().create(ApiService.class).getPaymentMethod(token,userDetails.get("id")).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        // cards is emptied on every response, before the status is checked.
                        cards.clear();
                        Log.i("responsedata02", "" + response.body());
                        // Only a 200 response with a body is parsed; any other response leaves the
                        // views as they were.
                        if (response.code() == 200 && response.body() != null) {
                            String userId = ActivityPayment.this.userDetails.get("id");
                            Log.i("responsedata02","" + response.body());
                            // Each element of data must have id and default, plus a card object
                            // with brand and last4.
                            JsonArray cardsArray = response.body().get("data").getAsJsonArray();
                            cardCount = cardsArray.size();
                            Log.i("datalength",""+cardCount);

                            for (int cardIndex = 0; cardIndex < cardsArray.size(); cardIndex++) {

                                final JsonObject jsonCardObject = cardsArray.get(cardIndex).getAsJsonObject();
                                String cardId = jsonCardObject.get("id").getAsString();
                                String defaultString = jsonCardObject.get("default").getAsString();
                                final JsonObject jsonCardObjectUpdated = jsonCardObject.get("card").getAsJsonObject();
                                String brand = jsonCardObjectUpdated.get("brand").getAsString();
                                String last4 = jsonCardObjectUpdated.get("last4").getAsString();
                                cards.add(new CardInfo(brand, last4, cardId, defaultString));
                            }
                            int arraySize = cards.size();
                            // With at least one card, the empty text is hidden, pay-now is shown
                            // and a new adapter is attached. With none, the empty text shows and
                            // pay-now is hidden.
                            if(arraySize!=0){
                                noDataText.setVisibility(View.GONE);
                                payNowButton.setVisibility(View.VISIBLE);
                        cardAdapter = new PaymentCardAdapter(ActivityPayment.this, cards);

                        cardListView.setAdapter(cardAdapter);
                            }
                            else {
                                noDataText.setVisibility(View.VISIBLE);
                                payNowButton.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(ActivityPayment.this, "" + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        );

    }

    /**
     * One saved card as the list shows it. isDefault keeps the server's default field as a string.
     */
    public class CardInfo {
        public String brand;
        public String last4;
        public String cardId;
        public String isDefault;

        public CardInfo(String brand, String last4, String cardId, String isDefault) {
            this.brand = brand;
            this.last4 = last4;
            this.cardId = cardId;
            this.isDefault = isDefault;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Must exist before loadCards runs, because loadCards shows it immediately.
        progressDialog = new ProgressDialog(this);
        String data = getIntent().getStringExtra("pricingData");
        Gson gson = new Gson();
        final Settings pricingObject = gson.fromJson(data, Settings.class);

        ImageView backButton = findViewById(R.id.back);
        TextView textViewActivityTitle = findViewById(R.id.activity_title);
        textViewActivityTitle.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        textViewActivityTitle.setText("Make Payment");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPayment.super.onBackPressed();
            }
        });

        String payment = preferenceHelper.getPaymentIds(getApplicationContext(), "loginNutrition", "loginPilates", "transactionNutrition", "transactionPilates");
        // getPaymentIds returns the four values joined by slashes. The indexing below needs at
        // least four parts.
        String[] splitPayment = payment.split("/");
        loginNutrition = splitPayment[0];
        loginPilates = splitPayment[1];
        transactionNutrition = splitPayment[2];
        transactionPilates = splitPayment[3];
        userDetails = preferenceHelper.getUserDetails(this, "id", "name", "profileflag", "image", "pilates", "nutrition");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        Intent intent = getIntent();
        // The extras pick the purchase kind in this order: meal plan, membership, offer, then
        // session booking. The offer path stores user_id in memberId as well.
        if (intent.getStringExtra("meal_plan_id") != null) {
            Log.i("dataintent",""+intent.getStringExtra("meal_plan_id"));
            mealPlanId = intent.getStringExtra("meal_plan_id");
            amount = intent.getStringExtra("amount");
            session = intent.getStringExtra("session");
        }
        else if(intent.hasExtra("Member_id")){
            memberId = intent.getStringExtra("Member_id");
            amount = intent.getStringExtra("Member_price");
            memberType = intent.getStringExtra("Member_type");
            memberName = intent.getStringExtra("Member_name");
        }else if(intent.hasExtra("offer_id")){
            offerId = intent.getStringExtra("offer_id");
            amount = intent.getStringExtra("offer_price");
            memberId = intent.getStringExtra("user_id");
            memberName = intent.getStringExtra("user_name");
        }
        else {
            Log.i("dataintents",""+intent.getStringExtra("session"));
            session = intent.getStringExtra("session");
            sessionType = intent.getStringExtra("are_you");
            amount = intent.getStringExtra("amount");
            startTime = intent.getStringExtra("startTime");
            endTime = intent.getStringExtra("endTime");
            scheduleDay = intent.getStringExtra("scheduleDay");
        }
        // Starts the asynchronous card fetch, using the userToken and userDetails preferences.
        loadCards();

        noDataText = findViewById(R.id.txt_no_data);
        addCardButton = findViewById(R.id.btn_add_card);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        payNowButton = findViewById(R.id.btn_pay_now);
        addCardButton.setOnClickListener(this);
        nameOnCardField = findViewById(R.id.edt_name_card);
        cardNumberField = findViewById(R.id.edt_card_number);
        expiryField = findViewById(R.id.edt_expiration);
        cvvField = findViewById(R.id.edt_cvv);
        billingAddressField = findViewById(R.id.edt_billing_address);
        cityField = findViewById(R.id.edt_city);
        zipCodeField = findViewById(R.id.edt_zip_code);
        // The card checked on the add-card screen fills the form.
        if (intent.hasExtra("CARD_NUMBER")) {
            nameOnCardField.setText(intent.getStringExtra("CARD_HOLDER"));
            cardNumberField.setText(intent.getStringExtra("CARD_NUMBER"));
            // The four-digit year is cut to its last two digits so the field reads MM/YY. For
            // example, 08 and 2029 give 08/29, the form the submit parser splits.
            expiryField.setText(intent.getStringExtra("EXPIRATION_MONTH") + "/" + intent.getStringExtra("EXPIRATION_YEAR").substring(2));
            cvvField.setText(intent.getStringExtra("CVV"));
            zipCodeField.setText(intent.getStringExtra("Zipcode"));
        }

        submitButton = findViewById(R.id.btn_submit);

        cardNumberField.addTextChangedListener(new PaymentCardNumberWatcher(this));
        expiryField.addTextChangedListener(new CardExpiryDateWatcher(this));
        // The label shows the amount from the extras, for example Pay $50.
        submitButton.setText("Pay $"+amount);
        payNowButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Pull-to-refresh is handled by PaymentRefreshListener, which is given this activity.
        swipeRefreshLayout.setOnRefreshListener(new PaymentRefreshListener(ActivityPayment.this));

       cardTypeSpinner = findViewById(R.id.spinner_card);

        //Creating the ArrayAdapter instance having the card type list
        String[] cardType = {"Select Card","Visa Card", "Master Card", "American Express","Discover Card","Diners Club",  "JCB Card", "UnionPay"};
        // The first entry is the placeholder; the submit check rejects it because it contains
        // Select.
        ArrayAdapter cardTypeAdapter = new ArrayAdapter(this, R.layout.spinner_tv,cardType);
        cardTypeAdapter.setDropDownViewResource(R.layout.spinner_layout);
        //Setting the ArrayAdapter data on the Spinner
        cardTypeSpinner.setAdapter(cardTypeAdapter);

        ArrayList<String> stateList = new ArrayList<>();
        // Placeholder at index 0; the submit check rejects it because it contains Select.
        stateList.add("Select State");
        String json = null;
        try {
            //Declaring an input stream to read from asset folder using the file name ie, states.json from assets folder
            InputStream is = getAssets().open("states.json");
            //creating a buffer of the size of input stream
            int size = is.available();
            // The buffer is sized from available(), and a single read call fills it with the
            // asset's bytes.
            byte[] buffer = new byte[size];
            //reading from input stream to buffer
            is.read(buffer);
            is.close();
            //Applying utf-8 formatting
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        //parsing json array from the string
        JSONArray jsonArray;
        {
            try {
                // Expects a JSON array of objects with a name field. Each name is added after the
                // placeholder, in file order.
                jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Log.d("statedata", obj.getString("name"));
                    stateList.add(obj.getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        stateSpinner = findViewById(R.id.spinner_state);
        // Both the closed spinner and its dropdown use the dropdown_list layout, with the text
        // shown in drp_dn_txt.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dropdown_list, R.id.drp_dn_txt, stateList);
        adapter.setDropDownViewResource(R.layout.dropdown_list);
        stateSpinner.setAdapter(adapter);

    }

    /**
     * Posts the charge to the gateway off the main thread, then passes the parsed result to
     * submitBooking or to the failure screen.
     */
    public class PaymentTask extends AsyncTask {

        public JSONObject requestObject;
        public String requestBody;

        /**
         * Builds the request from the activity's fields when the task is created, so they must
         * already hold checked values. The JSON text is kept in requestBody for doInBackground.
         */
        public PaymentTask() {
            // Removes spaces from the card number and cuts the year back to two digits, so month
            // 08 and year 2029 give the expirationDate 08/29.
            String cardNumber  = ActivityPayment.this.cardNumber.replace(" ", "");
            String expYear = ActivityPayment.this.expiryYear.substring(2);
            String expiryDateString = ActivityPayment.this.expiryMonth+"/"+expYear;
            JSONObject requestObject = new JSONObject();
            JSONObject jsonObjectsub1 = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectTransactRequestParent = new JSONObject();
            JSONObject jsonObjectTransactRequestSub2 = new JSONObject();
            JSONObject jsonObjectTransactRequestSub5 = new JSONObject();
            JSONObject jsonObjectTransactRequestSub4 = new JSONObject();
            JSONObject jsonObjectTransactRequestSub5_lineItems = new JSONObject();
            JSONObject jsonObjectTransactRequestSub6 = new JSONObject();
            JSONObject jsonObjectTransactRequestSub9 = new JSONObject();
            try {
                // Meal plans use the nutrition login and key; memberships, offers and sessions all
                // use the pilates pair.
                if(ActivityPayment.this.mealPlanId!=null){
                    jsonObjectsub1.put("name", ActivityPayment.this.loginNutrition);
                jsonObjectsub1.put("transactionKey", ActivityPayment.this.transactionNutrition);
            }
                else{
                    jsonObjectsub1.put("name", ActivityPayment.this.loginPilates);
                    jsonObjectsub1.put("transactionKey", ActivityPayment.this.transactionPilates);
                }
            jsonObject.put("merchantAuthentication", jsonObjectsub1);

            jsonObject.put("refId", "123456");
            jsonObjectTransactRequestParent.put("transactionType", "authCaptureTransaction");
            // The same amount is sent for the transaction and as the single line item's unit
            // price, while tax and duty are sent as 0.
            jsonObjectTransactRequestParent.put("amount", ActivityPayment.this.amount);

            jsonObjectTransactRequestSub4.put("cardNumber", cardNumber);
            jsonObjectTransactRequestSub4.put("expirationDate", expiryDateString);
            jsonObjectTransactRequestSub4.put("cardCode", ActivityPayment.this.cvv);

            jsonObjectTransactRequestSub2.put("creditCard", jsonObjectTransactRequestSub4);

            jsonObjectTransactRequestParent.put("payment", jsonObjectTransactRequestSub2);

            jsonObjectTransactRequestSub5_lineItems.put("itemId", 1);
            jsonObjectTransactRequestSub5_lineItems.put("name", "vase");
            jsonObjectTransactRequestSub5_lineItems.put("description", "pink color");
            jsonObjectTransactRequestSub5_lineItems.put("quantity", "1");
            jsonObjectTransactRequestSub5_lineItems.put("unitPrice", ActivityPayment.this.amount);

            jsonObjectTransactRequestSub5.put("lineItem", jsonObjectTransactRequestSub5_lineItems);

            jsonObjectTransactRequestParent.put("lineItems", jsonObjectTransactRequestSub5);

            jsonObjectTransactRequestSub6.put("amount", "0");
            jsonObjectTransactRequestSub6.put("name", "level2 tax name");
            jsonObjectTransactRequestSub6.put("description", "level2 tax");

            jsonObjectTransactRequestParent.put("tax", jsonObjectTransactRequestSub6);

            jsonObjectTransactRequestSub9.put("amount", "0");
            jsonObjectTransactRequestSub9.put("name", "duty name");
            jsonObjectTransactRequestSub9.put("description", "duty description");

            jsonObjectTransactRequestParent.put("duty", jsonObjectTransactRequestSub9);

            jsonObject.put("transactionRequest", jsonObjectTransactRequestParent);
            // The whole body is nested under createTransactionRequest.
            requestObject.put("createTransactionRequest", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
            // The local requestObject hides the field of the same name, so it is assigned to the
            // field explicitly here.
            this.requestObject = requestObject;
            this.requestBody = requestObject.toString();
    }

        @Override
        public Object doInBackground(Object[] params) {

            try {
                // The endpoint can be replaced through the payment.gateway.url system property;
                // otherwise the default URL is used.
                URL url = new URL(System.getProperty("payment.gateway.url", "https://api.authorize.net/xml/v1/request.api"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestMethod("POST");

                // Send the JSON we created
                Writer outStreamWriter = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                outStreamWriter.write(requestBody);
                outStreamWriter.close();

                //input stream
                InputStream responseStream = connection.getInputStream();

                // Rejoins the reply lines with newlines and stores the result in gatewayResponse,
                // where every booking call reads it.
                StringBuffer inputLine = new StringBuffer();
                String tmp;
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        responseStream));
                while ((tmp = in.readLine()) != null) {
                    inputLine.append(tmp + "\n");
                }
                ActivityPayment.this.gatewayResponse = inputLine.toString();
                Log.e("JSON Response", ActivityPayment.this.gatewayResponse);
                // throws json exception
                JSONObject jsonObject = new JSONObject(ActivityPayment.this.gatewayResponse);
                // Both transactionResponse and messages are read before resultCode is checked. A
                // reply missing either one throws into the catch below and shows the generic
                // toast.
                String transactionResponse = jsonObject.get("transactionResponse").toString();

                String messages = jsonObject.get("messages").toString();
                JSONObject jsonObjectNested = new JSONObject(messages);
                // resultCode decides the branch. The text of the first message is kept for the
                // failure screen.
                String resultCode = jsonObjectNested.get("resultCode").toString();
                String message = jsonObjectNested.get("message").toString();

                JSONArray jsonArray = new JSONArray(message);
                String text = jsonArray.get(0).toString();

                JSONObject jsonObjectFinal1 = new JSONObject(text);
                String mText = jsonObjectFinal1.get("text").toString();

                JSONObject jsonObjectTransaction = new JSONObject(transactionResponse);
                // On Ok, the transaction's responseCode, transId and authCode, plus the code of
                // its first message, go to submitBooking, still on this background thread.
                if (resultCode.equals("Ok")) {
                    String responseCode = jsonObjectTransaction.get("responseCode").toString();
                    String transactionId = jsonObjectTransaction.get("transId").toString();
                    String authCode = jsonObjectTransaction.get("authCode").toString();

                    String transactionMessages = jsonObjectTransaction.get("messages").toString();
                    JSONArray transactionMessageArray = new JSONArray(transactionMessages);
                    String transactionMessage = transactionMessageArray.get(0).toString();

                    JSONObject transactionMessageObject = new JSONObject(transactionMessage);
                    String reasonCode = transactionMessageObject.get("code").toString();
                    ActivityPayment.this.submitBooking(responseCode, transactionId, authCode, reasonCode);



                } else {
                    // Otherwise MainActivityUser opens with callfor selection, fail 3 and the
                    // gateway's message text, and this activity finishes. Any exception raised
                    // here is swallowed.
                    Activity activity = ActivityPayment.this;
                    try {
                        Intent intent = new Intent(activity, MainActivityUser.class);
                        intent.putExtra("callfor", "selection");
                        intent.putExtra("fail", 3);
                        intent.putExtra("text", mText);
                        activity.startActivity(intent);
                        activity.finish();
                    } catch (Exception ignored) {
                    }
                }

                // Reached only when neither the network calls nor the parsing above threw.
                connection.disconnect();
            } catch (Exception e) {
                // a failed payment request shows the app's error toast
                runOnUiThread(() -> Toast.makeText(ActivityPayment.this, "Something went wrong", Toast.LENGTH_LONG).show());
            }
            // The task returns no result; the outcome is handled entirely inside doInBackground.
            return null;
        }
    }

    /**
     * Chooses the booking request for the purchase kind and sends the gateway's four codes with
     * it, using the token and user id stored in SessionPrefs.
     */
    public final void submitBooking(String responseCode, String transactionId, String authCode, String reasonCode){
        statusParams.put("subscription_status", "active");
        final String token = preferenceHelper.getUserToken(ActivityPayment.this, "token");
        final HashMap<String, String> userDetails = preferenceHelper.getUserDetails(ActivityPayment.this, "id", "name", "profileflag", "image", "pilates", "nutrition");
        // Checked in this order: meal plan, membership, offer, session. The membership branch also
        // needs offerId to be null, because the offer path in onCreate sets memberId too.
        if (mealPlanId != null) {
            createSuccessBooking(token, userDetails.get("id"), preferenceHelper.getAnswersList(), amount, mealPlanId, responseCode,transactionId, authCode, reasonCode);
        }
        else if(memberId!=null && offerId==null){
            createMemberBooking(token, userDetails.get("id"), "succeess", responseCode,transactionId, authCode, reasonCode);
        }
        else if(offerId!=null){
            createOfferBooking(token, userDetails.get("id"), offerId, responseCode,transactionId, authCode, reasonCode);
        }
        else {

            // Session bookings read available_time_id from the availableTimeId preferences,
            // defaulting to an empty string. The chained assignment also stores that preferences
            // object in preferenceHelper.prefs.
            SharedPreferences availableTimeIdPreferences = preferenceHelper.prefs = preferenceHelper.context.getSharedPreferences("availableTimeId", MODE_PRIVATE);
            String availableTimeId = availableTimeIdPreferences.getString("available_time_id", "");
            createPaidBooking(token, userDetails.get("id"), availableTimeId, session, sessionType, amount, responseCode,transactionId, authCode, reasonCode, scheduleDay, startTime, endTime);
        }

    }
    /**
     * Receives subscription_status active each time submitBooking runs.
     */
    public final HashMap<String, String> statusParams = new HashMap<>();

    /**
     * Sends the meal-plan purchase with status success, the raw gateway reply and session. The
     * value in the cardId parameter is the saved answers list passed by submitBooking.
     */
    public final void createSuccessBooking(String token, String id, String cardId, String amount, String mealPlanId, String responseCode, String transactionId, String authCode, String reasonCode) {
        Log.i("updatedata", "" + id);
        Log.i("updatedata", "" + cardId);
        Log.i("updatedata", "" + mealPlanId);
        RetrofitFactory.createRetrofit().create(ApiService.class).saveQuestionsAnswers(token, id, cardId, amount, "success", mealPlanId, responseCode, transactionId, authCode, reasonCode, gatewayResponse, session).enqueue(new SaveQuestionResponseCallback(ActivityPayment.this));
    }

    /**
     * Books the paid session with status Paid. The indifference parameter carries sessionType, and
     * the schedule day and times come from the extras.
     */
    public final void createPaidBooking(String token, String id, String availableSlotId, String session, String indifference, String amount, String responseCode, String transactionId, String authCode, String reasonCode, String scheduleDay, String startTime, String endTime) {

        Log.i("updatedata1", "" + id);
        Log.i("updatedata1", "" + availableSlotId);
        Log.i("updatedata1", "" + session);
        RetrofitFactory.createRetrofit().create(ApiService.class).bookAppointment(token, id, "Paid", session, indifference, amount, responseCode, transactionId, authCode, reasonCode, gatewayResponse, scheduleDay, startTime, endTime).enqueue(new BookSessionResponseCallback(ActivityPayment.this));
    }
    /**
     * Applies the membership with today's date formatted as yyyy-MM-dd, together with the member
     * id, name, type and amount from the extras.
     */
    public final void createMemberBooking(String token, String id, String subscription_status, String responseCode, String transactionId, String authCode, String reasonCode) {
        String date;
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Log.i("dateformate","aaveche");
        date = dateFormat.format(currentDate);
        RetrofitFactory.createRetrofit().create(ApiService.class).applyMembershipPlan(token,id,memberId,memberName,amount,date,subscription_status, memberType, responseCode,transactionId, authCode, reasonCode, gatewayResponse).enqueue(new BookSessionRetryCallback(ActivityPayment.this));
    }
    /**
     * The parameter named memberId receives offerId from submitBooking. The call also sends
     * extraInfo and the raw gateway reply.
     */
    public final void createOfferBooking(String token, String id, String memberId, String responseCode, String transactionId, String authCode, String reasonCode) {
        String date;
        Date currentDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Log.i("dateformate","aaveche");
        date = dateFormat.format(currentDate);
        RetrofitFactory.createRetrofit().create(ApiService.class).introClassOfferBook(token,id,memberId,extraInfo,responseCode,transactionId, authCode, reasonCode, gatewayResponse).enqueue(new OfferPaymentResponseCallback(ActivityPayment.this));
    }

    /**
     * Shows a non-cancelable result popup whose Ok button navigates according to type and then
     * finishes the given activity. type must not be null, since equals is called on it.
     */
    public static void showAlert(final ActivityPayment payment, final String type, String data) {
        Dialog dialog = new Dialog(payment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_popup);
        TextView textViewTitle = dialog.findViewById(R.id.txt_title);
        TextView textViewMessage = dialog.findViewById(R.id.txt_alert_msg);
        Button buttonOk = dialog.findViewById(R.id.btn_go);
        textViewTitle.setText("Acme Studio");
        textViewMessage.setText(data);
        buttonOk.setText("Ok");
        buttonOk.setOnClickListener(v1 -> {
            dialog.dismiss();
            // booksession opens MainActivityUser with callfor pilatetraining when session is 2 and
            // selection otherwise. offer sends callfor offer, and any other type opens
            // ActivityAfterPayment.
            if(type.equals("booksession")){
                Intent intent = new Intent(payment, MainActivityUser.class);
                intent.putExtra("callfor","2".equals(payment.session)?"pilatetraining":"selection");
                payment.startActivity(intent);
            }
            else if(type.equals("offer")){
                Intent intent = new Intent(payment, MainActivityUser.class);
                intent.putExtra("callfor","offer");
                payment.startActivity(intent);
            }
            else {
                Intent intent = new Intent(payment, ActivityAfterPayment.class);
                payment.startActivity(intent);
            }
            // Every branch ends by finishing the activity, which takes the payment screen off the
            // back stack.
            payment.finish();
        });

        dialog.show();
    }
}
