/*
 * Collects a new account's name, email and password, checks them locally, then calls the register
 * endpoint and stores the session it returns. onCreate binds the views and listeners. A click on
 * the create button copies the three inputs into fields and runs isValid; only when that passes
 * does it start an asynchronous Retrofit call behind a progress dialog. The response handler saves
 * payment keys, the auth token, login data, user details and a Payload through SessionPrefs, then
 * routes by profile_flag to the profile form or the user home. Error and terms dialogs share the
 * custom_popup layout.
 */
package com.app.fmrwellness;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityAddProfile;
import com.app.fmrwellness.ActivityUser.MainActivityUser;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiService;
import app.model.Payload;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import app.util.UiHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for its own views, and onClick dispatches on the clicked view's id.
 */
public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener  {
    public EditText nameInput,emailInput,passwordInput;
    public Button createAccountButton;
    public TextView alreadyAccountText;
    public TextView termsConditionsText,termsText;
    public CheckBox termsCheckBox;
    /**
     * Hold the text captured on the last create click; isValid and the register callback read
     * these fields, not the views.
     */
    public String nameValue,emailValue,passwordValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        nameInput = findViewById(R.id.edt_name);
        emailInput = findViewById(R.id.edt_email);
        passwordInput = findViewById(R.id.edt_password);
        alreadyAccountText = findViewById(R.id.txt_already_account);
        termsConditionsText = findViewById(R.id.txt_terms_conditions);
        createAccountButton = findViewById(R.id.btn_create_account);
        termsCheckBox = findViewById( R.id.chk_terms );

        termsText = findViewById( R.id.txt_terms );

        // Underline the terms link
        termsText.setPaintFlags( termsText.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG );

        alreadyAccountText.setOnClickListener(this);
        termsConditionsText.setOnClickListener(this);
        createAccountButton.setOnClickListener(this);
        // The terms text opens the liabilities popup through its own lambda, while the other views
        // are routed through onClick.
        termsText.setOnClickListener(v -> showTermsConditionsPopup());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_account:
                // Text is captured before validation so that isValid and the register request see
                // exactly the same values.
                nameValue = UiHelper.textOf(nameInput);
                emailValue = UiHelper.textOf(emailInput);
                passwordValue = UiHelper.textOf(passwordInput);

                boolean valid = isValid();

                if (valid) {
                    // Get Firebase token
                    String refreshedToken = null;
                    // The token is read only if the task returned by getToken() has already
                    // completed successfully at this moment; otherwise null is passed to register.
                    if(FirebaseMessaging.getInstance().getToken().isSuccessful()){
                        refreshedToken = FirebaseMessaging.getInstance().getToken().getResult();
                    }

                    // Show progress dialog

                    ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Please wait..");
                    // Not cancelable, so the spinner stays until onResponse or onFailure dismisses
                    // it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Code for Sign up
                    RetrofitFactory.createRetrofit().create(ApiService.class).register(nameValue,emailValue,passwordValue,refreshedToken).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Dismissing first clears the spinner on every path, including the
                            // ones that show no message.
                            progressDialog.dismiss();
                            // Success needs three checks in turn: HTTP status 200, a non-null
                            // body, and a JSON "code" member equal to 200; any other HTTP status
                            // or a null body ends with no message at all.
                            if (response.code() == 200) {
                                if (response.body() != null) {
                                    if (response.body().get("code").getAsInt() == 200) {
                                        // Data key from response
                                        JsonObject data = response.body().get("data").getAsJsonObject();
                                        // Properties inside data key
                                        String token = data.get("token").getAsString();
                                        // The merchant login ids and transaction keys for
                                        // nutrition and pilates are passed to savePaymentDetails
                                        // below.
                                        String nutritionMerchantLoginId = data.get("MERCHANT_LOGIN_ID_NUTRITION").getAsString();
                                        String pilatesMerchantKey = data.get("MERCHANT_TRANSACTION_KEY_PILATES").getAsString();
                                        String nutritionMerchantKey = data.get("MERCHANT_TRANSACTION_KEY_NUTRITION").getAsString();
                                        String pilatesMerchantLogin = data.get("MERCHANT_LOGIN_ID_PILATES").getAsString();
                                        // Get object inside data
                                        JsonObject user_detail = data.get("user_detail").getAsJsonObject();
                                        // All user_detail values are read as strings, and
                                        // profile_flag later decides which screen opens.
                                        final String userId = user_detail.get("id").getAsString();
                                        final String userName = user_detail.get("name").getAsString();
                                        final String userEmail = user_detail.get("email").getAsString();
                                        final String profileflag = user_detail.get("profile_flag").getAsString();
                                        final String pilates = user_detail.get("pilates").getAsString();
                                        final String nutrition = user_detail.get("nutrition").getAsString();

                                        // The user id, name, email and profile flag are copied
                                        // into the token, secret, sessionToken and refreshToken
                                        // fields, with deviceId set to "User", before the Payload
                                        // is saved through saveUserModel.
                                        Payload payload = new Payload();
                                        payload.token = user_detail.get("id").getAsString();
                                        payload.secret = user_detail.get("name").getAsString();
                                        payload.sessionToken = user_detail.get("email").getAsString();
                                        payload.refreshToken = user_detail.get("profile_flag").getAsString();
                                        payload.deviceId = "User";
                                        payload.extra = "";
                                        payload.nonce = "";
                                        payload.extra2 = "";

                                        Toast.makeText(getApplicationContext(), response.body().get("message").getAsString(), Toast.LENGTH_LONG).show();

                                        // Every save runs before navigation, so the next screen
                                        // can read the stored token, role "User" and user details.
                                        final SessionPrefs sessionPrefs = new SessionPrefs(ActivitySignUp.this);
                                        sessionPrefs.savePaymentDetails(getApplicationContext(),nutritionMerchantLoginId,pilatesMerchantLogin,nutritionMerchantKey,pilatesMerchantKey);
                                        sessionPrefs.saveUserToken(getApplicationContext(), token);
                                        sessionPrefs.saveLoginData(getApplicationContext(),emailValue,profileflag,"User");
                                        sessionPrefs.saveUserDetails(getApplicationContext(),userId,userName,profileflag, "",pilates,nutrition);
                                        sessionPrefs.saveUserModel(getApplicationContext(), payload);

                                        // A profile_flag of "0" opens ActivityAddProfile with
                                        // requestfrom "signup" and the user's id, name and email;
                                        // any other value, such as "1", marks the session logged
                                        // in and opens MainActivityUser with callfor "selection".
                                        if (profileflag.equals("0")) {
                                            Intent intent = new Intent(ActivitySignUp.this, ActivityAddProfile.class);
                                            intent.putExtra("requestfrom", "signup");
                                            intent.putExtra("name", userName);
                                            intent.putExtra("email", userEmail);
                                            intent.putExtra("id", userId);
                                            intent.putExtra("profileflag",profileflag);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(ActivitySignUp.this, MainActivityUser.class);
                                            // Login state is saved only on this branch, so the
                                            // profile path leaves it unchanged.
                                            sessionPrefs.saveLoginState(ActivitySignUp.this, true);
                                            intent.putExtra("callfor", "selection");
                                            startActivity(intent);
                                        }
                                    } else {
                                        // When the body's code is not 200, only the first message
                                        // under data.email is shown; other keys in data produce no
                                        // toast.
                                        JsonObject data = response.body().get("data").getAsJsonObject();

                                        if (data.has("email")) {
                                            JsonArray emailerror = data.get("email").getAsJsonArray();
                                            Toast.makeText(getApplicationContext(), emailerror.get(0).getAsString(), Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable th) {
                            progressDialog.dismiss();
                            // Network and conversion errors land here; concatenating with "" makes
                            // a null message show as "null".
                            Toast.makeText(ActivitySignUp.this, "" + th.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                }
                break;

            case R.id.txt_already_account:
                // This activity is not finished, so it stays on the back stack under sign-in.
                startActivity(new Intent(this, ActivitySignIn.class));
                break;
        }
    }

    /**
     * Checks in order: name present, email valid, password present, password strength, then terms
     * accepted. The first failing check shows its error and stops the chain, so only one problem
     * is reported per click.
     */
    private boolean isValid() {

        boolean valid = true;

        View focusView = null;

        if (nameValue.isEmpty()) {
            nameInput.setError("Please enter name");
            focusView = nameInput;
            focusView.requestFocus();
            valid = false;
        }else if (emailValue.isEmpty() || !(!TextUtils.isEmpty(emailValue) && Patterns.EMAIL_ADDRESS.matcher(emailValue).matches())) {
            emailInput.setError("Please enter valid email");
            focusView = emailInput;
            focusView.requestFocus();
            valid = false;
        } else if (passwordValue.isEmpty()) {
            passwordInput.setError("Please enter password");
            focusView = passwordInput;
            focusView.requestFocus();
            valid = false;
        } else if (!checkPassword(passwordValue)) {
            String validationError = getString(R.string.password_validation);
            showPopup("Please enter valid password",validationError);
            focusView = passwordInput;
            focusView.requestFocus();
            valid = false;
        }
        else if (!termsCheckBox.isChecked()){
            showPopup("Alert!!","Please read and agree to libalities by cheking the checkbox");
            valid = false;
        }

        return valid;
    }

    /**
     * Builds a titleless, non-cancelable dialog from custom_popup; a back press does not close it,
     * so only the Ok button does.
     */
    private void showPopup(String title, String message) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_popup);

        final TextView txt_title = dialog.findViewById(R.id.txt_title);
        final TextView txt_message = dialog.findViewById(R.id.txt_alert_msg);
        final Button btn_go = dialog.findViewById(R.id.btn_go);

        txt_title.setText(title);
        txt_message.setText(message);
        btn_go.setText("Ok");
        btn_go.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Fills the same custom_popup layout with the liabilities string rendered from HTML and
     * aligned to the start. Its "Ok, I Agree" button only dismisses the dialog and leaves
     * termsCheckBox unchanged.
     */
    private void showTermsConditionsPopup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_popup);

        final TextView txt_title = dialog.findViewById(R.id.txt_title);
        final TextView txt_message = dialog.findViewById(R.id.txt_alert_msg);
        final Button btn_go = dialog.findViewById(R.id.btn_go);

        txt_title.setText("FMR Wellness Libalities");
        Spanned spanned = Html.fromHtml(getString(R.string.liabalities));
        txt_message.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        txt_message.setText(spanned);
        btn_go.setText("Ok, I Agree");
        btn_go.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * matches() tests the whole string, so it must be at least 8 characters long, and each
     * lookahead requires one uppercase letter, one digit and one lowercase letter. For example,
     * "Passw0rd" passes, "password1" fails because it has no uppercase letter, and "Pa55w" fails
     * on length. The method is static and package-private, so it needs no activity instance.
     */
    static boolean checkPassword(String pwd) {
        Pattern pattern;
        Matcher matcher;

        String PASSWORD_PATTERN = "(?=.*[A-Z])(?=.*[0-9])(?=.*[a-z]).{8,}";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(pwd);

        return matcher.matches();
    }

}
