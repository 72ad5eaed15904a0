package com.prisario.mediaplayer.view.commen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of choices of which one is selected. Tapping a child selects it unless the listener
 * intercepts the tap; setSelectIndex selects without telling the listener.
 */
public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {

    public interface OnSingleSelectListener {
        /**
         * True keeps the current selection and stops the tap here.
         */
        boolean interceptSelect(ViewGroup group, View view, int index);

        void onSingleSelect(ViewGroup group, View view, int index);
    }

    private OnSingleSelectListener listener;
    private int selectIndex = -1;

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(this);
        child.setSelected(indexOfChild(child) == selectIndex);
    }

    @Override
    public void onClick(View view) {
        int index = indexOfChild(view);
        if (index < 0 || (listener != null && listener.interceptSelect(this, view, index))) {
            return;
        }
        setSelectIndex(index);
        if (listener != null) {
            listener.onSingleSelect(this, view, index);
        }
    }
}
