package app.adapter;

import android.view.View;
import android.widget.RadioButton;

/**
 * Radio behaviour for a row: unchecks the previously stored button, stores the clicked one, and
 * saves that option's id and price as the chosen offer.
 */
public class RadioClickListener implements View.OnClickListener {
    public final int position;
    public final OptionAdapter owner;

    public RadioClickListener(OptionAdapter optionAdapter, int position) {
        owner = optionAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        owner.selectedPosition = position;

        if (owner.selectedPosition == position) {
            // The clicked view must be a RadioButton, or the cast throws.
            RadioButton clickedButton=(RadioButton) view;
            if (owner.selectedButton != null)
                owner.selectedButton.setChecked(false);

            //store the clicked Button
            owner.selectedButton = clickedButton;
            owner.helper.saveOfferDetails(owner.context, owner.options.get(position).offerId, owner.options.get(position).price);
        }
    }

}
