/*
 * Reads the "offline_payment" string from a successful reply's "data" object into
 * questions.offlineParam. When the code is an error, the body is empty or the call fails, the
 * field keeps whatever value it already had.
 */
package app.booking.ui;

import com.app.fmrwellness.ActivityUser.Questions;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionsOfflinePaymentCallback implements Callback<JsonObject> {
    public final Questions questions;

    public QuestionsOfflinePaymentCallback(Questions questions) {
        this.questions = questions;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                JsonObject dataObject = response.body().get("data").getAsJsonObject();
                questions.offlineParam = dataObject.get("offline_payment").getAsString();
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

    }
}
