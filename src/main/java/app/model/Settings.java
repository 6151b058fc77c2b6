/*
 * Profile form values kept as strings, plus an enabled flag that starts false.
 */
package app.model;

public class Settings {
    public String firstName;
    public String lastName;
    public String phone;
    public String birthDate;
    public String gender;
    public String avatarUrl;
    public boolean enabled = false;
}
