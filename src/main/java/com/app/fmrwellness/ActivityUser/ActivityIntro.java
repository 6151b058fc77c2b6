/*
 * Shows the intro layout for one second, then opens the next screen based on the stored profile
 * flag. A flag of 0 sends the user to ActivityAddProfile with requestfrom set to signin. Any other
 * value, including the empty default when nothing is stored, goes to MainActivityUser with callfor
 * set to selection. The intro finishes after starting either screen, and onDestroy drops the
 * pending post.
 */
package com.app.fmrwellness.ActivityUser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fmrwellness.R;

import java.util.HashMap;

public class ActivityIntro extends AppCompatActivity {
    //variable declaration
    public Handler handler;
    public String profileFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        //getting shared Preference
        SharedPreferences sharedPreferences = getSharedPreferences("loginData", MODE_PRIVATE);

        // Only profileflag is used below; email and role are put in the map but not consulted.
        HashMap<String, String> data = new HashMap<>();
        data.put("email", sharedPreferences.getString("email", ""));
        data.put("profileflag", sharedPreferences.getString("profileflag", ""));
        data.put("role", sharedPreferences.getString("role", ""));

        profileFlag = data.get("profileflag");


        handler = new Handler();
        handler.postDelayed(() -> {
            Intent intent;

            if (profileFlag.equals("0")) {
                intent = new Intent(ActivityIntro.this, ActivityAddProfile.class);
                intent.putExtra("requestfrom", "signin");
            } else {
                intent = new Intent(ActivityIntro.this, MainActivityUser.class);
                intent.putExtra("callfor", "selection");
            }
            startActivity(intent);
            finish();
        }, 1000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving during the delay, or a recreation, must not open the next screen.
        handler.removeCallbacksAndMessages(null);
    }
}
