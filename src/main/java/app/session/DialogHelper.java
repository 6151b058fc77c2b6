package app.session;

import android.app.Dialog;
import android.view.View;

public class DialogHelper {

    public static void dismissDialog(Dialog dialog, View v) {
        // A null dialog throws NullPointerException.
        dialog.dismiss();
    }
}
