/*
 * Maps a recycler view and its item count to one adapter position.
 */
package com.prisario.mediaplayer.view.recycle.fastscroll;

import androidx.recyclerview.widget.RecyclerView;

public interface PositionResolver {
    int resolvePosition(RecyclerView recyclerView, int itemCount);
}
