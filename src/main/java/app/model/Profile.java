package app.model;

/**
 * price is a plain string with no format enforced here.
 */
public class Profile {
    public String id;
    public String name;
    public String price;
    public String type;
}
