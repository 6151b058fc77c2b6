/*
 * Lets a user set a new password for the email handed over by the launching screen. onCreate
 * stores that email and wires the reset button. A click reads both inputs, isValid checks strength
 * and equality, and only then is resetPassword called asynchronously. The reply counts as success
 * only when its message equals a fixed text, which opens sign-in; any other message is shown as a
 * toast.
 */
package com.app.fmrwellness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiService;
import app.session.RetrofitFactory;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class confirmedPassword extends AppCompatActivity implements View.OnClickListener {

    public EditText newPasswordInput;
    public EditText confirmPasswordInput;
    public Button resetButton;

    public String email,newPassword,confirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmed_password);

        newPasswordInput = findViewById(R.id.edt_new_password);
        confirmPasswordInput = findViewById(R.id.edt_confirm_password);
        resetButton = findViewById(R.id.btn_reset);

        resetButton.setOnClickListener(this);

        Intent intent = getIntent();
        // This is null if the launching intent carried no "email" extra, and it is sent unchanged
        // to resetPassword.
        email = intent.getStringExtra("email");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_reset){
            newPassword = this.newPasswordInput.getText().toString() ;
            confirmPassword = this.confirmPasswordInput.getText().toString();

            Boolean valid = isValid(newPassword,confirmPassword);

            if(valid){
                RetrofitFactory.createRetrofit().create(ApiService.class).resetPassword(email,newPassword).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if(response.isSuccessful()){
                            if(response.body() != null){
                                // Success is detected by an exact match on the server's message
                                // text, not by a code field. Any other wording is toasted and the
                                // screen stays open.
                                if(response.body().get("message").getAsString().equals("Password Reset Successfully")){
                                    startActivity(new Intent(confirmedPassword.this,ActivitySignIn.class));
                                } else {
                                    Toast.makeText(confirmedPassword.this, response.body().get("message").getAsString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(confirmedPassword.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable th) {
                        Toast.makeText(confirmedPassword.this, "" + th.getMessage(), Toast.LENGTH_LONG).show();

                    }
                });
            }
        }
    }

    /**
     * Uses the same rule as ActivitySignUp.checkPassword: at least 8 characters with an uppercase
     * letter, a digit and a lowercase letter. For example, "Passw0rd" confirmed as "passw0rd"
     * passes the first check and fails the equality check. Both failures show the same toast and
     * move focus only to the field at fault.
     */
    private boolean isValid(String newPwd,String cnfPwd) {

        boolean valid = true;
        boolean passwordPattern = Pattern.compile("(?=.*[A-Z])(?=.*[0-9])(?=.*[a-z]).{8,}").matcher(newPwd).matches();
        if(!passwordPattern){
            valid = false;
            Toast.makeText(this,"Invalid Password",Toast.LENGTH_LONG).show();
            newPasswordInput.requestFocus();
        }
        else if(!cnfPwd.equals(newPwd)){
            valid = false;
            Toast.makeText(this,"Invalid Password",Toast.LENGTH_LONG).show();
            confirmPasswordInput.requestFocus();
        }
        return valid;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,ActivitySignIn.class);
        startActivity(intent);
    }
}
