/*
 * Checks the four-digit reset code that the user types into four single-character boxes against
 * the code received in the "genrateOtp" extra. Each box is given its own action-mode callback and
 * text watcher, each built with this activity. Key listeners on boxes two to four use per-box
 * backspace counters to move focus back and clear the box before. On create an OtpCountDownTimer
 * built with 20000 and 1000 is started. Resend asks the backend for a new code through
 * OtpSendCallback. A match opens confirmedPassword with the email, and a mismatch shows a toast.
 */
package com.app.fmrwellness;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.OtpCountDownTimer;
import app.common.core.OtpFirstActionModeCallback;
import app.common.core.OtpFirstTextWatcher;
import app.common.core.OtpFourthActionModeCallback;
import app.common.core.OtpFourthTextWatcher;
import app.common.core.OtpSecondActionModeCallback;
import app.common.core.OtpSecondTextWatcher;
import app.ui.OtpSendCallback;
import app.common.core.OtpThirdActionModeCallback;
import app.common.core.OtpThirdTextWatcher;
import app.api.ApiService;
import app.session.RetrofitFactory;

import java.security.SecureRandom;

public class ActivityOtpGenerator extends AppCompatActivity implements View.OnClickListener {
    public EditText otpEdit1;
    public EditText otpEdit2;
    public EditText otpEdit3;
    public EditText otpEdit4;
    public Integer counter;
    /**
     * The code from the previous screen; if the extra is missing this is null, and equals(null) is
     * false, so no entry can match.
     */
    public String expectedOtp;
    public String enteredOtp;
    public TextView titleText;
    public TextView emailText;
    public TextView codeTimeoutText;
    public TextView resendText;

    public ImageView backButton;

    public Button verifyButton;
    /**
     * The backspace counters start at 1, so a single DEL key event raises one to 2 and meets the
     * >= 2 test at once.
     */
    public Integer backspaceCountEdit2 = 1;

    public Integer backspaceCountEdit3 = 1;

    public Integer backspaceCountEdit4 = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_generator);
        this.backButton = findViewById(R.id.back);
        this.titleText = findViewById(R.id.activity_title);
        this.emailText = findViewById(R.id.email);
        this.codeTimeoutText = findViewById(R.id.codetimeout);
        this.resendText = findViewById(R.id.resend);
        this.otpEdit1 = findViewById(R.id.edit1);
        this.otpEdit2 = findViewById(R.id.edit2);
        this.otpEdit3 = findViewById(R.id.edit3);
        this.otpEdit4 = findViewById(R.id.edit4);
        this.verifyButton = findViewById(R.id.btn_verify);






        titleText.setText("Verify an account");
        // The email shown here is also the address used for resend and the one passed on after a
        // match.
        this.emailText.setText(getIntent().getStringExtra("email"));
        this.expectedOtp = getIntent().getStringExtra("genrateOtp");

        // Each box gets its own callback class and text watcher class rather than a shared one,
        // and each is constructed with this activity.
        this.otpEdit1.setCustomSelectionActionModeCallback(new OtpFirstActionModeCallback(this));
        this.otpEdit2.setCustomSelectionActionModeCallback(new OtpSecondActionModeCallback(this));
        this.otpEdit3.setCustomSelectionActionModeCallback(new OtpThirdActionModeCallback(this));
        this.otpEdit4.setCustomSelectionActionModeCallback(new OtpFourthActionModeCallback(this));


        this.otpEdit1.addTextChangedListener(new OtpFirstTextWatcher(this));
        this.otpEdit2.addTextChangedListener(new OtpSecondTextWatcher(this));
        this.otpEdit3.addTextChangedListener(new OtpThirdTextWatcher(this));
        this.otpEdit4.addTextChangedListener(new OtpFourthTextWatcher(this));


        // The key action is not checked, so both the down and the up event of one DEL press add to
        // the counter. Returning false lets the EditText still handle the key, so the box's own
        // text is deleted as well as the previous box being cleared and focused.
        this.otpEdit4.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                this.backspaceCountEdit4 = this.backspaceCountEdit4 + 1;
                if (this.backspaceCountEdit4 >= 2) {
                    this.otpEdit3.requestFocus();
                    this.otpEdit3.setText("");
                }
            }
            return false;
        });

        this.otpEdit3.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                this.backspaceCountEdit3 = this.backspaceCountEdit3 + 1;
                if (this.backspaceCountEdit3 >= 2) {
                    this.otpEdit2.requestFocus();
                    this.otpEdit2.setText("");
                }
            }
            return false;
        });


        this.otpEdit2.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                this.backspaceCountEdit2 = this.backspaceCountEdit2 + 1;
                if (this.backspaceCountEdit2 >= 2) {
                    this.otpEdit1.requestFocus();
                    this.otpEdit1.setText("");
                }
            }
            return false;
        });

        // The timer is a local object that receives this activity; this class keeps no reference
        // to it and never cancels it.
        OtpCountDownTimer countDownTimer = new OtpCountDownTimer(this, 20000L, 1000L);
        countDownTimer.start();

        this.backButton.setOnClickListener(this);
        this.verifyButton.setOnClickListener(this);
        this.resendText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The nested checks route the clicks: back closes the screen, verify compares the code,
        // resend sends a new one, and other ids do nothing.
        if (id != R.id.back) {
            if (id != R.id.btn_verify) {
                if (id == R.id.resend) {
                    // A new code is made the same way as on the forgot-password screen, from 0 to
                    // 9999 padded to four digits, so 42 becomes "0042".
                    String otp = String.format("%04d", new SecureRandom().nextInt(10000));
                    // This method does not change expectedOtp itself; the new code is handed to
                    // OtpSendCallback along with this activity.
                    RetrofitFactory.createRetrofit().create(ApiService.class).sendOtpForgetPassword(this.emailText.getText().toString(), otp).enqueue(new OtpSendCallback(this, otp));
                }
            } else {
                // The boxes are joined in order from 1 to 4, and an empty box adds nothing, so
                // three filled boxes give a three-character string that cannot equal a
                // four-character code.
                this.enteredOtp = this.otpEdit1.getText().toString().concat(this.otpEdit2.getText().toString()).concat(this.otpEdit3.getText().toString()).concat(this.otpEdit4.getText().toString());
                // The comparison is on exact text, so "0042" matches only if all four boxes hold
                // 0, 0, 4 and 2 in that order.
                if (this.enteredOtp.equals(this.expectedOtp)) {
                    Intent intent = new Intent(this, confirmedPassword.class);
                    intent.putExtra("email", this.emailText.getText().toString());
                    startActivity(intent);
                    return;
                }
                Toast.makeText(this, "Invalid otp", Toast.LENGTH_LONG).show();
            }
        } else {
            // finish closes this screen and returns to the one below it on the back stack.
            finish();
        }
    }

}
