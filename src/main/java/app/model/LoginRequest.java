package app.model;

public class LoginRequest {
    public String id;
    public String name;
    /**
     * Leaves id and name null until assigned.
     */
    public LoginRequest() {}
    public LoginRequest(String id, String name) { this.id = id; this.name = name; }
}
