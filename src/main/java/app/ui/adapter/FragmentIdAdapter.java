/*
 * Adds to ViewPager2's FragmentStateAdapter a helper that returns "f" followed by the item id of a
 * position.
 */
package app.ui.adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public abstract class FragmentIdAdapter extends FragmentStateAdapter {

    public FragmentIdAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public String fragmentTag(int viewpagerId, int position) {
        return "f" + getItemId(position);
    }

}
