package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import h.e.c.o_2;
import h.e.c.q_2;
import h.e.c.r;
import h.h.a.u;
import h.h.a.y;

import p.c0;
import p.d;
import p.f_2;

public class ProfileFetchCallback implements f_2<r> {
    public final UpdateProfileFragment profileFragment;
    public final ProgressDialog progressDialog;

    public ProfileFetchCallback(UpdateProfileFragment profileFragment, ProgressDialog progressDialog) {
        this.profileFragment = profileFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void a(d<r> call, c0<r> response) {
        progressDialog.dismiss();

        if (response.a.y == 200) {
            r body = response.b;
            if (body != null) {
                r userData = body.g("data").d();

                profileFragment.name = userData.g("name").f();
                profileFragment.phone = userData.g("phone").f();
                profileFragment.birthdate = userData.g("dob").f();
                profileFragment.gender = userData.g("gender").f();
                profileFragment.email = userData.g("email").f();
                profileFragment.profileFlag = userData.g("profile_flag").f();

                o_2 imageField = userData.g("image");
                boolean isImageNull = imageField instanceof q_2;

                if (!isImageNull) {
                    profileFragment.imageUrl = userData.g("image").f();
                } else {
                    profileFragment.imageUrl = "";
                }

                profileFragment.nameEdit.setText(profileFragment.name);
                profileFragment.emailEdit.setText(profileFragment.email);
                profileFragment.phoneEdit.setText(profileFragment.phone);
                profileFragment.birthdateEdit.setText(profileFragment.birthdate);
                profileFragment.genderSpinner.setSelection(profileFragment.genderOptions.indexOf(profileFragment.gender));

                if (profileFragment.imageUrl != null && !profileFragment.imageUrl.isEmpty()) {
                    y requestCreator = u.d().e(profileFragment.imageUrl);
                    requestCreator.c = true;
                    requestCreator.a(profileFragment.profileImage, null);
                }
            }
        }
    }

    @Override
    public void b(d<r> call, Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(profileFragment.getActivity(), "".concat(String.valueOf(t.getMessage())), Toast.LENGTH_LONG).show();
    }
}
