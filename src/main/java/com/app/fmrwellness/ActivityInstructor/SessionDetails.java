/*
 * Shows one booked session from the "sessionDetails" prefs, with a countdown to its start on the
 * start button, and asks the server to create a room when that button is tapped. onCreate reads
 * the stored fields and fills the text views. It then works out the start instant from the date
 * and the first part of the time range, sets the countdown text, disables the button once the
 * session started an hour or more ago, and makes the button blink. onClick stops the blink and
 * posts createRoom with the stored user and session ids, handing the reply to a
 * CreateRoomCallback.
 */
package com.app.fmrwellness.ActivityInstructor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fmrwellness.R;

import app.api.ApiService;
import app.availability.CreateRoomCallback;
import app.session.RetrofitFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SessionDetails extends AppCompatActivity implements View.OnClickListener {
    public TextView dateView, timeView,clientNameView,clientEmailView,clientPhoneView,startSessionView,titleText;
    public ImageView backButton;
    public String sessionDate, sessionTime, clientName, clientEmail, clientPhone, sessionId,userId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session_details);
        Log.i("roomname","null");
        Log.i("roomname","null");
        Log.i("roomname","null");
        HashMap<String, String> sessionDetails = new HashMap<String, String>();
        SharedPreferences sessionData = getSharedPreferences("sessionDetails", MODE_PRIVATE);
        // Missing keys read as empty strings.
        sessionDetails.put("id", sessionData.getString("id", ""));
        sessionDetails.put("user_id", sessionData.getString("user_id", ""));
        sessionDetails.put("date", sessionData.getString("date", ""));
        sessionDetails.put("time",sessionData.getString("time", ""));
        sessionDetails.put("name",sessionData.getString("name", ""));
        sessionDetails.put("email",sessionData.getString("email", ""));
        sessionDetails.put("phone",sessionData.getString("phone", ""));

        sessionId = sessionDetails.get("id");
        userId = sessionDetails.get("user_id");
        sessionDate = sessionDetails.get("date");
        sessionTime = sessionDetails.get("time");
        clientName = sessionDetails.get("name");
        clientEmail = sessionDetails.get("email");
        clientPhone = sessionDetails.get("phone");

        backButton=findViewById(R.id.back);
        titleText=findViewById(R.id.activity_title);
        dateView=findViewById(R.id.txt_date);
        timeView=findViewById(R.id.txt_time);
        clientNameView=findViewById(R.id.txt_name);
        clientEmailView=findViewById(R.id.txt_email);
        clientPhoneView=findViewById(R.id.txt_phone);
        startSessionView=findViewById(R.id.txt_start_session);

        titleText.setText("Session Details");
        titleText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        // Back opens the instructor home with callfor "upcoming", its session list tab.
        backButton.setOnClickListener(v -> {
            Intent i = new Intent(SessionDetails.this, MainActivityInstructor.class);
            i.putExtra("callfor","upcoming");
            startActivity(i);
        });

        dateView.setText(sessionDate);
        timeView.setText(sessionTime);
        clientNameView.setText(clientName);
        clientEmailView.setText(clientEmail);
        clientPhoneView.setText(clientPhone);

        String strDate = sessionDate;
        String strtime= sessionTime;
        Log.i("strdate",""+strDate);
        Log.i("strdate",""+strtime);

        // The stored time is a range split at "-". A start such as "10:00AM" becomes "10:00 AM" to
        // fit the "h:mm a" part of the pattern below, and it is appended to the date text after a
        // space.
        String temp_time = strtime.split("-")[0];
        if(temp_time.contains("AM")){
            temp_time = temp_time.replace("AM"," AM");
        }
        else if(temp_time.contains("PM")){
            temp_time = temp_time.replace("PM"," PM");
        }
        strDate+=" "+temp_time;
        Log.i("strdate",""+strDate);

        // Locale.US lets English month names and AM/PM marks parse whatever the device language.
        SimpleDateFormat date_format = new SimpleDateFormat("MMMM dd, yyyy h:mm a", Locale.US);

        Date sessionStart = null;
        try {
            sessionStart = date_format.parse(strDate);
            Log.i("strdate",""+sessionStart);

        } catch (ParseException e) {
            e.printStackTrace();
            Log.i("strdate",""+e.getMessage());

        }
        // Without a readable start there is no countdown; the session can still be started.
        if (sessionStart == null) {
            startSessionView.setOnClickListener(this);
            return;
        }
        Date now = new Date();
        long difference = sessionStart.getTime() - now.getTime();
        Log.i("startDate : ", "" + now);
        Log.i("endDate : ", "" + sessionStart);
        Log.i("different : ", "" + difference);

        // Each unit is taken from the whole difference: 90,061,000 ms gives 1d 1h 1m 1s. For a
        // start in the past every part is zero or negative, because Java division and remainder
        // keep the sign.
        long days = difference / (24 * 60 * 60 * 1000);
        long hours = difference / (60 * 60 * 1000) % 24;
        long minutes = difference / (60 * 1000) % 60;
        long seconds = difference / 1000 % 60;

        String countdown = days + "d " + hours + "h " + minutes + "m " + seconds + "s";
        Log.e("different", "" + difference % (60 * 1000));
        Log.e("diffrence", "" + countdown);
        // The text is replaced only when the remainder under a full minute is positive, so a start
        // in the past, or one falling exactly on a minute boundary, keeps the layout's label.
        if(difference % (60 * 1000) > 0) {
            startSessionView.setText(countdown);
        }
        // True once the start is at least an hour past: -3,600,000 ms gives -60 total minutes,
        // hours -1 and seconds 0, so the button is disabled.
        if (days <= 0 && hours <= 0 && difference / (60 * 1000) <= -60 && seconds <= 0) {
            startSessionView.setEnabled(false);
        }

        // Alpha runs from fully visible to invisible and, with REVERSE, back again without end.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000); //You can manage the time of the blink with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        startSessionView.startAnimation(anim);
        startSessionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stops the blink on the tapped view before the request is sent.
        v.clearAnimation();
        String token = getSharedPreferences("userToken", MODE_PRIVATE).getString("token", "");
        ApiService api = RetrofitFactory.createRetrofit().create(ApiService.class);
        // Token from the userToken prefs, empty when missing; the reply goes to CreateRoomCallback
        // with this activity.
        api.createRoom(token,userId,sessionId).enqueue(new CreateRoomCallback(this));
    }
}
