/*
 * Handles the slot reply for the booking screen. Each dated entry of the "data" array becomes a
 * Category group of its time slots. The callback then looks up the screen's views, shows the
 * current month and pricing, draws the calendar and wires its listeners. All results go into
 * public fields of ActivityBookSession, which the activity's own methods such as updateCalendar,
 * onDayClick and the month arrows then use. This code only appends to dayList and slotsByDate, so
 * a repeated reply adds its dates a second time.
 */
package app.booking.ui;

import android.view.View;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityBookSession;
import com.app.fmrwellness.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.model.Category;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookSessionCallback implements Callback<JsonObject> {
    public final ActivityBookSession bookSessionActivity;

    public BookSessionCallback(ActivityBookSession bookSessionActivity) {
        this.bookSessionActivity = bookSessionActivity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The loader is hidden before any check, so it goes away on every HTTP reply, including
        // error codes that skip the rest.
        bookSessionActivity.pdLoading.setVisibility(View.GONE);
        // Only a 200 with a body is parsed; any other code leaves the views unassigned and the
        // listeners unwired.
        if (response.code() == 200 && response.body() != null) {
            JsonArray dataArray = response.body().get("data").getAsJsonArray();
            for (int j = 0; j < dataArray.size(); j++) {
                JsonObject slotDetail = dataArray.get(j).getAsJsonObject();
                // scheduleDate is overwritten for each entry, so after the loop it holds the last
                // entry's date.
                bookSessionActivity.scheduleDate = slotDetail.get("date").getAsString();

                JsonArray availableTimeArray = slotDetail.get("available_times").getAsJsonArray();
                ArrayList<Category> dateSlots = new ArrayList<>();
                for (int k = 0; k < availableTimeArray.size(); k++) {
                    JsonObject availableTimeObj = availableTimeArray.get(k).getAsJsonObject();
                    // A missing key makes get return null and this call throw
                    // NullPointerException; a JSON null value makes getAsString throw
                    // UnsupportedOperationException.
                    String id = availableTimeObj.get("id").getAsString();
                    String instructorId = availableTimeObj.get("instructor_id").getAsString();

                    String scheduleDay = availableTimeObj.get("schedule_day").getAsString();
                    String timeStart = availableTimeObj.get("time_start").getAsString();
                    String timeEnd = availableTimeObj.get("time_end").getAsString();
                    String status = availableTimeObj.get("status").getAsString();
                    String slot_not_available = availableTimeObj.get("slot_not_available").getAsString();
                    String has_break = availableTimeObj.get("has_break").getAsString();


                    // The last Category argument is an empty string.
                    Category slot = new Category(id, instructorId, scheduleDay, timeStart, timeEnd, status, slot_not_available, has_break, "");
                    dateSlots.add(slot);
                }
                // Dates with no available times stay out of dayList but still get a group in
                // slotsByDate below, e.g. dates D1 with two slots and D2 with none give dayList
                // [D1] and slotsByDate [D1, D2].
                if (availableTimeArray.size() != 0)
                    bookSessionActivity.dayList.add(bookSessionActivity.scheduleDate);

                Category dateGroup = new Category(bookSessionActivity.scheduleDate, dateSlots);
                bookSessionActivity.slotsByDate.add(dateGroup);


            }
            // Views are looked up only after a successful parse, so these activity fields stay
            // null until this reply arrives.
            bookSessionActivity.btnBookSession = bookSessionActivity.findViewById(R.id.btn_book_session);
            bookSessionActivity.monthYear = bookSessionActivity.findViewById(R.id.txt_months_year);
            bookSessionActivity.timeTxt = bookSessionActivity.findViewById(R.id.tvSelectTime);
            bookSessionActivity.title = bookSessionActivity.findViewById(R.id.tvPricingTitle);
            bookSessionActivity.detailTxt = bookSessionActivity.findViewById(R.id.tvPricingTime);
            bookSessionActivity.amount = bookSessionActivity.findViewById(R.id.tvPricingAmount);
            bookSessionActivity.arrowLeft = bookSessionActivity.findViewById(R.id.img_left);
            bookSessionActivity.arrowRight = bookSessionActivity.findViewById(R.id.img_right);


            bookSessionActivity.cardTime = bookSessionActivity.findViewById(R.id.card_spinner);
            bookSessionActivity.cardEndTime = bookSessionActivity.findViewById(R.id.card_spinner_end_time);

            bookSessionActivity.spinnerTime = bookSessionActivity.findViewById(R.id.spinnerSelectTime);
            bookSessionActivity.cardTimePicker = bookSessionActivity.findViewById(R.id.card_time);

            // All three time cards start hidden.
            bookSessionActivity.cardTime.setVisibility(View.GONE);
            bookSessionActivity.cardEndTime.setVisibility(View.GONE);
            bookSessionActivity.cardTimePicker.setVisibility(View.GONE);


            bookSessionActivity.spinnerTime.setOnItemSelectedListener(bookSessionActivity);


            bookSessionActivity.daysGrid = bookSessionActivity.findViewById(R.id.grid_days);
            // Seven columns give one column per weekday.
            bookSessionActivity.daysGrid.setNumColumns(7);
            bookSessionActivity.calendarCurrent = Calendar.getInstance();
            // Calendar.MONTH is 0-based, so months needs 12 entries with January at index 0.
            bookSessionActivity.currentYear = bookSessionActivity.calendarCurrent.get(Calendar.YEAR);
            bookSessionActivity.currentMonth = bookSessionActivity.calendarCurrent.get(Calendar.MONTH);
            bookSessionActivity.monthYear.setText(bookSessionActivity.months[bookSessionActivity.currentMonth] + ", " + bookSessionActivity.currentYear);

            // The labels take pricingSettings fields as they stand: firstName as title, phone
            // followed by " minutes", and lastName after "$ "; when pricingSettings is null the
            // three labels keep their layout text.
            if (bookSessionActivity.pricingSettings != null) {
                bookSessionActivity.title.setText(bookSessionActivity.pricingSettings.firstName);
                bookSessionActivity.detailTxt.setText(bookSessionActivity.pricingSettings.phone + " minutes");
                bookSessionActivity.amount.setText("$ " + bookSessionActivity.pricingSettings.lastName);
            }
            // updateCalendar is called only after daysGrid, currentMonth and currentYear are set
            // above.
            bookSessionActivity.updateCalendar();
            bookSessionActivity.arrowRight.setOnClickListener(bookSessionActivity::onNextMonth);
            bookSessionActivity.arrowLeft.setOnClickListener(bookSessionActivity::onPreviousMonth);
            // One raw selectedItems list is made here and captured by the lambda, so the same list
            // persists across every day click.
            List selectedItems = new ArrayList<>();
            bookSessionActivity.daysGrid.setOnItemClickListener((parent, view, position, id) -> bookSessionActivity.onDayClick(selectedItems, parent, view, position, id));
            // The activity is the single click listener for the book button and both time cards,
            // so one onClick receives all three.
            bookSessionActivity.btnBookSession.setOnClickListener(bookSessionActivity);
            bookSessionActivity.cardTime.setOnClickListener(bookSessionActivity);
            bookSessionActivity.cardEndTime.setOnClickListener(bookSessionActivity);

        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        bookSessionActivity.pdLoading.setVisibility(View.GONE);
        // The empty-string prefix shows a null message as the text "null".
        Toast.makeText(bookSessionActivity, "" + t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
