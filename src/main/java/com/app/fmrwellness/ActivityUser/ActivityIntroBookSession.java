/*
 * Loads intro class offer types from the server and hosts a list for picking one before booking a
 * session. onCreate builds a vertical list, reads the user id, name and token through
 * SessionPrefs, then shows a blocking dialog and queues getIntroClassOfferType with
 * IntroOfferTypeCallback. Next, back and the terms checkbox each get a separate listener class
 * that receives this activity, so its list, adapter, dialog and terms fields are public for them.
 * superOnBackPressed lets such a listener reach the default back handling.
 */
package com.app.fmrwellness.ActivityUser;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;

import app.adapter.OptionAdapter;
import app.api.ApiService;
import app.booking.ui.IntroBookSessionBackListener;
import app.booking.ui.BookSessionClickListener;
import app.booking.ui.IntroOfferTypeCallback;
import app.booking.ui.TermsCheckedListener;
import app.model.Booking;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityIntroBookSession extends AppCompatActivity {
    //variable
    public RecyclerView optionList;
    /**
     * Created empty in onCreate; nothing in this class adds to it.
     */
    public ArrayList<Booking> options;
    public OptionAdapter dataAdapter;
    public Context context;

    //components
    public Button nextButton;
    public ImageView backButton;
    public TextView noDataView;
    public CheckBox termsCheck;

    //data
    public String token;
    public String userName, userId;
    public SessionPrefs sessionPrefs;
    public ProgressDialog loadingDialog;
    /**
     * Starts false, and this class never changes it; the terms checkbox is wired to
     * TermsCheckedListener.
     */
    public boolean termsAccepted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_book_session);
        context = ActivityIntroBookSession.this;

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading Data...");
        loadingDialog.setCancelable(false);

        options = new ArrayList<>();
        optionList = findViewById(R.id.rvOption);
        backButton = findViewById(R.id.back);
        nextButton = findViewById(R.id.btn_next);
        noDataView = findViewById(R.id.txt_no_data);
        termsCheck = findViewById(R.id.checkTerm);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The constructor already set vertical orientation, so this call repeats it.
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setSmoothScrollbarEnabled(true);
        optionList.setLayoutManager(llm);

        sessionPrefs = new SessionPrefs(ActivityIntroBookSession.this);
        HashMap<String, String> loginSessionHash = sessionPrefs.getUserDetails(context, "id", "name", "profileflag", "image", "pilates", "nutrition");
        userId = loginSessionHash.get("id");
        userName = loginSessionHash.get("name");

        token = sessionPrefs.getUserToken(ActivityIntroBookSession.this, "token");
        // Only whether a token exists is logged, never its value.
        Log.e("TAG", "tokennn " + (token != null && !token.isEmpty() ? "present" : "missing"));

        // The dialog is shown before the request and cannot be cancelled; this class never
        // dismisses it, and IntroOfferTypeCallback receives the activity.
        loadingDialog.show();
        RetrofitFactory.createRetrofit().create(ApiService.class)
                .getIntroClassOfferType(token)
                .enqueue(new IntroOfferTypeCallback(this));

        nextButton.setOnClickListener(new BookSessionClickListener(this));

        backButton.setOnClickListener(new IntroBookSessionBackListener(this));

        termsCheck.setOnCheckedChangeListener(new TermsCheckedListener(this));
    }

    // Runs the default back navigation for listeners outside this class.
    public static void superOnBackPressed(ActivityIntroBookSession activity) {
        activity.callSuperOnBackPressed();
    }

    /**
     * A private instance method is needed because super.onBackPressed can only be called from
     * inside the subclass; the static wrapper above routes to it.
     */
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }
}
