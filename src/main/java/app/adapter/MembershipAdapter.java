package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.ActivityUser.ActivityMembership;
import com.app.fmrwellness.R;

import app.model.Profile;

import java.util.ArrayList;

// Adapter class extends with RecyclerView Adapter
// And View Holder
// Class to create adapter with view holder
public class MembershipAdapter extends RecyclerView.Adapter {

  /**
   * When this is "1", every row is shown checked and locked.
   */
  public String status;
  public ArrayList<Profile> items;
  public ActivityMembership activity;

  // Constructor of the class
  public MembershipAdapter(ActivityMembership activity, ArrayList<Profile> items, String status) {
    this.activity = activity;
    this.items = items;
    this.status = status;
  }

  public class MembershipViewHolder extends RecyclerView.ViewHolder {

    public CheckBox checkBox;

    public MembershipViewHolder(View itemView) {
      super(itemView);
      checkBox = itemView.findViewById(R.id.cb_memberShip);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public MembershipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_adapter_membership, null);
    return new MembershipViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // setting data to our text view from our modal class.

    MembershipViewHolder viewHolder = (MembershipViewHolder) holder;
    // Example: name "Gold", price "50" and type "month" give "Gold\n( $50/ month )".
    viewHolder.checkBox.setText(items.get(position).name
        + "\n( $" + items.get(position).price + "/ " + items.get(position).type + " )");

    // A recycled holder still has the listener of the row it showed before; it must not fire for
    // this row's state. The chosen plan's row shows ticked again.
    viewHolder.checkBox.setOnCheckedChangeListener(null);
    if (this.status.equals("1")) {
      viewHolder.checkBox.setChecked(true);
      viewHolder.checkBox.setEnabled(false);
    } else {
      viewHolder.checkBox.setChecked(activity.selectionState.equals("1") && activity.selectedPlan == items.get(position));
      viewHolder.checkBox.setEnabled(true);
    }

    // Set after setChecked, so the new listener does not fire for the state set just above.
    viewHolder.checkBox.setOnCheckedChangeListener(new MembershipCheckListener(this, position));
  }
}
