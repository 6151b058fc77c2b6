package app.model;

import java.util.ArrayList;

public class Reply {
    public Integer code;
    public String message;
    public Integer count;
    public String type;
    public String body;

    public ArrayList<Reply> items;
    public String key;
    public String value;

    /**
     * Leaves key and value null.
     */
    public Reply(Integer code, String message, Integer count, String type, String body, ArrayList<Reply> items) {
        this.code = code;
        this.message = message;
        this.count = count;
        this.type = type;
        this.body = body;
        this.items = items;
    }

    /**
     * Leaves code, message, count, type, body and items null.
     */
    public Reply(String key, String value) {
        this.key = key;
        this.value = value;
    }

}
