package util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Edit text helpers: colours, length limit and reading the text.
 */
public abstract class EditTextTint {

    /**
     * Text in textColor; the current underline and the cursor in tintColor. A background set
     * later keeps its own colours.
     */
    public static void setTint(EditText editText, int textColor, int tintColor) {
        editText.setTextColor(textColor);
        Drawable background = editText.getBackground();
        if (background != null) {
            DrawableCompat.setTint(background.mutate(), tintColor);
        }
        if (Build.VERSION.SDK_INT >= 29) {
            Drawable cursor = editText.getTextCursorDrawable();
            if (cursor != null) {
                DrawableCompat.setTint(cursor.mutate(), tintColor);
            }
        }
    }

    public static void applyTint(EditText editText, int textColor, int tintColor) {
        setTint(editText, textColor, tintColor);
    }

    public static void applyColors(EditText editText, int textColor, int tintColor) {
        setTint(editText, textColor, tintColor);
    }

    public static void apply(EditText editText, int textColor, int tintColor) {
        setTint(editText, textColor, tintColor);
    }

    public static void tint(EditText editText, int textColor, int tintColor) {
        setTint(editText, textColor, tintColor);
    }

    /**
     * Limits input to maxLength characters; other filters are replaced.
     */
    public static void limitLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        limitLength(editText, maxLength);
    }

    public static void setupEditText(EditText editText, int maxLength) {
        limitLength(editText, maxLength);
    }

    /**
     * The text, with leading and trailing blanks removed when trim is true.
     */
    public static String textOf(EditText editText, boolean trim) {
        String text = editText.getText().toString();
        return trim ? text.trim() : text;
    }

    public static String getText(EditText editText, boolean trim) {
        return textOf(editText, trim);
    }

    public static String getInputText(EditText editText, boolean trim) {
        return textOf(editText, trim);
    }
}
