package app.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.fmrwellness.R;

import app.session.DialogHelper;

import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

/**
 * Result handler for updateTimeSlot. It uses adapter.context, which is set in onCreateViewHolder,
 * so a row must have been created first.
 */
public class StatusCallback implements f_2<r> {

    public final TimeSlotAdapter adapter;

    public StatusCallback(TimeSlotAdapter timeSlotAdapter) {
        this.adapter = timeSlotAdapter;
    }

    @Override
    public void a(d<r> call, c0<r> response) {

        // The popup appears only when response.a.y is 200 and a body exists; any other result
        // shows nothing.
        if (response.a.y == 200) {
            if (response.b != null) {

                Log.i("message0001",""+response.b);

                // Quote characters are stripped from the message text.
                final String alertMessage = response.b.g("message").f().replace("\"", "");

                Dialog dialog = new Dialog(adapter.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_popup);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView titleText = dialog.findViewById(R.id.txt_title);
                TextView messageText = dialog.findViewById(R.id.txt_alert_msg);
                Button okButton = dialog.findViewById(R.id.btn_go);
                titleText.setText("Time Slot Status!!");
                messageText.setText(alertMessage);
                okButton.setText("Ok");
                okButton.setOnClickListener(view -> DialogHelper.onButtonClick(dialog, view));
                dialog.show();
            }
        }
    }

    /**
     * Failures are ignored, so no error is ever shown for a toggle.
     */
    @Override
    public void b(d<r> call, Throwable t) {
    }
}
