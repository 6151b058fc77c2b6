package app.booking.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityIntroBookSession;
import com.app.fmrwellness.ActivityUser.ActivityPayment;
import com.app.fmrwellness.R;

import app.session.DialogHelper;
import app.session.SessionPrefs;
import app.util.UiHelper;

/**
 * Book button handler: an offer must be chosen and the terms accepted before it opens the payment
 * screen.
 */
public class BookSessionClickListener implements View.OnClickListener {
    public final ActivityIntroBookSession activity;

    public BookSessionClickListener(ActivityIntroBookSession activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SessionPrefs sessionPrefs = activity.sessionPrefs;
        // Mode 0 is Context.MODE_PRIVATE. This also replaces the shared SessionPrefs instance's
        // prefs with the "setOfferID" file.
        sessionPrefs.prefs = activity.getSharedPreferences("setOfferID", 0);
        String string = sessionPrefs.prefs.getString("offer_id", "");
        // An empty offer_id, the default, means no option was chosen.
        if (string.equals("")) {
            Toast.makeText(activity, "Please select one option", Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.termsAccepted) {
            Intent intent = new Intent(activity, ActivityPayment.class);
            intent.putExtra("offer_id", string);
            intent.putExtra("user_id", activity.userId);
            SessionPrefs sessionPrefs2 = activity.sessionPrefs;
            sessionPrefs2.prefs = activity.getSharedPreferences("setOfferID", 0);
            // An unset offer_price is passed as "".
            intent.putExtra("offer_price", sessionPrefs2.prefs.getString("offer_price", ""));
            intent.putExtra("user_name", activity.userName);

            activity.startActivity(intent);
            return;
        }
        Dialog dialog = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE; the popup layout supplies its own title view.
        dialog.requestWindowFeature(1);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_popup);
        TextView textView = (TextView) UiHelper.findDialogView(0, dialog.getWindow(), dialog, R.id.txt_title);
        TextView textView2 = (TextView) dialog.findViewById(R.id.txt_alert_msg);
        Button button = (Button) dialog.findViewById(R.id.btn_go);
        textView.setText("Alert!!");
        textView2.setText("Please accept terms and condition.");
        button.setText("Ok");

        button.setOnClickListener(clickView -> DialogHelper.dismissDialog(dialog, clickView));
        dialog.show();
    }
}
