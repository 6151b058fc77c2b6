/*
 * Shows an instructor's availability slots one day at a time. The date text drives everything: it
 * starts from the "selecteddate" argument or today, and the arrows move it one day at a time. Each
 * move, each pull-to-refresh and the first creation call loadAvailability. That method fetches the
 * instructor's whole list and shows only the entry whose date string equals the shown text. The
 * add button opens the add-availability screen for the shown date. The token and user id are read
 * from shared preferences once, in onCreateView.
 */
package app.availability;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.fmrwellness.ActivityInstructor.ActivityAddAvailability;
import com.app.fmrwellness.R;

import app.adapter.TimeSlotAdapter;
import app.api.ApiService;
import app.model.TimeSlot;
import app.session.RetrofitFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class ManageAvailabilityFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only when the shown day has at least one slot, so it stays null until such a day has
     * loaded.
     */
    public TimeSlotAdapter adapter;

    public TextView dateText;
    public ImageView backImage;
    public ImageView forwardImage;
    public Button addButton;
    public TextView noDataText;
    public RecyclerView allottedTimesList;
    public SwipeRefreshLayout swipeRefresh;
    public String token;
    public String userId;
    /**
     * Taken from the fragment arguments and null when the caller gave none.
     */
    public String selectedDate;

    /**
     * Overwritten for every entry in the loop, so after a load it holds the last entry's date, not
     * necessarily the shown one.
     */
    public String responseDate;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_manage_availability, container, false);
        // getArguments() is not null-checked, so the fragment must be created with an arguments
        // bundle.
        selectedDate = getArguments().getString("selecteddate");
        // An empty string is used when no token has been saved.
        token = getActivity().getSharedPreferences("userToken", Context.MODE_PRIVATE).getString("token", "");
        HashMap<String, String> userDetails = new HashMap<>();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        userDetails.put("id", sharedPreferences.getString("id", ""));
        userDetails.put("name", sharedPreferences.getString("name", ""));
        userDetails.put("profileflag", sharedPreferences.getString("profileflag", ""));
        userDetails.put("image", sharedPreferences.getString("image", ""));
        userDetails.put("pilates", sharedPreferences.getString("pilates", ""));
        userDetails.put("nutrition", sharedPreferences.getString("nutrition", ""));
        // Of the details gathered into the map, only the id is used here.
        userId = userDetails.get("id");
        dateText = rootView.findViewById(R.id.txt_date);
        backImage = rootView.findViewById(R.id.img_back);
        forwardImage = rootView.findViewById(R.id.img_forward);
        addButton = rootView.findViewById(R.id.btn_add);
        noDataText = rootView.findViewById(R.id.txt_no_data);
        allottedTimesList = rootView.findViewById(R.id.list_allotted_time);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        allottedTimesList.setLayoutManager(layoutManager);

        swipeRefresh.setOnRefreshListener(() -> {
                    // The swipe spinner is stopped at once because loadAvailability shows its own
                    // progress dialog.
                    swipeRefresh.setRefreshing(false);
                    loadAvailability(token, userId);
        }
        );


        // formatDate writes a two-digit day, a two-digit month and a four-digit year separated by
        // dashes.
        String currentDate = formatDate(new Date());

        // An argument date is shown as given, so it must already be in dd-MM-yyyy form for the
        // arrows and the matching to work.
        if (selectedDate != null) {
            dateText.setText(selectedDate);
        } else {
            dateText.setText(currentDate);
        }

        forwardImage.setOnClickListener(view -> {

            String shownDate = dateText.getText().toString();
            Date date = null;
            try {
                // The new date is derived from the text on screen, not from a stored field, so the
                // label is the single source of the current day.
                date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(shownDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Calendar rolls over months and years, so 31-01-yyyy becomes 01-02-yyyy.
            c.add(Calendar.DATE, 1);
            Date resultdate = new Date(c.getTimeInMillis());
            String newDate = formatDate(resultdate);
            dateText.setText(newDate);

            // Reloading also re-evaluates which arrows are visible for the new date.
            loadAvailability(token, userId);

        });


        backImage.setOnClickListener(view -> {

            String shownDate = dateText.getText().toString();
            Date date = null;
            try {
                date = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(shownDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // The back arrow is hidden on today by loadAvailability, so the arrows cannot step to
            // a day before today.
            c.add(Calendar.DATE, -1);
            Date resultdate = new Date(c.getTimeInMillis());

            String newDate = formatDate(resultdate);
            dateText.setText(newDate);

            loadAvailability(token, userId);
        });


        addButton.setOnClickListener(this);
        // First fetch, run after the date text is set, because loadAvailability reads that text.
        loadAvailability(token, userId);
        return rootView;
    }



    /**
     * Formats with the default locale, using the same pattern the arrow handlers parse.
     */
    public final String formatDate(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        return formatter.format(date);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Only redraws the current adapter's rows; no new request is made.
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }


    /**
     * Uses the passed token and id, though every caller passes the fragment's own fields.
     */
    public final void loadAvailability(String token, String userId) {
        String currentDate = formatDate(new Date());

        // The back arrow is hidden only when the shown text exactly equals today's formatted date.
        if (dateText.getText().toString().equals(currentDate)) {
            backImage.setVisibility(View.GONE);
        } else {
            backImage.setVisibility(View.VISIBLE);
        }

        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The last reachable day is 27 days ahead: from today, the forward arrow takes 27 steps
        // and then hides, giving 28 viewable days counting today.
        c.add(Calendar.DATE, 27);
        Date resultdate = new Date(c.getTimeInMillis());
        String newDate = formatDate(resultdate);

        if (dateText.getText().toString().equals(newDate)) {
            forwardImage.setVisibility(View.GONE);
        } else {
            forwardImage.setVisibility(View.VISIBLE);
        }


        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading Data...");
        // The dialog can't be cancelled; it is dismissed in both onResponse and onFailure.
        progressDialog.setCancelable(false);
        progressDialog.show();
        RetrofitFactory.createRetrofit().create(
                ApiService.class).getAllAvailableTimeInstructorList(token, userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();

                if (response.code() == 200) {
                    if (response.body() != null) {

                        // "data" must be a JSON array of day entries, each with "date" and
                        // "available_times".
                        JsonArray array = response.body().get("data").getAsJsonArray();
                        // Emptied first, so a day the server sends no entry for shows no slots.
                        allottedTimesList.setAdapter(null);
                        noDataText.setVisibility(View.VISIBLE);
                        allottedTimesList.setVisibility(View.GONE);
                        // Every entry is checked. If two entries carry the shown date, the later
                        // one's adapter replaces the earlier one.
                        for (int i = 0; i < array.size(); i++) {
                            JsonObject jsonObject = array.get(i).getAsJsonObject();
                            // The date is compared as text, so the server's format must match
                            // dd-MM-yyyy exactly, including leading zeros.
                            responseDate = jsonObject.get("date").getAsString();
                            Log.e("datedata0",""+dateText.getText().toString());
                            Log.e("datedata0",""+responseDate);
                            // Only the entry whose date equals the displayed text changes the
                            // list. With no match, the list stays empty and the no-data text
                            // shows.
                            if (dateText.getText().toString().equals(responseDate)) {

                                JsonArray availableTimes = jsonObject.get("available_times").getAsJsonArray();
                                ArrayList<TimeSlot> allottedTimeList = new ArrayList<TimeSlot>();
                                // A matching day with an empty times array takes the else branch
                                // and shows the no-data text.
                                if (availableTimes.size() != 0) {
                                    for (int j = 0; j < availableTimes.size(); j++) {
                                        JsonObject timeobject = availableTimes.get(j).getAsJsonObject();
                                        String id = timeobject.get("id").getAsString();
                                        String instructor
                                                = timeobject.get("instructor_id").getAsString();
                                        String scheduleDay = timeobject.get("schedule_day").getAsString();
                                        String timeStart = timeobject.get("time_start").getAsString();
                                        String timeEnd = timeobject.get("time_end").getAsString();
                                        String status = timeobject.get("status").getAsString();

                                        // Argument order is id, instructor id, schedule day,
                                        // start, end, status.
                                        TimeSlot timeSlotRetrieved = new TimeSlot(id, instructor, scheduleDay, timeStart, timeEnd, status);
                                        allottedTimeList.add(timeSlotRetrieved);
                                    }


                                    noDataText.setVisibility(View.GONE);
                                    allottedTimesList.setVisibility(View.VISIBLE);
                                    // A new adapter is built on each load, and the field points at
                                    // the latest one.
                                    adapter = new TimeSlotAdapter(allottedTimeList);
                                    allottedTimesList.setAdapter(adapter);
                                } else {
                                    allottedTimesList.setAdapter(null);
                                    noDataText.setVisibility(View.VISIBLE);
                                    allottedTimesList.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // A screen left meanwhile has no context for the message.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), "" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A plain startActivity is used, and the shown date is passed under "selecteddate" so the
        // add screen opens on that day.
        Intent intent = new Intent(getActivity(), ActivityAddAvailability.class);
        intent.putExtra("selecteddate", dateText.getText().toString());
        startActivity(intent);
    }
}
