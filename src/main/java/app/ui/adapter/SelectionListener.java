/*
 * Callback that receives the new number of selected items.
 */
package app.ui.adapter;

public interface SelectionListener {
    void onSelectionChanged(int selectedCount);
}
