/*
 * A text view that acts as a dropdown: it shows entries[selection] with a drop-down arrow at its
 * end, and a click opens a ListPopupWindow listing all entries under it. Choosing a different item
 * dismisses the popup, stores the new selection, updates the text and forwards the click to the
 * outside listener. The popup and its adapter are created on the first click. The adapter reads
 * the entries field directly rather than a copy of it.
 */
package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.graphics.drawable.DrawableCompat;

import res.DrawableLoader;

import app.theme.ThemeManager;

import media.player.hd.video.player.R;

import util.DensityUtil;

public class CustomInterfaceSpinner extends AppCompatTextView implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListPopupWindow popupWindow;
    private AdapterView.OnItemClickListener onItemClickListener;

    private Drawable arrowDrawable;

    private String[] entries;
    private int selection;


    public CustomInterfaceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Wrapping lets setTextColor tint the arrow with DrawableCompat.
        arrowDrawable = DrawableCompat.wrap(DrawableLoader.getDrawable(getContext(), R.drawable.vector_arrow_drop_down));
        setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public void onClick(View view) {
        if (popupWindow == null) {
            popupWindow = new ListPopupWindow(getContext());
            // The background is chosen from the theme once, when the popup is created: -1 is
            // opaque white for light themes, otherwise a dark grey.
            popupWindow.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().getCurrentStyle().isLightTheme() ? -1 : 0xff28292d));
            popupWindow.setAdapter(new EntryAdapter());
        }
        // Anchor, width and offset are applied on every click, so the popup matches the view's
        // current width.
        popupWindow.setAnchorView(this);
        popupWindow.setWidth(getWidth());
        popupWindow.setVerticalOffset(DensityUtil.dpToPx(getContext(), 4F));
        popupWindow.setOnItemClickListener(this);
        // Highlights the current item when the list opens.
        popupWindow.setSelection(selection);
        if (!popupWindow.isShowing()) {
            popupWindow.show();
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // no popup state listener is kept, so there is nothing to notify
            }
        });
    }

    public interface PopupStateChangeListener {
    }

    public void setOnPopupStateChangeListener(PopupStateChangeListener popupStateChangeListener) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        // Picking the item that is already selected only closes the popup and does not notify the
        // listener.
        if (selection != position) {
            selection = position;
            updateText();
            if (this.onItemClickListener != null) {
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    private void updateText() {
        String text;
        // Out-of-range or missing entries give empty text, so setSelection may be called before
        // setEntries and the text appears once entries arrive.
        if (entries == null || selection < 0 || selection >= entries.length) {
            text = "";
        } else {
            text = entries[selection];
        }
        setText(text);
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
        updateText();
    }

    public void setEntriesResourceId(int resourceId) {
        setEntries(getContext().getResources().getStringArray(resourceId));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The index is not checked; an invalid one shows empty text until entries cover it.
     */
    public void setSelection(int selection) {
        this.selection = selection;
        updateText();
    }

    @Override
    public void setTextColor(int color) {
        // Keeps the arrow the same colour as the text.
        DrawableCompat.setTint(arrowDrawable, color);
        super.setTextColor(color);
    }

    private class EntryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries != null ? entries.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // With no entries there are no rows, and null is returned.
            return entries != null ? entries[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses a recycled row when the list supplies one and inflates a new one only
                // otherwise.
                convertView = View.inflate(parent.getContext(), R.layout.popup_list_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(com.google.android.flexbox.R.id.text);
            textView.setText(entries[position]);
            // The colour is read from the current theme on every bind.
            textView.setTextColor(ThemeManager.getInstance().getCurrentStyle().getTextColorPrimary());
            return convertView;
        }
    }
}
