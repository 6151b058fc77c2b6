package app.booking.ui;

import android.content.Intent;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityAcceptPolicy;
import com.app.fmrwellness.ActivityUser.ActivityPayment;

import app.api.ApiService;
import app.session.RetrofitFactory;
import h.e.c.j_2;
import h.e.c.r;

import p.c0;
import p.d;
import p.f_2;

public class AcceptPolicyBookingCallback implements f_2<r>  {
    public final ActivityAcceptPolicy policy;

    public AcceptPolicyBookingCallback(ActivityAcceptPolicy activityAcceptPolicy) {
        this.policy = activityAcceptPolicy;
    }

    @Override
    public void a(d<r> call,
                  c0<r> response) {

        // Success needs response.a(), a body and code "200". Every other path except the early
        // return below reaches the toast at the end.
        if (response.a()) {

            // A successful response with no body returns without a toast.
            if (response.b == null) {
                return;
            }

            policy.progressDialog.dismiss();

            // The body's code is compared as text against "200".
            String statusCode = response.b.g("code").f();

            if (statusCode.equals("200")) {

                Intent startCardPayment = new Intent(policy, ActivityPayment.class);
                startCardPayment.putExtra("session", policy.session);
                startCardPayment.putExtra("are_you", policy.areYou);
                startCardPayment.putExtra("startTime", policy.startTime);
                startCardPayment.putExtra("endTime", policy.endTime);
                startCardPayment.putExtra("scheduleDay", policy.scheduleDay);
                // pricingData is passed both as its field b under amount and as a string from
                // gson.f under pricingData.
                startCardPayment.putExtra("amount", policy.pricingData.b);

                j_2 gson = new j_2();
                startCardPayment.putExtra("pricingData", gson.f(policy.pricingData));

                if (policy.getIntent().getStringExtra("meal_plan_id") != null) {
                    startCardPayment.putExtra("meal_plan_id", policy.getIntent().getStringExtra("mealplanid"));
                }

                // When offlinePayment is "1", the payment is sent from here instead of opening the
                // card screen, and startCardPayment goes unused.
                if (policy.offlinePayment.equals("1")) {

                    if (policy.getIntent().getStringExtra("meal_plan_id") != null) {

                        String mealPlanId = policy.getIntent().getStringExtra("mealplanid");
                        // The meal plan path reports to AcceptPolicySaveCallback. The session path
                        // reports to AcceptPolicyResponseCallback.
                        RetrofitFactory.getClient().b(ApiService.class)
                                .payNprPlans(policy.authToken, policy.userId, policy.prefs.getCustomerId(),
                                        policy.pricingData.b, "", mealPlanId, "", "transactionId", "", "", "",
                                        policy.session)
                                .S(new AcceptPolicySaveCallback(policy));

                    } else {

                        RetrofitFactory.getClient().b(ApiService.class)
                                .makePayment(policy.authToken, policy.userId, "Paid", policy.session, policy.areYou,
                                        policy.bookingInfo, "", "", "", "", "", policy.scheduleDay,
                                        policy.startTime, policy.endTime)
                                .S(new AcceptPolicyResponseCallback(policy));

                    }
                } else {

                    policy.startActivity(startCardPayment);

                }

                // User details are saved on both the offline and card paths, right after the
                // request or screen is started.
                policy.prefs.saveUserDetails(policy, policy.userId, policy.savedData.get("name"),
                        policy.savedData.get("profileflag"), policy.savedData.get("image"),
                        policy.pilatesStatus, policy.nutritionStatus);

                // Returning here skips the failure toast kept for the other paths.
                return;

            }

        } else {

            policy.progressDialog.dismiss();

        }

        Toast.makeText(policy, "Something went wrong", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void b(d<r> call, Throwable t) {

        policy.progressDialog.dismiss();
        Toast.makeText(policy, "Something went wrong", Toast.LENGTH_SHORT).show();
    }

}
