package app.model;

/**
 * birthDate is a plain string with no format enforced here.
 */
public class Profile {
    public String name;
    public String phone;
    public String birthDate;
    public String gender;
}
