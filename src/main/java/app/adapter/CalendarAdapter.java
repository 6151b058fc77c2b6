/*
 * Renders one grid cell per Date of a month view, showing the day-of-month number in
 * R.layout.grid_item. getView first resets a recycled cell's styling and whitens the leading
 * padding cells counted by offset. It then greys out and disables earlier days of the current
 * month and every weekday whose flag is "0". Last, the holidays list is matched against the cell's
 * date as dd-MM-yyyy text, and a match clears the background and restores black text on a real
 * day. holidays is fixed at construction, while the public day flags are read again on each
 * getView call.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.fmrwellness.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarAdapter extends ArrayAdapter<Date> {
    /**
     * Log tag for the weekday-flag messages in getView.
     */
    public String tag="dayy";

    /**
     * A flag equal to "0" closes that weekday, so every cell falling on it is greyed and disabled;
     * any other value, including the empty default, leaves the weekday alone.
     */
    public String sundayFlag="",mondayFlag="",tuesdayFlag="",wednesdayFlag="",thursdayFlag="",fridayFlag="",saturdayFlag="";

    /**
     * Holiday dates as text of a two-digit day, two-digit month and four-digit year joined by
     * hyphens; null skips the holiday pass in getView.
     */
    public final ArrayList<String> holidays;

    public final LayoutInflater inflater;

    /**
     * Count of leading padding cells: with offset 3, positions 0, 1 and 2 get white text and
     * position 3 is the first visible day.
     */
    public final int offset;

    /**
     * Leaves holidays null and all day flags empty, so getView greys out no weekday and skips the
     * holiday pass; only padding and past days of the current month are styled.
     */
    public CalendarAdapter(Context context, ArrayList<Date> days, int offset, ArrayList<String> holidays) {
        super(context, R.layout.grid_item, days);
        this.offset = offset;
        this.holidays = null;
        inflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's holidays list by reference, so changes made to it later show on the next
     * getView call.
     */
    public CalendarAdapter(Context context, ArrayList<Date> days, int offset, ArrayList<String> holidays, List<String> holiday, String sundayFlag, String mondayFlag, String tuesdayFlag, String wednesdayFlag, String thursdayFlag, String fridayFlag, String saturdayFlag) {
        super(context, R.layout.grid_item, days);
        this.offset = offset;
        this.holidays = holidays;
        inflater = LayoutInflater.from(context);
        this.sundayFlag = sundayFlag;
        this.mondayFlag = mondayFlag;
        this.tuesdayFlag = tuesdayFlag;
        this.wednesdayFlag = wednesdayFlag;
        this.thursdayFlag = thursdayFlag;
        this.fridayFlag = fridayFlag;
        this.saturdayFlag = saturdayFlag;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Day, month and year of this cell, compared below against today's to find past days of
        // the current month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getItem(position));
        int currentday = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        SimpleDateFormat uiDateFormat = new SimpleDateFormat("dd-MM-yyyy");

        Date parsedDate= null;
        try {
            // Round-trips the cell's Date through its toString text; if parsing fails, parsedDate
            // stays null and uiDateFormat.format throws.
            parsedDate = sdf.parse(calendar.getTime().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // uiDate is the dd-MM-yyyy text that a holiday entry must equal exactly, leading zeros
        // included.
        String uiDate=uiDateFormat.format(parsedDate);
        Date today=new Date();


        Calendar todayCalendar=Calendar.getInstance();
        todayCalendar.setTime(today);

        // Inflate item if not recycled
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.grid_item, parent, false);
        }

        // A recycled cell keeps the previous cell's colour, background and enabled state, so these
        // lines reset them before any rule below applies.
        TextView item=view.findViewById(R.id.tv_text);
        item.setTypeface(null, Typeface.NORMAL);
        item.setTextColor(Color.BLACK);
        item.setBackground(null);
        item.setEnabled(true);


        if (position < offset) {
           // hide empty days from the beginning
            item.setTextColor(Color.parseColor("#FFFFFF"));

        }

        // Greys out days before today only within today's month and year: with today the 15th, the
        // 10th of this month is disabled, while the 20th, and any day of an earlier month, keep
        // normal styling.
        if (currentday < todayCalendar.get(Calendar.DAY_OF_MONTH) && currentMonth==todayCalendar.get(Calendar.MONTH) && currentYear==todayCalendar.get(Calendar.YEAR)){
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundResource(R.drawable.btnbackgroundgrey);
            item.setEnabled(false);
            item.setClickable(false);
        }



        // Each weekday block below applies the same grey, disabled styling when its flag is "0"
        // and the cell falls on that weekday; several flags can be "0" at once.
        if(sundayFlag.equals("0"))
        {
            Log.e(tag,"inCalendar: sunday "+sundayFlag);
            if (calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
            {
                item.setTextColor(Color.WHITE);
                item.setGravity(Gravity.CENTER);
                item.setBackgroundResource(R.drawable.btnbackgroundgrey);
                item.setEnabled(false);
                item.setClickable(false);
            }

        }
        if(mondayFlag.equals("0"))
        {
            Log.e(tag,"inCalendar: monday "+mondayFlag);
            if (calendar.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
            {
                item.setTextColor(Color.WHITE);
                item.setGravity(Gravity.CENTER);
                item.setBackgroundResource(R.drawable.btnbackgroundgrey);
                item.setEnabled(false);
                item.setClickable(false);
                item.setFocusable(false);
            }

        }
        if(tuesdayFlag.equals("0"))
        {
            Log.e(tag,"inCalendar: tuesday "+tuesdayFlag);
            if (calendar.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY)
            {
                item.setTextColor(Color.WHITE);
                item.setGravity(Gravity.CENTER);
                item.setBackgroundResource(R.drawable.btnbackgroundgrey);
                item.setEnabled(false);
                item.setClickable(false);
                item.setFocusable(false);
            }

        }
        if(wednesdayFlag.equals("0"))
        {
            Log.e(tag,"inCalendar: wednesday "+wednesdayFlag);
            if (calendar.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY)
            {
                item.setTextColor(Color.WHITE);
                item.setGravity(Gravity.CENTER);
                item.setBackgroundResource(R.drawable.btnbackgroundgrey);
                item.setEnabled(false);
                item.setClickable(false);
                item.setFocusable(false);
            }

        }
        if(thursdayFlag.equals("0"))
        {
            Log.e(tag,"inCalendar: thursday "+thursdayFlag);
            if (calendar.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY)
            {
                item.setTextColor(Color.WHITE);
                item.setGravity(Gravity.CENTER);
                item.setBackgroundResource(R.drawable.btnbackgroundgrey);
                item.setEnabled(false);
                item.setClickable(false);
                item.setFocusable(false);
            }

        }
        if(fridayFlag.equals("0"))
        {
            Log.e(tag,"inCalendar: friday "+fridayFlag);
            if (calendar.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY)
            {
                item.setTextColor(Color.WHITE);
                item.setGravity(Gravity.CENTER);
                item.setBackgroundResource(R.drawable.btnbackgroundgrey);
                item.setEnabled(false);
                item.setClickable(false);
                item.setFocusable(false);
            }

        }
        if(saturdayFlag.equals("0"))
        {
            Log.e(tag,"inCalendar: saturday "+saturdayFlag);
            if (calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY)
            {
                item.setTextColor(Color.WHITE);
                item.setGravity(Gravity.CENTER);
                item.setBackgroundResource(R.drawable.btnbackgroundgrey);
                item.setEnabled(false);
                item.setClickable(false);
                item.setFocusable(false);
            }

        }

        // The holiday pass runs after all greying, so its styling wins: a matching date that was
        // greyed loses its grey background and gets black text, though it stays disabled because
        // setEnabled is not touched here.
        if (holidays != null) {

            if (holidays.size() > 0) {
                for (int i = 0; i < holidays.size(); i++) {
                    // Plain string equality against uiDate; the loop stops at the first match, and
                    // a non-matching entry only re-whitens padding cells.
                    if (holidays.get(i).equals(uiDate)) {

                        //means this date is inside the holidays list

                        if (position < offset) {
                            // hide empty days from the beginning
                            item.setTextColor(Color.parseColor("#FFFFFF"));
                            item.setBackground(null);
                            break;
                        } else {


                            item.setTextColor(Color.BLACK);
                            item.setGravity(Gravity.CENTER);
                            item.setBackground(null);

                            break;
                        }

                    } else {
                        //this date is not in the holidays list
                        if (position < offset) {
                            // hide empty days from the beginning
                            item.setTextColor(Color.parseColor("#FFFFFF"));
                            item.setBackground(null);
                        }

                    }
                }
                // Every branch ends by setting the day number and returning the same view; they
                // differ only in the holiday handling before it.
                item.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                return view;
            } else {
                // An empty holidays list styles the cell exactly as if no list had been given.
                if (position < offset) {
                    // hide empty days from the beginning
                    item.setTextColor(Color.parseColor("#FFFFFF"));
                    item.setBackground(null);
                }
                item.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                return view;
            }
        } else {
            if (position < offset) {
                // hide empty days from the beginning
                item.setTextColor(Color.parseColor("#FFFFFF"));
                item.setBackground(null);
            }
            item.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            return view;
        }


    }
}
