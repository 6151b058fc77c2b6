package app.model;

/**
 * No constructor; day, startTime and endTime stay null until set.
 */
public class Link {
    public String day;
    public String startTime;
    public String endTime;
}
