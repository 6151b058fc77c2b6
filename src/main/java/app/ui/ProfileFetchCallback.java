/*
 * Loads the current user's profile into the update-profile fragment. The response's "data" object
 * is copied into the fragment's fields, then into its text inputs, gender spinner and image view.
 * The progress dialog is dismissed first on any response, and a failure shows the error message as
 * a toast.
 */
package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFetchCallback implements Callback<JsonObject> {
    public final UpdateProfileFragment profileFragment;
    public final ProgressDialog progressDialog;

    public ProfileFetchCallback(UpdateProfileFragment profileFragment, ProgressDialog progressDialog) {
        this.profileFragment = profileFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        progressDialog.dismiss();

        // Only HTTP 200 is treated as success; other codes leave the form unchanged without
        // notice.
        if (response.code() == 200) {
            JsonObject body = response.body();
            if (body != null) {
                JsonObject userData = body.get("data").getAsJsonObject();

                // Each of these fields must be present and non-null in the response, or
                // getAsString throws; only "image" is checked for JSON null.
                profileFragment.name = userData.get("name").getAsString();
                profileFragment.phone = userData.get("phone").getAsString();
                profileFragment.birthdate = userData.get("dob").getAsString();
                profileFragment.gender = userData.get("gender").getAsString();
                profileFragment.email = userData.get("email").getAsString();
                profileFragment.profileFlag = userData.get("profile_flag").getAsString();

                if (!(userData.get("image") instanceof JsonNull)) {
                    profileFragment.imageUrl = userData.get("image").getAsString();
                } else {
                    profileFragment.imageUrl = "";
                }

                profileFragment.nameEdit.setText(profileFragment.name);
                profileFragment.emailEdit.setText(profileFragment.email);
                profileFragment.phoneEdit.setText(profileFragment.phone);
                profileFragment.birthdateEdit.setText(profileFragment.birthdate);
                // The spinner position is the gender string's index in the fragment's option list,
                // and a value not in that list gives -1.
                profileFragment.genderSpinner.setSelection(profileFragment.genderOptions.indexOf(profileFragment.gender));

                if (profileFragment.imageUrl != null && !profileFragment.imageUrl.isEmpty()) {
                    Picasso.get().load(profileFragment.imageUrl).noFade().into(profileFragment.profileImage, null);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        progressDialog.dismiss();
        // The empty-string prefix makes a null message show as the text "null" instead of failing.
        Toast.makeText(profileFragment.getActivity(), "" + t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
