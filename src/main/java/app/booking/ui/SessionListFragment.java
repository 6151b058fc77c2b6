/*
 * Shows the user's sessions under three tabs, pending, upcoming and previous, each filled by its
 * own API call. onCreateView reads the pricing data and the appointment flag from the arguments,
 * and the user id and token from SessionPrefs. It then wires the tab labels, the book button and
 * pull-to-refresh, and loads the pending tab. Each loader shows the shared progress dialog and
 * enqueues a request. On a 200 reply with a body it clears the shared sessions list, rebuilds it
 * from "data" and sets a new SessionAdapter tagged with the tab name. selectedTab records the last
 * tab so that a refresh repeats its load.
 */
package app.booking.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fmrwellness.ActivitySelectLocation;
import com.app.fmrwellness.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import app.adapter.SessionAdapter;
import app.api.ApiService;
import app.model.Plan;
import app.model.Settings;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionListFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public TextView pendingText, upcomingText, previousText, noDataText;
    public RecyclerView sessionList;
    public SwipeRefreshLayout refreshLayout;
    public SessionPrefs sharedPrefs;
    /**
     * isAppointment equal to "Yes" hides the book button; any other value leaves it visible.
     */
    public String userId, token, isAppointment;
    /**
     * One list is shared by all three tabs, and each successful load clears it, so the rows always
     * belong to whichever load answered last.
     */
    public final ArrayList<Plan> sessions = new ArrayList<>();
    public ProgressDialog progressDialog;
    public SessionAdapter sessionAdapter;
    public Button bookButton;
    /**
     * Parsed from the "pricing" argument and passed on, serialised back to JSON, to the location
     * screen by the book button.
     */
    public Settings pricingSettings = null;
    /**
     * Holds "pending", "upcoming" or "previous"; onCreateView and onClick write it, and the
     * refresh listener reads it.
     */
    public String selectedTab;

    public SessionListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The dialog is not cancelable, so it blocks input until a loader's callback dismisses it
        // or the list is left.
        this.rootView = layoutInflater.inflate(R.layout.activity_pillate_training, viewGroup, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading Data...");
        progressDialog.setCancelable(false);
        // getArguments() must be present with a "pricing" entry, and with "isAppointment" for the
        // check further down, or onCreateView throws.
        pricingSettings = new Gson().fromJson(getArguments().getString("pricing"), Settings.class);

        isAppointment = getArguments().getString("isAppointment");
        /*SESSION MANAGEMENT*/
        sharedPrefs = new SessionPrefs(getActivity());
        // Only "id" is used from the returned map; the token comes from a separate getUserToken
        // call.
        HashMap<String, String> userDetails = sharedPrefs.getUserDetails(getActivity(), "id", "name", "profileflag", "image", "pilates", "nutrition");
        userId = userDetails.get("id");
        token = sharedPrefs.getUserToken(getActivity(), "token");
        upcomingText = rootView.findViewById(R.id.txt_upcoming);
        pendingText = rootView.findViewById(R.id.txt_pending);
        previousText = rootView.findViewById(R.id.txt_previous);
        bookButton = rootView.findViewById(R.id.btn_book_session);
        noDataText = rootView.findViewById(R.id.txt_no_data);
        sessionList = rootView.findViewById(R.id.list_session);
        refreshLayout = rootView.findViewById(R.id.swiperefresh);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        sessionList.setLayoutManager(layoutManager);
        upcomingText.setOnClickListener(this);
        pendingText.setOnClickListener(this);
        previousText.setOnClickListener(this);
        // The extras are fixed values: session "2", an empty "are_you", amount "120" and location
        // type "2". Only the pricing JSON depends on this fragment's arguments.
        bookButton.setOnClickListener(view -> {

            Intent to_payment = new Intent(getActivity(), ActivitySelectLocation.class);
            to_payment.putExtra("session",   "2");
            to_payment.putExtra("are_you",  "");
            to_payment.putExtra("amount",   "120");
            to_payment.putExtra("location_type","2");
            Gson gson = new Gson();
            String json = gson.toJson(pricingSettings);
            to_payment.putExtra("pricingData", json);
            startActivity(to_payment);
        });
        refreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is stopped at once, and the progress dialog shown by the loader
            // then marks the reload.
            refreshLayout.setRefreshing(false);
            // selectedTab is assigned before onCreateView returns, so it is set whenever a refresh
            // can fire; a value outside the three cases starts no load.
            switch (selectedTab) {
                case "pending":
                    loadPendingSessions(token, userId);
                    break;
                case "upcoming":
                    loadUpcomingSessions(token, userId);
                    break;
                case "previous":
                    loadPreviousSessions(token, userId);
                    break;
            }
        });

        // equals is called on the argument value, so a missing "isAppointment" entry throws
        // NullPointerException here.
        if (isAppointment.equals("Yes")) {
            bookButton.setVisibility(View.GONE);
        }

        // Set before the first load so that a refresh before any tab tap repeats the pending load.
        selectedTab = "pending";
        loadPendingSessions(token, userId);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // closed while its activity still has the window; a load that ends later finds it closed
        progressDialog.dismiss();
    }

    /**
     * Each tab label starts its own load, then restyles all three labels. The selected label gets
     * text color Color.BLACK on the white-tinted drawable; the others get Color.WHITE text on
     * Color.TRANSPARENT.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_pending:
                // The request is only enqueued here and its callback runs later, so the labels are
                // restyled before any data for the new tab arrives.
                loadPendingSessions(token, userId);

                upcomingText.setBackgroundColor(Color.TRANSPARENT);
                upcomingText.setTextColor(Color.WHITE);
                pendingText.setTextColor(Color.BLACK);
                pendingText.setBackgroundResource(R.drawable.custom_bg_change_page);
                pendingText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.white));
                previousText.setTextColor(Color.WHITE);
                previousText.setBackgroundColor(Color.TRANSPARENT);
                // Stored last so that a later pull-to-refresh reloads this tab.
                selectedTab = "pending";
                return;
            case R.id.txt_previous:
                loadPreviousSessions(token, userId);

                upcomingText.setBackgroundColor(Color.TRANSPARENT);
                upcomingText.setTextColor(Color.WHITE);
                pendingText.setBackgroundColor(Color.TRANSPARENT);
                pendingText.setTextColor(Color.WHITE);
                previousText.setTextColor(Color.BLACK);
                previousText.setBackgroundResource(R.drawable.custom_bg_change_page);
                previousText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.white));
                selectedTab = "previous";
                return;
            case R.id.txt_upcoming:
                loadUpcomingSessions(token, userId);

                upcomingText.setTextColor(Color.BLACK);
                upcomingText.setBackgroundResource(R.drawable.custom_bg_change_page);
                upcomingText.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), R.color.white));
                pendingText.setTextColor(Color.WHITE);
                pendingText.setBackgroundColor(Color.TRANSPARENT);
                previousText.setTextColor(Color.WHITE);
                previousText.setBackgroundColor(Color.TRANSPARENT);
                selectedTab = "upcoming";
                return;
            default:
                return;
        }
    }

    /**
     * Loads upcoming appointments. Each "data" element yields one Plan carrying the appointment
     * fields, the instructor id and the room list. "id", "user_id", "available_time_id", "status",
     * "session_type_name", "rooms", "time_start", "time_end" and "schedule_day" must be present
     * and hold values, or the callback throws. "notes" and "video_link" must be present but may be
     * JSON null.
     */
    public final void loadUpcomingSessions(String token, String userId) {
        Log.e("TAG", "getUpcomingAppointment: user id" + userId);
        // Shown before enqueueing; each onResponse in this class dismisses it first thing.
        progressDialog.show();
        RetrofitFactory.createRetrofit().create(ApiService.class)
                .getUpcomingAppointmentUser(token, userId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Dismissed before the status check so that non-200 replies also release
                        // the screen; nothing else changes on them, and the previously shown rows
                        // stay.
                        progressDialog.dismiss();
                        if (response.code() == 200 && response.body() != null) {
                            // Cleared only once a usable reply arrives, so a failed reload leaves
                            // the old rows in place.
                            sessions.clear();
                            JsonArray dataArray = response.body().get("data").getAsJsonArray();
                            for (int i = 0; i < dataArray.size(); i++) {
                                JsonObject dataJson = dataArray.get(i).getAsJsonObject();
                                String id = dataJson.get("id").getAsString();
                                // This local userId shadows the method parameter and holds the
                                // appointment's own "user_id".
                                String userId = dataJson.get("user_id").getAsString();
                                String availableTimeId = dataJson.get("available_time_id").getAsString();
                                String status = dataJson.get("status").getAsString();
                                // instructor_id starts empty and stays empty when available_time
                                // is missing or is not an object.
                                String notes, instructor_id = "";
                                JsonElement notesElement = dataJson.get("notes");
                                // Gson returns null for a missing key, and throw null raises
                                // NullPointerException, so a missing "notes" key ends parsing,
                                // while a JSON null notes value becomes "".
                                if (notesElement == null) {
                                    throw null;
                                }
                                if (!(notesElement instanceof JsonNull)) {
                                    notes = dataJson.get("notes").getAsString();
                                } else {
                                    notes = "";
                                }
                                String sessionType = dataJson.get("session_type_name").getAsString();
                                String videoLinks;
                                JsonElement videoLinkElement = dataJson.get("video_link");
                                if (videoLinkElement == null) {
                                    throw null;
                                }
                                if (!(videoLinkElement instanceof JsonNull)) {
                                    videoLinks = dataJson.get("video_link").getAsString();
                                } else {
                                    videoLinks = "";
                                }

                                // The instructor id comes from the nested available_time object, when present
                                if (dataJson.get("available_time") != null) {
                                    JsonElement jsonElement = dataJson.get("available_time");
                                    if (jsonElement == null) {
                                        throw null;
                                    }
                                    // Example: "available_time": null arrives as JsonNull, which
                                    // is not a JsonObject, so instructor_id keeps "".
                                    if (jsonElement instanceof JsonObject) {
                                        JsonObject jsonObject = dataJson.get("available_time").getAsJsonObject();
                                        instructor_id = jsonObject.get("instructor_id").getAsString();

                                    }
                                }
                                JsonArray roomArray = dataJson.get("rooms").getAsJsonArray();

                                String time_start = dataJson.get("time_start").getAsString();
                                String time_end = dataJson.get("time_end").getAsString();
                                String schedule_day = dataJson.get("schedule_day").getAsString();

                                /*ROOM DATA*/
                                ArrayList<Plan> room = new ArrayList<>();
                                // An empty "rooms" array gives an empty list, never null, so every
                                // upcoming Plan has a room list.
                                if (roomArray.size() != 0) {
                                    for (int j = 0; j < roomArray.size(); j++) {
                                        JsonObject roomJson = roomArray.get(j).getAsJsonObject();
                                        String id_room = roomJson.get("id").getAsString();
                                        String roomSid = roomJson.get("sid").getAsString();
                                        String unique_room = roomJson.get("uniqueName").getAsString();
                                        String token_user_room = roomJson.get("token_user").getAsString();
                                        String status_room = roomJson.get("status").getAsString();
                                        // Each room needs "id", "sid", "uniqueName", "token_user"
                                        // and "status" as non-null values.
                                        room.add(new Plan(id_room, roomSid, unique_room, token_user_room, status_room));
                                    }
                                }

                                // Only this tab passes a room list; the previous and pending tabs
                                // use the constructor without one.
                                sessions.add(new Plan(id, userId, availableTimeId, status, instructor_id, time_start, time_end, schedule_day, room, sessionType, notes, videoLinks));
                            }

                            // Example: "data" with two elements gives two rows; "data": [] hides
                            // the list and shows the no-data text.
                            if (sessions.size() > 0) {
                                noDataText.setVisibility(View.GONE);
                                sessionList.setVisibility(View.VISIBLE);
                                // A new adapter is built for each load over the same sessions
                                // list, and the "upcoming" tag tells it which tab it renders.
                                sessionAdapter = new SessionAdapter("upcoming", sessions);
                                sessionList.setAdapter(sessionAdapter);
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                sessionList.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A fragment left meanwhile has closed its dialog and has no activity to show
                        // the reason in.
                        if (!isAdded()) return;
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Loads previous appointments in the same way as the upcoming load, with three differences.
     * "session_type_name" may also be JSON null, instructor_id starts as null instead of "", and
     * rooms are not read. Items use the Plan constructor without a room list.
     */
    public final void loadPreviousSessions(String token, String userId) {
        progressDialog.show();
        RetrofitFactory.createRetrofit().create(ApiService.class)
                .getPreviousAppointmentUser(token, userId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        if (response.code() == 200 && response.body() != null) {
                            sessions.clear();
                            Log.e("TAG", "onResponse: " + response.body().get("data"));
                            JsonArray dataArray = response.body().get("data").getAsJsonArray();
                            for (int i = 0; i < dataArray.size(); i++) {
                                JsonObject dataJson = dataArray.get(i).getAsJsonObject();
                                String id = dataJson.get("id").getAsString();
                                String userId = dataJson.get("user_id").getAsString();
                                String availableTimeId = dataJson.get("available_time_id").getAsString();
                                String status = dataJson.get("status").getAsString();
                                // Defaults of "" for the text fields mean a JSON null notes, video
                                // link or session type stays "". instructor_id stays null unless
                                // available_time is an object.
                                String instructor_id = null, notes = "", time_start = "", time_end = "", schedule_day = "", sessionType = "", videoLinks = "";
                                JsonElement notesElement = dataJson.get("notes");
                                if (notesElement == null) {
                                    throw null;
                                }
                                if (!(notesElement instanceof JsonNull)) {
                                    notes = dataJson.get("notes").getAsString();
                                }
                                JsonElement videoLinkElement = dataJson.get("video_link");
                                if (videoLinkElement == null) {
                                    throw null;
                                }
                                if (!(videoLinkElement instanceof JsonNull)) {
                                    videoLinks = dataJson.get("video_link").getAsString();
                                }
                                JsonElement sessionTypeElement = dataJson.get("session_type_name");
                                // As with notes, a missing "session_type_name" key ends parsing,
                                // while a JSON null keeps the "" default.
                                if (sessionTypeElement == null) {
                                    throw null;
                                }
                                if (!(sessionTypeElement instanceof JsonNull)) {
                                    sessionType = dataJson.get("session_type_name").getAsString();
                                }

                                if (dataJson.get("available_time") != null) {
                                    JsonElement jsonElement = dataJson.get("available_time");
                                    if (jsonElement == null) {
                                        throw null;
                                    }
                                    if (jsonElement instanceof JsonObject) {
                                        JsonObject jsonObject = dataJson.get("available_time").getAsJsonObject();
                                        instructor_id = jsonObject.get("instructor_id").getAsString();
                                    }
                                }

                                // These three have no null handling and must be present strings in
                                // every element.
                                time_start = dataJson.get("time_start").getAsString();
                                time_end = dataJson.get("time_end").getAsString();
                                schedule_day = dataJson.get("schedule_day").getAsString();

                                sessions.add(new Plan(id, userId, availableTimeId, status, instructor_id, time_start, time_end, schedule_day, sessionType, notes, videoLinks));
                            }
                            if (sessions.size() > 0) {
                                noDataText.setVisibility(View.GONE);
                                sessionList.setVisibility(View.VISIBLE);
                                // The "previous" tag tells the shared adapter which tab it
                                // renders.
                                sessionAdapter = new SessionAdapter("previous", sessions);
                                sessionList.setAdapter(sessionAdapter);
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                sessionList.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded()) return;
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Loads pending appointments but keeps only the first element of "data", so the list holds
     * zero or one Plan. The instructor id is passed as "", and no rooms are read.
     */
    public final void loadPendingSessions(String token, String userId) {
        progressDialog.show();
        RetrofitFactory.createRetrofit().create(ApiService.class)
                .getPendingAppointmentUser(token, userId)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        progressDialog.dismiss();
                        if (response.code() == 200 && response.body() != null) {
                            sessions.clear();
                            JsonArray dataArray = response.body().get("data").getAsJsonArray();
                            // Only the first pending appointment is shown
                            if (dataArray.size() > 0) {
                                // Example: "data" with three pending appointments still shows a
                                // single row, the one at index 0.
                                JsonObject dataJson = dataArray.get(0).getAsJsonObject();
                                String id = dataJson.get("id").getAsString();
                                String userId = dataJson.get("user_id").getAsString();
                                String availableTimeId = dataJson.get("available_time_id").getAsString();
                                String status = dataJson.get("status").getAsString();
                                String time_start = dataJson.get("time_start").getAsString();
                                String time_end = dataJson.get("time_end").getAsString();
                                String schedule_day = dataJson.get("schedule_day").getAsString();
                                // Unlike the previous tab, "session_type_name" here must be a
                                // non-null string.
                                String sessionType = dataJson.get("session_type_name").getAsString();
                                String notes, videoLinks;
                                JsonElement jsonNotes = dataJson.get("notes");
                                if (jsonNotes == null) {
                                    throw null;
                                }
                                if (!(jsonNotes instanceof JsonNull)) {
                                    notes = dataJson.get("notes").getAsString();
                                } else {
                                    notes = "";
                                }
                                JsonElement jsonVideo = dataJson.get("video_link");
                                if (jsonVideo == null) {
                                    throw null;
                                }
                                if (!(jsonVideo instanceof JsonNull)) {
                                    videoLinks = dataJson.get("video_link").getAsString();
                                } else {
                                    videoLinks = "";
                                }
                                Log.e("TAG", "notes: " + notes);
                                Log.e("TAG", "videoLinks: " + videoLinks);
                                sessions.add(new Plan(id, userId, availableTimeId, status, "", time_start, time_end, schedule_day, sessionType, notes, videoLinks));
                            }
                            if (sessions.size() > 0) {
                                noDataText.setVisibility(View.GONE);
                                sessionList.setVisibility(View.VISIBLE);
                                sessionAdapter = new SessionAdapter("pending", sessions);
                                sessionList.setAdapter(sessionAdapter);
                            } else {
                                // An empty "data" array lands here and shows the no-data text
                                // instead of the list.
                                noDataText.setVisibility(View.VISIBLE);
                                sessionList.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (!isAdded()) return;
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
