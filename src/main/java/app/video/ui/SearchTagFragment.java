/*
 * Shows the saved search keywords as a vertical list under a title that is hidden whenever the
 * list is empty. onDataLoaded puts the loaded history list into SearchTagAdapter. After that,
 * onCustomEvent handles SearchAddEvent and SearchRemoveEvent by inserting an entry at the top or
 * removing one, without reloading the list. In each row, the delete icon asks SearchHistory to
 * remove that entry, and a tap anywhere else converts the entry with SearchItemConverter and
 * dispatches it through AudioController.
 */
package app.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import util.DensityUtil;
import util.ListUtil;
import app.database.SearchDatabase;
import app.duplicate.SpacingDecoration;
import app.media.util.SearchHistory;
import app.search.SearchAddEvent;
import app.search.SearchItemConverter;
import app.search.SearchRemoveEvent;
import app.theme.ThemeManager;
import com.prisario.mediaplayer.entity.SearchInfo;
import com.prisario.music.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class SearchTagFragment extends BaseFragment {

    public static SearchTagFragment newInstance() {
        return new SearchTagFragment();
    }
    private TextView titleView;
    private RecyclerView recyclerView;
    private SearchTagAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_search_tag;
    }

    @Override
    protected Object createPageConfig(Object arg) {
        // Runs the search-history query. onDataLoaded casts its data argument to a List of
        // SearchInfo, so that list is what must arrive there.
        return SearchDatabase.queryAllSearchInfo();
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.title);
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // One dp for the divider thickness and 16 dp for its side margin, both converted to pixels
        // for the current screen before being given to SpacingDecoration with the theme's scrim
        // color.
        int spacing = DensityUtil.dpToPx(activity, 1);
        int margin = DensityUtil.dpToPx(activity, 16);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing, ThemeManager.getInstance().getCurrentStyle().getScrimColor(), margin));
        adapter = new SearchTagAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter and title view must be assigned before this call, because onDataLoaded uses
        // both.
        onRefresh();
    }

    @Override
    protected void onDataLoaded(Object config, Object data) {
        List<SearchInfo> list = (List<SearchInfo>) data;
        // The title is shown only while there is at least one saved keyword.
        titleView.setVisibility(ListUtil.isEmpty(list) ? View.GONE : View.VISIBLE);
        adapter.setItems(list);
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof SearchAddEvent) {
            SearchInfo searchInfo = ((SearchAddEvent) event).getSearchInfo();
            // A new entry always goes to row 0, so the newest search is listed first. The list
            // then holds at least that entry, so the title is shown.
            adapter.insertItem(searchInfo);
            if (adapter.getItemCount() <= 0) {
                return;
            }
            titleView.setVisibility(View.VISIBLE);
        } else if (event instanceof SearchRemoveEvent) {
            SearchInfo searchInfo = ((SearchRemoveEvent) event).getSearchInfo();
            // removeItem ignores entries that are not in the list. The title is hidden only when
            // this removal leaves no rows.
            adapter.removeItem(searchInfo);
            if (adapter.getItemCount() != 0) {
                return;
            }
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the rows. The list given to setItems is kept by reference and then changed in place by
     * insertItem and removeItem, so it must be a mutable list.
     */
    public class SearchTagAdapter extends RecyclerView.Adapter {

        /**
         * Stays null until setItems or insertItem runs, so removeItem needs a list first.
         */
        private List<SearchInfo> items;

        /**
         * Creates the list on first use, so an insert before any load still works.
         */
        public void insertItem(SearchInfo item) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(0, item);
            notifyItemInserted(0);
        }


        public void bindItem(SearchTagViewHolder viewHolder, int position) {
            viewHolder.bind(items.get(position));
        }

        @NonNull
        @Override
        public SearchTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_search_tag_layout, parent, false);
            return new SearchTagViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return ListUtil.size(items);
        }

        public void removeItem(SearchInfo item) {
            // indexOf matches by equals and finds only the first equal entry, so one duplicate is
            // removed per call. A miss returns -1, which the bounds check skips.
            int index = items.indexOf(item);
            if (index >= 0 && index < items.size()) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }

        public void setItems(List<SearchInfo> items) {
            this.items = items;
            // Replaces the whole list, so every visible row is rebound.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((SearchTagViewHolder) viewHolder, position);
        }
    }

    /**
     * One row: the keyword text plus a delete icon. Both the icon and the whole row send clicks to
     * onClick, which tells them apart by the view.
     */
    public class SearchTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private AppCompatImageView deleteView;
        private SearchInfo info;

        public SearchTagViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            deleteView = itemView.findViewById(R.id.delete_iv);
            deleteView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // Lets ThemeManager style the row's tagged views when the holder is created, not on
            // each bind.
            ThemeManager.getInstance().applyTags(itemView);
        }

        public void bind(SearchInfo info) {
            this.info = info;
            nameView.setText(info.getKeyword());
        }

        @Override
        public void onClick(View v) {
            // Delete removes the entry from SearchHistory. Any other tap turns the bound
            // SearchInfo into an event and dispatches it through AudioController.
            if (v == deleteView) {
                SearchHistory.getInstance().remove(info);
            } else {
                AudioController.getInstance().dispatchCustomEvent(SearchItemConverter.convert(info));
            }
        }
    }

}
