/*
 * Contract for one row type: the manager attaches the activity, then binds an item into a holder
 * inflated from getLayoutId.
 */
package app.duplicate;

import com.prisario.music.activity.base.BaseActivity;

public interface ItemDelegate {
    void attach(BaseActivity activity);
    int getLayoutId();
    boolean isForViewType(Object item, int position);
    void convert(DelegateViewHolder delegateViewHolder, Object item, int position);
}
