/*
 * Acts as the launch screen. If the app was opened from a video-call notification, it forwards
 * straight to VideoCallActivity; otherwise it waits two seconds and then routes by the stored
 * login data. onCreate handles the call case and returns early. Otherwise it reads email and role
 * from the loginData preferences into fields that openNextScreen reads when the Handler fires.
 * openNextScreen sends a user with no stored email to sign-in, checks connectivity for stored
 * users, and picks the user or instructor home by role.
 */
package com.app.fmrwellness;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;
import com.app.fmrwellness.ActivityUser.ActivityIntro;
import com.app.fmrwellness.VideoCalling.VideoCallActivity;

import androidx.appcompat.app.AppCompatActivity;


import java.util.HashMap;

public class SplashScreen extends AppCompatActivity {
    public String email,role;
    public Handler handler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Check if notification is open
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Only a non-null roomname marks a call launch, and sid and room_token must then also be
        // present, since toString is called on them directly.
        if (extras != null && extras.get("roomname") != null) {

            // Get roomName,room_id
            String roomName = extras.get("roomname").toString();
            String roomId = extras.get("sid").toString();
            String roomToken = extras.get("room_token").toString();

            Intent intent2Open = new Intent(this, VideoCallActivity.class);
            intent2Open.putExtra("roomid",roomId);
            intent2Open.putExtra("accesstoken",roomToken);
            intent2Open.putExtra("unique_name",roomName);
            intent2Open.putExtra("callFrom","user");
            startActivity(intent2Open);
            // finish and return skip the delayed routing below, so openNextScreen is never posted
            // for a call launch.
            finish();
            return;
        }

        // Missing keys default to "", so a fresh install yields an empty email and the sign-in
        // route.
        SharedPreferences sharedPreferences = getSharedPreferences("loginData",MODE_PRIVATE);
        HashMap<String,String> user = new HashMap<>();
        user.put("email",sharedPreferences.getString("email",""));
        user.put("profileflag",sharedPreferences.getString("profileflag",""));
        user.put("role",sharedPreferences.getString("role",""));

        email = user.get("email");
        role = user.get("role");

        handler = new Handler();
        handler.postDelayed(this::openNextScreen,2000);
    }

    public void openNextScreen(){
        Intent intent;
        if(!email.isEmpty()){

            // Check Internet Connection
            boolean isConnected = InternetCheckBroadcastReceiver.isConnected();
            // With no connection, the popup shows and the method returns without starting anything
            // or finishing, so the user stays on the splash screen after dismissing it.
            if (!isConnected) {
                Dialog popup = new Dialog(SplashScreen.this);
                popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
                popup.setCancelable(false);
                popup.setContentView(R.layout.custom_popup);
                TextView title = popup.findViewById(R.id.txt_title);
                TextView message = popup.findViewById(R.id.txt_alert_msg);
                Button btn_go = popup.findViewById(R.id.btn_go);
                title.setText("Error!!");
                message.setText("No Internet Connection. Connect Your Mobile to Internet.");
                btn_go.setText("Ok");
                btn_go.setOnClickListener(v -> popup.dismiss());
                popup.show();
                return;
            }

            // Any role other than exactly "User", including an empty one, opens the instructor
            // home with callfor "upcoming".
            if(role.equals("User")){
                intent = new Intent(SplashScreen.this, ActivityIntro.class);

            }else{
                intent = new Intent(SplashScreen.this, MainActivityInstructor.class);
                intent.putExtra("callfor","upcoming");
            }

        }else {
            intent = new Intent(SplashScreen.this, ActivitySignIn.class);
        }
        startActivity(intent);
        finish();
    }



}
