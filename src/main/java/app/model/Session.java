package app.model;

import java.util.List;

public class Session {
    public String token;
    public String roomId;

    public Session() {}

    /**
     * Only token and roomId are kept; the other four arguments are dropped.
     */
    public Session(String token, String key, String roomId, String description, String status, List<String> participants) {
        this.token = token;
        this.roomId = roomId;
    }
}
