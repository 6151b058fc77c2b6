/*
 * Shows an instructor's sessions in a RecyclerView, turning each session's API timestamp and
 * 24-hour times into readable text. onCreateViewHolder captures the Context that binding, click
 * handlers, preference reads and network callbacks all rely on, so it must run before anything
 * else. Tapping a row's details writes that session to the "sessionDetails" preferences through
 * toSaveSession and then opens SessionDetails. Accept and reject send the token from the
 * "userToken" preferences through ApiService, show a popup with the server's message, and remove
 * the row from the shared list when the reply reports success.
 */
package app.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fmrwellness.ActivityInstructor.SessionDetails;
import com.app.fmrwellness.R;

import app.api.ApiService;
import app.model.InstructorSession;
import app.session.RetrofitFactory;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Lists InstructorSession rows. The status passed to the constructor ("upcoming" or "pending") picks the
 * row actions; any other value leaves rows without click handlers.
 */
public class InstructorSessionAdapter extends RecyclerView.Adapter<InstructorSessionAdapter.SessionViewHolder> {
    /**
     * Looks up each row view once per inflated layout, so binding only sets text, visibility and
     * listeners.
     */
    public static class SessionViewHolder extends RecyclerView.ViewHolder {
        public final TextView statusView;
        public final TextView nameView;
        public final TextView dateView;
        public final TextView timeView;
        public final LinearLayout detailsLayout;
        public final LinearLayout acceptRejectLayout;
        public final Button acceptButton;
        public final Button rejectButton;
        public SessionViewHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.session_status);
            nameView = itemView.findViewById(R.id.session_name);
            dateView = itemView.findViewById(R.id.session_date);
            timeView = itemView.findViewById(R.id.session_time);
            acceptRejectLayout = itemView.findViewById(R.id.lay_btn_acc_rej);
            detailsLayout = itemView.findViewById(R.id.lay_details);
            acceptButton = itemView.findViewById(R.id.btn_accept);
            rejectButton = itemView.findViewById(R.id.btn_reject);
        }
    }

    /**
     * Stored as given by the constructor, so removals after a successful accept or reject also
     * change the caller's list.
     */
    public final ArrayList<InstructorSession> sessions;
    /**
     * Null until the first onCreateViewHolder call; every dialog, toast, preference read and
     * activity start in this class uses it.
     */
    public Context context;
    /**
     * Replaced on every bind, so acceptAppointment and rejectAppointment show whichever instance
     * the most recent bind created.
     */
    public ProgressDialog progressDialog;
    /**
     * Matched exactly and case-sensitively in onBindViewHolder's switch.
     */
    public final String status;

    public InstructorSessionAdapter(String status, ArrayList<InstructorSession> sessions) {
        this.sessions = sessions;
        this.status  = status;
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params apply.
        View view = inflater.inflate(R.layout.upcoming_session_list, parent, false);
        return new SessionViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");


        // Times arrive as "HH:mm:ss", so "09:30:00" becomes "09:30AM" and the row reads "Time:
        // 09:30AM - 11:00AM".
        String startTime = formatTime(sessions.get(position).startTime);
        String endTime = formatTime(sessions.get(position).endTime);


        // The 'Z' is quoted as a literal, so the trailing marker is matched but not applied as a
        // zone; the timestamp is read in the device's default time zone, then printed with English
        // month names.
        SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat humanReadableFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

        Date date = null;
        try {
            date = apiFormat.parse(sessions.get(position).date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String session_date = humanReadableFormat.format(date);
        // Compared case-insensitively; only "accepted" and "pending" set a colour, and any other
        // status leaves the text colour as the view already has it.
        if(sessions.get(position).status.equalsIgnoreCase("accepted")){
            holder.statusView.setTextColor(Color.parseColor("#ACFF33"));
        } else if (sessions.get(position).status.equalsIgnoreCase("pending")) {
            holder.statusView.setTextColor(Color.parseColor("#FFDB58"));
        }
        String sessionStatus = sessions.get(position).status;

        // Hidden for every row first, so a recycled view never keeps buttons from an earlier bind;
        // only the "pending" case shows them again.
        holder.acceptRejectLayout.setVisibility(View.GONE);
        // Capitalises the first letter and lowercases the rest, so "ACCEPTED" and "accepted" both
        // show as "Accepted"; an empty status throws from substring here.
        holder.statusView.setText(sessionStatus.substring(0, 1).toUpperCase() + sessionStatus.substring(1).toLowerCase());
        holder.nameView.setText("Name: " + sessions.get(position).name);
        holder.dateView.setText("Date: " + session_date);
        holder.timeView.setText("Time: " + startTime + " - " + endTime);
        // The adapter's list type decides the row actions, not the session's own status
        switch (this.status) {
            case "upcoming":
                holder.detailsLayout.setOnClickListener(v -> {
                    showDetails(position, session_date, startTime, endTime, v);
                });
                break;
            case "pending":
                holder.acceptRejectLayout.setVisibility(View.VISIBLE);
                // Read once per bind and captured by both button listeners; when no token is
                // stored the default is an empty string, which is sent as is.
                SharedPreferences tokenPrefs = context.getSharedPreferences("userToken", Context.MODE_PRIVATE);
                String finalToken = tokenPrefs.getString("token","");
                holder.acceptButton.setOnClickListener(v -> {
                    onAcceptClicked(finalToken,position,v);
                });
                holder.rejectButton.setOnClickListener(v -> {
                    onRejectClicked(finalToken,position,v);
                });
                break;
        }

    }

    /**
     * toSaveSession runs before startActivity so the chosen session is already in preferences when
     * SessionDetails opens.
     */
    public void showDetails(int position, String session_date, String startTime,String endTime, View v) {
        toSaveSession(position, session_date, startTime+" - "+endTime);
        if (sessions.get(position).details.size() != 0) {
            for (int i = 0; i < sessions.get(position).details.size(); i++) {
                String title = sessions.get(position).details.get(i).title;
                String value = sessions.get(position).details.get(i).value;
                String description = sessions.get(position).details.get(i).description;
            }
        }
        // The intent carries no extras; the session reaches the next screen only through the
        // preferences written above.
        Intent intent = new Intent(context, SessionDetails.class);
        context.startActivity(intent);
    }

    /**
     * Uses the position captured when the row was bound to look up the session's userId and id.
     */
    public void onRejectClicked(String finalToken, int position, View v) {
       rejectAppointment(finalToken,sessions.get(position).userId, sessions.get(position).id,position);
    }

    public void onAcceptClicked(String finalToken, int position, View v) {
        acceptAppointment(finalToken,sessions.get(position).userId, sessions.get(position).id,position);
    }

    /**
     * Shows the progress dialog, builds the service, and sends the accept request asynchronously;
     * Retrofit delivers the callbacks on the Android main thread, where the UI work below runs.
     */
    public final void acceptAppointment(String finalToken ,String userId, String id, int position ) {
        // The callbacks dismiss the dialog shown here, even if a rebind replaces the field.
        ProgressDialog progressDialog = this.progressDialog;
        progressDialog.show();
        // A new Retrofit instance and service proxy are built on every call.
        ApiService apiService = RetrofitFactory.createRetrofit().create(ApiService.class);
        apiService.acceptAppointment(finalToken, userId, id).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                // Only HTTP 200 with a body counts as handled; any other code, including other 2xx
                // codes, falls through to the generic toast.
                if(response.code()==200 && response.body() != null){
                    // Double quotes are stripped from the server message, so a message of accepted
                    // gives "Appointment Book accepted".
                    String msg = "Appointment Book " + response.body().get("message").getAsString().replace("\"", "");
                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.custom_popup);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView titleView = dialog.findViewById(R.id.txt_title);
                    TextView messageView = dialog.findViewById(R.id.txt_alert_msg);
                    Button okButton = dialog.findViewById(R.id.btn_go);
                    titleView.setText("Appointment Status!!");
                    messageView.setText(msg);
                    okButton.setText("Ok");
                    okButton.setOnClickListener(v -> dialog.dismiss());
                    dialog.show();
                    // The popup shows whatever the outcome; the row is removed only when the
                    // body's "success" is true.
                    if (response.body().get("success").getAsBoolean()) {
                        sessions.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds rows from the removed index onward so later rows' listeners
                        // capture their new, shifted positions.
                        notifyItemRangeChanged(position, getItemCount());
                    }
                } else {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // Concatenating with "" shows "null" instead of throwing when the throwable has no
                // message.
                Toast.makeText(context,""+t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }
    /**
     * Same flow as acceptAppointment, but it calls cancelAppointment and prefixes the message with
     * "Appointment Rejection".
     */
    public final void rejectAppointment(String finalToken ,String userId, String id, int position) {
        // Kept local for the same reason as in acceptAppointment, so the callbacks dismiss the
        // dialog shown here.
        ProgressDialog progressDialog = this.progressDialog;
        progressDialog.show();
        ApiService apiService = RetrofitFactory.createRetrofit().create(ApiService.class);
        apiService.cancelAppointment(finalToken, userId, id).enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                if(response.code()==200 && response.body() != null){
                    String msg = "Appointment Rejection " + response.body().get("message").getAsString().replace("\"", "");
                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.custom_popup);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView titleView = dialog.findViewById(R.id.txt_title);
                    TextView messageView = dialog.findViewById(R.id.txt_alert_msg);
                    Button okButton = dialog.findViewById(R.id.btn_go);
                    titleView.setText("Appointment Status!!");
                    messageView.setText(msg);
                    okButton.setText("Ok");
                    okButton.setOnClickListener(v -> dialog.dismiss());
                    dialog.show();
                    // As with accept, the row is removed only on a true "success", after the popup
                    // has been shown.
                    if (response.body().get("success").getAsBoolean()) {
                        sessions.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount());
                    }
                } else {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(context,""+t.getMessage(), Toast.LENGTH_LONG).show();

            }
        });
    }



    /**
     * Writes the same fixed keys each time, so the store holds only the most recently opened
     * session; session_time is the "start - end" string built in onBindViewHolder.
     */
    void toSaveSession(int position, String session_date, String session_time){
        SharedPreferences sh = context.getSharedPreferences("sessionDetails", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit  = sh.edit();
        myEdit.putString("id", sessions.get(position).id);
        myEdit.putString("user_id",sessions.get(position).userId);
        myEdit.putString("date", session_date);
        myEdit.putString("time",session_time);
        myEdit.putString("name", sessions.get(position).name);
        myEdit.putString("email", sessions.get(position).email);
        myEdit.putString("phone", sessions.get(position).phone);

        // apply updates the in-memory preferences at once and writes to disk later, so
        // SessionDetails, started right after, can already read the values.
        myEdit.apply();
    }

    /**
     * Converts 24-hour "HH:mm:ss" to 12-hour "hh:mma", e.g. "14:05:00" becomes "02:05PM". The
     * AM/PM marker is English, as SessionDetails parses it.
     */
    public final String formatTime(String inputTime) {
        // Input has no locale because it holds only digits and colons; the output uses Locale.US
        // for the AM/PM marker.
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mma", Locale.US);

        Date date = null;
        try {
            date = inputFormat.parse(inputTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputFormat.format(date);
    }

    /**
     * Reads the live list, so the count drops as soon as an accept or reject removes a session.
     */
    @Override
    public int getItemCount() {
        return sessions.size();
    }

}
