/*
 * Shows a contact form with name, email and comment fields and a back arrow, all handled by one
 * click listener. The back arrow and the system back key both go to MainActivityUser with callfor
 * set to selection and close this screen. Pressing send checks the three fields in order. Once all
 * are non-empty, it takes that same route back to MainActivityUser, and the entered text is used
 * only for the check.
 */
package com.app.fmrwellness.ActivityUser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fmrwellness.R;

import app.util.UiHelper;

public class ActivityContactUs extends AppCompatActivity implements View.OnClickListener {

    //variable
    public ImageView backButton;
    public TextView titleView;
    public EditText nameEdit, emailEdit, commentEdit;
    public Button sendButton;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_contact_us);

        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.activity_title);
        nameEdit = findViewById(R.id.edt_name);
        emailEdit = findViewById(R.id.edt_email);
        commentEdit = findViewById(R.id.edt_comment);
        sendButton = findViewById(R.id.btn_send);

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        titleView.setText("Contact Us");
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the explicit jump to MainActivityUser, so the
        // back arrow and the system back key end in the same place.
        super.onBackPressed();
        Intent intent = new Intent(ActivityContactUs.this, MainActivityUser.class);
        intent.putExtra("callfor", "selection");
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_send:
                String name = UiHelper.textOf(nameEdit);
                String email = UiHelper.textOf(emailEdit);
                String comment = UiHelper.textOf(commentEdit);
                // Only the first empty field, in the order name, email, comment, gets an error and
                // focus. For example, with name and comment both empty only the name field is
                // flagged, and the comment is checked after the name is filled.
                boolean valid = true;

                if (name.isEmpty()) {
                    nameEdit.setError("Enter Name");
                    nameEdit.requestFocus();
                    valid = false;
                } else if (email.isEmpty()) {
                    emailEdit.setError("Enter Email");
                    emailEdit.requestFocus();
                    valid = false;
                } else if (comment.isEmpty()) {
                    commentEdit.setError("Enter Comment");
                    commentEdit.requestFocus();
                    valid = false;
                }
                // valid stays true only when none of the three branches above ran.
                if (valid) {
                    Intent intent = new Intent(ActivityContactUs.this, MainActivityUser.class);
                    intent.putExtra("callfor", "selection");
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
