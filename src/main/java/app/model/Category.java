package app.model;

import java.util.ArrayList;

public class Category {
    public String key;
    public String label;
    public String value;
    public ArrayList<Category> children;

    /**
     * Only label and value are kept; the seven other arguments are ignored, leaving key and
     * children null.
     */
    public Category(String unused1, String unused2, String unused3, String label, String value, String unused4,
            String unused5, String unused6, String unused7) {
        this.label = label;
        this.value = value;
    }

    /**
     * Leaves label and value null.
     */
    public Category(String key, ArrayList<Category> subcategories) {
        this.key = key;
        this.children = subcategories;
    }

    public String getKey() {
        return key;
    }
    public String getLabel() {
        return label;
    }
    public String getValue() {
        return value;
    }
    public ArrayList<Category> getChildren() {
        return children;
    }

}
