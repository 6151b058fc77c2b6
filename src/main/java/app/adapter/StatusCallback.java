/*
 * Handles the server's reply to a time slot status change sent by TimeSlotAdapter.updateTimeSlot,
 * reporting the outcome through the adapter's Context, which onCreateViewHolder must already have
 * set. A 200 reply with a body opens a popup holding the server's message; a 200 reply with no
 * body shows nothing.
 */
package app.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.R;


import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusCallback implements Callback<JsonObject> {

    public final TimeSlotAdapter adapter;

    public StatusCallback(TimeSlotAdapter timeSlotAdapter) {
        this.adapter = timeSlotAdapter;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

        // The popup appears only when response.code() is 200 and a body exists; any other result
        // code shows a toast.
        if (response.code() == 200) {
            if (response.body() != null) {

                Log.i("message0001",""+response.body());

                // The reply must carry a string message member; Gson returns null for a missing
                // one, so this line would throw. Any double quotes inside the text are stripped.
                final String alertMessage = response.body().get("message").getAsString().replace("\"", "");

                Dialog dialog = new Dialog(adapter.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so only the Ok button, wired below, closes the popup.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.custom_popup);
                // A transparent window background lets the custom_popup layout show without the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView titleText = dialog.findViewById(R.id.txt_title);
                TextView messageText = dialog.findViewById(R.id.txt_alert_msg);
                Button okButton = dialog.findViewById(R.id.btn_go);
                titleText.setText("Time Slot Status!!");
                messageText.setText(alertMessage);
                okButton.setText("Ok");
                okButton.setOnClickListener(view -> dialog.dismiss());
                dialog.show();
            }
        } else {
            Toast.makeText(adapter.context, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A failure shows its message; the switch keeps the position the user gave it.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Toast.makeText(adapter.context, "" + t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
