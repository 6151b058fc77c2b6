package ui.form.fields.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.fmrwellness.R;

/**
 * Builds the free-text answer fields of the questionnaire.
 */
public class FieldHelper {

    /**
     * Appends a single-line text field as the last child of container, with id as its view id
     * (a question code, or -1 for the "Other" field).
     */
    public static void addAnswerField(Context context, LinearLayout container, Integer indexLoop, int id) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(50, 10, 50, 100);
        EditText field = new EditText(context);
        field.setLayoutParams(params);
        field.setPadding(40, 30, 40, 30);
        field.setBackgroundResource(R.drawable.editbackground);
        field.setTextColor(Color.BLACK);
        field.setMaxLines(1);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        container.addView(field);
        field.setId(id);
    }
}
