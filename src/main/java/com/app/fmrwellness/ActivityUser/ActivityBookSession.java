/*
 * Lets the user pick a day and a start time for a session, then moves on to a policy screen, a
 * payment screen or a direct booking. onCreate reads the intent extras and starts two server
 * requests. Their callbacks receive this activity and fill its public fields. updateCalendar
 * builds the month grid and requests the weekday schedule. A day tap (onDayClick) checks the
 * weekday flag and calls loadAvailableSlots, which puts free 10-minute start times into the
 * spinner. Picking a time (onItemSelected) fetches the bookings again and compareTime sets
 * selectedTime and endTime, which the book button then reads.
 */
package com.app.fmrwellness.ActivityUser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.app.fmrwellness.R;

import androidx.appcompat.app.AppCompatActivity;

import app.booking.ui.OfflinePaymentCallback;
import app.booking.ui.BookSessionCallback;
import app.booking.ui.DayScheduleCallback;
import app.booking.ui.PaymentCallback;
import app.adapter.TimeSlotSpinnerAdapter;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;
import app.api.ApiService;
import app.model.Category;
import app.model.Link;
import app.model.Settings;
import app.model.Pair;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Acts as its own click listener for the time card and the book button, and as the item listener
 * of the time spinner; the public fields are the state shared by the callback classes and the
 * methods below.
 */
public class ActivityBookSession extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public SessionPrefs sessionPrefs;
    public String scheduleDate, sessionType, clientType, sessionAmount, endTime, scheduleDay, userId, pilatesFlag, nutritionFlag;
    public Button btnBookSession;
    /**
     * Parsed from the "pricingData" extra. avatarUrl is compared with "Pilates" and "Nutrition",
     * lastName is passed on as the amount, and phone is read by compareTime as the session length
     * in minutes.
     */
    public Settings pricingSettings = null;
    public Calendar calendarCurrent;
    /**
     * Indexed by Calendar.MONTH, which runs 0 to 11, to build the month heading.
     */
    public final String[] months = {"January", "Febuary", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Compared with "1" when booking: with "1" and no policy step, the appointment is booked at
     * once instead of opening the payment screen.
     */
    public String offlinePayment;
    /**
     * The month the grid shows; the arrow handlers move it one month at a time and updateCalendar
     * reads it.
     */
    public final Calendar calendar = Calendar.getInstance();
    /**
     * Set from the tapped cell in onDayClick; the time card, the spinner handler and compareTime
     * all read it, so a day must be tapped before a time is picked.
     */
    public Calendar selectedDate;
    public String authToken;
    public String locationId, instructorId;
    public ImageView arrowLeft, arrowRight;
    public TextView monthYear, selectedDay, previousSelectedDay, timeTxt, amount, title, detailTxt;
    public final HashSet<Date> events = new HashSet<>();
    public ProgressBar pdLoading;
    public int currentMonth;
    public TimeSlotSpinnerAdapter adapter;
    public final ArrayList<Category> slotsByDate = new ArrayList<>();
    /**
     * While 0, a tapped day becomes the remembered selection in selectedDayPosition; any other
     * value clears it.
     */
    public int selectionState = 0;
    /**
     * Count of leading cells before day 1, 0 when the month starts on a Sunday; onDayClick refuses
     * positions below it.
     */
    public int firstDayOfWeek;
    public final ArrayList<String> dayList = new ArrayList<>();
    /**
     * Empty means no time is chosen, and the book button will not go on while it stays empty.
     */
    public String selectedTime = "";
    public CardView cardTime, cardEndTime, cardTimePicker;
    public Spinner spinnerTime;
    /**
     * One flag per weekday: "0" makes onDayClick refuse that weekday, and all start as "0" until
     * they are set.
     */
    public String sundayStatus = "0", mondayStatus = "0", tuesdayStatus = "0", wednesdayStatus = "0", thursdayStatus = "0", fridayStatus = "0", saturdayStatus = "0";
    public String tag = "aaaa";
    /**
     * Spinner entries: index 0 is the "Select Time" header and the rest are HH:mm:ss start times.
     */
    public List<String> availableTimeSlot;
    public List<String> scheduledDays, bookedTimes;
    public GridView daysGrid;
    public int currentYear;
    /**
     * Grid position of the highlighted day, or -1 when none is highlighted.
     */
    public int selectedDayPosition = -1;
    /**
     * Each value is a list of working-hour entries whose day field holds a Calendar.DAY_OF_WEEK
     * number as text (1 is Sunday); loadAvailableSlots matches these against the selected date.
     */
    public Map<String, List<Link>> timingsMap;
    public List<Link> dayTimings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_session);

        Intent intent = getIntent();
        sessionType = intent.getStringExtra("session");
        clientType = intent.getStringExtra("are_you");
        sessionAmount = intent.getStringExtra("amount");
        // The ids are stored only when both extras are present; otherwise both stay null and are
        // sent that way in the schedule and slot requests.
        if (intent.getStringExtra("location_id") != null && intent.getStringExtra("instructor_id") != null) {
            locationId = intent.getStringExtra("location_id");
            instructorId = intent.getStringExtra("instructor_id");
            Log.e("location_id", locationId);
            Log.e("instructor_id", instructorId);
        }
        Log.e("areyou", "you" + sessionType);

        //converting the pricing data from json
        String data = intent.getStringExtra("pricingData");
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Rebuilds the pricing object the previous screen serialized; the same object is
        // serialized again when this screen hands over to the next one.
        pricingSettings = gson.fromJson(data, Settings.class);

        sessionPrefs = new SessionPrefs(this);
        // This token goes with every request from this screen except the one in updateCalendar,
        // which reads its token from the "userToken" preferences directly.
        authToken = sessionPrefs.getUserToken(ActivityBookSession.this, "token");

        HashMap<String, String> user = sessionPrefs.getUserDetails(this, "id", "name", "profileflag", "image", "pilates", "nutrition");
        userId = user.get("id");
        pilatesFlag = user.get("pilates");
        nutritionFlag = user.get("nutrition");

        pdLoading = findViewById(R.id.pdLoading);

        //offline payments
        ApiService apiService = RetrofitFactory.createRetrofit().create(ApiService.class);
        // Both requests are asynchronous and their callbacks get this activity, so the fields they
        // fill are not set yet when onCreate returns.
        apiService.getUserDetail(authToken, userId).enqueue(new OfflinePaymentCallback(this));

        RetrofitFactory.createRetrofit().create(ApiService.class).getAvailableTimeInstructorList(authToken, userId).enqueue(new BookSessionCallback(this));

        ImageView backButton = findViewById(R.id.back);
        TextView activityTitle = findViewById(R.id.activity_title);
        activityTitle.setText("Book Session");
        // Back opens the main screen with "pilatetraining" for session type "2" and "selection"
        // otherwise, and finishes this screen so it does not stay on the stack.
        backButton.setOnClickListener(v -> {
            Intent i = new Intent(ActivityBookSession.this, MainActivityUser.class);
            i.putExtra("callfor", sessionType.equals("2") ? "pilatetraining" : "selection");
            startActivity(i);
            finish();
        });
    }

    /**
     * Builds the cell dates for the month held in calendar: first the days from the previous month
     * that push day 1 into its weekday column, then every day of the month; no trailing cells are
     * added.
     */
    public final void updateCalendar() {
        ArrayList<Date> days = new ArrayList<>();
        // the new month's grid has no selected cell yet
        selectedDayPosition = -1;

        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives 0 to 6 leading cells.
        firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (firstDayOfWeek == -1)
            firstDayOfWeek = 7;
        int maximumDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Example: a 31-day month whose 1st is a Wednesday gives firstDayOfWeek 3 and 34 cells,
        // starting on the Sunday three days earlier.
        int maxGridViewItem = maximumDay + firstDayOfWeek;
        cal.add(Calendar.DAY_OF_MONTH, -firstDayOfWeek);

        while (days.size() < maxGridViewItem) {
            days.add(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        SharedPreferences tokenPrefs = getSharedPreferences("userToken", Context.MODE_PRIVATE);
        String usertoken = tokenPrefs.getString("token", "");
        // The cell dates go to DayScheduleCallback together with the schedule response for this
        // location and instructor.
        RetrofitFactory.createRetrofit().create(ApiService.class).getDays(usertoken, locationId, instructorId).enqueue(new DayScheduleCallback(this, days));
        // The request above has not answered yet, so these logs show the weekday flags as they
        // stood before it.
        Log.e("TAG", "updateCalender: sunday " + sundayStatus);
        Log.e("TAG", "updateCalender: monday " + mondayStatus);
        Log.e("TAG", "updateCalender: tuesday " + tuesdayStatus);
        Log.e("TAG", "updateCalender: wednesday " + wednesdayStatus);
        Log.e("TAG", "updateCalender: thursday " + thursdayStatus);
        Log.e("TAG", "updateCalender: friday " + fridayStatus);
        Log.e("TAG", "updateCalender: saturday " + saturdayStatus);

    }

    /**
     * Handles the time card and the book button; taps on any other view fall to the default case
     * and do nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.card_time:
                ArrayList<Pair> bookedSlots = new ArrayList<>();
                ProgressDialog progressDialog = new ProgressDialog(ActivityBookSession.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading..");
                progressDialog.show();
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Needs selectedDate to be set. The yyyy-MM-dd day stored here in scheduleDay is
                // the one the book button sends later.
                scheduleDay = inputFormat.format(selectedDate.getTime());
                Log.e("date", scheduleDay);

                RetrofitFactory.createRetrofit().create(ApiService.class).isAlreadyBookedOrNotAvailableSlot(authToken, scheduleDay, locationId, instructorId).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {
                            if (response.body() == null) {
                                return;
                            }
                            Log.e("responsesSlot", response.body().toString());
                            progressDialog.dismiss();
                            // The body carries a "code" field, and only "200" counts as success;
                            // each entry of "data" supplies a time_start and time_end pair.
                            String code = response.body().get("code").getAsString();
                            if (code.equals("200")) {
                                JsonObject obj = null;
                                JsonArray data = response.body().get("data").getAsJsonArray();
                                for (int i = 0; i < data.size(); i++) {
                                    obj = data.get(i).getAsJsonObject();
                                    Pair slot = new Pair();
                                    obj.get("schedule_day").getAsString();
                                    slot.first = obj.get("time_start").getAsString();
                                    slot.second = obj.get("time_end").getAsString();
                                    bookedSlots.add(slot);
                                }

                            } else {
                                Toast.makeText(ActivityBookSession.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            progressDialog.dismiss();
                            Log.e(tag, "onResponse: in error");
                            Toast.makeText(ActivityBookSession.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(ActivityBookSession.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });

                break;

            case R.id.btn_book_session:

                boolean allow = true;

                if (selectedTime.equals("")) {
                    Toast.makeText(ActivityBookSession.this, "Select date and time", Toast.LENGTH_LONG).show();
                    allow = false;
                }

                if (allow) {
                    // Clears the stored available_time_id before leaving this screen.
                    SharedPreferences slotPrefs = getSharedPreferences("availableTimeId", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = slotPrefs.edit();
                    editor.putString("available_time_id", null);
                    editor.apply();

                    // The policy screen comes first when the session category is Pilates or
                    // Nutrition and the user's matching flag is "0"; every other case goes to
                    // payment.
                    if ((pricingSettings.avatarUrl.equals("Pilates") && pilatesFlag.equals("0")) || (pricingSettings.avatarUrl.equals("Nutrition") && nutritionFlag.equals("0"))) {
                        Intent intent = new Intent(ActivityBookSession.this, ActivityAcceptPolicy.class);
                        intent.putExtra("session", sessionType);
                        intent.putExtra("are_you", clientType);
                        intent.putExtra("startTime", selectedTime);
                        intent.putExtra("endTime", endTime);
                        intent.putExtra("scheduleDay", scheduleDay);
                        // The amount passed on comes from pricingSettings.lastName, not from the
                        // "amount" extra read in onCreate; the direct booking below sends
                        // sessionAmount instead.
                        intent.putExtra("amount", pricingSettings.lastName);
                        intent.putExtra("offlinePayment", offlinePayment);
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        intent.putExtra("pricingData", gson.toJson(pricingSettings));
                        // offlinePayment must already be set here, since equals is called on it.
                        if (offlinePayment.equals("1")) {
                            Log.e("innn", "done");
                            Log.e("innn", "done");
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ActivityBookSession.this, ActivityPayment.class);
                        intent.putExtra("session", sessionType);
                        intent.putExtra("are_you", clientType);
                        intent.putExtra("startTime", selectedTime);
                        intent.putExtra("endTime", endTime);
                        intent.putExtra("scheduleDay", scheduleDay);
                        intent.putExtra("amount", pricingSettings.lastName);
                        intent.putExtra("offlinePayment", offlinePayment);
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        intent.putExtra("pricingData", gson.toJson(pricingSettings));
                        //offline payments

                        if (offlinePayment.equals("1")) {

                            Log.e("innn", "done");
                            // && binds tighter than ||, so this repeats the outer test, which has
                            // already failed in this branch; with offlinePayment "1" the booking
                            // request is therefore always made.
                            if (pricingSettings.avatarUrl.equals("Pilates") && pilatesFlag.equals("0") || pricingSettings.avatarUrl.equals("Nutrition") && nutritionFlag.equals("0")) {
                                Log.e("innn", "done");
                            } else {

                                pdLoading.setVisibility(View.VISIBLE);
                                ApiService apiService = RetrofitFactory.createRetrofit().create(ApiService.class);
                                // Books with status "Paid", empty payment fields and the chosen
                                // day, start and end times; PaymentCallback handles the result.
                                Call<JsonObject> bookingCall = apiService.bookAppointment(authToken, userId, "Paid", sessionType, clientType, sessionAmount, "", "", "", "", "", scheduleDay, selectedTime, endTime);

                                bookingCall.enqueue(new PaymentCallback(this));
                                // Leaving the switch here means the payment screen is not opened
                                // on this path.
                                break;

                            }
                        }
                        startActivity(intent);
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles a tap on a grid cell. It parses the cell's date and refuses past cells, leading
     * cells and closed weekdays; otherwise it highlights the cell, resets the chosen time and
     * starts loading that day's free times.
     */
    public void onDayClick(List<String> datesList, AdapterView<?> parent, View view, int position, long id) {
        String selectDate = parent.getAdapter().getItem(position).toString();
        selectedDate = Calendar.getInstance();
        Date selectedDateConverted = null;

        // The adapter items are Dates, and this pattern matches the text of Date.toString(), so
        // parsing that text in Locale.US gets the cell's date back.
        String format = "EEE MMM dd HH:mm:ss zzzz yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        Date now = new Date();

        //date formating
        SimpleDateFormat dayKeyFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            selectedDateConverted = sdf.parse(selectDate);
            Log.e("date", "" + selectedDateConverted);
            selectedDate.setTime(selectedDateConverted);
            Log.e("dateday", "" + selectedDate.get(Calendar.DAY_OF_WEEK));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // dayKey in dd-MM-yyyy form is matched against the dates in slotsByDate, while slotDate in
        // yyyy-MM-dd form is what the slot request takes.
        String dayKey = dayKeyFormat.format(selectedDateConverted);
        String slotDate = inputDateFormat.format(selectedDateConverted);

        //in milliseconds
        long diff = now.getTime() - selectedDateConverted.getTime();

        // A positive diff means the cell lies in the past. Up to one day back is still allowed, so
        // today's cell passes whatever its time of day. Positions below firstDayOfWeek are the
        // previous month's leading cells.
        if (diff <= DateUtils.DAY_IN_MILLIS && position >= firstDayOfWeek) {


            // && binds tighter than ||, so this is true exactly when the cell's weekday has its
            // flag at "0".
            if (sundayStatus.equals("0") && selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || mondayStatus.equals("0") && selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || tuesdayStatus.equals("0") && selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY || wednesdayStatus.equals("0") && selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY || thursdayStatus.equals("0") && selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY || fridayStatus.equals("0") && selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY || saturdayStatus.equals("0") && selectedDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                daysGrid.setClickable(false);
                cardTime.setVisibility(View.GONE);
                cardEndTime.setVisibility(View.GONE);

            } else {
                selectedDay = view.findViewById(R.id.tv_text);

                cardTime.setVisibility(View.GONE);
                cardEndTime.setVisibility(View.GONE);
                cardTimePicker.setVisibility(View.VISIBLE);
                selectedDay.setBackgroundResource(R.drawable.button_border);
                selectedTime = "";
                timeTxt.setText("Select time");
                selectedDay.setTextColor(this.getResources().getColor(R.color.white));
                datesList.add(parent.getItemAtPosition(position).toString());
                // The request is asynchronous. Its callback runs after this method returns and
                // fills the fields availableTimeSlot and bookedTimes, so it fills the fresh lists
                // assigned just below.
                loadAvailableSlots(slotDate, locationId, instructorId);



                // timingsMap must already be filled by the time a day is tapped.
                Log.e("TAG", "abcd: " + timingsMap.size());
                availableTimeSlot = new ArrayList<>();
                bookedTimes = new ArrayList<>();
                availableTimeSlot.add("Select Time");
                Log.e(tag, "gridItemClickListener: " + dayKey);

                // Removes the highlight from the earlier cell; tapping that same cell again also
                // drops the chosen time.
                if (selectedDayPosition != -1) {
                    previousSelectedDay = daysGrid.getChildAt(selectedDayPosition).findViewById(R.id.tv_text);
                    previousSelectedDay.setBackground(null);
                    previousSelectedDay.setTextColor(this.getResources().getColor(R.color.black));
                    if (position == selectedDayPosition) {
                        selectionState = 0;
                        cardTime.setVisibility(View.GONE);
                        cardEndTime.setVisibility(View.GONE);
                        selectedTime = "";
                        timeTxt.setText("Select time");
                    }

                } else {
                    selectedDay = view.findViewById(R.id.tv_text);
                    selectedDay.setBackgroundResource(R.drawable.button_border);
                    selectedDay.setTextColor(this.getResources().getColor(R.color.white));
                }

                if (selectionState == 0) {
                    selectedDayPosition = position;
                } else {
                    selectedDayPosition = -1;
                }

                ArrayList<String> selectedTimeSlot = new ArrayList<>();
                // Builds "hh:mma - hh:mma" labels, such as "09:00AM - 09:30AM", from the slot
                // entries whose date equals dayKey; clear() keeps only the last matching entry's
                // slots.
                for (int i = 0; i < slotsByDate.size(); i++) {
                    if (dayKey.equals(slotsByDate.get(i).getDate())) {
                        selectedTimeSlot.clear();

                        for (int i1 = 0; i1 < slotsByDate.get(i).getSlots().size(); i1++) {
                            String startTime = slotsByDate.get(i).getSlots().get(i1).getStartTime();
                            String endTime = slotsByDate.get(i).getSlots().get(i1).getEndTime();
                            Log.e("TAG", "gridItemClickListener: " + startTime);

                            String timeStart = formatTime(startTime);
                            String timeEnd = formatTime(endTime);


                            selectedTimeSlot.add(timeStart + " - " + timeEnd);
                        }
                    }
                }
            }
        } else {
            // Past dates and leading cells only disable the grid and hide the time cards.
            Log.e("difference", "yessss");
            daysGrid.setClickable(false);
            cardTime.setVisibility(View.GONE);
            cardEndTime.setVisibility(View.GONE);
        }
    }

    /**
     * Steps the grid back one month and hides the left arrow once the current month is reached, so
     * the arrow cannot lead to earlier months.
     */
    public void onPreviousMonth(View view) {

        //get previous month of the calendar
        calendar.add(Calendar.MONTH, -1);

        if (calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
            arrowLeft.setVisibility(View.GONE);
        }

        monthYear.setText(months[calendar.get(Calendar.MONTH)] + ", " + calendar.get(Calendar.YEAR));
        events.add(calendar.getTime());
        updateCalendar();
    }

    /**
     * Steps the grid forward one month and shows the left arrow again, since there is now a month
     * to go back to.
     */
    public void onNextMonth(View view) {
        //get next month of the calendar
        calendar.add(Calendar.MONTH, 1);

        monthYear.setText(months[calendar.get(Calendar.MONTH)] + ", " + calendar.get(Calendar.YEAR));
        arrowLeft.setVisibility(View.VISIBLE);
        events.add(calendar.getTime());
        updateCalendar();
    }

    /**
     * Closes the dialog and leaves this screen. "booksession" returns to the main screen with the
     * same extra as the back button; any other value opens the after-payment screen.
     */
    public void onDialogAction(Dialog dialog, String callFor, View view) {
        dialog.dismiss();
        if (callFor.equals("booksession")) {
            Intent i = new Intent(ActivityBookSession.this, MainActivityUser.class);
            i.putExtra("callfor", sessionType.equals("2") ? "pilatetraining" : "selection");
            startActivity(i);
        } else {
            Intent intent = new Intent(ActivityBookSession.this, ActivityAfterPayment.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Fetches the booked slots for date and builds start times from the working hours of the
     * selected weekday. It then removes the booked times and puts the rest into the spinner.
     */
    public void loadAvailableSlots(String date, String locationId, String instructorId) {
        ArrayList<Pair> bookedSlots = new ArrayList<>();
        ProgressDialog progressDialog = new ProgressDialog(ActivityBookSession.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        RetrofitFactory.createRetrofit().create(ApiService.class).isAlreadyBookedOrNotAvailableSlot(authToken, date, locationId, instructorId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        return;
                    }
                    Log.e("responsesSlot", response.body().toString());
                    progressDialog.dismiss();
                    String code = response.body().get("code").getAsString();
                    // Only code "200" fills the spinner; any other code, or an unsuccessful HTTP
                    // status, ends with the toast below.
                    if (code.equals("200")) {
                        JsonObject obj = null;
                        JsonArray data = response.body().get("data").getAsJsonArray();
                        for (int i = 0; i < data.size(); i++) {
                            obj = data.get(i).getAsJsonObject();
                            Pair slot = new Pair();
                            obj.get("schedule_day").getAsString();
                            slot.first = obj.get("time_start").getAsString();
                            slot.second = obj.get("time_end").getAsString();
                            bookedSlots.add(slot);


                        }

                        // Every list in the map is scanned, but only entries whose day equals the
                        // selected date's weekday number add times.
                        for (List<Link> timings : timingsMap.values()) {

                            for (int i = 0; i < timings.size(); i++) {

                                Log.e(tag, "daysssss: " + timings.get(i).day);


                                if (String.valueOf(selectedDate.get(Calendar.DAY_OF_WEEK)).equals(timings.get(i).day)) {
                                    try {
                                        //split the working hours into 10-minute steps
                                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                                        Date start = format.parse(timings.get(i).startTime);
                                        Date end = format.parse(timings.get(i).endTime);

                                        // 600000 ms is 10 minutes. Each pass adds two times and
                                        // moves on 20 minutes, so every 10-minute mark below end
                                        // is listed, then end itself. Example: 09:00:00 to
                                        // 09:20:00 gives 09:00:00, 09:10:00, 09:20:00.
                                        long stepMillis = 600000L;

                                        long step = start.getTime();

                                        while (step < end.getTime()) {
                                            Date before = new Date(step);
                                            step += stepMillis;
                                            Date after = new Date(step);
                                            step += stepMillis;
                                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

                                            availableTimeSlot.add(sdf.format(before));
                                            availableTimeSlot.add(sdf.format(after));
                                        }
                                        availableTimeSlot.add(timings.get(i).endTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    // The booked slots are expanded again for each matching
                                    // working-hour entry, so bookedTimes can hold repeats; the
                                    // removal loop below is not affected by them.
                                    for (int i1 = 0; i1 < bookedSlots.size(); i1++) {
                                        try {
                                            //split each booked slot into 10-minute steps
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                                            Date start = format.parse(bookedSlots.get(i1).first);
                                            Date end = format.parse(bookedSlots.get(i1).second);

                                            long stepMillis = 600000L;

                                            long step = start.getTime();

                                            // Example: a booking from 10:00:00 to 10:20:00 adds
                                            // 10:00:00 and 10:10:00, which leaves 10:20:00 free to
                                            // start at.
                                            while (step < end.getTime()) {
                                                Date before = new Date(step);
                                                step += stepMillis;
                                                Date after = new Date(step);
                                                step += stepMillis;
                                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

                                                bookedTimes.add(sdf.format(before));
                                                // the booking's end is free to start at
                                                if (after.before(end)) bookedTimes.add(sdf.format(after));
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        // drop the times that are already booked
                        for (int i = 0; i < availableTimeSlot.size(); i++) {

                            // After a removal, i-- makes the loop test the entry that shifted into
                            // position i.
                            for (int i1 = 0; i1 < bookedTimes.size(); i1++) {


                                if (availableTimeSlot.get(i).equals(bookedTimes.get(i1))) {

                                    availableTimeSlot.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }

                        adapter = new TimeSlotSpinnerAdapter(ActivityBookSession.this, availableTimeSlot);
                        spinnerTime.setAdapter(adapter);

                        // Leaving here skips the error toast below.
                        return;
                    }
                } else {
                    progressDialog.dismiss();
                }
                Toast.makeText(ActivityBookSession.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ActivityBookSession.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns an ISO-style timestamp into 12-hour clock text: a time part of 14:05:00.000Z becomes
     * 02:05PM, with the AM/PM text taken from the default locale. The Z is matched as a literal
     * letter, so the time is read in the device zone and not shifted from UTC.
     */
    public final String formatTime(String date) {
        //Input
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        //Output
        SimpleDateFormat stf = new SimpleDateFormat("hh:mma");
        Date stDate = null;
        try {
            stDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stf.format(stDate);
    }

    /**
     * Position 0 is the header and is ignored. For a real time, the choice is stored, the day's
     * bookings are fetched again and compareTime confirms or rejects it using the session length.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

        if (position != 0) {
            timeTxt.setText(availableTimeSlot.get(position));
            // Set at once, but compareTime clears it if the session would overlap a booking, and
            // then the book button refuses to go on.
            selectedTime = availableTimeSlot.get(position);
            ArrayList<Pair> bookedSlots = new ArrayList<>();
            ProgressDialog progressDialog = new ProgressDialog(ActivityBookSession.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading..");
            progressDialog.show();
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            scheduleDay = inputFormat.format(selectedDate.getTime());
            Log.e("date", scheduleDay);

            RetrofitFactory.createRetrofit().create(ApiService.class).isAlreadyBookedOrNotAvailableSlot(authToken, scheduleDay, locationId, instructorId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (response.isSuccessful()) {
                        if (response.body() == null) {
                            return;
                        }
                        Log.e("responsesSlot", response.body().toString());
                        progressDialog.dismiss();
                        String code = response.body().get("code").getAsString();
                        if (code.equals("200")) {
                            JsonObject obj = null;
                            JsonArray data = response.body().get("data").getAsJsonArray();
                            for (int i = 0; i < data.size(); i++) {
                                obj = data.get(i).getAsJsonObject();
                                Pair slot = new Pair();
                                obj.get("schedule_day").getAsString();
                                slot.first = obj.get("time_start").getAsString();
                                slot.second = obj.get("time_end").getAsString();
                                bookedSlots.add(slot);
                            }
                            compareTime(ActivityBookSession.this, bookedSlots);

                        } else {
                            Toast.makeText(ActivityBookSession.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(ActivityBookSession.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivityBookSession.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Tests whether a session starting at selectedTime and lasting pricingSettings.phone minutes
     * overlaps any booked slot. With no overlap it rewrites selectedTime as HH:mm:00, sets endTime
     * and shows the time; with an overlap it clears selectedTime and shows a toast.
     */
    public static void compareTime(ActivityBookSession activity, ArrayList<Pair> bookedSlots) {


        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Log.e("selectedTime", activity.selectedTime);

        try {

            Date parsedTime = sdf.parse(activity.selectedTime);
            Calendar sessionStart = Calendar.getInstance();
            sessionStart.setTime(parsedTime);


            Calendar sessionEnd = Calendar.getInstance();
            sessionEnd.setTime(sessionStart.getTime());
            // pricingSettings.phone must hold the length as plain digits for parseInt.
            sessionEnd.add(Calendar.MINUTE, Integer.parseInt(activity.pricingSettings.phone)); //adds the session length in minutes

            if (bookedSlots.size() > 0) {

                int count = 0;

                // count booked slots that overlap the requested session
                for (int i = 0; i < bookedSlots.size(); i++) {
                    Calendar slotStart = Calendar.getInstance();
                    Calendar slotEnd = Calendar.getInstance();
                    slotStart.setTime(sdf.parse(bookedSlots.get(i).first));
                    slotEnd.setTime(sdf.parse(bookedSlots.get(i).second));
                    Log.e("calTimeEnd", "" + bookedSlots.get(i).second);

                    // A booking is passed over when the session ends at or before its start, or
                    // starts at or after its end. Example: a 30-minute session at 10:00:00 passes
                    // bookings from 10:30:00 to 11:00:00 and from 09:30:00 to 10:00:00, but counts
                    // one from 10:15:00 to 10:45:00.
                    if ((sessionStart.before(slotStart) && !sessionEnd.after(slotStart)) || (!sessionStart.before(slotEnd) && sessionEnd.after(slotEnd))) {
                        continue;
                    } else {
                        count++;
                    }
                }

                if (count > 0) {
                    activity.selectedTime = "";
                    Toast.makeText(activity, "Session is not available", Toast.LENGTH_SHORT).show();
                } else {
                    // Seconds become 00, while endTime keeps the computed end; for example
                    // 10:00:00 plus 30 minutes gives 10:30:00.
                    activity.selectedTime = String.format("%02d:%02d:%02d", parsedTime.getHours(), parsedTime.getMinutes(), 0);
                    activity.endTime = sdf.format(sessionEnd.getTime());
                    activity.timeTxt.setText(activity.selectedTime);
                    Log.e(activity.tag, "compareTime: 2 " + activity.endTime);
                }
            } else {
                // With no bookings that day, the time is accepted without any overlap test.
                activity.selectedTime = String.format("%02d:%02d:%02d", parsedTime.getHours(), parsedTime.getMinutes(), 0);
                activity.endTime = sdf.format(sessionEnd.getTime());
                activity.timeTxt.setText(activity.selectedTime);
                Log.e(activity.tag, "compareTime: " + activity.endTime);
            }

        } catch (ParseException e) {
            // A selectedTime that does not parse as HH:mm:ss leaves selectedTime and endTime as
            // they were.
            e.printStackTrace();
            Log.e(activity.tag, "in exception " + e.getLocalizedMessage() + "selectedTime " + activity.selectedTime);
        }
    }

    /**
     * Required by the listener interface; losing the spinner selection changes nothing.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
