package app.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of preset speed buttons of which at most one is selected; index -1 selects none.
 */
public class SpeedSelector implements View.OnClickListener {
    private final List<View> items = new ArrayList<>();
    private OnSpeedSelectedListener listener;
    private int selectedIndex = -1;

    public interface OnSpeedSelectedListener {
        /**
         * A tap on the preset at index; true accepts the selection.
         */
        boolean onSpeedSelected(View view, int index);
    }

    /**
     * The presets are the views with these ids under root, in this order.
     */
    public void bindViews(View root, int... ids) {
        items.clear();
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
                items.add(view);
            }
        }
        setSelectedIndex(selectedIndex);
    }

    public void setOnSpeedSelectedListener(OnSpeedSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        int index = items.indexOf(v);
        if (index < 0) {
            return;
        }
        if (listener == null || listener.onSpeedSelected(v, index)) {
            setSelectedIndex(index);
        }
    }
}
