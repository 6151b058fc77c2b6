package app.booking.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityIntroBookSession;

import app.adapter.OptionAdapter;
import app.model.Booking;

import h.e.c.l_2;
import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

/**
 * Callback for the booking options request. It fills activity.options and switches between the
 * list and the empty view.
 */
public class BookSessionCallback2 implements f_2<r> {

  private final ActivityIntroBookSession activity;

  public BookSessionCallback2(ActivityIntroBookSession activity) {
    this.activity = activity;
  }

  // Response received
  @Override
  public void a(d<r> call, c0<r> response) {
    Log.e("TAG", "onResponse1111: " + response.b);
    // Dismissed before any check, so the dialog closes on every response, including ones that are
    // rejected below.
    activity.loadingDialog.dismiss();

    // On any other response the old options and views are left untouched, because the clear
    // happens only inside this branch.
    if (response.a.y == 200 && response.b != null) {
      activity.options.clear();
      l_2 optionArray = response.b.g("data").c();

      for (int i = 0; i < optionArray.size(); i++) {
        r object = optionArray.g(i).d();

        // Each record is read in the order id, name, price, created_at, updated_at.
        Booking booking =
            new Booking(
                object.g("id").f(),
                object.g("name").f(),
                object.g("price").f(),
                object.g("created_at").f(),
                object.g("updated_at").f());

        activity.options.add(booking);
      }

      if (activity.options.size() > 0) {
        activity.noDataView.setVisibility(View.GONE);
        activity.optionList.setVisibility(View.VISIBLE);
        // A new adapter is built on every successful response.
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
  public void b(d<r> call, Throwable t) {
    activity.loadingDialog.dismiss();
    Toast.makeText(activity, "" + t.getMessage(), Toast.LENGTH_LONG).show();
    Log.e("TAG", "onFailure: " + t.getLocalizedMessage());
  }
}
