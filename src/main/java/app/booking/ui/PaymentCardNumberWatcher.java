package app.booking.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.fmrwellness.ActivityUser.ActivityPayment;

public class PaymentCardNumberWatcher implements TextWatcher {

    public final ActivityPayment payment;

    public PaymentCardNumberWatcher(ActivityPayment activity) {
        this.payment = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No operation needed before text changes
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No operation needed on text changed
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // cardSelectedFlag holds the length after the previous edit, so comparing it with length
        // tells typing from deleting.
        int length = payment.cardNumberField.getText().toString().length();

        // Add space after 4, 9, and 14 characters when typing
        if ((payment.cardSelectedFlag <= length) &&
                (length == 4 || length == 9 || length == 14)) {
            // Typing to 4 characters gives "1234 ". setText re-enters this method at length 5,
            // which is not a boundary, so it stops.
            payment.cardNumberField.setText(payment.cardNumberField.getText().toString() + " ");
            payment.cardNumberField.setSelection(payment.cardNumberField.getText().length());
        }
        // Remove extra space when deleting characters
        else if ((payment.cardSelectedFlag >= length) &&
                (length == 4 || length == 9 || length == 14)) {
            // Deleting back to 4, 9 or 14 drops one more character, e.g. "1234 " to "1234" ends as
            // "123".
            payment.cardNumberField.setText(payment.cardNumberField.getText().toString()
                    .substring(0, payment.cardNumberField.getText().toString().length() - 1));
            payment.cardNumberField.setSelection(payment.cardNumberField.getText().length());
        }

        // Update the cardSelectedFlag to the current length of the card number field
        payment.cardSelectedFlag = payment.cardNumberField.getText().toString().length();
    }
}
