package app.model;

/**
 * No constructor; id, title and url stay null until set.
 */
public class Link {
    public String id;
    public String title;
    public String url;
}
