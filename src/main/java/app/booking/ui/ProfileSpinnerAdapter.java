/*
 * Provides the string rows of a spinner on the profile screen, styled as black text on white. Rows
 * are centred in the open drop-down list and aligned to the view's end in the closed spinner.
 * Colours are fetched through the profile activity's resources, not the passed context.
 */
package app.booking.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.fmrwellness.ActivityUser.ActivityAddProfile;
import com.app.fmrwellness.R;

import java.util.List;

public class ProfileSpinnerAdapter extends ArrayAdapter<String> {
    public final ActivityAddProfile profile;

    public ProfileSpinnerAdapter(ActivityAddProfile profile, Context context, int resource, List<String> items) {
        super(context, resource, items);
        this.profile = profile;

    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        // The cast holds because this ArrayAdapter constructor, given no text view id, needs a
        // layout whose root is a TextView.
        TextView textView = (TextView) view;
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor(profile.getResources().getColor(R.color.black));
        textView.setBackgroundColor(profile.getResources().getColor(R.color.white));


        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view;
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        textView.setTextColor(profile.getResources().getColor(R.color.black));
        textView.setBackgroundColor(profile.getResources().getColor(R.color.white));


        return view;
    }


}
