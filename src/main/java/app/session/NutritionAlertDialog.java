/*
 * Shows a modal, title-less dialog that offers two routes for a nutrition session, and closes
 * itself once either route is taken. The constructor builds and shows the dialog at once, and
 * wires each button to a static helper. Each helper does its work and then dismisses the dialog it
 * was given. The customized-program route hands the token, user id, meal plan id, pricing and
 * session to NutritionPlanChecker. The private-appointment route opens ActivitySelectLocation with
 * session, are_you, amount and pricing as intent extras.
 */
package app.session;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.app.fmrwellness.ActivitySelectLocation;
import com.app.fmrwellness.R;

import app.booking.ui.NutritionPlanChecker;
import app.model.Settings;
import com.google.gson.Gson;

public class NutritionAlertDialog {
    /*
     * THIS CONSTRUCTOR FOR ALERT DIALOG SHOWING
     * */
    public NutritionAlertDialog(Context c, String token, String userId, String mealPlanId,
                                String session, String are_you,
                                String amount, Settings pricing) {
        Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before setContentView
        // Back key and outside taps do not close the dialog, so the close icon and the two buttons
        // are the only ways out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.nutrition_alert);
        // A transparent window background lets only the drawing of the nutrition_alert layout show
        // around its content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView img_close = dialog.findViewById(R.id.img_close);
        Button  btn_private_appointment =  dialog.findViewById(R.id.btn_private_appointment);
        Button btn_customized_program =  dialog.findViewById(R.id.btn_customized_program);

        // The lambdas capture the constructor arguments and this dialog, so each click works on
        // exactly the values the dialog was opened with.
        btn_customized_program.setOnClickListener(view -> openCustomizedProgram(c, token, userId, mealPlanId,
                pricing, session, dialog, view));

        btn_private_appointment.setOnClickListener(view -> openSelectLocation(c, session, are_you, amount,
                pricing, dialog, view));

        img_close.setOnClickListener(view -> dialog.dismiss());

        //show dialog on screen.
        dialog.show();

    }

    /*  THIS METHOD OPENS THE CUSTOMIZED PROGRAM CHECK (NUTRITION PLAN)*/
    public static void openCustomizedProgram(Context c, String token, String userId,
                                               String mealPlanId, Settings pricing,
                                               String session, Dialog dialog, View v) {
        // Only the checker's constructor is called and the instance is not kept, so whatever it
        // does has to start from that constructor.
        new NutritionPlanChecker(c, token, userId, mealPlanId, pricing, session);
        dialog.dismiss();
    }

    /*  THIS METHOD OPEN SESSION SELECT LOCATION*/
    public static void openSelectLocation(Context c, String session,
                                           String are_you, String amount,
                                           Settings pricing, Dialog dialog, View v) {
        Intent i = new Intent(c, ActivitySelectLocation.class);
        i.putExtra("session", session);
        i.putExtra("are_you", are_you);
        i.putExtra("amount", amount);
        // location_type is the fixed string "1" for every appointment opened from here.
        i.putExtra("location_type", "1");
        // Settings travels as a JSON string, so the receiving activity must parse it back with
        // Gson into the same Settings shape.
        i.putExtra("pricingData", new Gson().toJson(pricing));
        c.startActivity(i);
        dialog.dismiss();
    }
}
