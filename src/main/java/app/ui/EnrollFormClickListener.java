package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the enrolment policies page of the profile screen in a viewing app.
 */
public class EnrollFormClickListener implements View.OnClickListener {
    public final UpdateProfileFragment fragment;

    public EnrollFormClickListener(UpdateProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(fragment.enrollmentPoliciesUrl));
        fragment.startActivity(intent);
    }
}
