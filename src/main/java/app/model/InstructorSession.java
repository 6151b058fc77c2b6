package app.model;

import java.util.ArrayList;

/**
 * An instructor's appointment, or one of its video rooms. details holds the appointment's rooms
 * (empty when none were given); title, value and description are the fields read from each entry
 * of details.
 */
public class InstructorSession {
    public String id;
    public String userId;
    public String name;
    public String email;
    public String phone;
    public String date;
    public String startTime;
    public String endTime;
    public String status;
    public String title;
    public String value;
    public String description;
    public ArrayList<InstructorSession> details = new ArrayList<>();

    public InstructorSession(String id, String userId, String name, String email, String phone, String date, String startTime, String endTime, String status) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.date = date;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }

    public InstructorSession(String id, String userId, String name, String email, String phone, String date, String startTime, String endTime, String status, ArrayList<InstructorSession> rooms) {
        this(id, userId, name, email, phone, date, startTime, endTime, status);
        this.details = rooms;
    }

    /**
     * A room entry: only id and status are kept; sid, uniqueName and tokenInstructor are dropped.
     */
    public InstructorSession(String id, String sid, String uniqueName, String tokenInstructor, String status) {
        this.id = id;
        this.status = status;
    }
}
