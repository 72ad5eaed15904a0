/*
 * An EditText that takes a time in seconds with up to two decimals, turns it into milliseconds
 * clamped to the range [minTime, maxTime], shows it again as seconds and reports it to a listener.
 * As the user types, a length filter and TimeInputFilter limit the input. commitTime runs when the
 * IME Done or Enter action fires, or when focus is lost after an edit. onTextChanged sets the
 * dirty flag that marks such an edit.
 */
package com.prisario.music.model.soundclip;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import util.EditTextTint;
import util.KeyboardUtils;

public class TimeEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
    private boolean textChanged;
    private boolean dirty;
    private int minTime = 0;
    private int maxTime = Integer.MAX_VALUE;
    private OnInputTimeChangedListener listener;

    /**
     * Turns milliseconds into seconds with two hundredths digits, e.g. 1234 gives 1 and 23, so
     * "1.23", and 1050 gives 1 and 5, so "1.05".
     */
    private static String formatTime(int time) {
        int sec = time / 1000;
        int millsec = (time % 1000) / 10;
        return sec + (millsec < 10 ? ".0" : ".") + millsec;
    }

    public interface OnInputTimeChangedListener {
        void onInputTimeChanged(TimeEditText who, String inputText, int time);
    }

    public TimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setOnFocusChangeListener(this);
        setOnEditorActionListener(this);
        // Adds the length limit of 8 and TimeInputFilter after any filters already set, so filters
        // from XML attributes are kept.
        InputFilter[] inputFilters = getFilters();
        if (inputFilters != null && inputFilters.length != 0) {
            InputFilter[] newInputFilter = new InputFilter[inputFilters.length + 2];
            System.arraycopy(inputFilters, 0, newInputFilter, 0, inputFilters.length);
            newInputFilter[newInputFilter.length - 2] = new InputFilter.LengthFilter(8);
            newInputFilter[newInputFilter.length - 1] = new TimeInputFilter();
            setFilters(newInputFilter);
        } else {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(8), new TimeInputFilter()});
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            dirty = false;
            commitTime();
        }
        // Returns false so the default editor action handling still runs.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Commits only when focus leaves with an edit not yet committed; the flag is cleared
        // either way.
        if (!hasFocus && dirty) {
            commitTime();
        }
        dirty = false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        dirty = true;
        textChanged = true;
    }

    public void commitTime() {
        String text = EditTextTint.getInputText(this, false);
        int time;
        try {
            // Parses seconds and scales them to milliseconds, e.g. "2.5" gives 2500. Empty or
            // unparsable text gives 0.
            time = !TextUtils.isEmpty(text) ? (int) (Float.parseFloat(text) * 1000) : 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            time = 0;
        }
        // Clamps to the range, e.g. with maxTime 3000, "4.2" gives 4200, which becomes 3000.
        time = time < minTime ? minTime : (time > maxTime ? maxTime : time);
        // Cleared before clearFocus so that the onFocusChange it triggers does not commit a second
        // time.
        dirty = false;

        if (isFocused()) {
            KeyboardUtils.hideSoftInput(TimeEditText.this, getContext());
            clearFocus();
        }
        setText(formatTime(time));
        // setText fires onTextChanged, which sets dirty again, so it is cleared once more here.
        dirty = false;

        if (listener != null) {
            // Gets the raw typed text together with the clamped millisecond value.
            listener.onInputTimeChanged(TimeEditText.this, text, time);
        }
    }

    private class TimeInputFilter implements InputFilter {
        int decimalPlaces = 2; // 限制输入精度到0.00

        /**
         * Returning null keeps the typed source; returning "" rejects it.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }

            // On an empty field, "." or "0" becomes "0.".
            if (sourceText.equals(".") && destText.length() == 0) {
                return "0.";
            }

            if (sourceText.equals("0") && destText.length() == 0) {
                return "0.";
            }

            //验证输入精度小数点后的位数
            int index = destText.indexOf(".");
            // When the field already has a point, a second separator is rejected and edits at or
            // before the point are allowed.
            if (index >= 0) {
                if (source.equals(".") || source.equals(",")) {
                    return "";
                }

                // 保证小数点后只有 decimalPlaces 位小数
                if (dend <= index) {
                    return null;
                }
                int length = destText.length();
                // Counts the digits already after the point, e.g. "1.2" has 3 - 1 = 2, so one more
                // is accepted; "1.23" gives 3, so it is rejected.
                if (length - index <= decimalPlaces) {
                    return null;
                }
                return "";
            }
            return null;
        }
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public void setOnInputTimeChangedListener(OnInputTimeChangedListener l) {
        listener = l;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        textChanged = false;
        super.setText(text, type);
    }
}
