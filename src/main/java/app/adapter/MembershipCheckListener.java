/*
 * Passes a membership checkbox change on to ActivityMembership.selectPlan. MembershipAdapter
 * detaches the old listener before it sets the box during binding, so only user changes reach
 * this.
 */
package app.adapter;

import android.widget.CompoundButton;

public class MembershipCheckListener implements CompoundButton.OnCheckedChangeListener {

  public final MembershipAdapter owner;
  public final int position;

  public MembershipCheckListener(MembershipAdapter owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Unticking sends "0" only when this row's plan is the selected one, compared by reference, so
    // unticking another row leaves the selection alone.
    if (isChecked) {
      owner.activity.selectPlan("1", owner.items.get(position));
    } else if (owner.activity.selectedPlan == owner.items.get(position)) {
      owner.activity.selectPlan("0", owner.items.get(position));
    }
  }
}
