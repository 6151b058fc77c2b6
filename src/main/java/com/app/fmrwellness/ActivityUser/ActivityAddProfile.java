/*
 * Collects a user's profile (name, email, gender, birthdate, phone and an optional picture) and
 * sends it to the server as a multipart update. onCreate fills the form from signup intent extras
 * or from a Payload stored as JSON in preferences, then sets up the date picker and gender
 * spinner. onClick either opens the picture dialog or validates the form and submits it. The
 * picture flow runs through onImageSourceSelected, onRequestPermissionsResult and
 * onActivityResult, which leave the chosen file in imageFile and set imageSelectedFlag for the
 * submit step. A 200 response is written to preferences before the user is sent to
 * MainActivityUser.
 */
package com.app.fmrwellness.ActivityUser;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.fmrwellness.R;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import app.booking.ui.ProfileSpinnerAdapter;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import app.model.Payload;
import app.api.ApiService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, so a single onClick serves both the picture view and the submit
 * button, told apart by view id.
 */
public class ActivityAddProfile extends AppCompatActivity implements View.OnClickListener {

    public EditText nameField, emailField, birthdateField, phoneField;
    public CircleImageView profileImage;
    public Button addProfileButton;
    public String token;
    public Spinner genderSpinner;
    /**
     * The *Value fields are read from the form only when submit is pressed; the response callback
     * later reads emailValue again.
     */
    public String userName, userEmail, userId, userGender, nameValue, genderValue, birthdateValue, phoneValue, emailValue;
    /**
     * These start as empty strings, so on the signup path the equals checks in onCreate leave the
     * phone and birthdate fields blank.
     */
    public String initialPhone = "";
    public String initialBirthdate = "";
    public File imageFile;
    public SessionPrefs prefs;
    public Payload userModel;
    /**
     * Stays 0 until an image path has been resolved into imageFile, then becomes 1; submit adds an
     * image part only when it is nonzero.
     */
    public int imageSelectedFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_profile);

        prefs = new SessionPrefs(ActivityAddProfile.this);

        Intent intent = getIntent();
        // A "signup" request takes name, email and id from the intent extras; any other request
        // rebuilds the user from the "userModel" JSON in the "userToken" preferences.
        if (intent.getStringExtra("requestfrom").equals("signup")) {
            userName = intent.getStringExtra("name");
            userEmail = intent.getStringExtra("email");
            userId = intent.getStringExtra("id");
        } else {
            prefs.prefs = getApplicationContext().getSharedPreferences("userToken", MODE_PRIVATE);
            userModel = new Gson().fromJson(prefs.prefs.getString("userModel", ""), Payload.class);
            // The Payload fields are mapped as they are stored: secret fills the name,
            // sessionToken the email, extra2 the phone, nonce the birthdate, token the id and
            // extra the gender.
            userName = userModel.secret;
            userEmail = userModel.sessionToken;
            initialPhone = userModel.extra2;
            initialBirthdate = userModel.nonce;
            userId = userModel.token;
            userGender = userModel.extra;
        }
        // Read after either branch, then passed as the first argument of every updateUser call.
        token = prefs.getUserToken(this, "token");

        nameField = findViewById(R.id.edt_name);
        emailField = findViewById(R.id.edt_email);
        birthdateField = findViewById(R.id.edt_birthdate);
        phoneField = findViewById(R.id.edt_phone);
        genderSpinner = findViewById(R.id.spinner_gender);
        profileImage = findViewById(R.id.img_profile);
        profileImage.setOnClickListener(this);

        addProfileButton = findViewById(R.id.btn_add_profile);
        addProfileButton.setOnClickListener(this);

        nameField.setText(userName);
        emailField.setText(userEmail);
        if (!initialPhone.equals(""))
            phoneField.setText(initialPhone);
        if (!initialBirthdate.equals(""))
            birthdateField.setText(initialBirthdate);

        // Stored "male" maps to position 1 and "female" to position 2, ignoring case, but setting
        // the adapter below resets it; a stored gender label is selected after that.
        if (userGender != null) {
            if (userGender.equalsIgnoreCase("male")) {
                genderSpinner.setSelection(1);
            } else if (userGender.equalsIgnoreCase("female")) {
                genderSpinner.setSelection(2);
            }
        }

        // Opens a picker that starts on today's date and writes the chosen date into the birthdate
        // field as yyyy-MM-dd.
        birthdateField.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.my_calendar_dialog_theme, (view, pickedYear, monthOfYear, dayOfMonth) -> {
                //Month starts from 0
                String newMonth;
                String newDay;
                // Zero-padding keeps the text fixed-width: year 1990, monthOfYear 0 and dayOfMonth
                // 5 give "1990-01-05".
                newMonth = String.format("%02d", (monthOfYear + 1));
                newDay = String.format("%02d", dayOfMonth);
                birthdateField.setText(pickedYear + "-" + newMonth + "-" + newDay);
            }, year, month, day);

            datePickerDialog.show();
            // These settings come after show() because AlertDialog buttons do not exist until the
            // dialog has been shown.
            DatePicker datePicker = datePickerDialog.getDatePicker();

            // Capping the picker at the current time blocks any future birthdate.
            datePicker.setMaxDate(System.currentTimeMillis());
            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            datePickerDialog.getWindow().setBackgroundDrawableResource(R.drawable.calender_view);
        });

        // Index 0 is a placeholder that validation rejects because it contains "Select"; the other
        // four labels are sent to the server as they are written.
        ArrayList<String> genderList = new ArrayList<>();
        genderList.add("Select Gender");
        genderList.add("Cis Male");
        genderList.add("Cis Female");
        genderList.add("Transgender Male");
        genderList.add("Transgender Female");

        ProfileSpinnerAdapter genderAdapter = new ProfileSpinnerAdapter(ActivityAddProfile.this, this, R.layout.support_simple_spinner_dropdown_item, genderList);
        genderAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);
        // A stored label selects its row; any other value leaves the placeholder, which validation rejects.
        if (genderList.contains(userGender)) {
            genderSpinner.setSelection(genderList.indexOf(userGender));
        }
        // Tints the spinner background black, for example its dropdown arrow.
        genderSpinner.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Lets the user pick the picture source; the chosen row index goes to
            // onImageSourceSelected.
            case R.id.img_profile:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(imageSourceOptions, this::onImageSourceSelected);
                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            case R.id.btn_add_profile:

                nameValue = nameField.getText().toString();
                emailValue = emailField.getText().toString();
                // Sends the spinner's label text, not its position.
                genderValue = genderSpinner.getSelectedItem().toString();
                birthdateValue = birthdateField.getText().toString();
                phoneValue = phoneField.getText().toString();

                // Checks run in order and stop at the first failure, so only one error shows at a
                // time. A phone value such as "98765" (5 characters) fails because at least 10 are
                // required.
                boolean validate = true;

                if (nameValue.isEmpty()) {
                    nameField.setError("Enter your name");
                    nameField.requestFocus();
                    validate = false;
                } else if (genderValue.contains("Select")) {
                    Toast.makeText(this, "Select Gender", Toast.LENGTH_LONG).show();
                    validate = false;
                } else if (birthdateValue.isEmpty()) {
                    birthdateField.setError("Enter Birthdate");
                    birthdateField.requestFocus();
                    validate = false;
                } else if (phoneValue.isEmpty() || phoneValue.length() < 10) {
                    phoneField.setError("Enter valid phone number");
                    phoneField.requestFocus();
                    validate = false;
                }

                if (validate) {

                    MultipartBody.Part partImage = null;
                    // When no picture was chosen, partImage stays null and the request carries
                    // only the text parts.
                    if (imageSelectedFlag != 0) {
                        RequestBody fileToUpload = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                        partImage = MultipartBody.Part.createFormData("image", imageFile.getName(), fileToUpload);
                    }

                    RequestBody nameBody = RequestBody.create(MediaType.parse("multipart/form-data"), nameValue);
                    RequestBody phoneBody = RequestBody.create(MediaType.parse("multipart/form-data"), phoneValue);
                    RequestBody birthdateBody = RequestBody.create(MediaType.parse("multipart/form-data"), birthdateValue);
                    RequestBody genderBody = RequestBody.create(MediaType.parse("multipart/form-data"), genderValue);
                    RequestBody emailBody = RequestBody.create(MediaType.parse("multipart/form-data"), emailValue);
                    // A constant "1" is sent on every submit, whether or not a picture was
                    // attached.
                    RequestBody flagBody = RequestBody.create(MediaType.parse("multipart/form-data"), "1");

                    ProgressDialog progressDialog = new ProgressDialog(ActivityAddProfile.this);
                    progressDialog.setMessage("Please wait...");
                    // The dialog cannot be cancelled, so the form stays blocked until one of the
                    // callbacks dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    RetrofitFactory.createRetrofit().create(ApiService.class).updateUser(token, userId, nameBody, phoneBody, birthdateBody, genderBody, emailBody, partImage, flagBody)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    progressDialog.dismiss();
                                    // Only status 200 is processed; any other status just closes
                                    // the dialog and leaves the user on the form.
                                    if (response.code() == 200) {
                                        ResponseBody responseBody = response.body();
                                        if (responseBody != null) {
                                            try {
                                                String responseString = responseBody.string();
                                                JSONObject jsonObject = new JSONObject(responseString);
                                                // Every field read from the "data" object uses
                                                // get(), which throws JSONException when a key is
                                                // missing. The catch below then only logs it, and no
                                                // preferences beyond that point are written and no
                                                // navigation happens.
                                                JSONObject subJsonObject = (JSONObject) jsonObject.get("data");

                                                // Only name, dob and phone are copied into the
                                                // Payload handed to the next screen.
                                                Payload userModel = new Payload();
                                                userModel.secret = subJsonObject.get("name").toString();
                                                userModel.nonce = subJsonObject.get("dob").toString();
                                                userModel.extra2 = subJsonObject.get("phone").toString();

                                                if (subJsonObject.get("image").toString() != null)
                                                    subJsonObject.get("image").toString();

                                                String loginEmail = subJsonObject.get("email").toString();
                                                String loginFlag = subJsonObject.get("profile_flag").toString();
                                                // Saves the email, the profile flag and a fixed
                                                // "User" role under "loginData".
                                                SharedPreferences.Editor loginEditor = getApplicationContext().getSharedPreferences("loginData", MODE_PRIVATE).edit();
                                                loginEditor.putString("email", loginEmail);
                                                loginEditor.putString("profileflag", loginFlag);
                                                loginEditor.putString("role", "User");
                                                loginEditor.apply();

                                                String detailId = subJsonObject.get("id").toString();
                                                String detailName = subJsonObject.get("name").toString();
                                                String detailFlag = subJsonObject.get("profile_flag").toString();
                                                String detailImage = subJsonObject.get("image").toString();
                                                String detailPilates = subJsonObject.get("pilates").toString();
                                                String detailNutrition = subJsonObject.get("nutrition").toString();
                                                // Saves id, name, profile flag, image, pilates and
                                                // nutrition values under "userDetails".
                                                SharedPreferences.Editor detailsEditor = getApplicationContext().getSharedPreferences("userDetails", MODE_PRIVATE).edit();
                                                detailsEditor.putString("id", detailId);
                                                detailsEditor.putString("name", detailName);
                                                detailsEditor.putString("profileflag", detailFlag);
                                                detailsEditor.putString("image", detailImage);
                                                detailsEditor.putString("pilates", detailPilates);
                                                detailsEditor.putString("nutrition", detailNutrition);
                                                detailsEditor.apply();

                                                String profileFlag = subJsonObject.get("profile_flag").toString();
                                                // Writes "loginData" a second time, now using the
                                                // email typed into the form rather than the one the
                                                // server returned.
                                                SharedPreferences.Editor credentialsEditor = getApplicationContext().getSharedPreferences("loginData", MODE_PRIVATE).edit();
                                                credentialsEditor.putString("email", emailValue);
                                                credentialsEditor.putString("profileflag", profileFlag);
                                                credentialsEditor.putString("role", "User");
                                                credentialsEditor.apply();

                                                // The "selection" extra and the Payload are passed
                                                // on; this activity is not finished, so it stays on
                                                // the back stack.
                                                Intent intent = new Intent(ActivityAddProfile.this, MainActivityUser.class);
                                                intent.putExtra("callfor", "selection");
                                                intent.putExtra("userModel", userModel);
                                                startActivity(intent);

                                            } catch (IOException | JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    progressDialog.dismiss();
                                    // Network failures show the throwable's message as a toast;
                                    // the form stays filled so the user can submit again.
                                    Toast.makeText(ActivityAddProfile.this, "" + t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                }
                break;
        }
    }

    /**
     * The dialog returns a row index into this array, and the handler matches the "Capture"
     * substring. Renaming or reordering these labels changes which branch runs.
     */
    public final String[] imageSourceOptions = {"Capture photo", "Choose from Gallery"};

    public void onImageSourceSelected(DialogInterface dialog, int item) {

        // Request code 100 is shared by the camera permission request and the camera activity, so
        // both result callbacks test for 100.
        if (imageSourceOptions[item].contains("Capture")) {

            boolean permissionGranted = true;

            // Check for the permission
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                // Requesting the permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    // When Android says a rationale is due, only a toast is shown and no
                    // permission request is made on this tap.
                    Toast.makeText(this, "Permission Required", Toast.LENGTH_LONG).show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            100);
                }

                // Without the permission the camera is not opened here; after a grant,
                // onRequestPermissionsResult starts it.
                permissionGranted = false;
            }

            if (permissionGranted) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 100);
            }

        } else {

            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Gallery picks use request code 1, which onActivityResult keeps apart from the
            // camera's 100.
            startActivityForResult(intent, 1);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 1 && data != null && data.getData() != null) {

                Uri pickedImage = data.getData();

                try {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(pickedImage));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Fits the image inside a 400-pixel box while keeping its shape. For 1200x800
                    // the ratio is 1.5, giving 400x266 (400/1.5 = 266.67, truncated). For 800x1200
                    // the ratio is 0.667, giving 266x400. A square image takes the else branch and
                    // becomes 400x400.
                    float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                    int newWidth = 400;
                    int newHeight = 400;
                    if (aspectRatio > 1) {
                        newHeight = (int) (newWidth / aspectRatio);
                    } else {
                        newWidth = (int) (newHeight * aspectRatio);
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);

                    // The upload needs a real File, so the picked content Uri is turned back into
                    // a filesystem path through the MediaStore DATA column.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    final String filePath;

                    Cursor cursor = getContentResolver().query(pickedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    cursor.close();
                    imageFile = new File(filePath);
                    // The flag and the preview are set only after the path is resolved. Any
                    // exception above leaves both unchanged, so no image is shown or sent.
                    imageSelectedFlag = 1;
                    profileImage.setImageBitmap(bitmap);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
                }

            } else if (requestCode == 100) {

                // The camera returns its picture as the "data" bitmap extra. It is shown at once,
                // before any path is resolved.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                profileImage.setImageBitmap(photo);

                // Saves the bitmap to the device media store under a title built from "download"
                // plus the user id, then looks up that entry's file path the same way the gallery
                // branch does.
                Uri tempUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo, "download" + userId, null));
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                final String filePath;

                ContentResolver resolver = getContentResolver();
                Cursor cursor = resolver.query(tempUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                imageFile = new File(filePath);
                imageSelectedFlag = 1;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // A grant for code 100 starts the camera immediately, so the user does not have to tap
            // the picture again.
            if (Arrays.stream(grantResults).allMatch(o -> o == PackageManager.PERMISSION_GRANTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 100);
            } else
                Toast.makeText(this, "Permission Required", Toast.LENGTH_LONG).show();
        }
    }
}
