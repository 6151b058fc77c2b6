package app.model;

public class LoginRequest {
    public String email;
    public String password;
    /**
     * Leaves email and password null until assigned.
     */
    public LoginRequest() {}
    public LoginRequest(String email, String password) { this.email = email; this.password = password; }
}
