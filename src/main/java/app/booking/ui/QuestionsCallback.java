/*
 * Turns the questions response into Reply objects on the Questions screen. Each element of "data"
 * becomes one question Reply holding its own freshly built list of answer Replies, and that Reply
 * is appended to questions.questions. showBasicInfo() runs once, after all questions are added.
 * The progress dialog is dismissed on every path: a 200 reply, any other code, or a failure.
 */
package app.booking.ui;

import android.util.Log;

import com.app.fmrwellness.ActivityUser.Questions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.model.Reply;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionsCallback implements Callback<JsonObject> {
    public final Questions questions;

    public QuestionsCallback(Questions questions) {
        this.questions = questions;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Logged before the status check; Retrofit gives a null body for unsuccessful codes, so
        // error replies print "null" here.
        Log.i("responseQuestion", "" + response.body());
        if (response.code() == 200) {
            questions.progressDialog.dismiss();

            if (response.body() != null) {
                JsonArray dataArray = response.body().get("data").getAsJsonArray();
                for (int i = 0; i < dataArray.size(); i++) {
                    JsonObject dataJson = dataArray.get(i).getAsJsonObject();
                    Integer questionId = dataJson.get("id").getAsInt();
                    String questionText = dataJson.get("question").getAsString();
                    Integer ansTypeId = dataJson.get("answer_type").getAsInt();
                    String other = dataJson.get("others").getAsString();
                    String mealPlan = dataJson.get("meal_plan_type").getAsString();
                    JsonArray answerArray = dataJson.get("answers").getAsJsonArray();
                    // A new list is made for each question so answers do not mix between
                    // questions; after the loop questions.questionModals points at the last
                    // question's list.
                    questions.questionModals = new ArrayList<>();
                    for (int j = 0; j < answerArray.size(); j++) {
                        JsonObject jsonAnsData = answerArray.get(j).getAsJsonObject();
                        String ansId = jsonAnsData.get("id").getAsString();
                        String ansValues = jsonAnsData.get("answer").getAsString();
                        // Example: a question whose "answers" has three objects gets a list of
                        // three Replies, each holding that answer's "id" as a string and its
                        // "answer" text.
                        questions.questionModals.add(new Reply(ansId, ansValues));
                    }

                    // questions is appended to, never cleared, so a second response adds
                    // duplicate questions.
                    questions.questions.add(new Reply(questionId, questionText, ansTypeId, other, mealPlan, questions.questionModals));
                }

                // Runs only for a 200 reply with a body; an empty "data" array still calls it with
                // nothing added.
                questions.showBasicInfo();
            }
        } else {
            questions.progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        questions.progressDialog.dismiss();
    }
}
