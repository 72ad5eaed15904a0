/*
 * Loads the watch history in the background and shows it in a horizontal list built from at most
 * two groups: the first three items, then all the rest. The groups list is shared by both
 * delegates and the adapter, so onLoadFinished clears and refills it instead of replacing it.
 * Tapping the title opens the full history screen, and a WatchHistoryChangedEvent reloads the
 * list.
 */
package app.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.WatchHistoryChangedEvent;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.activity.ActivityWatchHistory;
import com.prisario.video.entity.WatchItem;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.duplicate.BaseDelegateAdapter;
import app.theme.ThemeStyle;
import app.watchhistory.WatchHistoryListDelegate;
import app.watchhistory.WatchHistorySingleDelegate;
import app.watchhistory2.WatchDb;

import app.watchhistory.model.WatchGroup;

import media.player.hd.video.player.R;

import util.DrawableUtils;
import util.ListUtil;
import util.ViewUtil;

public class WatchHistoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to both delegates and the adapter as one object, so its contents change but the
     * reference does not.
     */
    private List groups = new ArrayList<>();
    /**
     * Holds the latest query result; onLoadFinished splits it into the groups.
     */
    private List watchItems;
    private BaseDelegateAdapter adapter;

    private RecyclerView recyclerView;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_watch_history;
    }

    @Override
    protected Object loadInBackground(Object arg) {
        return WatchDb.queryItems(true);
    }


    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // The "listImageIcon" tag gets a fixed tint that depends on whether the style shows a
        // toolbar, plus a pressed background when the icon is clickable. True is returned even
        // when the view is not an ImageView.
        if ("listImageIcon".equals(tag)) {
            if (view instanceof ImageView) {

                ViewUtil.setImageColor((ImageView) view, themeStyle.isToolbarVisible() ? 0xff879fb9 : 0x80ffffff);
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtils.createPressedDrawable(0, themeStyle.getSelectedColor()));
                }
            }
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        view.findViewById(R.id.watch_title_parent).setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BaseDelegateAdapter((BaseActivity) mActivity, null);

        WatchHistoryListDelegate listDelegate = new WatchHistoryListDelegate();
        listDelegate.setItems(groups);
        WatchHistorySingleDelegate singleDelegate = new WatchHistorySingleDelegate();
        singleDelegate.setItems(groups);
        adapter.addItemViewDelegate(listDelegate);
        adapter.addItemViewDelegate(singleDelegate);
        recyclerView.setAdapter(adapter);
        emptyText = view.findViewById(R.id.empty_text);
        loadData();
    }

    @Override
    protected void onLoadFinished(Object arg, final Object result) {
        // The empty text is shown when the result has no items.
        watchItems = (List) result;
        if (ListUtil.isEmpty(watchItems)) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        groups.clear();
        List<WatchItem> singleWatchItems = new ArrayList<>();
        List<WatchItem> listWatchItems = new ArrayList<>();

        // the first three items form their own group
        for (int i = 0; i < watchItems.size(); i++) {
            if (i < 3) {
                singleWatchItems.add((WatchItem) watchItems.get(i));
            } else {
                listWatchItems.add((WatchItem) watchItems.get(i));
            }
        }

        // Empty groups are left out, e.g. 2 items make a single group of 2, while 5 items make
        // groups of 3 and 2.
        if (!ListUtil.isEmpty(singleWatchItems)) {
            WatchGroup group1 = new WatchGroup();
            group1.setItems(singleWatchItems);

            groups.add(group1);
        }
        if (!ListUtil.isEmpty(listWatchItems)) {
            WatchGroup group2 = new WatchGroup();
            group2.setItems(listWatchItems);

            groups.add(group2);

        }
        adapter.setItems(groups);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.watch_title_parent) {
            AndroidUtil.start(mActivity, ActivityWatchHistory.class);
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        // Any change to the history reloads and regroups the whole list.
        if (event instanceof WatchHistoryChangedEvent) {
            loadData();
        }
    }
}
