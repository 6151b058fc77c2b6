/*
 * Parses the day schedule reply, groups the entries by day number, records which weekdays have a
 * schedule, and sets a new CalendarAdapter on the activity's day grid. It writes dayTimings,
 * timingsMap, scheduledDays and the seven weekday status fields on ActivityBookSession. It then
 * passes them to the adapter together with scheduleList, firstDayOfWeek and dayList. daysGrid must
 * already be set, as BookSessionCallback does, before this reply is handled.
 */
package app.booking.ui;

import android.util.Log;
import android.view.View;

import com.app.fmrwellness.ActivityUser.ActivityBookSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.adapter.CalendarAdapter;
import app.model.Link;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DayScheduleCallback implements Callback<JsonObject> {
    public final ActivityBookSession activity;
    /**
     * scheduleList is a raw list handed unchanged to the CalendarAdapter.
     */
    public final ArrayList scheduleList;

    public DayScheduleCallback(ActivityBookSession activity, ArrayList scheduleList) {
        this.activity = activity;
        this.scheduleList = scheduleList;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The loader is hidden on every HTTP reply, whatever its status.
        activity.pdLoading.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            Log.e("TAG", "onResponse instructor_id : " + response.body());

            if (response.body() != null) {
                JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                activity.dayTimings = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject dataChild = jsonArray.get(i).getAsJsonObject();
                    Link timing = new Link();
                    String dayScheduleId = dataChild.get("id").getAsString();
                    // Only day, start_time and end_time go into the Link, as its day, startTime
                    // and endTime.
                    timing.day = dataChild.get("day").getAsString();
                    String dayScheduleLocationId = dataChild.get("location_id").getAsString();
                    timing.startTime = dataChild.get("start_time").getAsString();
                    timing.endTime = dataChild.get("end_time").getAsString();
                    String dayScheduleCreatedAt = dataChild.get("created_at").getAsString();
                    String dayScheduleUpdatedAt = dataChild.get("updated_at").getAsString();
                    JsonObject jsonObject = dataChild.get("days").getAsJsonObject();
                    String scheduleId = jsonObject.get("id").getAsString();
                    String scheduleTitle = jsonObject.get("name").getAsString();
                    String scheduleCreatedAt = jsonObject.get("created_at").getAsString();
                    String scheduleUpdatedAt = jsonObject.get("updated_at").getAsString();

                    activity.dayTimings.add(timing);

                }


                activity.timingsMap = new HashMap<>();
                // group the schedules by their day
                activity.timingsMap = activity.dayTimings.stream().collect(Collectors.groupingBy(schedule -> schedule.day));
                Log.e("TAG", "kfjued: " + activity.timingsMap.size());

                // Each group gives one day string, taken from its first Link, since all Links in a
                // group share that day; e.g. timings for days "2", "2", "5" give scheduledDays "2"
                // and "5", in the map's iteration order.
                activity.scheduledDays = new ArrayList<>();
                for (List<Link> value : activity.timingsMap.values()) {
                    activity.scheduledDays.add(value.get(0).day);
                }
                for (int i = 0; i < activity.scheduledDays.size(); i++) {
                    // Day numbers run from 1 for Sunday to 7 for Saturday, as the log labels show;
                    // a non-numeric day makes parseInt throw NumberFormatException, and numbers
                    // outside 1 to 7 match no case and are skipped.
                    switch (Integer.parseInt(activity.scheduledDays.get(i))) {

                        case 1:
                            if (1 == Integer.parseInt(activity.scheduledDays.get(i))) {
                                Log.e("dayss", "SUNDAY");
                                // Each status field holds the day number string itself, e.g. "1"
                                // for Sunday; the status fields are not reset here, so a weekday
                                // missing from this reply keeps whatever value its field held
                                // before.
                                activity.sundayStatus = activity.scheduledDays.get(i);

                            }

                            break;
                        case 2:
                            if (2 == Integer.parseInt(activity.scheduledDays.get(i))) {
                                Log.e("dayss", "MONDAY");
                                activity.mondayStatus = activity.scheduledDays.get(i);
                            }

                            break;
                        case 3:
                            if (3 == Integer.parseInt(activity.scheduledDays.get(i))) {
                                Log.e("dayss", "TUESDAY");
                                activity.tuesdayStatus = activity.scheduledDays.get(i);

                            }

                            break;
                        case 4:
                            if (4 == Integer.parseInt(activity.scheduledDays.get(i))) {
                                Log.e("dayss", "WEDNESDAY");
                                activity.wednesdayStatus = activity.scheduledDays.get(i);
                            }

                            break;
                        case 5:
                            if (5 == Integer.parseInt(activity.scheduledDays.get(i))) {
                                Log.e("dayss", "THURSDAY");
                                activity.thursdayStatus = activity.scheduledDays.get(i);
                            }

                            break;
                        case 6:
                            if (6 == Integer.parseInt(activity.scheduledDays.get(i))) {
                                Log.e("dayss", "FRIDAY");
                                activity.fridayStatus = activity.scheduledDays.get(i);
                            }

                            break;
                        case 7:
                            if (7 == Integer.parseInt(activity.scheduledDays.get(i))) {
                                Log.e("dayss", "SATURDAY");
                                activity.saturdayStatus = activity.scheduledDays.get(i);
                            }


                            break;


                    }
                }
                // A new CalendarAdapter replaces any earlier one on the grid and receives the
                // seven statuses in Sunday-to-Saturday order.
                activity.daysGrid.setAdapter(new CalendarAdapter(activity, scheduleList, activity.firstDayOfWeek, activity.dayList,
                        activity.scheduledDays, activity.sundayStatus, activity.mondayStatus, activity.tuesdayStatus, activity.wednesdayStatus,
                        activity.thursdayStatus, activity.fridayStatus, activity.saturdayStatus));
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // On failure the loader is hidden and the message is only logged, so the grid keeps its
        // previous adapter.
        activity.pdLoading.setVisibility(View.GONE);
        Log.e("TAG", "in location onFailure: " + t.getLocalizedMessage());
    }
}
