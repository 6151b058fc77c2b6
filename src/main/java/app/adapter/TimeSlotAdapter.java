/*
 * Lists time slots as rows with a start-end range, an on/off switch and a delete icon. Flipping a
 * switch sends a status update for that slot, answered by StatusCallback; tapping delete calls the
 * remove endpoint and, on success, drops the row from items. Both handlers read the auth token
 * from the userToken preferences at tap time and use the Context captured in onCreateViewHolder.
 */
package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.R;

import app.api.ApiService;
import app.model.TimeSlot;
import app.session.RetrofitFactory;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class TimeSlotAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, held by reference; deleteTimeSlot removes from it directly.
     */
    public final ArrayList<TimeSlot> items;
    /**
     * Set in onCreateViewHolder and used by the click handlers, the dialogs and StatusCallback.
     */
    public Context context;

    public TimeSlotAdapter(ArrayList<TimeSlot> timeSlots) {
        this.items = timeSlots;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final SwitchCompat toggleSwitch;
        public final TextView timeText;
        public final ImageView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);

            toggleSwitch = itemView.findViewById(R.id.on_off_switch);
            timeText = itemView.findViewById(R.id.txt_time);
            deleteButton = itemView.findViewById(R.id.img_delete);


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manage_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        ViewHolder holder = (ViewHolder) viewHolder;

        String startTime = items.get(position).startTime;
        String endTime = items.get(position).endTime;

        // The Z is a literal, so times are read as device-local wall times: a startTime ending
        // T14:30:00.000Z becomes 14:30, then formatTime turns it into 02:30PM, giving 02:30PM -
        // 04:00PM with a 16:00 end. If either parse fails, its Date stays null and format throws.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat outputformat = new SimpleDateFormat("HH:mm");

        Date startDate = null;
        Date endDate = null;
        try {
            startDate = inputFormat.parse(startTime);
            endDate = inputFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String startTimeUI = outputformat.format(startDate);
        String endTimeUI = outputformat.format(endDate);


        startTimeUI = formatTime(startTimeUI);
        endTimeUI = formatTime(endTimeUI);

        holder.timeText.setText(startTimeUI + " - " + endTimeUI);

        // The previous bind's listener goes first, so a recycled row's new state sends nothing.
        holder.toggleSwitch.setOnCheckedChangeListener(null);
        // Only the exact status "active" turns the switch on; any other value leaves it off.
        holder.toggleSwitch.setChecked(items.get(position).status.equals("active"));

        // The request carries only the token and slot id, not isChecked, and uses the position
        // captured at bind time.
        holder.toggleSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            SharedPreferences tokenPrefs = context.getSharedPreferences("userToken", Context.MODE_PRIVATE);
            String token = tokenPrefs.getString("token", "");

            String slotId = items.get(position).id;

            updateTimeSlot(token, slotId);

        });

        // Uses the bind-time position both to find the slot and, after a successful delete, to
        // pick the row to remove.
        holder.deleteButton.setOnClickListener(view -> {
            SharedPreferences tokenPrefs = context.getSharedPreferences("userToken", Context.MODE_PRIVATE);
            String token = tokenPrefs.getString("token", "");

            String slotId = items.get(position).id;

            deleteTimeSlot(token, slotId, position);
        });


    }

    /**
     * The reply is handled entirely by StatusCallback, which shows the server's message.
     */
    public final void updateTimeSlot(String token, String id) {

        RetrofitFactory.createRetrofit().create(ApiService.class)
                .updateAvailableTimeStatus(token, id)
                .enqueue(new StatusCallback(this));
    }

    /**
     * Blocks the screen with a non-cancelable progress dialog that both callbacks dismiss before
     * doing anything else.
     */
    public final void deleteTimeSlot(String token, String id, int position) {

        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Deleting data..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        RetrofitFactory.createRetrofit().create(ApiService.class)
                .removeAvailableTime(token, id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Dismissed first on every reply; a non-200 code then shows nothing at
                        // all.
                        progressDialog.dismiss();
                        // The message popup appears only when response.code() is 200 and a body
                        // exists; the row is removed only when "success" is true.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                final String alertMessage = response.body().get("message").getAsString().replace("\"", "");
                                Dialog dialog = new Dialog(context);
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
                                okButton.setOnClickListener(view -> dialog.dismiss());
                                dialog.show();

                                // success must be present in the body; a false value leaves the
                                // row in place while the message still shows.
                                if (response.body().get("success").getAsBoolean()) {
                                    items.remove(position);
                                    notifyItemRemoved(position);
                                    // Rebinding the rows from the removed position onward
                                    // refreshes the positions captured by their listeners; without
                                    // it, after row 2 of 5 is removed, the row now at 2 would
                                    // still look up items.get(3), which is the next slot.
                                    notifyItemRangeChanged(position, getItemCount());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A transport failure shows its message as a toast and leaves the row in
                        // place.
                        progressDialog.dismiss();
                        Toast.makeText(context, "" + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * Converts 24-hour to 12-hour text: "14:30" becomes "02:30PM". If parsing fails, date stays
     * null and format throws.
     */
    public final String formatTime(String time) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mma");

        Date date = null;
        try {
            date = inputFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputFormat.format(date);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
