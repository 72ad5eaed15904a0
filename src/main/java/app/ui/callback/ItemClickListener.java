/*
 * Callback given the clicked item, its view and its list position.
 */
package app.ui.callback;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(Object item, View view, int position);
}
