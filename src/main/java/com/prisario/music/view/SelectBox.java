/*
 * Image view that flips its selected state on each click and reports every selection change to one
 * listener. A click fires the listener twice: first from setSelected with byUser false, then from
 * onClick with byUser true, and both calls carry the new state.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectBox extends AppCompatImageView implements View.OnClickListener {

    private OnSelectChangedListener listener;

    public SelectBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnClickListener(this);
    }

    public OnSelectChangedListener getOnSelectChangedListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        setSelected(!isSelected());
        if (listener != null)
            listener.onSelectChanged(this, true, isSelected());
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // This also fires for programmatic calls, even when the state does not actually change.
        if (listener != null)
            listener.onSelectChanged(this, false, isSelected());
    }

    public interface OnSelectChangedListener {
        /**
         * byUser is true only for the callback issued from onClick.
         */
        void onSelectChanged(SelectBox view, boolean byUser, boolean selected);
    }

}
