package app.model;

public class Booking {
    public String slotId;
    public String date;
    public String time;
    /**
     * The last two arguments are ignored; only slotId, date and time are stored.
     */
    public Booking(String slotId, String date, String time, String unused2, String unused3) {
        this.slotId = slotId;
        this.date = date;
        this.time = time;
    }
}
