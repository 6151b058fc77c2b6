/*
 * Shows the Pilates or Nutrition policy PDF when the user's stored flag for that service is "0",
 * takes a typed name as acceptance, and sends the flags and names to the acceptPolicy API.
 * onCreate sets the layout, then init reads the token, user id and both flags from SessionPrefs
 * and the booking extras from the launching intent. init also parses the pricingData extra into
 * Settings, whose avatarUrl picks the PDF. onClick checks the name, flips the matching flag to "1"
 * and enqueues the request with an AcceptPolicyBookingCallback bound to this activity. The static
 * showAlertDialog shows a popup whose Ok button opens the next screen and closes this one.
 */
package com.app.fmrwellness.ActivityUser;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.R;
import com.github.barteksc.pdfviewer.PDFView;

import app.booking.ui.AcceptPolicyBookingCallback;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import app.model.Settings;
import app.api.ApiService;
import com.google.gson.Gson;

import java.util.HashMap;

public class ActivityAcceptPolicy extends Activity implements View.OnClickListener {
    public ProgressDialog progressDialog;
    public String userId, token;
    public SessionPrefs prefs;
    public HashMap<String, String> userDetails;

    public ImageView backImg;
    public TextView titleTxt;
    public PDFView pdfView;
    public EditText edtUserName;
    public Button btnSubmit;

    /**
     * Flags for each service, "0" while the policy is not yet accepted; onClick sets the shown one
     * to "1" before the request.
     */
    public String pilatesSession, nutritionSession;
    /**
     * Both names start empty, so the service not being accepted in this visit is sent with an
     * empty name.
     */
    public String pilatesUserName="";
    public String nutritionUserName="";
    public Settings pricingSettings;

    /**
     * Booking extras copied from the launching intent; in this class only session is read back, by
     * showAlertDialog.
     */
    public String session, areYou, startTime, endTime, scheduleDay,amount,offlinePayment;
    private void  init(){
        progressDialog=new ProgressDialog(this);
        // The loading dialog cannot be cancelled by the user and is shown only once a request is
        // about to be sent.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        backImg=findViewById(R.id.back);
        titleTxt=findViewById(R.id.activity_title);
        pdfView=findViewById(R.id.pdfPolicy);
        edtUserName=findViewById(R.id.edtPolicyUserName);
        btnSubmit=findViewById(R.id.btnPolicySubmit);
        prefs=new SessionPrefs(ActivityAcceptPolicy.this);
        token= prefs.getUserToken(ActivityAcceptPolicy.this,"token");
        userDetails = prefs.getUserDetails(ActivityAcceptPolicy.this,"id","name","profileflag","image","pilates","nutrition");
        userId = userDetails.get("id");
        pilatesSession = userDetails.get("pilates");
        nutritionSession = userDetails.get("nutrition");
        // The title view stays in the layout but is hidden on this screen.
        titleTxt.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        session= intent.getStringExtra("session");
        areYou= intent.getStringExtra("are_you");
        startTime= intent.getStringExtra("startTime");
        endTime= intent.getStringExtra("endTime");
        scheduleDay =intent.getStringExtra("scheduleDay");
        amount=intent.getStringExtra("amount");
        offlinePayment=intent.getStringExtra("offlinePayment");
        Gson gson = new Gson();
        String pricingData = intent.getStringExtra("pricingData");
        // The Settings object from pricingData decides the service: avatarUrl "Pilates" or
        // "Nutrition" is matched against the user's flag for it.
        pricingSettings = gson.fromJson(pricingData, Settings.class);
        // Load the policy PDF for the service that has not been accepted yet
        if (pricingSettings.avatarUrl.equals("Pilates")&&pilatesSession.equals("0")){
            PDFView.Configurator configurator = pdfView.fromAsset("pilates.pdf");
            configurator.enableSwipe(true);
            configurator.swipeHorizontal(false);
            configurator.load();
        }else if(pricingSettings.avatarUrl.equals("Nutrition")&&nutritionSession.equals("0")){
            PDFView.Configurator configurator = pdfView.fromAsset("nutrition.pdf");
            configurator.enableSwipe(true);
            configurator.swipeHorizontal(false);
            configurator.load();
        }
        // Both views share this activity's onClick, which tells them apart by view id.
        backImg.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_policy);
        init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btnPolicySubmit:
                // An empty name only shows a toast; no flag changes and nothing is sent.
                if (edtUserName.getText().toString().isEmpty()){
                    Toast.makeText(ActivityAcceptPolicy.this, "Please enter name", Toast.LENGTH_SHORT).show();
                }else {
                    progressDialog.show();
                    // Same test as in init, so the name is stored for the PDF that was shown; if
                    // neither branch matches, both flags and names go out unchanged.
                    if (pricingSettings.avatarUrl.equals("Pilates")&&pilatesSession.equals("0")){
                        pilatesSession ="1";
                        pilatesUserName = edtUserName.getText().toString();
                    }else if(pricingSettings.avatarUrl.equals("Nutrition")&&nutritionSession.equals("0")){
                        nutritionSession ="1";
                        nutritionUserName = edtUserName.getText().toString();
                    }
                    // Every request carries both services' flags and names, not just the one
                    // accepted here.
                    RetrofitFactory.createRetrofit().create(ApiService.class).acceptPolicy(token,userId,pilatesSession, nutritionSession, pilatesUserName, nutritionUserName).enqueue(new AcceptPolicyBookingCallback(ActivityAcceptPolicy.this));

                }
                break;
        }
    }

    /**
     * Static so that code outside the activity can call it with the activity passed as parent.
     */
    public static void showAlertDialog(final ActivityAcceptPolicy parent, final String url, String msg) {
        //Create custom alert dialog
        final Dialog dialog = new Dialog(parent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by back or outside taps; Ok is the only way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_popup);

        // A transparent window background lets the custom_popup layout draw its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = dialog.findViewById(R.id.txt_title);
        TextView message = dialog.findViewById(R.id.txt_alert_msg);
        Button okButton = dialog.findViewById(R.id.btn_go);

        title.setText("Harbor Studio");
        message.setText(msg);
        okButton.setText("Ok");

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent;
                // A url of "booksession" returns to MainActivityUser, with callfor
                // "pilatetraining" when session is "2" and "selection" otherwise; any other url
                // goes to ActivityAfterPayment.
                if (url.equals("booksession")){
                    intent = new Intent(parent, MainActivityUser.class);
                    intent.putExtra("callfor", parent.session.equals("2")?"pilatetraining":"selection");
                }else{
                    intent = new Intent(parent, ActivityAfterPayment.class);

                }
                parent.startActivity(intent);
                // Finishing the parent takes the policy screen off the back stack after
                // navigating.
                parent.finish();
            }
        });
        dialog.show();
    }
}
