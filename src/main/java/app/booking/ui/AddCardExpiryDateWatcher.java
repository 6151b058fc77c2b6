/*
 * Inserts a slash into ActivityAddCard's expiry field once it holds three characters without one,
 * so typed digits take the form month/year.
 */
package app.booking.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.fmrwellness.ActivityUser.ActivityAddCard;

public class AddCardExpiryDateWatcher implements TextWatcher  {

    public final ActivityAddCard card;

    public AddCardExpiryDateWatcher(ActivityAddCard activityAddCard){

        this.card = activityAddCard;
    }

    public void beforeTextChanged(CharSequence cs,
                                  int start,
                                  int count,
                                  int after){}

    @Override
    public void onTextChanged(CharSequence cs,
                              int start,
                              int before,
                              int count){

        String text = card.expiryField.getText().toString();

        // Example: typing 1, 2, 3 gives "123", which has length 3 and no slash, so the slash goes
        // before the last character to make "12/3". Text such as "12/" already contains a slash
        // and is left alone.
        if (card.expiryField.getText().length() == 3 && !text.contains("/")) {
            String withSlash = new StringBuilder(card.expiryField.getText().toString())
                    .insert(text.length() - 1, "/")
                    .toString();
            // setText fires this watcher again, but the new text has length 4 and does not match.
            // The selection then moves the cursor to the end.
            card.expiryField.setText(withSlash);
            card.expiryField.setSelection(card.expiryField.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s){}

}
