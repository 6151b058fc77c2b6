/*
 * Splits the card number in ActivityAddCard into blocks of four by adding or removing a space when
 * the length reaches 4, 9 or 14. After every edit it stores the resulting length in
 * card.previousLength for the next call to compare against.
 */
package app.booking.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.fmrwellness.ActivityUser.ActivityAddCard;

public class AddCardNumberWatcher implements TextWatcher {

    public final ActivityAddCard card;

    public AddCardNumberWatcher(ActivityAddCard activityAddCard){

        this.card = activityAddCard;
    }

    @Override
    public void beforeTextChanged(CharSequence cs,
                                  int start,
                                  int count,
                                  int after){}

    @Override
    public void onTextChanged(CharSequence s,
                              int start,
                              int before,
                              int count){}

    @Override
    public void afterTextChanged(Editable s){

        // previousLength holds the length after the previous edit. Here it only tells typing from
        // deleting.
        int textLength = card.cardNumberField.getText().toString().length();

        // Insert a space after each group of four digits while typing, drop it again while deleting
        if ((card.previousLength <= textLength) && (textLength == 4 || textLength == 9 || textLength == 14))
        {
            // Example: typing the fourth digit gives "1234" with previousLength 3, so the field
            // becomes "1234 " and the cursor moves to the end. setText re-enters this method,
            // where length 5 matches no branch. When the two lengths are equal, this branch is
            // taken first.
            card.cardNumberField.setText(card.cardNumberField.getText().toString() + " ");
            card.cardNumberField.setSelection(card.cardNumberField.getText().length());
        }
        else if ((card.previousLength >= textLength) && (textLength == 4 || textLength == 9 || textLength == 14))
        {
            // Example: deleting the space from "1234 " leaves "1234", length 4, with
            // previousLength 5. The last character is then cut as well, giving "123".
            card.cardNumberField.setText(card.cardNumberField.getText().toString().substring(0,card.cardNumberField.getText().toString().length()-1));
            card.cardNumberField.setSelection(card.cardNumberField.getText().length());
        }


        // Set after any edit, so the outer call also records the final length that the nested
        // setText call produced.
        card.previousLength =  card.cardNumberField.getText().toString().length();
    }

}
