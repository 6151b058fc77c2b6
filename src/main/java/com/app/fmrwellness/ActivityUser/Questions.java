/*
 * Runs a paged questionnaire for a meal plan. onCreate() requests the questions and the user
 * details. showQuestion() rebuilds questionContainer for questionIndex: page 0 shows the first
 * three questions and a BMI field, and each later page n shows questions[n + 2]. The next,
 * previous and submit buttons change questionIndex and write stored answers back into the rebuilt
 * views. collectAnswer() must run before saveAnswer(), which finishes checkbox and "Other" answers
 * through the shared selectedIds list; submit stores the answers as JSON in shared preferences,
 * then opens the policy or payment screen or, for offline payment, saves them through the API.
 */
package com.app.fmrwellness.ActivityUser;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fmrwellness.R;
import com.google.gson.Gson;

import app.api.ApiService;
import app.booking.ui.QuestionsOfflinePaymentCallback;
import app.booking.ui.QuestionsCallback;
import app.booking.ui.SaveQuestionsCallback;
import app.model.Contact;
import app.model.Reply;
import app.model.Settings;
import app.session.RetrofitFactory;
import app.session.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import ui.form.fields.helper.FieldHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its three page buttons itself through onClick(), and keeps all page and answer state in
 * public fields shared by its methods.
 */
public class Questions extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passed as indexLoop to addEditText() and as the index argument to
     * FieldHelper.addAnswerField(); it is also the starting value of questionIndex.
     */
    public final Integer zero = 0;
    public LinearLayout.LayoutParams LLparamsQuestion;
    public LinearLayout.LayoutParams LLparamsAnswer;
    /**
     * mealID comes from the "meal_id" extra and is sent with the question request, with the
     * offline save and as the next screen's "meal_plan_id" extra; token is the stored user token
     * sent with each request.
     */
    public String mealID,token;
    /**
     * Read from the stored user details in onCreate(); a value of "0" for the plan type named in
     * pricingdata.avatarUrl sends submit to ActivityAcceptPolicy instead of payment.
     */
    public String pilates_status,nutrition_status;
    /**
     * Decoded with Gson from the "pricingData" extra; avatarUrl is compared with "Pilates" or
     * "Nutrition" to pick the plan type, lastName is passed on as the amount, and the whole object
     * is encoded again for the next screen.
     */
    public Settings pricingdata;
    public LinearLayout contentLayout,questionContainer;
    public ImageView backButton;
    public TextView nextButton,previousButton,title;
    public String session;
    public String userId;
    public ProgressDialog progressDialog;
    /**
     * questionId is the question code (or field id), answerIds the comma-joined option ids, text
     * the free text, and others is "1" for an "Other" answer and "0" otherwise.
     */
    public final ArrayList<Contact> answers = new ArrayList<Contact>();
    public final Context context = this;
    /**
     * Starts empty; only the value "1" takes the offline path in submit, which saves the answers
     * through the API instead of opening payment.
     */
    public String offlineParam = "";
    /**
     * Latest text of the height and weight fields on page 0, kept between TextWatcher calls so
     * that either field can recompute the BMI once both hold numbers; null until that field is
     * first edited.
     */
    public String heightvalue,weightvalue;
    public HashMap<String, String> userdetail;
    public SessionPrefs sessionPrefs;
    /**
     * Page number, not a question index: page 0 is the basic info page and page n shows
     * questions[n + 2]. For example, with 10 questions the pages run from 0 to 7 and page 7 shows
     * questions[9].
     */
    public Integer questionIndex = zero;
    /**
     * Result of the latest collectAnswer(); next and submit only move on when it is true, and
     * saveAnswer() does nothing while it is false.
     */
    public boolean answerGiven =false;
    public ArrayList<Reply> questionModals;
    /**
     * All questions in display order; the first three share page 0 and each later one gets its own
     * page, so with three or more questions there are questions.size() - 2 pages.
     */
    public final ArrayList<Reply> questions = new ArrayList<>();

    @Override
    @SuppressLint({"SetTextI18n", "NewApi"})
    public void onClick(View view) {
        // Each handler works on the views currently in questionContainer, so showQuestion() must
        // run before any stored answer is written back into them.
        switch (view.getId()) {
            case R.id.next:
                if (questionIndex < questions.size()) {
                    // Reads the page being left into answers and sets answerGiven; an empty text
                    // field, an unselected radio group or no checked box keeps the page from
                    // advancing.
                    collectAnswer();
                }
                if (answerGiven == true) {
                    // Adds the checkbox or "Other" answer that collectAnswer() left in
                    // selectedIds; a text page leaves nothing there, so for it this call adds
                    // nothing.
                    saveAnswer();
                    // increment question
                    questionIndex++;
                    // Rebuilds the container for the new page, so the loop below writes saved
                    // answers into freshly created views that would otherwise start blank.
                    showQuestion();
                    // getChildCount() is read on each pass, so an "Other" text field appended by
                    // checking an "Other" button further down is also visited and gets its saved
                    // text.
                    for (int i = 0; i < questionContainer.getChildCount(); i++) {
                        View child = questionContainer.getChildAt(i);
                        if (answers.size() > 0) {
                            for (int l=0; l<answers.size(); l++) {
                                if (child instanceof EditText) {
                                    EditText ansEdittext = (EditText) child;
                                    // A text answer is matched when the field's view id equals the
                                    // stored questionId.
                                    if (answers.get(l).questionId.equals(String.valueOf(ansEdittext.getId()))) {
                                        ansEdittext.setText(answers.get(l).text);
                                        // The matched answer is kept: collectAnswer() replaces it
                                        // when this page is left by next, and previous keeps it.
                                    } else if (answers.get(l).others.equals("1")) {
                                        // An "Other" answer is matched through the question shown
                                        // on this page rather than a field id, and its text goes
                                        // into the "Other" field.
                                        if (String.valueOf(questions.get(questionIndex + 2).questionId).equals(answers.get(l).questionId)) {
                                            ansEdittext.setText(answers.get(l).text);

                                        }
                                    }
                                }
                                if (child instanceof RadioGroup) {
                                    // questions[questionIndex + 2] is the question on the new
                                    // page, because questionIndex was already incremented above.
                                    Reply question = questions.get(questionIndex + 2);
                                    if (question.questionId.toString().equals(answers.get(l).questionId)) {
                                        if (answers.get(l).others.equals("0")) {
                                            // For a plain choice, answerIds holds the radio button
                                            // id, which is the answer id set in showQuestion().
                                            RadioButton rb = findViewById(Integer.parseInt(answers.get(l).answerIds));
                                            rb.setChecked(true);
                                        }else {
                                            // The "Other" radio button has id 0, set in
                                            // showQuestion(); checking it fires the group
                                            // listener, which appends the "Other" text field.
                                            RadioButton rb =  findViewById(0);
                                            rb.setChecked(true);

                                        }
                                    }
                                }
                                if (child instanceof CheckBox) {
                                    Reply question = questions.get(questionIndex + 2);
                                    if (question.questionId.toString().equals(answers.get(l).questionId)) {
                                        Log.e( "in", "done" );
                                        CheckBox cb = (CheckBox) child;
                                        String str = answers.get(l).answerIds;
                                        // answerIds holds checked ids such as "12,15", which split
                                        // into ["12", "15"]. The "Other" checkbox has no id of its
                                        // own, so it is matched through others "1" and id -1.
                                        LinkedList<String> stringList = new LinkedList<String>(Arrays.asList(str.split(",")));
                                        if (stringList.contains(String.valueOf(cb.getId()))) {
                                            cb.setChecked(true);
                                        }else if (answers.get(l).others.equals("1")&& cb.getId() == -1){
                                            cb.setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs after questionIndex changes so that the previous, next and submit
                    // buttons match the new page.
                    updateViews();
                } else {
                    // Shown when collectAnswer() fails the page; questionIndex is unchanged, so
                    // the same views stay on screen.
                    Toast.makeText(getApplicationContext(), "Please Provide Answer", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.previous:
                // Page 0 has no previous page.
                if (questionIndex > 0) {
                    // Going back does not call collectAnswer(), so edits on the page being left
                    // are not stored; the answer stored for it earlier, if any, is written back
                    // when that page is shown again.
                    questionIndex--;
                    updateViews();
                    showQuestion();
                    for (int i = 0; i < questionContainer.getChildCount(); i++) {
                        View child = questionContainer.getChildAt(i);
                        for (int l=0; l<answers.size(); l++) {
                            if (child instanceof EditText) {

                                // Basic info fields and text fields are matched by view id against
                                // questionId, as in the next handler.
                                if (String.valueOf(child.getId()).equals(answers.get(l).questionId)) {
                                    ((EditText) child).setText(answers.get(l).text);
                                    // Page 0 is left only by next, whose collectAnswer() stores
                                    // these fields again. The restored answers are therefore
                                    // dropped here, so the basic fields are not stored
                                    // twice when they are collected again.
                                    if (questionIndex + 2 < 3) {
                                        answers.remove(answers.get(l));
                                    }
                                }else if (answers.get(l).others.equals("1")){
                                    if (String.valueOf(questions.get(questionIndex + 2).questionId).equals(answers.get(l).questionId)) {
                                        Log.e( "answer",""+answers.get(l).text);
                                        ((EditText) child).setText(answers.get(l).text);

                                    }
                                }
                            }
                            if (child instanceof RadioGroup) {
                                Reply question = questions.get(questionIndex + 2);
                                if (question.questionId.toString().equals(answers.get(l).questionId)) {
                                    if (answers.get(l).others.equals("0")) {
                                        RadioButton rb = findViewById(Integer.parseInt(answers.get(l).answerIds));
                                        if (String.valueOf(rb.getId()).equals(answers.get(l).answerIds)) {
                                            rb.setChecked(true);
                                        }
                                    } else if (answers.get(l).others.equals("1")) {
                                        // A radio "Other" answer is shown by checking the button
                                        // with id 0, which appends its text field through the
                                        // group listener; the EditText branch then fills it.
                                        RadioButton rb = findViewById(0);
                                        rb.setChecked(true);
                                    }
                                }
                            }
                            if (child instanceof CheckBox) {
                                CheckBox cb = (CheckBox) child;
                                Reply question = questions.get(questionIndex + 2);
                                if (question.questionId.toString().equals(answers.get(l).questionId)) {
                                    String str = answers.get(l).answerIds;
                                    LinkedList<String> stringList = new LinkedList<String>(Arrays.asList(str.split(",")));
                                    if (stringList.contains(String.valueOf(cb.getId()))) {
                                        cb.setChecked(true);
                                        stringList.remove(String.valueOf(cb.getId()));
                                    }else if (answers.get(l).others.equals("1")){
                                        if (cb.getId() == -1){
                                            cb.setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                break;
            case R.id.submit:
                // The last page is read the same way as by next, and submit only proceeds once it
                // passes.
                collectAnswer();
                if (answerGiven ==true){
                    // Stores a pending checkbox or "Other" answer from the last page before the
                    // list is turned into JSON.
                    saveAnswer();
                    // Each answer becomes one object with the keys questions_id, answers_id,
                    // answers, others and meal_plan_type.
                    final JSONArray answersJson = new JSONArray();
                    // Entries keep the order they were added in, and a page collected again is
                    // removed and appended anew, so the array follows the order in which pages
                    // were last collected rather than question order.
                    for (int i = 0; i < answers.size(); i++) {
                        String questionId = answers.get(i).questionId;
                        String answerId = answers.get(i).answerIds;
                        String answer = answers.get(i).text;
                        String others = answers.get(i).others;
                        String mealPlanType = answers.get(i).mealPlanType;
                        JSONObject answerJson = new JSONObject();
                        try {
                            answerJson.put("questions_id", questionId);
                            answerJson.put("answers_id", answerId);
                            answerJson.put("answers", answer);
                            answerJson.put("others", others);
                            answerJson.put("meal_plan_type", mealPlanType);


                        } catch (JSONException e) {
                            // A failing put only prints the trace; the object is still added with
                            // whatever keys were set before it.
                            e.printStackTrace();
                        }
                        answersJson.put(answerJson);

                    }
                    // This rebinds the preferences and editor held by sessionPrefs to the
                    // "answersArray" file.
                    sessionPrefs.prefs = sessionPrefs.context.getSharedPreferences("answersArray", Context.MODE_PRIVATE);
                    sessionPrefs.editor = sessionPrefs.prefs.edit();
                    // The whole list is one JSON string under "answers_list"; apply() updates the
                    // in-memory preferences at once and writes to disk in the background.
                    sessionPrefs.editor.putString("answers_list", answersJson.toString());
                    sessionPrefs.editor.apply();
                    // The next screen depends on the plan type: for example, avatarUrl "Pilates"
                    // with pilates_status "0" opens ActivityAcceptPolicy, while "Pilates" with "1"
                    // opens ActivityPayment.
                    Intent i = null;
                    if (pricingdata.avatarUrl.equals("Pilates") && pilates_status.equals("0")){
                        i = new Intent(Questions.this,ActivityAcceptPolicy.class);

                    }else if (pricingdata.avatarUrl.equals("Nutrition") && nutrition_status.equals("0")){
                        i = new Intent(Questions.this,ActivityAcceptPolicy.class);

                    } else {
                        i = new Intent(Questions.this,ActivityPayment.class);

                    }
                    // The same extras go to either screen; "amount" carries pricingdata.lastName
                    // and "pricingData" the re-encoded Settings.
                    i.putExtra("meal_plan_id", mealID);
                    i.putExtra("session", session);
                    i.putExtra("offlinePayment", offlineParam);
                    i.putExtra("amount", pricingdata.lastName);
                    i.putExtra("pricingData", new Gson().toJson(pricingdata));
                    // With offline payment, a plan whose status is "0" still opens the policy
                    // screen and returns; otherwise the answers are saved through the API and no
                    // screen is started here.
                    if (offlineParam.equals("1") && pricingdata.avatarUrl.equals("Pilates")
                            && pilates_status.equals("0")){
                        startActivity(i);
                        return;
                    }else if (offlineParam.equals("1") && pricingdata.avatarUrl.equals("Nutrition") && nutrition_status.equals("0")){
                        startActivity(i);
                        return;

                    }else if (offlineParam.equals("1")){
                        // Shown before the request is sent; SaveQuestionsCallback receives its
                        // result.
                        progressDialog.show();
                        // Sends the stored answers list, with pricingdata.lastName as the amount,
                        // mealID and session, and fixed text or empty strings for the remaining
                        // fields.
                        RetrofitFactory.createRetrofit().create(ApiService.class).saveQuestionsAnswers(
                                token,
                                userId,
                                sessionPrefs.getAnswersList(),
                                pricingdata.lastName,
                                "",
                                mealID,
                                "",
                                "transactionId",
                                "",
                                "",
                                "",
                                session)
                                .enqueue(new SaveQuestionsCallback(Questions.this));

                    }else
                        startActivity(i);

                }else {
                    Toast.makeText(context, "Please Provide Answer", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reads the current page's views into answers and sets answerGiven: every text field must be
     * non-empty, a radio group must have a selection, and at least one checkbox must be checked.
     * An earlier answer to the same question is removed first, so collecting a page again replaces
     * its entry instead of adding a second one. Checked ids and the "Other" markers go to
     * selectedIds for saveAnswer(), which must run afterwards.
     */
    @SuppressLint("NewApi")
    public final void collectAnswer() {
        // Ids left from an earlier failed attempt are dropped, so each call starts from this page
        // alone.
        selectedIds.clear();
        boolean emptyField = false;
        for (int i = 0; i < questionContainer.getChildCount(); i++) {
            // get reference to child
            View child = questionContainer.getChildAt(i);
            if (child instanceof EditText) {
                EditText ansEdittext = (EditText) child;
                if (ansEdittext.getText().toString().isEmpty()) {
                    // answerGiven is reassigned for every input child; emptyField fails the page after
                    // the loop, so a later filled field cannot pass it.
                    answerGiven = false;
                    emptyField = true;
                } else {
                    answerGiven = true;
                    // Removes an earlier answer to this question, but keeps "Other" answers (others
                    // "1"), which saveAnswer() writes.
                    for (int l=answers.size()-1; l>=0; l--){
                        if (answers.get(l).questionId.equals(String.valueOf(ansEdittext.getId()))) {
                            if (!answers.get(l).others.equals("1")) {
                                answers.remove(answers.get(l));
                            }
                        }
                    }
                    // The "Other" text field has id -1; its text is stored by saveAnswer()
                    // together with the checked ids, not as a separate text answer.
                    if (ansEdittext.getId() != -1) {
                        Contact contact = new Contact();
                        contact.answerIds = "";
                        Log.e("editId", String.valueOf(ansEdittext.getId()));
                        contact.questionId = String.valueOf(ansEdittext.getId());
                        contact.text = ansEdittext.getText().toString();
                        contact.others = "0";
                        // On page 0 this is questions[2], so all three basic fields take that
                        // question's mealPlanType.
                        contact.mealPlanType = questions.get(questionIndex + 2).mealPlanType;
                        answers.add(contact);
                    }
                }
            }
            if (child instanceof RadioGroup) {
                RadioGroup rg = (RadioGroup) child;
                int selectedId = rg.getCheckedRadioButtonId();
                if (selectedId == -1) {
                    answerGiven = false;
                } else {
                    answerGiven = true;
                    // Unlike the text case, every earlier answer to this question is removed here,
                    // including an "Other" one, so switching between a listed option and "Other"
                    // leaves only the new choice.
                    for (int l=answers.size()-1; l>=0; l--){
                        if (answers.get(l).questionId.equals(questions.get(questionIndex + 2).questionId.toString())) {
                            answers.remove(answers.get(l));
                        }
                    }
                    Contact contact = new Contact();
                    // selectedId is an answer id, or 0 for the "Other" button.
                    RadioButton radioButton = findViewById(selectedId);

                    // The "Other" option is answered through its text field
                        if (radioButton.getText().toString().equalsIgnoreCase("Other") && radioButton.isChecked()) {
                            Log.e( "id",""+radioButton.getId() );
                            // Marks the radio "Other" choice for saveAnswer(), which reads the
                            // text field at the end of the container.
                            selectedIds.add(String.valueOf(0));
                            // saveAnswer() runs here, before the loop reaches the text field, and
                            // clears selectedIds, so the call in onClick() adds nothing more; if
                            // that field turns out empty, emptyField still fails the page.
                            saveAnswer();
                        }else {
                        contact.answerIds = String.valueOf(radioButton.getId());
                        contact.questionId = questions.get(questionIndex + 2).questionId.toString();
                        contact.text = "";
                        contact.others = "0";
                        contact.mealPlanType = questions.get(questionIndex + 2).mealPlanType;
                        answers.add(contact);
                    }
                }
            }
            if (child instanceof CheckBox){

                // Runs once per checkbox; after the first pass there is nothing left to remove,
                // since new answers are only added later by saveAnswer().
                for (int ans = answers.size()-1; ans>=0; ans--){
                    if (answers.get(ans).questionId.equals(questions.get(questionIndex + 2).questionId.toString())) {
                        answers.remove(answers.get(ans));
                    }
                }
                CheckBox cb = (CheckBox) child;
                if (cb.isChecked()) {
                    // The "Other" checkbox has no id, so getId() gives View.NO_ID, -1, and "-1" is
                    // added, which saveAnswer() reads as the "Other" marker.
                    selectedIds.add(String.valueOf(cb.getId()));
                }
                // selectedIds grows across the loop, so after the last checkbox this reflects
                // whether any box on the page is checked.
                if (selectedIds.size() > 0) {
                    answerGiven = true;

                } else {
                    answerGiven = false;
                }
            }
        }
        if (emptyField) answerGiven = false;
    }

    /**
     * Note that is made visible only on the checkbox page whose question reads "what is/are your
     * goals?"; text pages, radio pages and the basic info page hide it.
     */
    public TextView txtnote;

    // "-1" marks the checkbox "Other" text field, "0" the radio "Other" option
    @SuppressLint("NewApi")
    public final void saveAnswer(){
        // Does nothing unless collectAnswer() left ids in selectedIds and set answerGiven.
        if (selectedIds.size() > 0 && answerGiven==true) {
            // Builds one answer for questions[questionIndex + 2], from the checkbox "Other"
            // marker, the radio "Other" marker or plain checked ids.
            Contact contact = new Contact();
            // "-1" is tested before "0", so a checkbox page with "Other" ticked takes this branch.
            if (selectedIds.contains("-1")) {
                // The "Other" text field is the last child, because the listener in showQuestion()
                // appends it after the options.
                EditText editText = (EditText) questionContainer.getChildAt(questionContainer.getChildCount() - 1);
                // "-1" is removed so that answerIds holds only real option ids. For example,
                // ["12", "-1"] is stored as answerIds "12" and the typed text as text.
                selectedIds.remove(selectedIds.indexOf("-1"));
                Log.e( "done","check" );
                if (editText instanceof EditText) {
                    contact.questionId = String.valueOf(questions.get(questionIndex + 2).questionId);
                    contact.others = "1";
                    String checkedIds;
                    // With only "Other" ticked, no listed option remains, so answerIds is empty
                    // and the answer is carried by its text alone.
                    if (selectedIds.size() > 0) {
                        Log.e( "ids",""+String.join(",",selectedIds) );
                        checkedIds = String.join(",",selectedIds);
                        contact.answerIds = checkedIds;
                    }else {
                        contact.answerIds = "";
                    }
                    contact.text = editText.getText().toString();
                }else return;
            }else if (selectedIds.contains("0")){
                Log.e( "done","radio" );

                // For the radio "Other" the text field is likewise the last child, after the radio
                // group.
                EditText editText = (EditText) questionContainer.getChildAt(questionContainer.getChildCount() - 1);
                if (editText instanceof EditText) {
                    contact.questionId = questions.get(questionIndex + 2).questionId.toString();
                    contact.answerIds = "";
                    contact.text = editText.getText().toString();
                    contact.others = "1";

                }else return;
            }else {
                Log.e( "ids",""+String.join(",",selectedIds) );
                contact.questionId = String.valueOf(questions.get(questionIndex + 2).questionId);
                contact.others = "0";
                // Plain checkbox answer, for example ids 12 and 15 give answerIds "12,15".
                contact.answerIds = String.join(",",selectedIds);
                contact.text = "";
            }
            // Every branch takes mealPlanType from the current page's question.
            contact.mealPlanType = questions.get(questionIndex + 2).mealPlanType;
            answers.add(contact);
            // Cleared after an answer is stored; collectAnswer() also clears ids left by a page
            // that did not pass its check.
            selectedIds.clear();
        }
    }
    /**
     * Shown instead of next on the last page by updateViews().
     */
    public TextView submitButton;
    /**
     * Filled by collectAnswer() with checked ids and the "-1" or "0" markers and emptied by both
     * collectAnswer() and saveAnswer(); it carries data between them within one button press.
     */
    public final List<String> selectedIds = new ArrayList<>();

    /**
     * Rebuilds questionContainer for questionIndex. Page 0 is delegated to showBasicInfo(). Other
     * pages render questions[questionIndex + 2] according to its answerType: 2 is a text field, 3
     * or 4 is a radio group, and 5 is checkboxes.
     */
    public final void showQuestion(){
        // Old views are removed first, so nothing from the page being left stays on screen.
        questionContainer.removeAllViews();

        // The loop only serves to find i == questionIndex + 2; with an empty questions list no
        // page is built.
        for (int i=0; i<questions.size(); i++) {
            // The first three questions are shown together on the basic info page
            if (questionIndex + 2 < 3) {
                // showBasicInfo() replaces questionContainer with a new layout, and the container
                // emptied above stays in contentLayout.
                showBasicInfo();
                break;
            }else if (i == questionIndex + 2){
                TextView questionView = new TextView(this);
                questionView.setLayoutParams(LLparamsQuestion);
                questionView.setTextSize(20);
                questionView.setTypeface(null, Typeface.BOLD);
                questionView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                questionView.setTextColor(getResources().getColor(R.color.txtColor));
                questionView.setText(questions.get(questionIndex + 2).question);
                questionView.setPadding(10, 10, 10, 10);
                questionContainer.addView(questionView);

                if (questions.get(i).answerType == 2) {
                    txtnote.setVisibility(View.GONE);
                    FieldHelper.addAnswerField(this, questionContainer, zero, questions.get(i).questionId);
                }
                if (questions.get(i).answerType == 4 || questions.get(i).answerType == 3) {
                    txtnote.setVisibility(View.GONE);
                    // The array has one slot per answer. Each answerId must parse as an int and
                    // must not be 0, because 0 is the "Other" button's id.
                    RadioButton[] rb = new RadioButton[questions.get(i).answers.size()];
                    RadioGroup rg = new RadioGroup(context); //create RadioGroup
                    rg.setOrientation(RadioGroup.VERTICAL);

                    for (int l=0; l<questions.get(i).answers.size(); l++) {
                        rb[l]  = new RadioButton(context); //create Radiobutton
                        rg.addView(rb[l]);  //the RadioButtons are added to the radioGroup
                        rb[l].setText(questions.get(i).answers.get(l).answer);
                        rb[l].setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        // The answer id becomes the view id; findViewById() in onClick() and
                        // collectAnswer() relies on this to map a checked button back to its
                        // answer.
                        rb[l].setId(Integer.parseInt(questions.get(i).answers.get(l).answerId));
                        rb[l].setTextSize(20);
                        rb[l].setTextColor(getResources().getColor(R.color.txtColor));
                        rb[l].setPadding(10, 10, 10, 10);
                    }
                    if (questions.get(i).others.equals("1")) {
                        // With others "1", the last array slot is reused for the "Other" button;
                        // the button already built for the last answer stays in the group, which
                        // then holds answers.size() + 1 buttons.
                        rb[questions.get(i).answers.size() - 1] = new RadioButton(context);
                        rg.addView(rb[questions.get(i).answers.size() - 1]);
                        rb[questions.get(i).answers.size() - 1].setText("Other");
                        rb[questions.get(i).answers.size() - 1].setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        // Id 0 is what collectAnswer() and the restore loops use to find the
                        // "Other" button.
                        rb[questions.get(i).answers.size() - 1].setId(0);
                        rb[questions.get(i).answers.size() - 1].setTextSize(20);
                        rb[questions.get(i).answers.size() - 1].setTextColor(getResources().getColor(R.color.txtColor));
                        rb[questions.get(i).answers.size() - 1].setPadding(10, 10, 10, 10);
                    }
                    rg.setPadding(70, 30, 0, 10);
                    questionContainer.addView(rg);
                }

                if (questions.get(i).answerType == 5) {
                    if (questionView.getText().toString().equalsIgnoreCase("what is/are your goals?"))
                        txtnote.setVisibility(View.VISIBLE);
                    for (int l=0; l<questions.get(i).answers.size(); l++) {
                        CheckBox checkBox = new CheckBox(getApplicationContext());
                        String itemValue = questions.get(i).answers.get(l).answer;
                        // Only the first letter is upper-cased, for example "WEIGHT LOSS" becomes
                        // "Weight loss"; each answer text needs at least one character for
                        // substring(0, 1).
                        checkBox.setText(itemValue.substring(0, 1).toUpperCase() + itemValue.substring(1).toLowerCase());
                        checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        checkBox.setTextSize(20);
                        checkBox.setTextColor(getResources().getColor(R.color.txtColor));
                        // Checkbox ids are the answer ids, which collectAnswer() gathers into
                        // selectedIds.
                        checkBox.setId(Integer.parseInt(questions.get(i).answers.get(l).answerId));
                        checkBox.setPadding(30, 10, 10, 10);
                        checkBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.txtColor)));
                        questionContainer.addView(checkBox);
                    }
                    if (questions.get(i).others.equals("1")) {
                            // This box gets no id, so its getId() is -1.
                            CheckBox checkBox = new CheckBox(getApplicationContext());
                            checkBox.setText("Other");
                            checkBox.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                            checkBox.setTextSize(20);
                            checkBox.setTextColor(getResources().getColor(R.color.txtColor));
                            checkBox.setPadding(30, 10, 10, 10);
                            checkBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.txtColor)));
                            questionContainer.addView(checkBox);
                    }
                    questionContainer.setPadding(40, 10, 40, 10);
                }
            }
        }
        // Listeners are attached after the page is built, so checking "Other", by the user or by
        // the restore loops, appends a text field as the container's last child, and unchecking it
        // removes that field.
        for (int l=0; l<questionContainer.getChildCount(); l++) {
            View view = questionContainer.getChildAt(l);
            if (view instanceof CheckBox) {
                CheckBox cb = (CheckBox) view;
                cb.setOnCheckedChangeListener((compoundButton, b) -> {
                    // Only the box labelled "Other" adds or removes a field; every other box falls
                    // through both tests.
                    if (cb.isChecked() && cb.getText().toString().equalsIgnoreCase("Other")) {
                        FieldHelper.addAnswerField(getApplicationContext(), questionContainer, zero, -1);

                    }else if (cb.getText().toString().equalsIgnoreCase("Other")){
                        // Removes the last child only when it is an EditText, which is where the
                        // field was appended.
                        EditText et = (EditText) questionContainer.getChildAt(questionContainer.getChildCount() - 1);
                        if (et instanceof EditText) {
                            ((ViewGroup) et.getParent()).removeView(et);
                        }
                    }
                });
            }else if (view instanceof RadioGroup){
               RadioGroup rg = (RadioGroup) view;
                // Selecting "Other" appends the text field; selecting any other option removes a
                // trailing text field if one is there.
                rg.setOnCheckedChangeListener((radioGroup, i) -> {
                    int selectedId = rg.getCheckedRadioButtonId();
                    RadioButton radioButton = findViewById(selectedId);
                    if (radioButton.isChecked() && radioButton.getText().toString().equalsIgnoreCase("Other")) {
                        FieldHelper.addAnswerField(getApplicationContext(), questionContainer, zero, -1);
                    } else if (questionContainer.getChildAt(questionContainer.getChildCount() - 1)
                            instanceof EditText) {
                        View v = questionContainer.getChildAt(questionContainer.getChildCount() - 1);
                        if (v instanceof EditText) {
                            EditText et = (EditText) v;
                            ((ViewGroup) et.getParent()).removeView(et);
                        }
                    }
                });

            }
        }
    }

    /**
     * Builds page 0 in a new questionContainer added to contentLayout: a label for each of
     * questions[0] to questions[2] and an input when its answerType is 1 or 2, then a TextWatcher
     * on every input field. Labels of "height" and "weight" questions get their units appended.
     * The watchers read the height and weight fields and write the result into the container's
     * last child, which is treated as the BMI field.
     */
    @SuppressLint({"SetText", "ResourceType"})
    public final void showBasicInfo(){
        updateViews();
        questionContainer = new LinearLayout(context);
        questionContainer.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(questionContainer);
        // Only the first three questions are used, though the loop walks the whole list.
        for (int i=0; i<questions.size(); i++) {
            if (i < 3) {
                txtnote.setVisibility(View.GONE);
                TextView questionView = new TextView(this);
                questionView.setLayoutParams(LLparamsQuestion);
                questionView.setTextSize(20);
                questionView.setTextColor(getResources().getColor(R.color.txtColor));
                Log.i("getquestion",""+questions.get(i).question);
                // The unit is added only to the label; the stored answer is the bare number.
                if (questions.get(i).question.equalsIgnoreCase("height"))
                    questionView.setText(questions.get(i).question +" (in inches)");

                else if(questions.get(i).question.equalsIgnoreCase("weight"))
                    questionView.setText(questions.get(i).question +" (in lbs)");

                else
                    questionView.setText(questions.get(i).question);

                questionContainer.addView(questionView);
                // answerType 1 gives a decimal number field. answerType 2 gives the FieldHelper
                // field. In both cases the view id is the question code.
                if ( questions.get(i).answerType == 1) {
                    // Passing zero selects the decimal number input in addEditText().
                    addEditText(questionContainer, zero, LLparamsAnswer, "", questions.get(i).questionId);
                }
                else if (questions.get(i).answerType == 2){
                    FieldHelper.addAnswerField(this, questionContainer, zero, questions.get(i).questionId);
                }
            }
        }


        // Every input field on the page gets the same watcher, but only fields with ids 1 or 5 and
        // 2 or 6 act on a change.
        for (int l=0; l<questionContainer.getChildCount(); l++) {
            View view = questionContainer.getChildAt(l);
            if (view instanceof EditText) {

                EditText editText = (EditText) view;

                // Height and weight fields fill in the BMI field (last child)
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                    }

                    @Override
                    @SuppressLint({"ResourceType", "SetTextI18n"})
                    public void afterTextChanged(Editable s) {

                        // Ids 1 and 5 are the question codes read as height; each change stores
                        // the text and then recomputes or clears the BMI.
                        if (editText.getId() == 1 || editText.getId() == 5) {
                            heightvalue = editText.getText().toString();
                            Log.e("et1", editText.getText().toString());

                            // Clearing the height empties the BMI field.
                            if (heightvalue.isEmpty() || heightvalue.equals(".")) {
                                ((EditText) questionContainer.getChildAt(questionContainer.getChildCount() - 1)).setText(null);
                            }else if (weightvalue != null && !weightvalue.isEmpty() && !weightvalue.equals(".")) {
                                EditText bmiField = ((EditText) questionContainer.getChildAt(questionContainer.getChildCount() - 1));

                                float weight = Float.parseFloat(weightvalue);
                                float height = Float.parseFloat(heightvalue);
                                // weight / height² × 703, the BMI formula for inches and pounds.
                                // For example, 150 and 65 give 150 / 4225 × 703 ≈ 24.96.
                                // Float.parseFloat throws NumberFormatException on text such as
                                // ".", so a lone "." is treated as empty.
                                float result = (weight / (height * Float.parseFloat(heightvalue))) * 703;
                                String bmiText = String.valueOf(result);
                                // A zero weight gives 0.0, which is not above 0 and is written as
                                // "0".
                                if (Float.parseFloat(bmiText) > 0) {

                                    bmiField.setText(bmiText);
                                }else{
                                    bmiField.setText("0");
                                }

                            }
                        }
                        // Ids 2 and 6 are read as weight; unlike the height branch, this one also
                        // disables the BMI field once it shows a positive value.
                        if (editText.getId() == 2 || editText.getId() == 6) {
                            weightvalue = editText.getText().toString();
                            if (questionContainer.getChildAt(questionContainer.getChildCount() -1) instanceof EditText
                                    && heightvalue != null && !heightvalue.isEmpty() && !weightvalue.isEmpty()
                                    && !heightvalue.equals(".") && !weightvalue.equals(".")) {
                                EditText bmiField = (EditText) questionContainer.getChildAt(questionContainer.getChildCount() - 1);
                                float weight = Float.parseFloat(weightvalue);
                                float height = Float.parseFloat(heightvalue);
                                // Same formula as the height branch; for example 160 and 70 give
                                // 160 / 4900 × 703 ≈ 22.96.
                                float result = (weight / (height * Float.parseFloat(heightvalue))) * 703;
                                String bmiText = String.valueOf(result);
                                if (Float.parseFloat(bmiText) > 0) {
                                    bmiField.setText(bmiText);
                                    bmiField.setEnabled(false);
                                }else {
                                    bmiField.setText("0");
                                }
                            }else if (heightvalue != null ||weightvalue != null){
                                    EditText bmiField = ((EditText) questionContainer.getChildAt(questionContainer.getChildCount() - 1));
                                    bmiField.setText(null);
                            }
                         }

                    }

                    @Override
                    @SuppressLint("ResourceType")
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });

            }
        }
    }

    /**
     * Adds a single-line field to layout, with id as its view id.
     */
    private void addEditText(LinearLayout layout,Integer indexLoop,LinearLayout.LayoutParams paramsAnswer,String answer,int id) {
        final EditText editText = new EditText(this);
        editText.setLayoutParams(paramsAnswer);
        editText.setText(answer);
        editText.setPadding(40,30,40,30);
        editText.setBackgroundResource(R.drawable.editbackground);
        editText.setTextColor(Color.BLACK);
        editText.setMaxLines(1);
        // indexLoop 2 gives a phone keypad; every other value, including the zero passed by
        // showBasicInfo(), gives a decimal number field.
        if(indexLoop==2)
            editText.setInputType(InputType.TYPE_CLASS_PHONE);

        else if(indexLoop==3)
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        else
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        layout.addView(editText);
        // The restore loops and the height and weight watcher find this field through the id set
        // here.
        editText.setId(id);

    }

    /**
     * Reads the token and user details from SessionPrefs and the meal id, session and pricing data
     * from the intent, then starts two requests: the questions for mealID through
     * QuestionsCallback and the user details through QuestionsOfflinePaymentCallback. enqueue()
     * does not wait for either response.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Link to layout file
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions);

        sessionPrefs = new SessionPrefs(Questions.this);
        token = sessionPrefs.getUserToken(Questions.this, "token");
        userdetail = sessionPrefs.getUserDetails(Questions.this, "id",
                "name",
                "profileflag",
                "image",
                "pilates",
                "nutrition"
        );
        userId = userdetail.get("id");
        pilates_status = userdetail.get("pilates");
        nutrition_status = userdetail.get("nutrition");

        Intent intent = getIntent();
        mealID = intent.getStringExtra("meal_id");
        session = intent.getStringExtra("session");
        // Submit reads avatarUrl and lastName from this object.
        pricingdata = new Gson().fromJson(intent.getStringExtra("pricingData"), Settings.class);
        token = sessionPrefs.getUserToken(Questions.this, "token");

        contentLayout = findViewById(R.id.layout);
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);
        txtnote = findViewById(R.id.txt_note);
        backButton = findViewById(R.id.back);
        submitButton = findViewById(R.id.submit);
        title = findViewById(R.id.activity_title);
        title.setVisibility(View.INVISIBLE);

        // The toolbar back button opens the main screen on its "selection" view and finishes this
        // activity, so all answers are dropped.
        backButton.setOnClickListener(view -> {
            Intent mainIntent = new Intent(Questions.this, MainActivityUser.class);
            mainIntent.putExtra("callfor","selection");
            startActivity(mainIntent);
            finish();
        });


        // Not cancelable, and shown before the requests start, so the user waits on it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        RetrofitFactory.createRetrofit().create(ApiService.class).getQuestionsAnswers(token,mealID)
                .enqueue(new QuestionsCallback(Questions.this));

        RetrofitFactory.createRetrofit().create(ApiService.class).getUserDetail(token,userId)
                .enqueue(new QuestionsOfflinePaymentCallback(Questions.this));


        nextButton.setOnClickListener(Questions.this);
        previousButton.setOnClickListener(Questions.this);
        submitButton.setOnClickListener(Questions.this);

        // Question labels get side margins of 50 and are used by both showQuestion() and
        // showBasicInfo(); answer params add 100 below and are used only by showBasicInfo()
        // through addEditText().
        LLparamsQuestion = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LLparamsQuestion.setMargins(50, 10, 50, 20);
        LLparamsAnswer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LLparamsAnswer.setMargins(50, 10, 50, 100);

    }


    /**
     * Shows previous on every page but 0 and swaps next for submit on the last page,
     * questions.size() - 3. For example, with 8 questions page 5 shows questions[7] and the submit
     * button; with exactly 3 questions page 0 is already the last page.
     */
    public void updateViews() {

        if (questionIndex == 0 ) {
            previousButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            previousButton.setVisibility(View.VISIBLE);
        }

        if (questionIndex == (questions.size() - 3))
        {
            nextButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        } else
        {
            nextButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }


    }

    /**
     * Dismisses the dialog and moves on: the "booksession" tag opens the main screen on its
     * "pilatetraining" view when session is "2" and on "selection" otherwise, and any other tag
     * opens ActivityAfterPayment. view is not used, and the activity finishes either way.
     */
    public void onDialogButton(Dialog dialog,String tag,View view){
        dialog.dismiss();
        Intent i = null;
        if (tag.equals("booksession")) {
            i = new Intent(this,MainActivityUser.class);
            if (session.equals("2"))
                 i.putExtra("callfor","pilatetraining");
            else
                 i.putExtra("callfor","selection");
        }else
             i = new Intent(this,ActivityAfterPayment.class);
        startActivity(i);
        finish();
    }

    /**
     * super.onBackPressed() finishes this activity by default, and the main screen is then opened
     * on its "selection" view.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Questions.this,MainActivityUser.class);
        intent.putExtra("callfor","selection");
        startActivity(intent);
    }
}
