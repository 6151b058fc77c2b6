/*
 * Keeps the pricing rows' enabled flags so that at most one stays true after a tick. It clears
 * every other row's flag and notifies PricingAdapter, whose rebind unticks those rows.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.widget.CompoundButton;

public class PricingCheckListener implements CompoundButton.OnCheckedChangeListener {

  public final PricingAdapter owner;
  public final int position;

  public PricingCheckListener(PricingAdapter owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  // Only one pricing option stays checked at a time
  @SuppressLint("NewApi")
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    int i = -1;
    // Unticking only clears this row's flag; no other row is touched and the adapter is not
    // notified.
    owner.items.get(position).enabled = isChecked;
    if (owner.items.get(position).enabled) {
      while (++i < owner.items.size()) {
        if (i != position) {
          owner.items.get(i).enabled = false;
          owner.notifyDataSetChanged();
        }
      }
    }
  }
}
