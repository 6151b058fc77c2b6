/*
 * Five public strings with no constructor logic, each starting null.
 */
package app.model;

public class Contact {
    public String questionId;
    public String answerIds;
    public String text;
    public String others;
    public String mealPlanType;
}
