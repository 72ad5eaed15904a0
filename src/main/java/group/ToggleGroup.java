package group;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of buttons of which one is selected, like radio buttons. The buttons are the views
 * under a layout that carry a given tag, indexed in layout order.
 */
public class ToggleGroup implements View.OnClickListener {
    private final List<View> buttons = new ArrayList<>();
    private OnSelectListener listener;
    private int selectedIndex = -1;

    public interface OnSelectListener {
        /**
         * A tap on the button at index; true accepts the selection.
         */
        boolean onSelect(View view, int index);
    }

    /**
     * Takes as buttons every view under layout whose tag equals tag.
     */
    public void bind(ViewGroup layout, Object tag) {
        for (View button : buttons) {
            button.setOnClickListener(null);
        }
        buttons.clear();
        collect(layout, tag);
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        select(selectedIndex);
    }

    private void collect(ViewGroup group, Object tag) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (tag.equals(child.getTag())) {
                buttons.add(child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, tag);
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Marks the button at index as selected; the listener is not told.
     */
    public void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        int index = buttons.indexOf(v);
        if (index < 0 || index == selectedIndex) {
            return;
        }
        if (listener == null || listener.onSelect(v, index)) {
            select(index);
        }
    }
}
