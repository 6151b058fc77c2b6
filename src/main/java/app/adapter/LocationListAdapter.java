/*
 * Adapts a list of Session locations into text rows, reading each entry's name field. The list is
 * held by reference, so changes to it appear after notifyDataSetChanged.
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

import app.model.Session;

import java.util.List;

/**
 * Rows show each Session's name. getItem returns null and getItemId 0 for every row, so callers
 * must index locations directly.
 */
public class LocationListAdapter extends BaseAdapter {
    public List<Session> locations;
    public LayoutInflater inflater;
    public LocationListAdapter(Context ctx, List<Session> locationList){
        this.locations = locationList;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return locations.size();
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
        // Every call inflates a fresh row and ignores the recycled view, whose lint warning the
        // annotation above silences; the null parent means the row gets no parent layout params.
        view = inflater.inflate(R.layout.item_select_location,null);

        TextView textViewLocation = view.findViewById(R.id.textLocation);
        textViewLocation.setText(locations.get(i).name);

        return view;
    }
}
