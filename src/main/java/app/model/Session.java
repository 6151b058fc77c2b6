package app.model;

import java.util.List;

public class Session {
    public String id;
    public String name;

    public Session() {}

    /**
     * Only id and name are kept; the other four arguments are dropped.
     */
    public Session(String id, String key, String name, String description, String status, List<String> participants) {
        this.id = id;
        this.name = name;
    }
}
