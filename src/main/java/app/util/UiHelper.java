package app.util;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

/**
 * Small view helpers shared by the screens.
 */
public class UiHelper {

    /** Looks up a view of a dialog's content; the window is the dialog's own. */
    public static View findDialogView(int unused, Window window, Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** The trimmed text of a field. */
    public static String textOf(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
