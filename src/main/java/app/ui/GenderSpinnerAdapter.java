/*
 * Styles the profile fragment's gender spinner. Each row is built by the stock ArrayAdapter and
 * then recoloured black on white; the closed spinner's text is aligned to the end and dropdown
 * rows are centred. Colours are resolved through the owning fragment's resources, so the fragment
 * must be attached when rows are built.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.fmrwellness.R;

import java.util.List;

public class GenderSpinnerAdapter extends ArrayAdapter<String> {

    public final UpdateProfileFragment profileFragment;

    public GenderSpinnerAdapter(UpdateProfileFragment profileFragment, Context context, int resource, List<String> genderOptions) {
        super(context, resource, genderOptions);
        this.profileFragment = profileFragment;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);

        // The cast assumes the row layout's root is a TextView, as with the simple dropdown item
        // layout the fragment passes in.
        TextView textView = (TextView) view;
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setTextColor(profileFragment.getResources().getColor(R.color.black));
        textView.setBackgroundColor(profileFragment.getResources().getColor(R.color.white));
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView textView = (TextView) view;
        textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        textView.setTextColor(profileFragment.getResources().getColor(R.color.black));
        textView.setBackgroundColor(profileFragment.getResources().getColor(R.color.white));
        return view;
    }
}
