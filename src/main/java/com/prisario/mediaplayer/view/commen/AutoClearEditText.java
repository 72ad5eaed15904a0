/*
 * updateClearIcon runs at construction, on every focus change and on every text change. It puts
 * the clear icon in the end drawable slot or empties that slot, and keeps the other three slots.
 * onTouchEvent treats a release whose x falls within the icon's width at the end edge as a request
 * to empty the field. The icon's visibility therefore always reflects the latest focus and text
 * length.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import media.player.hd.video.player.R;

/**
 * Edit text with a clear icon at its end. The icon shows while the field has focus and holds
 * text; a tap on it empties the field.
 */
public class AutoClearEditText extends AppCompatEditText implements TextWatcher {
    private final Drawable clearDrawable;

    public AutoClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Mutated so that setting bounds here does not change other users of the same drawable. It
        // is sized to the text size to line up with a line of text.
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.vector_video_dialog_close).mutate();
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(this);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Reads the relative slots so that start, top and bottom drawables set elsewhere are kept.
        Drawable[] drawables = getCompoundDrawablesRelative();
        boolean visible = hasFocus() && length() > 0;
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a touch released over the icon clears; any other touch edits as usual.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            // Only x is checked. In left-to-right layout, with width 600, right padding 20 and a
            // 40 px icon, a release at x 560 or more clears the field.
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            int iconStart = rtl ? getPaddingLeft() + clearDrawable.getBounds().width()
                    : getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (rtl ? event.getX() <= iconStart : event.getX() >= iconStart) {
                // Emptying the text triggers onTextChanged, which hides the icon again.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateClearIcon();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
