/*
 * Two public string slots, first and second, both null until assigned.
 */
package app.model;

public class Pair {
    public String first;
    public String second;
}
