package app.model;

/**
 * No constructor; every field stays null until assigned directly.
 */
public class Contact {
    public String id;
    public String name;
    public String email;
    public String phone;
    public String address;
}
