/*
 * Shows and edits the signed-in user's profile. onCreateView reads the token and user id from
 * stored session data, sets a membership label from shared preferences and starts a fetch whose
 * callback fills the form. Tapping the photo offers camera or gallery, and onActivityResult turns
 * the result into a file marked for upload. The save button validates the form, sends it as a
 * multipart update and, on success, stores the returned account data and opens the main screen for
 * the last role listed. The fetch callback and gender adapter read and write this fragment's
 * public fields directly.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.fmrwellness.ActivityInstructor.MainActivityInstructor;
import com.app.fmrwellness.ActivityUser.MainActivityUser;
import com.app.fmrwellness.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.api.ApiService;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import app.util.UiHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the click listener for both the photo and the save button; onClick tells them
 * apart by view id.
 */
public class UpdateProfileFragment extends Fragment implements View.OnClickListener {

    // Constants
    private static final int PICK_IMAGE_REQUEST_CODE = 1;
    /**
     * The camera code serves as both the permission request code and the activity request code;
     * onActivityResult separates its results from those of the gallery code 1.
     */
    private static final int CAMERA_REQUEST_CODE = 100;
    /**
     * Option labels for the image-source dialog. The chosen label is matched on the substring
     * "Capture", so renaming it changes which branch runs.
     */
    public final String[] imageSourceOptions = {"Capture photo", "Choose from Gallery"};

    // View references
    public EditText nameEdit;
    public EditText emailEdit;
    public EditText phoneEdit;
    public EditText birthdateEdit;
    public Spinner genderSpinner;
    public CircleImageView profileImage;
    public Button addProfileButton;
    public TextView enrollFormText;
    public View rootView;
    public TextView membershipStatus;

    // Data fields
    public String token;
    public String userId;
    /**
     * Set only by the profile fetch and sent back unchanged on save, so it is null until that
     * fetch succeeds.
     */
    public String profileFlag;
    public String name;
    public String email;
    public String phone;
    public String birthdate;
    public String gender;
    /**
     * Empty when the server's image is JSON null.
     */
    public String imageUrl;

    // Input handling
    public String nameInput;
    public String emailInput;
    public String phoneInput;
    public String birthdateInput;
    public String genderInput;

    // Misc
    public SessionPrefs session;
    /**
     * Points at the chosen picture's file path and is valid only when hasImage is 1.
     */
    public File imageFile;
    /**
     * A 0 or 1 flag that is set to 1 after a gallery pick or camera capture resolves to a file,
     * and checked before the image part is added on save.
     */
    public int hasImage = 0;

    /**
     * Order matters here: ProfileFetchCallback selects by index in this list, and entry 0 is a
     * placeholder that validation rejects.
     */
    public List<String> genderOptions;
    public String enrollmentPoliciesUrl;

    /**
     * Only sets the policies address; views are built in onCreateView.
     */
    public UpdateProfileFragment() {
        enrollmentPoliciesUrl = "https://studio.example/enrollment-policies/";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_update_profile, container, false);

        session = new SessionPrefs(getActivity());
        // The stored token is passed with both the fetch and the update request.
        token = session.getUserToken(getActivity(), "token");

        // Only the id is taken from the stored user details; the other keys are requested but not
        // used here.
        userId = session.getUserDetails(getActivity(),
                "id",
                "name",
                "profileflag",
                "image",
                "pilates",
                "nutrition").get("id");
        // Position 0 is the prompt, and the save check rejects any selection containing "Select".
        genderOptions = new ArrayList<>();
        genderOptions.add("Select Gender");
        genderOptions.add("Cis Male");
        genderOptions.add("Cis Female");
        genderOptions.add("Transgender Male");
        genderOptions.add("Transgender Female");
        nameEdit = rootView.findViewById(R.id.edt_name);
        emailEdit = rootView.findViewById(R.id.edt_email);
        birthdateEdit = rootView.findViewById(R.id.edt_birthdate);
        phoneEdit = rootView.findViewById(R.id.edt_phone);
        genderSpinner = rootView.findViewById(R.id.spinner_gender);
        // SRC_ATOP keeps the background drawable's shape but replaces its colour with black.
        genderSpinner.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        profileImage = rootView.findViewById(R.id.img_profile);

        membershipStatus = rootView.findViewById(R.id.membership_status);

        SharedPreferences membershipPrefs = getContext().getSharedPreferences("setMemberShipPlan", Context.MODE_PRIVATE);
        String membershipState = membershipPrefs.getString("setMemberShipPlan", "");

        // Only the exact string "0" shows InActive; any other value, including the empty default
        // when nothing is stored, shows Active.
        if (membershipState.equals("0")) {
            membershipStatus.setText("InActive");
            membershipStatus.setTextColor(getContext().getResources().getColor(R.color.in_active_color));
        } else {
            membershipStatus.setText("Active");
            membershipStatus.setTextColor(getContext().getResources().getColor(R.color.active_color));
        }

        profileImage.setOnClickListener(this);

        addProfileButton = rootView.findViewById(R.id.btn_add_profile);
        addProfileButton.setOnClickListener(this);
        enrollFormText = rootView.findViewById(R.id.txtEnrollForm);

        // The dialog cannot be cancelled, so the screen stays blocked until ProfileFetchCallback
        // dismisses it on any response or failure.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The fetch runs asynchronously. Its callback fills the form and picks the gender once the
        // response arrives on the main thread, after the adapter below is in place.
        RetrofitFactory.createRetrofit()
                .create(ApiService.class)
                .getUserDetail(token, userId)
                .enqueue(new ProfileFetchCallback(this, progressDialog));

        enrollFormText.setOnClickListener(new EnrollFormClickListener(this));

        // Opens a date picker set to today and writes the chosen date as year-month-day, with
        // month and day padded to two digits.
        birthdateEdit.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
                    R.style.my_calendar_dialog_theme,
                    (view, selectedYear, selectedMonth, dayOfMonth) -> {
                        // DatePicker months are zero-based, hence the +1: a month index of 2 and a
                        // day of 5 give the suffix "-03-05".
                        String formatted = selectedYear + "-" +
                                String.format("%02d", selectedMonth + 1) + "-" +
                                String.format("%02d", dayOfMonth);
                        birthdateEdit.setText(formatted);
                    }, year, month, day);

            datePicker.show();
            // The dialog's buttons exist only once it is shown, so these styling calls must come
            // after show().
            datePicker.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            datePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            datePicker.getWindow().setBackgroundDrawableResource(R.drawable.calender_view);
        });

        // The same simple dropdown layout serves both the closed view and the dropdown rows, and
        // the adapter casts each row to TextView.
        GenderSpinnerAdapter adapter = new GenderSpinnerAdapter(this, getActivity(),
                R.layout.support_simple_spinner_dropdown_item, genderOptions);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);

        return rootView;
    }

    /**
     * Dialog item handler where which indexes imageSourceOptions, so 0 is capture and 1 is
     * gallery.
     */
    public void onImageSourceSelected(DialogInterface dialog, int which) {
        if (imageSourceOptions[which].contains("Capture")) {
            boolean permissionGranted = true;
            // Without camera permission, either a toast is shown when a rationale is due or the
            // permission is requested. In both cases permissionGranted is false and no camera
            // intent starts from this tap.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    Toast.makeText(getActivity(), "Permission Required", Toast.LENGTH_LONG).show();
                    permissionGranted = false;
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            CAMERA_REQUEST_CODE);
                    permissionGranted = false;
                }
            }
            if (permissionGranted) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
        } else {
            // Any other option opens the system image picker over external media with the gallery
            // request code.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, PICK_IMAGE_REQUEST_CODE);
        }
    }

    /**
     * Only RESULT_OK results are handled, so cancelled picks leave the previous image and flags
     * untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE_REQUEST_CODE && data != null && data.getData() != null) {
                Uri imageUri = data.getData();
                try {
                    // Open failures are logged and execution continues; any later exception in
                    // this block is caught below and reported with a toast.
                    InputStream imageStream = null;
                    try {
                        imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap originalBitmap = BitmapFactory.decodeStream(imageStream);
                    // Scales the longer side to 400 px and keeps the ratio: 1200×800 (ratio 1.5)
                    // becomes 400×266, 800×1200 (ratio about 0.667) becomes 266×400, and a square
                    // becomes 400×400.
                    float aspectRatio = (float) originalBitmap.getWidth() / originalBitmap.getHeight();
                    int maxDimension = 400;
                    int width, height;

                    if (aspectRatio > 1.0f) {
                        width = maxDimension;
                        height = (int) (maxDimension / aspectRatio);
                    } else {
                        width = (int) (maxDimension * aspectRatio);
                        height = maxDimension;
                    }

                    // The resized bitmap is only shown in the view; the upload uses the file found
                    // through the path below.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);

                    // Looks up the file-system path behind the content URI through the DATA
                    // column, and the file at that path is what is later uploaded.
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(imageUri, projection, null, null, null);
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                    cursor.close();

                    imageFile = new File(path);
                    hasImage = 1;
                    profileImage.setImageBitmap(resizedBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                // The camera returns its picture as the "data" extra bitmap. It is inserted into
                // the media store under a name built from the user id, and its path is then read
                // back through the same DATA column query as for gallery picks.
                Bitmap capturedImage = (Bitmap) data.getExtras().get("data");
                profileImage.setImageBitmap(capturedImage);

                // For user id 42 the title becomes "download42".
                String fileName = "download" + userId;
                Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(
                        getActivity().getContentResolver(), capturedImage, fileName, null));

                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(imageUri, projection, null, null, null);
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();

                imageFile = new File(path);
                hasImage = 1;
            }
        }
    }

    /**
     * Dispatches by view id: the photo opens the source chooser and the save button validates and
     * submits.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_profile:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setItems(imageSourceOptions, this::onImageSourceSelected);
                dialogBuilder.create().show();
                break;

            case R.id.btn_add_profile:
                boolean isValid = true;
                nameInput = UiHelper.textOf(nameEdit);
                emailInput = UiHelper.textOf(emailEdit);
                genderInput = genderSpinner.getSelectedItem().toString();
                birthdateInput = birthdateEdit.getText().toString();
                phoneInput = UiHelper.textOf(phoneEdit);

                // The checks run in this order and stop at the first failure, so only one error is
                // shown per tap.
                if (nameInput.isEmpty()) {
                    nameEdit.setError("Enter your name");
                    nameEdit.requestFocus();
                    isValid = false;
                } else if (genderInput.contains("Select")) {
                    isValid = false;
                    Toast.makeText(getActivity(), "Select Gender", Toast.LENGTH_LONG).show();
                } else if (birthdateInput.isEmpty()) {
                    birthdateEdit.setError("Enter Birthdate");
                    birthdateEdit.requestFocus();
                    isValid = false;
                } else if (phoneInput.isEmpty() || phoneInput.length() < 10) {
                    phoneEdit.setError("Enter valid phone number");
                    phoneEdit.requestFocus();
                    isValid = false;
                }

                if (isValid) {
                    MultipartBody.Part imagePart = null;
                    // The image part is attached only when a picture was picked or captured;
                    // otherwise null is passed in its place.
                    if (hasImage != 0) {
                        MediaType mediaType = MediaType.parse("multipart/form-data");
                        RequestBody imageRequestBody = RequestBody.create(mediaType, imageFile);
                        imagePart = MultipartBody.Part.createFormData("image", imageFile.getName(), imageRequestBody);
                    }

                    // Each text field is sent as its own form-data body, and profileFlag comes
                    // from the earlier fetch.
                    RequestBody namePart = RequestBody.create(MediaType.parse("multipart/form-data"), nameInput);
                    RequestBody phonePart = RequestBody.create(MediaType.parse("multipart/form-data"), phoneInput);
                    RequestBody birthdatePart = RequestBody.create(MediaType.parse("multipart/form-data"), birthdateInput);
                    RequestBody genderPart = RequestBody.create(MediaType.parse("multipart/form-data"), genderInput);
                    RequestBody emailPart = RequestBody.create(MediaType.parse("multipart/form-data"), emailInput);
                    RequestBody flagPart = RequestBody.create(MediaType.parse("multipart/form-data"), profileFlag);

                    ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Updating Profile");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // On HTTP 200 the response's data object replaces the stored login and user
                    // details, and the matching main screen is opened.
                    RetrofitFactory.createRetrofit()
                            .create(ApiService.class)
                            .updateUser(token, userId, namePart, phonePart, birthdatePart, genderPart, emailPart, imagePart, flagPart)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    progressDialog.dismiss();

                                    if (response.code() == 200) {
                                        ResponseBody body = response.body();
                                        if (body != null) {
                                            try {
                                                JSONObject json = new JSONObject(body.string());
                                                JSONObject data = (JSONObject) json.get("data");
                                                JSONArray roles = data.getJSONArray("roles");

                                                // the last listed role decides the next screen
                                                String userRole = null;
                                                // For example, roles [User, Instructor] leave
                                                // userRole as Instructor.
                                                for (int i = 0; i < roles.length(); i++) {
                                                    userRole = ((JSONObject) roles.get(i)).getString("name");
                                                }

                                                // Values are taken with toString(), so a JSON null
                                                // field is stored as the text "null".
                                                session.saveLoginData(getActivity(), data.get("email").toString(), data.get("profile_flag").toString(), userRole);
                                                session.saveUserDetails(getActivity(),
                                                        data.get("id").toString(),
                                                        data.get("name").toString(),
                                                        data.get("profile_flag").toString(),
                                                        data.get("image").toString(),
                                                        data.get("pilates").toString(),
                                                        data.get("nutrition").toString());

                                                // Any role other than User, compared
                                                // case-insensitively, opens the instructor main
                                                // screen with callfor set to "upcoming" instead of
                                                // "selection".
                                                if (userRole.equalsIgnoreCase("User")) {
                                                    Intent userIntent = new Intent(getActivity(), MainActivityUser.class);
                                                    userIntent.putExtra("callfor", "selection");
                                                    startActivity(userIntent);
                                                } else {
                                                    Intent instructorIntent = new Intent(getActivity(), MainActivityInstructor.class);
                                                    instructorIntent.putExtra("callfor", "upcoming");
                                                    startActivity(instructorIntent);
                                                }

                                            } catch (IOException | JSONException e) {
                                                // An unreadable body or JSON missing an expected key
                                                // is only logged, and the user stays on this screen.
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // A network failure shows the exception message, and the
                                    // dialog is dismissed first in both callbacks.
                                    progressDialog.dismiss();
                                    Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                }
                break;

            default:
                break;
        }
    }
}
