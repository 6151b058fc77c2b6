package app.model;

import java.util.ArrayList;

/**
 * Each constructor fills a different subset of fields; any field it skips stays null, so readers
 * must null-check.
 */
public class Plan {
    public String nickname;
    public String title;
    public String description;
    public String price;
    public String duration;
    public String planId;
    public String userId;
    public String status;
    public String note;
    public String createdAt;
    public String code;
    public ArrayList<Plan> items;

    /**
     * items stays null here; use the next constructor when nested plans are needed.
     */
    public Plan(String unused1, String unused2, String unused3, String userId, String unused4, String planId, String status, String createdAt, String nickname, String note, String code) {
        this.userId = userId;
        this.planId = planId;
        this.status = status;
        this.createdAt = createdAt;
        this.nickname = nickname;
        this.note = note;
        this.code = code;
    }

    public Plan(String unused1, String unused2, String unused3, String userId, String unused4, String planId, String status, String createdAt, ArrayList<Plan> items, String nickname, String note, String code) {
        this.userId = userId;
        this.planId = planId;
        this.status = status;
        this.createdAt = createdAt;
        this.items = items;
        this.nickname = nickname;
        this.note = note;
        this.code = code;
    }

    /**
     * Only title, description, price and duration are set; planId, userId and items stay null.
     */
    public Plan(String unused1, String title, String description, String price, String duration) {
        this.title = title;
        this.description = description;
        this.price = price;
        this.duration = duration;
    }

}
