/*
 * Shows Settings entries as pricing rows, either as plain price text or as a checkbox whose
 * visibility and label depend on the adapter's type, the row's avatarUrl and gender, and a plan
 * flag saved in SharedPreferences. Each bind unticks rows whose enabled flag is false and attaches
 * a new PricingCheckListener. That listener writes the enabled flags, so ticking one row clears
 * the flag on every other row and rebinds them. When type is set but matches neither branch, the
 * checkbox keeps the layout's own visibility and text.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;

import app.model.Settings;

import java.util.ArrayList;

public class PricingAdapter extends RecyclerView.Adapter {

  public String type;
  public ArrayList<Settings> items;
  public Context context;
  public LayoutInflater inflater;

  public PricingAdapter(Context context, ArrayList<Settings> items, String type) {
    this.context = context;
    this.items = items;
    this.type = type;
    // Built once from the constructor's context; every onCreateViewHolder call reuses it.
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Each position gets its own view type, so RecyclerView reuses a holder only when it binds the
   * same position again.
   */
  @Override
  public int getItemViewType(int position) {
    return position;
  }

  public static class PricingViewHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;
    public TextView priceText;

    public PricingViewHolder(View v) {
      super(v);
      checkBox = v.findViewById(R.id.checkBoxPricing);
      priceText = v.findViewById(R.id.tvPricing);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.row_pricing, parent, false);
    return new PricingViewHolder(view);
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

    PricingViewHolder viewHolder = (PricingViewHolder) holder;
    // A missing key gives "", which equals neither "0" nor "1", so no checkbox branch below sets a
    // label.
    SharedPreferences prefs = context.getSharedPreferences("setMemberShipPlan", Context.MODE_PRIVATE);
    String savedPlan = prefs.getString("setMemberShipPlan", "");

    // This only unticks. A true flag leaves the box as the view already had it.
    if (!items.get(position).enabled) {
      viewHolder.checkBox.setChecked(false);
    }

    if (this.type != null) {
      // Example label: firstName "Mat", birthDate "45" and lastName "30" give "Mat : 45 minutes
      // $30".
      if (this.type.equals("pilatetraining") && items.get(position).avatarUrl.equals("Pilates")) {
        // With "0", only rows whose gender is "0" get a visible, labelled box; with "1", every
        // matching row does.
        if (savedPlan.equals("0") && items.get(position).gender.equals("0")) {
          viewHolder.checkBox.setVisibility(View.VISIBLE);
          viewHolder.checkBox.setText(
              items.get(position).firstName
                  + " : "
                  + items.get(position).birthDate
                  + " minutes $"
                  + items.get(position).lastName);
        }
        if (savedPlan.equals("1")) {
          viewHolder.checkBox.setVisibility(View.VISIBLE);
          viewHolder.checkBox.setText(
              items.get(position).firstName
                  + " : "
                  + items.get(position).birthDate
                  + " minutes $"
                  + items.get(position).lastName);
        }
      } else if (((this.type.equals("performance")) || (this.type.equals("recovery")))
          && items.get(position).avatarUrl.equals("Nutrition")) {
        if (savedPlan.equals("0") && items.get(position).gender.equals("0")) {
          viewHolder.checkBox.setVisibility(View.VISIBLE);
          viewHolder.checkBox.setText(
              items.get(position).firstName
                  + " : "
                  + items.get(position).birthDate
                  + " minutes $"
                  + items.get(position).lastName);
        }
        if (savedPlan.equals("1")) {
          viewHolder.checkBox.setVisibility(View.VISIBLE);
          viewHolder.checkBox.setText(
              items.get(position).firstName
                  + " : "
                  + items.get(position).birthDate
                  + " minutes $"
                  + items.get(position).lastName);
        }
      }
    } else {
      // With no type, the checkbox is hidden and the text shows, for example, "Mat : $30".
      viewHolder.checkBox.setVisibility(View.GONE);
      viewHolder.priceText.setVisibility(View.VISIBLE);
      viewHolder.priceText.setText(items.get(position).firstName + " : $" + items.get(position).lastName);
    }

    // Attached after the box is set for this bind; it replaces the listener the holder had before.
    viewHolder.checkBox.setOnCheckedChangeListener(new PricingCheckListener(this, position));
  }
}
