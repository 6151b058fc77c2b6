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
 * locations by position.
 */
public class LocationAdapter2 extends BaseAdapter {

    public List<String> locations;
    public LayoutInflater inflater;

    public LocationAdapter2(Context context, List<String> locations) {
        this.locations = locations;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return locations.size();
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
        // A fresh row is inflated on every call and convertView is ignored, hence the lint
        // suppression. The null parent means the root's layout params are not applied.
        convertView = inflater.inflate(R.layout.item_select_location, null);
        TextView locationTextView = convertView.findViewById(R.id.textLocation);
        locationTextView.setText(locations.get(position));
        return convertView;
    }

}
