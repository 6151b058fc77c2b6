/*
 * Collects a community feedback form and posts it to the server through ApiService.addFeedback.
 * onCreate wires the back arrow to a FeedbackBackListener and the send button to this class, and
 * the system back key goes to MainActivityUser with callfor set to selection. On send, the three
 * fields are checked in order. Only when all are filled does it read the stored token and user id
 * from preferences, show a blocking progress dialog and queue the request. The response is handled
 * by FeedbackCallback, which receives this activity and the dialog.
 */
package com.app.fmrwellness.ActivityUser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fmrwellness.R;

import app.api.ApiService;
import app.booking.ui.FeedbackBackListener;
import app.booking.ui.FeedbackCallback;
import app.session.RetrofitFactory;
import app.util.UiHelper;

import java.util.HashMap;

public class ActivityFeedback extends AppCompatActivity implements View.OnClickListener {
    //variable
    public EditText nameEdit, emailEdit, feedbackEdit;
    public Button sendButton;

    /**
     * Filled on each send click, so they hold the values of the last attempt, not the live field
     * contents.
     */
    public String name, email, feedback;


    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_feedback);

        ImageView backButton = findViewById(R.id.back);
        TextView titleView = findViewById(R.id.activity_title);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        titleView.setText("Community Feedback");

        backButton.setOnClickListener(new FeedbackBackListener(this));

        nameEdit = findViewById(R.id.edt_name);
        emailEdit = findViewById(R.id.edt_email);
        feedbackEdit = findViewById(R.id.edt_feedback);
        sendButton = findViewById(R.id.btn_send);

        sendButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ActivityFeedback.this, MainActivityUser.class);
        intent.putExtra("callfor", "selection");
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                name = UiHelper.textOf(nameEdit);
                email = UiHelper.textOf(emailEdit);
                feedback = UiHelper.textOf(feedbackEdit);
                boolean valid = true;

                // Only the first empty field is flagged, checked in the order name, email,
                // feedback.
                if (name.isEmpty()) {
                    nameEdit.setError("Enter Name");
                    nameEdit.requestFocus();
                    valid = false;
                } else if (email.isEmpty()) {
                    emailEdit.setError("Enter Email");
                    emailEdit.requestFocus();
                    valid = false;
                } else if (feedback.isEmpty()) {
                    feedbackEdit.setError("Enter Feedback");
                    feedbackEdit.requestFocus();
                    valid = false;
                }
                if (valid) {
                    // Missing preferences read as empty strings, so the request still goes out
                    // with an empty token or user id rather than stopping here.
                    String token = getSharedPreferences("userToken", MODE_PRIVATE).getString("token", "");
                    // Six user details are copied into this map, but only id is read from it
                    // below.
                    HashMap<String, String> loginSessionHash = new HashMap<>();
                    SharedPreferences sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
                    loginSessionHash.put("id", sharedPreferences.getString("id", ""));
                    loginSessionHash.put("name", sharedPreferences.getString("name", ""));
                    loginSessionHash.put("profileflag", sharedPreferences.getString("profileflag", ""));
                    loginSessionHash.put("image", sharedPreferences.getString("image", ""));
                    loginSessionHash.put("pilates", sharedPreferences.getString("pilates", ""));
                    loginSessionHash.put("nutrition", sharedPreferences.getString("nutrition", ""));
                    String userId = loginSessionHash.get("id");
                    ProgressDialog mProgressDialog = new ProgressDialog(ActivityFeedback.this);
                    mProgressDialog.setMessage("Loading...");
                    // The user cannot cancel the dialog and nothing in this class closes it; it is
                    // handed to FeedbackCallback along with the activity.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    // Retrofit's enqueue runs the call off the main thread and delivers the result
                    // to FeedbackCallback back on the main thread.
                    RetrofitFactory.createRetrofit().create(ApiService.class)
                            .addFeedback(token, userId, name, email, feedback)
                            .enqueue(new FeedbackCallback(this, mProgressDialog));

                }

                break;
        }
    }
}
