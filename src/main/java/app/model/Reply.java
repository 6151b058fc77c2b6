/*
 * Models either a question, with its id, text, type and nested answers, or a single answer with an
 * id and text, depending on which constructor builds it. answers holds Reply objects of the same
 * type, so one class serves both levels.
 */
package app.model;

import java.util.ArrayList;

public class Reply {
    /**
     * questionId and answerType are Integer, not int, so they stay null when the answer
     * constructor is used.
     */
    public Integer questionId;
    public String question;
    public Integer answerType;
    public String others;
    public String mealPlanType;

    /**
     * Stored by reference, so the caller's list is shared rather than copied.
     */
    public ArrayList<Reply> answers;
    public String answerId;
    public String answer;

    /**
     * Leaves answerId and answer null.
     */
    public Reply(Integer questionId, String question, Integer answerType, String others, String mealPlanType, ArrayList<Reply> answers) {
        this.questionId = questionId;
        this.question = question;
        this.answerType = answerType;
        this.others = others;
        this.mealPlanType = mealPlanType;
        this.answers = answers;
    }

    /**
     * Leaves questionId, question, answerType, others, mealPlanType and answers null.
     */
    public Reply(String answerId, String answer) {
        this.answerId = answerId;
        this.answer = answer;
    }

}
