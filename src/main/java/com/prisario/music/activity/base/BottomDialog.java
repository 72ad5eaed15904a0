/*
 * Forwards BaseDialogFragment's content hook to the abstract createView, so each subclass must
 * build its own sheet content rather than falling back to the parent's null view.
 */
package com.prisario.music.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Bottom sheet whose content comes from createView.
 */
public abstract class BottomDialog extends BaseDialogFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
