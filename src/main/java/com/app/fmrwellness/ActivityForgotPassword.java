/*
 * Takes an email on a password-reset screen, makes a four-digit code on the device, and asks the
 * backend through Retrofit to send that code to the address. A reply whose "message" is "Success"
 * opens ActivityOtpGenerator with the email and the same code as extras, so the next screen can
 * check what the user types against it. Any other message, a non-2xx status or a failed call shows
 * a toast, and the user stays on this screen.
 */
package com.app.fmrwellness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiService;
import app.session.RetrofitFactory;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityForgotPassword extends AppCompatActivity implements View.OnClickListener {
    public String email;
    public EditText emailInput;
    public Button submitButton;
    public TextView backHomeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);
        this.emailInput = findViewById(R.id.edt_email);
        this.submitButton = findViewById(R.id.btn_submit);
        this.backHomeText = findViewById(R.id.txt_back_home);
        this.submitButton.setOnClickListener(this);
        this.backHomeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any view other than the submit button returns here; only the back-home text opens
        // ActivitySignIn, and other ids do nothing.
        if (id != R.id.btn_submit) {
            if (id == R.id.txt_back_home) {
                startActivity(new Intent(this, ActivitySignIn.class));
            }
            return;
        }
        this.email = emailInput.getText().toString().trim();
        // Only emptiness is checked on this screen; no email pattern test runs before the request.
        if (email.isEmpty()) {
            emailInput.setError("Enter valid email");
            emailInput.requestFocus();

        } else {
            // nextInt(10000) gives 0 to 9999, and %04d pads with leading zeros, so 7 becomes
            // "0007"; the code always has four characters, one for each box on the next screen.
            String otp = String.format("%04d", new SecureRandom().nextInt(10000));


            // enqueue returns at once, and Retrofit on Android runs the callback below on the main
            // thread, so the toasts and startActivity calls there can touch the UI.
            RetrofitFactory.createRetrofit().create(ApiService.class).sendOtpForgetPassword(emailInput.getText().toString(), otp).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        // A 2xx reply with no body is dropped without any message to the user.
                        if (response.body() != null) {
                            String message = response.body().get("message").getAsString();
                            // The check is an exact, case-sensitive match on "Success"; any other
                            // text is the server's own explanation and is shown unchanged.
                            if (message.equals("Success")) {
                                Intent intent = new Intent(ActivityForgotPassword.this, ActivityOtpGenerator.class);
                                intent.putExtra("email", email);
                                // otp is captured from the enclosing click, so the code passed on
                                // is the one sent in this request.
                                intent.putExtra("genrateOtp", otp);
                                startActivity(intent);
                            } else {
                                Toast.makeText(ActivityForgotPassword.this, message, Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(ActivityForgotPassword.this, "Something went wrong", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {
                    // Adding "" turns a null exception message into the text "null" instead of
                    // passing null to makeText.
                    Toast.makeText(ActivityForgotPassword.this, "" + throwable.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
        }
    }
}
