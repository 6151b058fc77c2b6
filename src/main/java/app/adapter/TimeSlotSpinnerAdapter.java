/*
 * Feeds a list of time-slot strings to an AdapterView such as a spinner, one text row per string.
 * getCount and getView both read the shared timeSlots list, so changes to that list appear once
 * the view refreshes.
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

import java.util.List;

/**
 * getItem returns null and getItemId returns 0, so callers must read the chosen text from
 * timeSlots by position.
 */
public class TimeSlotSpinnerAdapter extends BaseAdapter {

    public List<String> timeSlots;
    public LayoutInflater inflater;

    public TimeSlotSpinnerAdapter(Context context, List<String> timeSlots) {
        this.timeSlots = timeSlots;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return timeSlots.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, which the ViewHolder
        // lint suppression covers; with a null root, the XML root's layout params are not applied.
        convertView = inflater.inflate(R.layout.item_select_location, null);
        TextView timeTextView = convertView.findViewById(R.id.textLocation);
        timeTextView.setText(timeSlots.get(position));
        return convertView;
    }

}
