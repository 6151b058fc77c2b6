/*
 * Handles the book-session tap on the intro booking screen. It reads the chosen offer id from the
 * "setOfferID" preferences and, if none is stored, stops with a toast. If an offer is stored and
 * the terms flag is set, it opens the payment screen with offer, user, price and name extras.
 * Otherwise it shows a popup asking the user to accept the terms. The terms flag is written by
 * TermsCheckedListener on the same activity, so the checkbox state at tap time decides which
 * branch runs.
 */
package app.booking.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityIntroBookSession;
import com.app.fmrwellness.ActivityUser.ActivityPayment;
import com.app.fmrwellness.R;


public class BookSessionClickListener implements View.OnClickListener {
    public final ActivityIntroBookSession activity;

    public BookSessionClickListener(ActivityIntroBookSession activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This also replaces the shared SessionPrefs instance's prefs with the "setOfferID" file.
        activity.sessionPrefs.prefs = activity.getSharedPreferences("setOfferID", Context.MODE_PRIVATE);
        String offerId = activity.sessionPrefs.prefs.getString("offer_id", "");
        // An empty default means no offer has been saved yet, and the method returns before it
        // looks at the terms flag.
        if (offerId.equals("")) {
            Toast.makeText(activity, "Please select one option", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.termsAccepted) {
            Intent intent = new Intent(activity, ActivityPayment.class);
            intent.putExtra("offer_id", offerId);
            intent.putExtra("user_id", activity.userId);
            activity.sessionPrefs.prefs = activity.getSharedPreferences("setOfferID", Context.MODE_PRIVATE);
            // The price is read from the same preferences file as the id and becomes an empty
            // string when it is missing.
            intent.putExtra("offer_price", activity.sessionPrefs.prefs.getString("offer_price", ""));
            intent.putExtra("user_name", activity.userName);

            activity.startActivity(intent);
            return;
        }
        Dialog dialog = new Dialog(activity);
        // The popup layout supplies its own title view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_popup);
        TextView titleView = dialog.findViewById(R.id.txt_title);
        TextView messageView = dialog.findViewById(R.id.txt_alert_msg);
        Button okButton = dialog.findViewById(R.id.btn_go);
        titleView.setText("Alert!!");
        messageView.setText("Please accept terms and condition.");
        okButton.setText("Ok");

        // The popup only closes, and setCancelable(false) stops back from closing it; the user
        // stays on the screen to tick the terms and tap again.
        okButton.setOnClickListener(clickView -> dialog.dismiss());
        dialog.show();
    }
}
