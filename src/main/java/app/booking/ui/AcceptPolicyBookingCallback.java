/*
 * Handles the reply to a booking request made from ActivityAcceptPolicy, reading and writing that
 * activity's public fields directly. When the reply is successful and its code field is "200", it
 * builds an Intent for ActivityPayment carrying the session, times, day and pricing data. When
 * offlinePayment is "1", it skips the card screen and sends either saveQuestionsAnswers or
 * bookAppointment itself, passing the reply to AcceptPolicySaveCallback or
 * AcceptPolicyResponseCallback. Otherwise it starts the payment screen. Both success branches then
 * save the user details through prefs.
 */
package app.booking.ui;

import android.content.Intent;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityAcceptPolicy;
import com.app.fmrwellness.ActivityUser.ActivityPayment;

import app.api.ApiService;
import app.session.RetrofitFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcceptPolicyBookingCallback implements Callback<JsonObject>  {
    /**
     * The activity that supplies the progress dialog, the booking fields, prefs and the launching
     * intent's extras to every branch.
     */
    public final ActivityAcceptPolicy policy;

    public AcceptPolicyBookingCallback(ActivityAcceptPolicy activityAcceptPolicy) {
        this.policy = activityAcceptPolicy;
    }

    @Override
    public void onResponse(Call<JsonObject> call,
                  Response<JsonObject> response) {

        // Success needs response.isSuccessful(), a body and code "200". Every other path except the early
        // return below reaches the toast at the end; that return shows the same toast itself.
        if (response.isSuccessful()) {

            // A successful response with no body closes the dialog and returns with the toast.
            if (response.body() == null) {
                policy.progressDialog.dismiss();
                Toast.makeText(policy, "Something went wrong", Toast.LENGTH_SHORT).show();
                return;
            }

            // Dismissed before the code is checked, so the dialog is closed both for "200" and for
            // any other code, which falls through to the final toast.
            policy.progressDialog.dismiss();

            // The body must carry a code field. The check compares its string form, so a numeric
            // 200 also passes, because getAsString turns it into "200".
            String statusCode = response.body().get("code").getAsString();

            if (statusCode.equals("200")) {

                // Built before the offline check, but only the card branch below starts it.
                Intent startCardPayment = new Intent(policy, ActivityPayment.class);
                startCardPayment.putExtra("session", policy.session);
                startCardPayment.putExtra("are_you", policy.areYou);
                startCardPayment.putExtra("startTime", policy.startTime);
                startCardPayment.putExtra("endTime", policy.endTime);
                startCardPayment.putExtra("scheduleDay", policy.scheduleDay);
                // pricingData is passed both as its field lastName under amount and as a string from
                // gson.toJson under pricingData.
                startCardPayment.putExtra("amount", policy.pricingSettings.lastName);

                Gson gson = new Gson();
                startCardPayment.putExtra("pricingData", gson.toJson(policy.pricingSettings));

                // The meal plan id is copied only when the launching intent carries one. The same
                // extra also decides which request the offline branch sends.
                if (policy.getIntent().getStringExtra("meal_plan_id") != null) {
                    startCardPayment.putExtra("meal_plan_id", policy.getIntent().getStringExtra("meal_plan_id"));
                }

                // Example: with offlinePayment "1" and a meal_plan_id extra, saveQuestionsAnswers
                // is sent; with "1" and no such extra, bookAppointment is sent. Any other value
                // opens the card payment screen instead.
                if (policy.offlinePayment.equals("1")) {

                    if (policy.getIntent().getStringExtra("meal_plan_id") != null) {

                        String mealPlanId = policy.getIntent().getStringExtra("meal_plan_id");
                        // Sends the stored answers with the price from pricingSettings.lastName
                        // and the meal plan id.
                        RetrofitFactory.createRetrofit().create(ApiService.class)
                                .saveQuestionsAnswers(policy.token, policy.userId, policy.prefs.getAnswersList(),
                                        policy.pricingSettings.lastName, "", mealPlanId, "", "transactionId", "", "", "",
                                        policy.session)
                                .enqueue(new AcceptPolicySaveCallback(policy));

                    } else {

                        // Books with the status "Paid" and policy.amount, not
                        // pricingSettings.lastName.
                        RetrofitFactory.createRetrofit().create(ApiService.class)
                                .bookAppointment(policy.token, policy.userId, "Paid", policy.session, policy.areYou,
                                        policy.amount, "", "", "", "", "", policy.scheduleDay,
                                        policy.startTime, policy.endTime)
                                .enqueue(new AcceptPolicyResponseCallback(policy));

                    }
                } else {

                    policy.startActivity(startCardPayment);

                }

                // Runs after whichever branch was taken, writing the name, profile flag, image and
                // both session values.
                policy.prefs.saveUserDetails(policy, policy.userId, policy.userDetails.get("name"),
                        policy.userDetails.get("profileflag"), policy.userDetails.get("image"),
                        policy.pilatesSession, policy.nutritionSession);

                // This return is what keeps a successful booking from reaching the toast at the
                // end.
                return;

            }

        } else {

            // A non-successful HTTP status only closes the dialog here; the toast below follows.
            policy.progressDialog.dismiss();

        }

        Toast.makeText(policy, "Something went wrong", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

        // A transport or conversion failure gets the same cleanup and message as an error reply.
        policy.progressDialog.dismiss();
        Toast.makeText(policy, "Something went wrong", Toast.LENGTH_SHORT).show();
    }

}
