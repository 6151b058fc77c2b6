/*
 * Adapts a list of LoginRequest instructors into one text row per entry, reading each entry's name
 * field. The list is kept by reference, so adding to it and calling notifyDataSetChanged updates
 * the rows.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.fmrwellness.R;

import app.model.LoginRequest;

import java.util.List;

/**
 * Rows show each LoginRequest's name field. getItem returns null and getItemId 0 for every
 * row, so callers must index instructors directly.
 */
public class InstructorSpinnerAdapter extends BaseAdapter {
    public List<LoginRequest> instructors;
    public LayoutInflater inflater;
    public InstructorSpinnerAdapter(Context ctx, List<LoginRequest> instructorList){
        this.instructors = instructorList;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return instructors.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call instead of reusing view, whose lint warning the
        // annotation above silences; with a null parent the row gets no parent layout params.
        view = inflater.inflate(R.layout.item_select_location,null);

        TextView textViewInstructor = view.findViewById(R.id.textLocation);
        textViewInstructor.setText(instructors.get(i).name);

        return view;
    }
}
