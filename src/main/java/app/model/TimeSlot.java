package app.model;

public class TimeSlot {
    public String id;
    public String startTime;
    public String endTime;
    public String status;

    /**
     * instructorId and scheduleDay are not kept; only id, the two times and status are stored.
     */
    public TimeSlot(String id, String instructorId, String scheduleDay, String startTime, String endTime, String status) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
    }
}
