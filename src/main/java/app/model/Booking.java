package app.model;

public class Booking {
    public String offerId;
    public String name;
    public String price;
    /**
     * The last two arguments are ignored; only offerId, name and price are stored.
     */
    public Booking(String offerId, String name, String price, String unused2, String unused3) {
        this.offerId = offerId;
        this.name = name;
        this.price = price;
    }
}
