/*
 * Signs a user in with email and password, and sends the device's Firebase messaging token with
 * the login request. On create the token is requested and handed to FcmTokenCallback along with
 * this activity; fcmToken starts empty and is sent with whatever value it holds at the moment of
 * the click. A successful reply is parsed for the auth token, the merchant payment values and the
 * user profile, and all of these are saved through SessionPrefs. The user is then routed by role
 * and profile flag: a user with a profile goes to MainActivityUser, a user with flag "0" goes to
 * ActivityAddProfile, and any other role goes to MainActivityInstructor.
 */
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
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
        getSharedPreferences("mypref", MODE_PRIVATE);
        this.emailInput = findViewById(R.id.edt_email);
        this.passwordInput = findViewById(R.id.edt_password);
        this.forgotPasswordText = findViewById(R.id.txt_forgot_password);
        this.createAccountText = findViewById(R.id.txt_create_account);
        this.signInButton = findViewById(R.id.btn_sign_in);
        this.forgotPasswordText.setOnClickListener(this);
        this.createAccountText.setOnClickListener(this);
        this.signInButton.setOnClickListener(this);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenCallback(this));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        // For any click other than sign-in, create account opens ActivitySignUp, forgot password
        // opens ActivityForgotPassword, and any other id returns without navigating; the two links
        // share the startActivity call below.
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
        // The password is trimmed too, so leading and trailing spaces are removed before it is
        // sent.
        this.password = this.passwordInput.getText().toString().trim();
        // valid becomes true only when all three checks pass, in this order: empty email, email
        // pattern, empty password; the first field that fails gets the error and the focus.
        boolean valid = false;
        if (this.email.isEmpty()) {
            this.emailInput.setError("Email cannot be empty");
            this.emailInput.requestFocus();
        } else {
            if (!(!TextUtils.isEmpty(this.email) && Patterns.EMAIL_ADDRESS.matcher(this.email).matches())) {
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
            // The dialog is shown before the call is queued, and both callbacks dismiss it before
            // doing anything else.
            RetrofitFactory.createRetrofit().create(ApiService.class).login(this.email, this.password, this.fcmToken).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    String imagePath;
                    progressDialog.dismiss();
                    Log.e("TAG", "onResponse:   " + response.code());
                    // Only HTTP 200 is handled; any other status, including other 2xx codes, just
                    // closes the dialog with no message.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            // The body's own "code" field signals success separately from the HTTP
                            // status; an HTTP 200 reply whose code is 401, for example, falls
                            // through to the message toast below.
                            if (response.body().get("code").getAsInt() == 200) {
                                JsonObject data = response.body().get("data").getAsJsonObject();
                                String token = data.get("token").getAsString();
                                // These keys must be present and non-null in "data": get returns
                                // Java null for a missing key, and getAsString on a JsonNull
                                // throws.
                                String merchant_login_id_nutrition = data.get("MERCHANT_LOGIN_ID_NUTRITION").getAsString();
                                String merchant_transaction_key_pilates = data.get("MERCHANT_TRANSACTION_KEY_PILATES").getAsString();
                                String merchant_transaction_key_nutrition = data.get("MERCHANT_TRANSACTION_KEY_NUTRITION").getAsString();
                                String merchant_login_id_pilates = data.get("MERCHANT_LOGIN_ID_PILATES").getAsString();

                                JsonObject userDetail = data.get("user_detail").getAsJsonObject();
                                String profileFlag = userDetail.get("profile_flag").getAsString();
                                String userId = userDetail.get("id").getAsString();
                                String userName = userDetail.get("name").getAsString();
                                userDetail.get("email").getAsString();
                                String pilatesDetails = userDetail.get("pilates").getAsString();
                                String nutritionDetails = userDetail.get("nutrition").getAsString();
                                // The role is the "name" of the first entry in "roles", so the
                                // array must have at least one element.
                                String role = userDetail.get("roles").getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString();
                                // The Payload fields take user values under other names: token
                                // holds id, secret holds name, sessionToken holds email,
                                // refreshToken holds profile_flag, deviceId holds role, nonce
                                // holds dob, extra holds gender and extra2 holds phone.
                                Payload userModel = new Payload();
                                if (!(userDetail.get("stripe_id") instanceof JsonNull)) {
                                    userDetail.get("stripe_id").getAsString();
                                    userDetail.get("stripe_id").getAsString();
                                }
                                userModel.token = userDetail.get("id").getAsString();
                                userModel.secret = userDetail.get("name").getAsString();
                                userModel.sessionToken = userDetail.get("email").getAsString();
                                userModel.refreshToken = userDetail.get("profile_flag").getAsString();
                                userModel.deviceId = role;
                                // The optional fields default to "" and are replaced only when the
                                // JSON value is not JsonNull; a missing key gives Java null, which
                                // is not a JsonNull, so the key must still be present.
                                userModel.extra = "";
                                userModel.nonce = "";
                                userModel.extra2 = "";
                                if (!(userDetail.get("dob") instanceof JsonNull)) {
                                    userModel.nonce = userDetail.get("dob").getAsString();
                                }
                                if (!(userDetail.get("gender") instanceof JsonNull)) {
                                    userModel.extra = userDetail.get("gender").getAsString();
                                }
                                if (!(userDetail.get("phone") instanceof JsonNull)) {
                                    userModel.extra2 = userDetail.get("phone").getAsString();
                                }
                                // A null image in the reply is stored as an empty path.
                                if (!(userDetail.get("image") instanceof JsonNull)) {
                                    userDetail.get("image").getAsString();
                                    imagePath = userDetail.get("image").getAsString();
                                } else {
                                    imagePath = "";
                                }
                                // Everything is saved before navigation: token, payment values,
                                // login data, user details and then the model, all under the
                                // application context.
                                SessionPrefs prefs = new SessionPrefs(ActivitySignIn.this);
                                prefs.saveUserToken(ActivitySignIn.this.getApplicationContext(), token);
                                prefs.savePaymentDetails(ActivitySignIn.this.getApplicationContext(), merchant_login_id_nutrition, merchant_login_id_pilates, merchant_transaction_key_nutrition, merchant_transaction_key_pilates);
                                prefs.saveLoginData(ActivitySignIn.this.getApplicationContext(), ActivitySignIn.this.email, profileFlag, role);
                                prefs.saveUserDetails(ActivitySignIn.this.getApplicationContext(), userId, userName, profileFlag, imagePath, pilatesDetails, nutritionDetails);
                                prefs.saveUserModel(ActivitySignIn.this.getApplicationContext(), userModel);
                                // The role is compared exactly with "User"; any other role name,
                                // whatever its value, takes the instructor route.
                                if (userModel.deviceId.equals("User")) {
                                    Intent intent;
                                    // A profile flag of "0" sends the user to ActivityAddProfile
                                    // with the Payload attached. The login state is saved as true
                                    // only on the MainActivityUser route, and not on the
                                    // add-profile or instructor routes.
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
                                // Finishing removes sign-in from the back stack, so pressing back
                                // from the next screen does not return here.
                                ActivitySignIn.this.finish();
                                return;
                            }
                            // Reached when the body's code is not 200: the server message
                            // "Unauthorised." is shown as "Wrong Password", and any other message
                            // is shown unchanged.
                            String message = response.body().get("message").getAsString();
                            if (!message.equals("Unauthorised.")) {
                                Toast.makeText(ActivitySignIn.this.getApplicationContext(), "" + response.body().get("message").getAsString(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ActivitySignIn.this.getApplicationContext(), "Wrong Password", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable throwable) {
                    // The dialog is closed first, so the toast shows over an unblocked screen.
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySignIn.this, "" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
