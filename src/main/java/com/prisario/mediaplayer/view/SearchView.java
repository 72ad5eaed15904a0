/*
 * Search bar built from an inflated layout: it looks up its text field and clear button, caps
 * input at 120 characters, focuses the field, opens the keyboard and themes itself from the
 * current style at construction. Text edits and search or done actions go to an optional
 * OnQueryTextListener, while the clear button empties the field.
 */
package com.prisario.mediaplayer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import app.media.util2.MediaHelper;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import util.DrawableUtils;
import util.EditTextTint;
import util.KeyboardUtils;
import util.ViewUtil;

public class SearchView extends LinearLayout implements View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener {
    private EditText editText;
    private ImageView closeButton;
    /**
     * Optional; with none set, changes and submissions are dropped.
     */
    private OnQueryTextListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    private void submitQuery() {
        if (listener != null)
            listener.onQueryTextSubmit(editText.getText().toString());
    }

    private void applyTheme(ThemeStyle themeStyle) {
        // When isToolbarVisible is true the field gets black text on edit_text_bg with a faint
        // dark tint; otherwise it gets white text on edit_text_white_bg with a translucent white
        // tint.
        boolean light = themeStyle.isToolbarVisible();
        Resources resource = getResources();
        Drawable drawable = resource.getDrawable(light ? R.drawable.edit_text_bg : R.drawable.edit_text_white_bg);
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), themeStyle.isToolbarVisible() ? 0x1a000000 : 0x33FFFFFF);
        editText.setTextColor(light ? Color.BLACK : Color.WHITE);
        editText.setHintTextColor(light ? 0x80000000 : 0x80ffffff);
        editText.setHighlightColor(themeStyle.getLinkColor());
        ViewUtil.setBackground(findViewById(com.google.android.material.R.id.search_plate), drawable);

        MediaHelper.applyCursorColor(editText, themeStyle.getLinkColor());
        ImageViewCompat.setImageTintList(closeButton, ColorStateList.valueOf(themeStyle.isToolbarVisible() ? Color.BLACK : Color.WHITE));
        ViewUtil.setBackground(closeButton, DrawableUtils.createDrawable(Color.TRANSPARENT, themeStyle.getBorderColor()));
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout's views to this view, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_search_view_detail, this, true);
        closeButton = (ImageView) findViewById(com.google.android.material.R.id.search_close_btn);
        editText = (EditText) findViewById(com.google.android.material.R.id.search_src_text);
        EditTextTint.setMaxLength(editText, 120);
        closeButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        // Focus and keyboard come on at construction, without waiting for a tap.
        editText.requestFocus(0);
        editText.setOnEditorActionListener(this);
        KeyboardUtils.showKeyboard(editText, context);
        // The theme is applied only here, so a later style change is not picked up.
        applyTheme(ThemeManager.getInstance().getCurrentStyle());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public EditText getEditText() {
        return this.editText;
    }

    @Override
    public void onClick(View view) {
        // Clearing the text triggers onTextChanged, which sends an empty string to the listener
        // and hides this button.
        if (view == this.closeButton)
            this.editText.setText("");
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Both the search and done keys submit.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE)
            submitQuery();
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null)
            s = "";
        if (this.listener != null)
            this.listener.onQueryTextChange(s.toString());
        // INVISIBLE rather than GONE keeps the button's space, so the field does not shift as text
        // comes and goes.
        this.closeButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnQueryTextListener(OnQueryTextListener onQueryTextListener) {
        this.listener = onQueryTextListener;
    }

    /**
     * The boolean results are not read by this view.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }
}
