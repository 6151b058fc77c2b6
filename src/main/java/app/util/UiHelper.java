package app.util;

import android.widget.EditText;

/**
 * Small view helpers shared by the screens.
 */
public class UiHelper {

    /** The trimmed text of a field. */
    public static String textOf(EditText editText) {
        return editText.getText().toString().trim();
    }
}
