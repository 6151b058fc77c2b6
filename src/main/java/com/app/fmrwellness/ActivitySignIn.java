package com.app.fmrwellness;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;
import com.app.fmrwellness.ActivityUser.ActivityAddProfile;
import com.app.fmrwellness.ActivityUser.MainActivityUser;
import com.google.firebase.messaging.FirebaseMessaging;

import app.ui.FcmTokenCallback;
import app.api.ApiService;
import app.model.Payload;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import h.e.a.b.k.h_2;
import h.e.c.q_2;
import h.e.c.r;

import p.c0;
import p.f_2;

public class ActivitySignIn extends AppCompatActivity implements View.OnClickListener {

    public EditText emailInput;
    public EditText passwordInput;
    public TextView forgotPasswordText;
    public TextView createAccountText;
    public Button signInButton;
    public String email;
    public String password;
    public String fcmToken = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        getSharedPreferences("mypref", 0);
        this.emailInput = (EditText) findViewById(R.id.edt_email);
        this.passwordInput = (EditText) findViewById(R.id.edt_password);
        this.forgotPasswordText = (TextView) findViewById(R.id.txt_forgot_password);
        this.createAccountText = (TextView) findViewById(R.id.txt_create_account);
        this.signInButton = (Button) findViewById(R.id.btn_sign_in);
        this.forgotPasswordText.setOnClickListener(this);
        this.createAccountText.setOnClickListener(this);
        this.signInButton.setOnClickListener(this);
        h_2<String> tokenTask = FirebaseMessaging.d().f();
        FcmTokenCallback fcmTokenCallback = new FcmTokenCallback(this);
        h.e.a.b.k.c0<String> task = (h.e.a.b.k.c0<String>) tokenTask;
        task.k(h.e.a.b.k.j_2.a, fcmTokenCallback);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id != R.id.btn_sign_in) {
            if (id == R.id.txt_create_account) {
                intent = new Intent(this, ActivitySignUp.class);
            } else if (id != R.id.txt_forgot_password) {
                return;
            } else {
                intent = new Intent(this, ActivityForgotPassword.class);
            }
            startActivity(intent);
            return;
        }
        this.email = this.emailInput.getText().toString().trim();
        this.password = this.passwordInput.getText().toString().trim();
        boolean valid = false;
        if (this.email.isEmpty()) {
            this.emailInput.setError("Email cannot be empty");
            this.emailInput.requestFocus();
        } else {
            String str = this.email;
            if (!(!TextUtils.isEmpty(str) && Patterns.EMAIL_ADDRESS.matcher(str).matches())) {
                this.emailInput.setError("Please enter valid email");
                this.emailInput.requestFocus();
            } else if (this.password.isEmpty()) {
                this.passwordInput.setError("Please enter password");
                this.passwordInput.requestFocus();
            } else {
                valid = true;
            }
        }
        if (valid) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            RetrofitFactory.createRetrofit().b(ApiService.class).login(this.email, this.password, this.fcmToken).S(new f_2<r>() {
                @Override
                public void a(p.d<r> paramNetworkResponse, c0<r> Response) {
                    String imagePath;
                    progressDialog.dismiss();
                    Log.e("TAG", "onResponse:   " + Response.a.y);
                    if (Response.a.y == 200) {
                        if (Response.b != null) {
                            if (Response.b.g("code").b() == 200) {
                                r data = Response.b.g("data").d();
                                String token = data.g("token").f();
                                String merchant_login_id_nutrition = data.g("MERCHANT_LOGIN_ID_NUTRITION").f();
                                String merchant_transaction_key_pilates = data.g("MERCHANT_TRANSACTION_KEY_PILATES").f();
                                String merchant_transaction_key_nutrition = data.g("MERCHANT_TRANSACTION_KEY_NUTRITION").f();
                                String merchant_login_id_pilates = data.g("MERCHANT_LOGIN_ID_PILATES").f();

                                r userDetail = data.g("user_detail").d();
                                String profileFlag = userDetail.g("profile_flag").f();
                                String userId = userDetail.g("id").f();
                                String userName = userDetail.g("name").f();
                                userDetail.g("email").f();
                                String pilatesDetails = userDetail.g("pilates").f();
                                String nutritionDetails = userDetail.g("nutrition").f();
                                String role = userDetail.g("roles").c().g(0).d().g("name").f();
                                Payload userModel = new Payload();
                                if (!(userDetail.g("stripe_id") instanceof q_2)) {
                                    userDetail.g("stripe_id").f();
                                    userDetail.g("stripe_id").f();
                                }
                                userModel.token = userDetail.g("id").f();
                                userModel.secret = userDetail.g("name").f();
                                userModel.sessionToken = userDetail.g("email").f();
                                userModel.refreshToken = userDetail.g("profile_flag").f();
                                userModel.deviceId = role;
                                userModel.extra = "";
                                userModel.nonce = "";
                                userModel.extra2 = "";
                                if (!(userDetail.g("dob") instanceof q_2)) {
                                    userModel.nonce = userDetail.g("dob").f();
                                }
                                if (!(userDetail.g("gender") instanceof q_2)) {
                                    userModel.extra = userDetail.g("gender").f();
                                }
                                if (!(userDetail.g("phone") instanceof q_2)) {
                                    userModel.extra2 = userDetail.g("phone").f();
                                }
                                if (!(userDetail.g("image") instanceof q_2)) {
                                    userDetail.g("image").f();
                                    imagePath = userDetail.g("image").f();
                                } else {
                                    imagePath = "";
                                }
                                SessionPrefs prefs = new SessionPrefs(ActivitySignIn.this);
                                prefs.saveToken(ActivitySignIn.this.getApplicationContext(), token);
                                prefs.saveMerchantKeys(ActivitySignIn.this.getApplicationContext(), merchant_login_id_nutrition, merchant_login_id_pilates, merchant_transaction_key_nutrition, merchant_transaction_key_pilates);
                                prefs.saveLoginInfo(ActivitySignIn.this.getApplicationContext(), ActivitySignIn.this.email, profileFlag, role);
                                prefs.saveUserDetails(ActivitySignIn.this.getApplicationContext(), userId, userName, profileFlag, imagePath, pilatesDetails, nutritionDetails);
                                prefs.saveUserModel(ActivitySignIn.this.getApplicationContext(), userModel);
                                if (userModel.deviceId.equals("User")) {
                                    Intent intent;
                                    if (!userModel.refreshToken.equals("0")) {
                                        intent = new Intent(ActivitySignIn.this, MainActivityUser.class);
                                        prefs.saveLoginState(ActivitySignIn.this, true);
                                        intent.putExtra("callfor", "selection");
                                    } else {
                                        intent = new Intent(ActivitySignIn.this, ActivityAddProfile.class);
                                        intent.putExtra("requestfrom", "signin");
                                        intent.putExtra("userModel", userModel);
                                    }
                                    ActivitySignIn.this.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(ActivitySignIn.this, MainActivityInstructor.class);
                                    intent.putExtra("callfor", "upcoming");
                                    ActivitySignIn.this.startActivity(intent);
                                }
                                ActivitySignIn.this.finish();
                                return;
                            }
                            String message = Response.b.g("message").f();
                            if (!message.equals("Unauthorised.")) {
                                Toast.makeText(ActivitySignIn.this.getApplicationContext(), "" + Response.b.g("message").f(), 1).show();
                            } else {
                                Toast.makeText(ActivitySignIn.this.getApplicationContext(), "Wrong Password", 1).show();
                            }
                        }
                    }
                }

                @Override
                public void b(p.d<r> call, Throwable throwable) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySignIn.this, "" + throwable.getMessage(), 1).show();
                }
            });
        }
    }

}
