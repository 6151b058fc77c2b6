/*
 * Holds room or session data, filled by one of three constructors that each set a different subset
 * of fields and ignore their unused arguments. The two long constructors share an argument order,
 * except that the second inserts rooms between scheduleDay and sessionType. Fields a constructor
 * does not set, such as roomSid in the long forms, stay null.
 */
package app.model;

import java.util.ArrayList;

public class Plan {
    public String sessionType;
    public String roomSid;
    public String uniqueName;
    public String accessToken;
    public String roomStatus;
    public String startTime;
    public String status;
    public String endTime;
    public String notes;
    public String scheduleDay;
    public String videoLinks;
    /**
     * Nested plans of the same type, set only by the second constructor.
     */
    public ArrayList<Plan> rooms;

    /**
     * rooms stays null here; use the next constructor when nested plans are needed.
     */
    public Plan(String unused1, String unused2, String unused3, String status, String unused4, String startTime, String endTime, String scheduleDay, String sessionType, String notes, String videoLinks) {
        // Positions one, two, three and five are ignored, so the fourth argument becomes status
        // and the sixth becomes startTime.
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scheduleDay = scheduleDay;
        this.sessionType = sessionType;
        this.notes = notes;
        this.videoLinks = videoLinks;
    }

    public Plan(String unused1, String unused2, String unused3, String status, String unused4, String startTime, String endTime, String scheduleDay, ArrayList<Plan> rooms, String sessionType, String notes, String videoLinks) {
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scheduleDay = scheduleDay;
        // Stores the caller's list reference itself, so later changes to that list show through
        // this field.
        this.rooms = rooms;
        this.sessionType = sessionType;
        this.notes = notes;
        this.videoLinks = videoLinks;
    }

    /**
     * Only roomSid, uniqueName, accessToken and roomStatus are set; startTime, status and rooms
     * stay null.
     */
    public Plan(String unused1, String roomSid, String uniqueName, String accessToken, String roomStatus) {
        // The first argument is ignored, so roomSid is the second argument.
        this.roomSid = roomSid;
        this.uniqueName = uniqueName;
        this.accessToken = accessToken;
        this.roomStatus = roomStatus;
    }

}
