package app.model;

/**
 * date and time stay raw strings; nothing here parses or checks them.
 */
public class Appointment {
    public String id;
    public String status;
    public String date;
    public String time;
    public String instructorName;
    public String userName;
}
