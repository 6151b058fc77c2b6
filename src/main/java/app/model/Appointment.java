package app.model;

/**
 * All fields stay raw strings; nothing here parses or checks them.
 */
public class Appointment {
    public String favorite;
    public String roomId;
    public String videoUrl;
    public String title;
    public String createdAt;
    public String compositionId;
}
