/*
 * Adds a slash to ActivityPayment's expiry field in the same way AddCardExpiryDateWatcher does for
 * ActivityAddCard: once the field holds three characters and none is a slash.
 */
package app.booking.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.fmrwellness.ActivityUser.ActivityPayment;

public class CardExpiryDateWatcher implements TextWatcher {

    public final ActivityPayment payment;

    public CardExpiryDateWatcher(ActivityPayment activityPayment) {
        this.payment = activityPayment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No operation needed before text changes
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String currentText = payment.expiryField.getText().toString();

        // Example: typing 0, 1, 2 gives "012", which becomes "01/2". A three-character text that
        // already has a slash, such as "01/", stays as it is.
        if (payment.expiryField.getText().length() == 3 && !currentText.contains("/")) {
            String formatted = new StringBuilder(payment.expiryField.getText().toString())
                    .insert(currentText.length() - 1, "/")
                    .toString();
            // The nested call from setText sees length 4 and does nothing. The cursor is then
            // moved to the end.
            payment.expiryField.setText(formatted);
            payment.expiryField.setSelection(payment.expiryField.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // No operation needed after text changes
    }
}
