/*
 * Handles the intro-offer list response for ActivityIntroBookSession. A 200 response with a body
 * rebuilds activity.options from the "data" array as Booking objects. The options then show in
 * optionList through a new OptionAdapter, or the no-data view shows if the array is empty. A
 * failed request closes the loading dialog and shows the error as a toast.
 */
package app.booking.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityIntroBookSession;

import app.adapter.OptionAdapter;
import app.model.Booking;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class IntroOfferTypeCallback implements Callback<JsonObject> {

  private final ActivityIntroBookSession activity;

  public IntroOfferTypeCallback(ActivityIntroBookSession activity) {
    this.activity = activity;
  }

  // Response received
  @Override
  public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
    Log.e("TAG", "onResponse1111: " + response.body());
    // Dismissed before the status check, so the dialog closes on every response, including non-200
    // ones.
    activity.loadingDialog.dismiss();

    // Any other code, or a missing body, leaves options and both views unchanged.
    if (response.code() == 200 && response.body() != null) {
      // Cleared first so a repeated response replaces the options rather than appending to them.
      activity.options.clear();
      JsonArray optionArray = response.body().get("data").getAsJsonArray();

      for (int i = 0; i < optionArray.size(); i++) {
        JsonObject object = optionArray.get(i).getAsJsonObject();

        // Each element must have id, name, price, created_at and updated_at; they are passed to
        // Booking in that order.
        Booking booking =
            new Booking(
                object.get("id").getAsString(),
                object.get("name").getAsString(),
                object.get("price").getAsString(),
                object.get("created_at").getAsString(),
                object.get("updated_at").getAsString());

        activity.options.add(booking);
      }

      if (activity.options.size() > 0) {
        activity.noDataView.setVisibility(View.GONE);
        activity.optionList.setVisibility(View.VISIBLE);
        // A new adapter is built for every response rather than notifying the existing one.
        activity.dataAdapter = new OptionAdapter(activity.options);
        activity.optionList.setAdapter(activity.dataAdapter);

        Log.e("TAG", "onResponse: 1011");
      } else {
        activity.noDataView.setVisibility(View.VISIBLE);
        activity.optionList.setVisibility(View.GONE);
        Log.e("TAG", "onResponse11: " + activity.options.size());
      }
    }
  }

  // Request failed
  @Override
  public void onFailure(Call<JsonObject> call, Throwable t) {
    activity.loadingDialog.dismiss();
    // The concatenation turns a null message into the text "null".
    Toast.makeText(activity, "" + t.getMessage(), Toast.LENGTH_LONG).show();
    Log.e("TAG", "onFailure: " + t.getLocalizedMessage());
  }
}
