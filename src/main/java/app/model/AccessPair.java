/*
 * Holds a title and a message as two public, mutable strings that start null.
 */
package app.model;

public class AccessPair {
    public String title;
    public String message;
}
