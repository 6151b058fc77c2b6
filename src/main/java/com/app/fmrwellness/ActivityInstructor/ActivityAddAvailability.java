/*
 * Lets an instructor pick a day in a month grid and a start and end time, then sends that slot to
 * the server. onCreate wires the views and the month arrows, builds the grid through
 * refreshCalendarGrid, and requests the time-slot list with a TimeslotsCallback that is given this
 * activity. A day tap accepts only days from today up to getMaxBookingDate, highlights the cell,
 * stores its text in selectedDate and fills both spinners from startTimes and endTimes; when the
 * day is today, only times not yet passed are kept. onClick then reads selectedDate and the two
 * spinners, converts them with toTwentyFourHour and posts the slot, handing the reply to an
 * AvailabilitySaveCallback.
 */
package com.app.fmrwellness.ActivityInstructor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fmrwellness.R;

import app.adapter.CalendarAdapter;
import app.api.ApiService;
import app.availability.AvailabilitySaveCallback;
import app.availability.TimeslotsCallback;
import app.session.RetrofitFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityAddAvailability extends AppCompatActivity implements View.OnClickListener{

    public GridView daysGrid;
    public TextView previousCellView,monthYearText;
    /**
     * firstDayOffset is the number of leading cells from the previous month; refreshCalendarGrid
     * sets it and the tap handler uses it to reject those cells. displayedMonth counts months from
     * January of displayedYear and goes past 11 after a step forward from December.
     */
    public int firstDayOffset, displayedYear, baseMonth, displayedMonth;
    public TextView selectedCellView;
    public Button addSlotButton;
    public ImageView prevMonthArrow, nextMonthArrow;
    /**
     * The grid's month comes from displayedCalendar, not from displayedMonth; the arrows move both
     * together. Its time of day is the moment the activity was built, and every cell Date carries
     * that time.
     */
    public Calendar displayedCalendar;
    public Spinner startTimeSpinner, endTimeSpinner;
    /**
     * Time labels in 12-hour form such as "02:30 PM", possibly wrapped in double quotes, which the
     * today filter strips before parsing. They start empty, and a tap shows whatever they hold at
     * that moment.
     */
    public ArrayList<String> startTimes,endTimes;
    public String[] monthNames;
    /**
     * Text of the tapped cell's Date; empty means no day is chosen, and onClick checks for that
     * before sending.
     */
    public String selectedDate="";
    /**
     * Grid position of the highlighted cell, or -1 when there is none; the next accepted tap uses
     * it to clear the old highlight.
     */
    public int selectedPosition = -1;

    public final HashSet<Date> changedDates = new HashSet<>();
    public ActivityAddAvailability() {
        super();
        this.displayedCalendar = Calendar.getInstance();
        startTimes = new ArrayList<>();
        endTimes = new ArrayList<>();
        monthNames = new String[] { "January", "Febuary", "March", "April", "May", "June",
                "July", "August", "September", "October", "November", "December" };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_availability);
        addSlotButton=findViewById(R.id.btn_add_time_slot);
        monthYearText = findViewById(R.id.txt_months_year);
        prevMonthArrow = findViewById(R.id.img_left);
        nextMonthArrow = findViewById(R.id.img_right);
        this.daysGrid = findViewById(R.id.grid_days);
        // Seven columns match refreshCalendarGrid, which lays out weeks starting on Monday.
        daysGrid.setNumColumns(7);
        startTimeSpinner=findViewById(R.id.spinner_start_time);
        endTimeSpinner=findViewById(R.id.spinner_end_time);
        Calendar calendar = Calendar.getInstance();
        displayedYear = calendar.get(Calendar.YEAR);
        baseMonth = calendar.get(Calendar.MONTH);
        displayedMonth = baseMonth;
        monthYearText.setText(monthNames[displayedMonth] + ", " + displayedYear);
        refreshCalendarGrid();
        nextMonthArrow.setOnClickListener(v -> {
            displayedMonth++;
            // Moving past December rolls over into the next year
            monthYearText.setText(monthNames[displayedMonth % 12] + ", " + (displayedYear + displayedMonth / 12));
            Log.i("currentdate",""+displayedMonth);
            // Each arrow hides itself and shows the other, so after a step in one direction the
            // only way is back; the user moves between two neighbouring months.
            nextMonthArrow.setVisibility(View.INVISIBLE);
            prevMonthArrow.setVisibility(View.VISIBLE);
            // displayedCalendar has to move before refreshCalendarGrid runs, or the new cells
            // would still belong to the old month.
            this.displayedCalendar.add(Calendar.MONTH, +1);
            Log.i("notifydata", "" + displayedCalendar.getTime());
            this.changedDates.add(this.displayedCalendar.getTime());
            refreshCalendarGrid();
        });
        prevMonthArrow.setOnClickListener(v -> {
            displayedMonth--;
            Log.i("monthsdtaa",""+displayedMonth);
            monthYearText.setText(monthNames[displayedMonth] + ", " + displayedYear);
            nextMonthArrow.setVisibility(View.VISIBLE);
            prevMonthArrow.setVisibility(View.INVISIBLE);
            this.displayedCalendar.add(Calendar.MONTH, -1);
            this.changedDates.add(this.displayedCalendar.getTime());
            refreshCalendarGrid();
        });

        // Every accepted tap appends the cell text here, so whenever an earlier highlight exists
        // the list holds at least two entries and the second-to-last is the previous tap.
        List<String> cellClicked = new ArrayList<>();
        daysGrid.setOnItemClickListener((parent, view, position, id) -> {
            // The item text is parsed with the pattern of Date.toString, the form in which the
            // Date cells built by refreshCalendarGrid print.
            String date_month_year = parent.getAdapter().getItem(position).toString();
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

            Date date= null;
            try {
                date = dateFormat.parse(date_month_year);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String strDate= format.format(date);
            Date currentDate = new Date();
            // Positive when the cell lies in the past. Each cell carries the time of day at which
            // the activity was built, so today's cell is within a day of now, but yesterday's is a
            // full day plus the time since the activity opened, which fails the check below.
            long dateDifference = currentDate.getTime() - date.getTime();
            Log.i("todaytime",""+dateDifference);

            Calendar maxDateForBooking = getMaxBookingDate();
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.setTime(date);
            // Three gates: not more than a day old, not one of the leading cells from the previous
            // month, and not after now plus 27 days. There are no trailing cells to reject,
            // because the grid ends on the month's last day.
            if(dateDifference<=DateUtils.DAY_IN_MILLIS && position>=firstDayOffset && !selectedCalendar.getTime().after(maxDateForBooking.getTime())){
                cellClicked.add(parent.getItemAtPosition(position).toString());
                selectedCellView = view.findViewById(R.id.tv_text);
                selectedCellView.setBackgroundResource(R.drawable.button_border);
                selectedCellView.setTextColor(getResources().getColor(R.color.white));
                if (selectedPosition != -1) {
                    previousCellView = daysGrid.getChildAt(selectedPosition).findViewById(R.id.tv_text);
                    // The old highlight is cleared only when the previous tap's text matches the
                    // item at selectedPosition.
                    if ((cellClicked.get(cellClicked.size() - 2)).equals(parent.getItemAtPosition(selectedPosition).toString())) {
                        previousCellView.setSelected(false);
                        previousCellView.setBackground(null);
                        previousCellView.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                selectedPosition = position;
                selectedDate = parent.getAdapter().getItem(position).toString();
                SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String strtoday = inputDateFormat.format(currentDate);
                Log.i("selectedDate1","" + strtoday);
                ArrayList<String> start_times = new ArrayList<>();
                ArrayList<String> end_times = new ArrayList<>();
                ArrayAdapter<String> timeAdapter;
                // Only for today are passed times dropped: at 14:10 "02:00 PM" is removed and
                // "02:30 PM" is kept; any other day gets the full lists.
                if(strtoday.equals(strDate)) {
                    for (int i = 0; i < startTimes.size(); i++) {
                        if(isFutureTime(startTimes.get(i).replace("\"",""))){
                            start_times.add(startTimes.get(i));
                        }
                    }
                    for (int i = 0; i < endTimes.size(); i++) {
                        if(isFutureTime(endTimes.get(i).replace("\"",""))){
                            end_times.add(endTimes.get(i));
                        }
                    }
                    // The adapter variable is reused; after either branch it holds the end-time
                    // adapter, which the two lines after the branch attach to endTimeSpinner.
                    timeAdapter = new ArrayAdapter<String>(ActivityAddAvailability.this, R.layout.spinner_tv, start_times);
                    timeAdapter.setDropDownViewResource(R.layout.spinner_layout);
                    startTimeSpinner.setAdapter(timeAdapter);
                    timeAdapter = new ArrayAdapter<String>(ActivityAddAvailability.this, R.layout.spinner_tv, end_times);
                }
                else{
                    timeAdapter = new ArrayAdapter<String>(ActivityAddAvailability.this, R.layout.spinner_tv, startTimes);
                    timeAdapter.setDropDownViewResource(R.layout.spinner_layout);
                    startTimeSpinner.setAdapter(timeAdapter);
                    timeAdapter = new ArrayAdapter<String>(ActivityAddAvailability.this, R.layout.spinner_tv, endTimes);
                }
                timeAdapter.setDropDownViewResource(R.layout.spinner_layout);
                endTimeSpinner.setAdapter(timeAdapter);
            }
            else{
                // An out-of-range tap changes neither the highlight nor the spinners.
                daysGrid.setClickable(false);
            }

        });
        addSlotButton.setOnClickListener(this);

        // Token from the userToken prefs, empty when missing; it is sent with the slot-list
        // request.
        String token = getSharedPreferences("userToken", MODE_PRIVATE).getString("token","");
        Log.i("tokenud", token);

        ApiService api = RetrofitFactory.createRetrofit().create(ApiService.class);

        // The request runs asynchronously, so the grid can be tapped before the reply arrives.
        api.getTimeSlotList(token).enqueue(new TimeslotsCallback(this));

        ImageView backButton = findViewById(R.id.back);
        TextView activity_title = findViewById(R.id.activity_title);
        activity_title.setText("Add Availability");
        activity_title.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Back opens the instructor home with callfor "manageavailability", which selects its
        // availability tab; no selecteddate extra is sent.
        backButton.setOnClickListener(v -> {
            Intent i = new Intent(ActivityAddAvailability.this, MainActivityInstructor.class);
            i.putExtra("callfor","manageavailability");
            startActivity(i);
        });
    }

    /**
     * Reports whether a 12-hour label like "02:30 PM" is at or after the current minute. Both
     * sides are formatted to "HH:mm" and parsed again, so the date part drops out and only times
     * of day are compared; an equal minute counts as future. A label that does not parse also
     * counts as future, so it stays in the list.
     */
    public boolean isFutureTime(String time) {
        Date date = new Date();
        SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat("HH:mm");
        boolean isfuture;
        try {
            String strDate = twentyFourHourFormat.format(twelveHourFormat.parse(time));
            Date time_now = twentyFourHourFormat.parse(twentyFourHourFormat.format(date));
            Date time_selected = twentyFourHourFormat.parse(strDate);
            isfuture =  !time_selected.before(time_now);
        } catch (ParseException e) {
            isfuture = true;
            e.printStackTrace();
        }
        return isfuture;

    }

    /**
     * Latest bookable instant: the current moment plus 27 days, time of day included.
     */
    public Calendar getMaxBookingDate() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int days = 27;
        calendar.add(Calendar.DATE,days);
        return calendar;
    }

    /**
     * Converts a 12-hour label into the "HH:mm:ss" form sent to the server: "02:30 PM" becomes
     * "14:30:00"; the seconds are always "00".
     */
    public String toTwentyFourHour(String time) {
        Log.i("stringdatedata",""+time);
        SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat("HH:mm");

        String strDate=null;
        try {
            strDate = twentyFourHourFormat.format(twelveHourFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.i("stringdatedata",""+strDate);
        return strDate+":00";
    }

    /**
     * Rebuilds the grid for displayedCalendar's month as a Monday-first run of Dates. It works on
     * a clone, so displayedCalendar keeps its own day.
     */
    public void refreshCalendarGrid() {
        ArrayList<Date> cells = new ArrayList<Date>();
        Calendar calendar = (Calendar) this.displayedCalendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Log.i("monthbeginningcell1",""+calendar.get(Calendar.DAY_OF_WEEK));
        // Calendar numbers Sunday 1 and Monday 2, so this gives Monday 0 through Saturday 5 and
        // Sunday -1, which is wrapped to 6 below.
        firstDayOffset = (calendar.get(Calendar.DAY_OF_WEEK) - 2);
        Log.i("monthbeginningcell",""+firstDayOffset);
        if (firstDayOffset == -1) {
            firstDayOffset = 6;
        }

        // Leading cells plus the month's days: a 31-day month that starts on a Wednesday has
        // offset 2 and 33 cells, the last being its 31st. The final week is not padded.
        int finalCellIndex = firstDayOffset
                + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);


        // Stepping back by the offset makes the first cells the previous month's last days, so
        // each Date lands under its weekday column.
        calendar.add(Calendar.DATE, -firstDayOffset);
        while (cells.size() < finalCellIndex) {
            cells.add(calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }

        daysGrid.setAdapter(new CalendarAdapter(this, cells, firstDayOffset,null));
        // The new grid has no highlighted cell; an old position may lie past its last one.
        selectedPosition = -1;
    }

    @Override
    public void onClick(View v) {
        // flag is false only when no day has been picked, and then nothing is sent.
        boolean flag = true;
        if(selectedDate.isEmpty()){
            Toast.makeText(ActivityAddAvailability.this,"Select Date",Toast.LENGTH_LONG).show();
            flag = false;
        }
        if(flag) {
            // selectedDate holds the same Date text that the tap handler parsed, so the same
            // pattern applies; the day is sent as "dd-MM-yyyy".
            SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy",Locale.US);
            inputFormat.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = null;
            try {
                date = inputFormat.parse(selectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String outputDateStr = outputFormat.format(date);
            Log.i("starttimedata",""+outputDateStr);

            // Today late in the day may offer no time at all.
            if (startTimeSpinner.getSelectedItem() == null || endTimeSpinner.getSelectedItem() == null) {
                Toast.makeText(ActivityAddAvailability.this,"Select Time",Toast.LENGTH_LONG).show();
                return;
            }
            String startTime = toTwentyFourHour(startTimeSpinner.getSelectedItem().toString());
            String endTime = toTwentyFourHour(endTimeSpinner.getSelectedItem().toString());
            String token = getSharedPreferences("userToken", MODE_PRIVATE).getString("token", "");

            // All six profile entries are read, but only id goes into the request.
            HashMap<String, String> userDetails = new HashMap<String, String>();
            SharedPreferences userDetailsPrefs = getSharedPreferences("userDetails", MODE_PRIVATE);
            userDetails.put("id", userDetailsPrefs.getString("id", ""));
            userDetails.put("name", userDetailsPrefs.getString("name", ""));
            userDetails.put("profileflag", userDetailsPrefs.getString("profileflag", ""));
            userDetails.put("image", userDetailsPrefs.getString("image", ""));
            userDetails.put("pilates", userDetailsPrefs.getString("pilates", ""));
            userDetails.put("nutrition", userDetailsPrefs.getString("nutrition", ""));
            String userId = userDetails.get("id");

            Log.i("starttime", "" + startTime);
            Log.i("starttime", "" + endTime);
            // The dialog covers the screen and the user cannot dismiss it. It is passed to
            // AvailabilitySaveCallback together with the date that was sent.
            ProgressDialog mProgressDialog = new ProgressDialog(ActivityAddAvailability.this);
            mProgressDialog.setMessage("Loading Data...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            ApiService api = RetrofitFactory.createRetrofit().create(ApiService.class);
            api.addAvailableTimeSlots(token, outputDateStr, startTime, endTime, userId).enqueue(new AvailabilitySaveCallback(this,mProgressDialog, outputDateStr));
        }
    }
}
