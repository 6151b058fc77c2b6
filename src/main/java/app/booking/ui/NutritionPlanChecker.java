/*
 * Requests the user's answers for a meal plan and opens one of three screens or dialogs based on
 * the reply. A plan with both payment history and user files opens the nutrition view. One with
 * payments but no files shows a pending-assessment dialog. One with no payments opens the
 * customize-program screen. All work starts in the constructor, which sends the request at once;
 * the object keeps no state, and the two static methods serve the dialog buttons.
 */
package app.booking.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.ActivityUser.ActivityCustomizeProgram;
import com.app.fmrwellness.ActivityUser.ActivityShowNutritions;
import com.app.fmrwellness.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.api.ApiService;
import app.model.Settings;
import app.session.RetrofitFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NutritionPlanChecker {

    /**
     * The constructor returns before the reply arrives; the context passed in both starts the next
     * screen and hosts the dialog.
     */
    public NutritionPlanChecker(Context activityNutritionPlan, String token, String userId, String mealPlanId, Settings pricingData, String sessionString) {
        Retrofit retrofit = RetrofitFactory.createRetrofit();
        ApiService service = retrofit.create(ApiService.class);
        service.getQuestionsAnswerUser(token, userId, mealPlanId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a 200 with a body acts; any other code does nothing and shows no message.
                if (response.code() == 200 && response.body() != null) {
                    JsonObject dataObject = response.body().get("data").getAsJsonObject();

                    JsonArray paymentArray = dataObject.get("meal_plans_payment_history").getAsJsonArray();
                    // Payment history is checked first, and a single entry is enough to count the
                    // plan as paid.
                    if (paymentArray.size() != 0) {
                        JsonArray nutritionDataArray = dataObject.get("meal_plans_user_file").getAsJsonArray();
                        if (nutritionDataArray.size() != 0) {

                            Intent intent = new Intent(activityNutritionPlan, ActivityShowNutritions.class);
                            // The file list travels as its JSON text under "nutritiondata".
                            intent.putExtra("nutritiondata", nutritionDataArray.toString());
                            activityNutritionPlan.startActivity(intent);

                        } else {


                            Dialog customizeDialog = new Dialog(activityNutritionPlan);
                            customizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // The dialog cannot be cancelled and its close icon is hidden, so only
                            // its two buttons can close it.
                            customizeDialog.setCancelable(false);
                            customizeDialog.setContentView(R.layout.nutrition_alert);
                            TextView txtTitle = customizeDialog.findViewById(R.id.txt_title);
                            ImageView imageClose = customizeDialog.findViewById(R.id.img_close);
                            imageClose.setVisibility(View.GONE);
                            Button btnPrivateAppointment = customizeDialog.findViewById(R.id.btn_private_appointment);
                            Button btnCustomisedProgram = customizeDialog.findViewById(R.id.btn_customized_program);
                            txtTitle.setText("You already have a nutrition assessment pending");
                            btnPrivateAppointment.setText("Proceed");
                            btnCustomisedProgram.setText("Close");
                            btnPrivateAppointment.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                            btnCustomisedProgram.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                            // "Proceed" opens the customize-program screen and closes the dialog;
                            // "Close" only closes it.
                            btnPrivateAppointment.setOnClickListener(view -> startCustomizeProgram(activityNutritionPlan, token, userId, mealPlanId, pricingData, customizeDialog, view));
                            btnCustomisedProgram.setOnClickListener(view -> dismissDialog(customizeDialog, view));
                            customizeDialog.show();
                        }


                    } else {
                        Intent intent = new Intent(activityNutritionPlan, ActivityCustomizeProgram.class);
                        intent.putExtra("token", token);
                        intent.putExtra("userid", userId);
                        intent.putExtra("mealplanid", mealPlanId);
                        // Unlike startCustomizeProgram, this path also passes sessionString under
                        // "session".
                        intent.putExtra("session", sessionString);
                        intent.putExtra("pricingData", new Gson().toJson(pricingData));
                        activityNutritionPlan.startActivity(intent);

                    }
                }
            }

            // On failure no screen opens; the error is shown as a toast.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The empty-string prefix shows a null message as the text "null".
                Toast.makeText(activityNutritionPlan, "" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Opens the customize-program screen with token, user id, meal plan id and pricing JSON under
     * the same keys as the unpaid path, starting it before dismissing the dialog.
     */
    public static void startCustomizeProgram(Context activityNutritionPlan, String token, String userId, String mealPlanId, Settings pricingData, Dialog customizeDialog, View view) {
        Intent intent = new Intent(activityNutritionPlan, ActivityCustomizeProgram.class);
        intent.putExtra("token", token);
        intent.putExtra("userid", userId);
        intent.putExtra("mealplanid", mealPlanId);
        intent.putExtra("pricingData", new Gson().toJson(pricingData));
        activityNutritionPlan.startActivity(intent);
        customizeDialog.dismiss();
    }

    public static void dismissDialog(Dialog customizeDialog, View view) {
        customizeDialog.dismiss();
    }
}
