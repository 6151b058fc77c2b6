package app.model;

import java.util.ArrayList;

public class Category {
    public String date;
    public String startTime;
    public String endTime;
    public ArrayList<Category> slots;

    /**
     * Only startTime and endTime are kept; the seven other arguments are ignored, leaving date and
     * slots null.
     */
    public Category(String unused1, String unused2, String unused3, String startTime, String endTime, String unused4,
            String unused5, String unused6, String unused7) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Leaves startTime and endTime null.
     */
    public Category(String date, ArrayList<Category> slots) {
        this.date = date;
        this.slots = slots;
    }

    public String getDate() {
        return date;
    }
    public String getStartTime() {
        return startTime;
    }
    public String getEndTime() {
        return endTime;
    }
    public ArrayList<Category> getSlots() {
        return slots;
    }

}
