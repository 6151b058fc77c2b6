package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;

import app.model.Booking;
import app.session.SessionPrefs;

import java.util.ArrayList;

/**
 * Single-choice list of bookings. Each row's radio button reads "name - $ price", so a name "Mon"
 * and price "10" show as "Mon - $ 10".
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
    public int selectedPosition = 0;
    public RadioButton selectedButton = null;
    public ArrayList<Booking> options;
    public static class OptionViewHolder extends RecyclerView.ViewHolder {

        public RadioButton rb_select_option;


        public OptionViewHolder(View itemView) {
            super(itemView);
            rb_select_option = itemView.findViewById(R.id.rbSelectOption);
        }
    } public Context context;
    public SessionPrefs helper;

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {

        helper = new SessionPrefs(context);

        holder.rb_select_option.setText(options.get(position).name  + " - " + "$" + " " + options.get(position).price);

        // With the default of 0, the first row is checked as soon as it binds. Its offer id and
        // price are saved through SessionPrefs again on every rebind of that row.
        if (selectedPosition == position) {
            holder.rb_select_option.setChecked(true);
            selectedButton = holder.rb_select_option;
            helper.saveOfferDetails(context, options.get(position).offerId, options.get(position).price);
        } else {
            holder.rb_select_option.setChecked(false);
        }

        // The listener holds the position from this bind. A rebind replaces it with a listener for
        // the holder's new position.
        holder.rb_select_option.setOnClickListener(new RadioClickListener(this, position));

    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_select_option, parent, false);
        return new OptionViewHolder(view);
    }

    public OptionAdapter(ArrayList<Booking> options) {
        this.options = options;


    }

    @Override
    public int getItemCount() {
        return options.size();
    }

}
