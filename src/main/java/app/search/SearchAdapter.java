/*
 * Shows search results as collapsible sections, one per SearchGroup, on top of SectionAdapter's
 * header-plus-children layout. filter narrows every source group by the keyword and keeps only
 * groups with at least one match as visible sections, then rebuilds the whole list. Header rows
 * toggle a group's expanded flag and notify only the affected child range, while child rows
 * highlight the keyword and show artwork and play state. Payload binds only refresh the play
 * state, without rebinding text and images. Row and menu clicks go to a single ItemClickListener
 * together with the clicked entry.
 */
package app.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.List;

import media.icon.MediaIcons;
import image.glide.GlideImageLoader;
import app.media.util.AppUtils;
import app.player.PlayerManager;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import util.DateUtil;
import util.ListUtil;

import media.player.hd.video.player.R;

public class SearchAdapter extends SectionAdapter {

    /**
     * Groups from sourceList that still have matches after the last filter, in source order;
     * section indexes refer to this list.
     */
    private final List visibleList;
    private List sourceList;
    private ItemClickListener listener;
    private String keyword;
    private LayoutInflater inflater;
    /**
     * Theme colours are read once at construction, so a later theme change is not picked up by an
     * existing adapter.
     */
    public int highlightColor;

    public int titleColor;
    public int artistColor;

    public SearchAdapter(Activity activity) {
        ThemeStyle style = ThemeManager.getInstance().getCurrentStyle();
        highlightColor = style.getLinkColor();
        titleColor = style.getAccentColor();
        artistColor = style.getTextColorSecondary();
        inflater = activity.getLayoutInflater();
        visibleList = new ArrayList();
    }

    /**
     * The cache must be cleared first, because the group's child count has just changed and cached
     * flat positions would be stale. The first child sits right after the header: if section 0 is
     * expanded with 2 children, section 1's header is at 3, and its children are inserted or
     * removed starting at 4.
     */
    private void notifyChildrenToggled(int section, boolean expanded) {
        clearCache();
        int count = ((SearchGroup) visibleList.get(section)).getVisibleCount();
        if (count > 0) {
            int flatPosition = getFlatPosition(section) + 1;
            if (expanded) {
                notifyItemRangeInserted(flatPosition, count);
            } else {
                notifyItemRangeRemoved(flatPosition, count);
            }
        }
    }

    /**
     * Collapsed groups contribute no child rows, only their header.
     */
    @Override
    public int getChildCount(int section) {
        return ((SearchGroup) visibleList.get(section)).isExpanded() ? ((SearchGroup) visibleList.get(section)).getVisibleCount() : 0;
    }

    @Override
    public int getSectionCount() {
        return ListUtil.size(visibleList);
    }

    @Override
    public void bindChildViewHolder(RecyclerView.ViewHolder holder, int section, int position, List payloads) {
        ItemHolder itemHolder = (ItemHolder) holder;
        SearchGroup group = (SearchGroup) visibleList.get(section);
        // A non-empty payload means a partial update, so only the play-state views change and the
        // text and artwork are kept.
        int size = ListUtil.size(payloads);
        if (size > 0) {
            itemHolder.refreshPlayState();
        } else {
            itemHolder.bind(group, group.getEntry(position), section, position);
        }
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        // Headers ignore payload updates and rebind only on a full bind.
        int size = ListUtil.size(payloads);
        if (size <= 0) {
            SearchGroup group = (SearchGroup) visibleList.get(section);
            headerHolder.bind(group, section);
        }
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent) {
        return new ItemHolder(inflater.inflate(R.layout.activity_search_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(inflater.inflate(R.layout.activity_search_head_item, parent, false));
    }

    public List getSourceList() {
        return this.sourceList;
    }

    /**
     * Re-applies the current keyword so that new data shows up already filtered.
     */
    public void setSourceList(List sourceList) {
        this.sourceList = sourceList;
        filter(keyword);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty keyword makes each group show all of its entries. Groups left with no
     * visible entries are dropped, so every section shown has at least one child.
     */
    public void filter(String keyword) {
        this.keyword = keyword;
        visibleList.clear();
        if (sourceList != null) {
            for (SearchGroup group : (List<SearchGroup>) sourceList) {
                group.filter(this.keyword);
                if (group.getVisibleCount() > 0) {
                    visibleList.add(group);
                }
            }
        }
        refresh();
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SearchGroup group;
        private int index;
        private ImageView imageView;
        private TextView titleView;
        private TextView artistView;
        private TextView durationView;
        private ImageView menuView;
        private PlayStateView stateView;
        private Searchable entry;
        private int position;

        /**
         * The play-state view starts hidden, and the row and its menu button share this holder as
         * click listener.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.music_item_image);
            this.titleView = (TextView) itemView.findViewById(R.id.music_item_title);
            this.artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
            this.durationView = (TextView) itemView.findViewById(R.id.music_item_duration);
            this.menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
            this.stateView = (PlayStateView) itemView.findViewById(R.id.music_item_state);
            this.stateView.setVisibility(false);
            itemView.setOnClickListener(this);
            this.menuView.setOnClickListener(this);
        }

        public void bind(SearchGroup group, Searchable entry, int groupIndex, int childIndex) {
            this.position = groupIndex;
            this.index = childIndex;
            this.group = group;
            this.entry = entry;
            // The name and description get the current keyword highlighted in highlightColor.
            this.titleView.setText(AppUtils.highlightSubstring(entry.getName(), keyword, highlightColor));
            this.artistView.setText(AppUtils.highlightSubstring(entry.getDescription(), keyword, highlightColor));
            if (this.entry.isItem()) {
                MediaItem item = ((SearchMediaItem) this.entry).getItem();
                this.durationView.setText(DateUtil.formatDuration(item.getDuration()));
                // Media items show their formatted duration and item artwork, while sets get
                // artwork with an icon chosen by the set's id.
                GlideImageLoader.loadMediaItem(this.imageView, item, MediaIcons.getIconForId(-1));
            } else {
                MediaSet set = ((SearchMediaSet) this.entry).getSet();
                GlideImageLoader.loadMediaSet(this.imageView, set, MediaIcons.getIconForId(set.getId()));
            }
            refreshPlayState();
        }

        /**
         * Called both from bind and for payload updates, so it must rely only on the entry stored
         * by the last bind.
         */
        public void refreshPlayState() {
            if (this.entry.isItem()) {
                MediaItem item = ((SearchMediaItem) this.entry).getItem();
                if (item.equals(PlayerManager.getInstance().getCurrentItem())) {
                    // The playing item shows the play-state view in place of its duration.
                    this.durationView.setVisibility(View.GONE);
                    this.stateView.setVisibility(true);
                } else {
                    this.durationView.setVisibility(View.VISIBLE);
                    this.stateView.setVisibility(false);
                }
            } else {
                // Sets never show a duration or play state.
                this.durationView.setVisibility(View.GONE);
                this.stateView.setVisibility(View.GONE);
            }
            // Text colours are reapplied on every refresh, including payload-only updates.
            this.titleView.setTextColor(titleColor);
            this.artistView.setTextColor(artistColor);
        }

        /**
         * The row and the menu button both land here; the listener tells them apart by the view
         * passed in.
         */
        @Override
        public void onClick(View v) {
            if (SearchAdapter.this.listener != null) {
                SearchAdapter.this.listener.onItemClick(v, this.entry);
            }
        }
    }

    public static interface ItemClickListener {
        void onItemClick(View v, Searchable searchable);
    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements SelectBox.OnSelectChangedListener {
        private SelectBox checkBox;
        private TextView titleView;
        private SearchGroup group;
        private int groupIndex;

        /**
         * A click anywhere on the header is forwarded to the checkbox, so the whole header toggles
         * the group.
         */
        public HeaderHolder(View headView) {
            super(headView);
            this.checkBox = (SelectBox) headView.findViewById(R.id.music_item_expanded);
            this.titleView = (TextView) headView.findViewById(R.id.music_item_title);
            this.checkBox.setOnSelectChangedListener(this);
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeaderHolder.this.checkBox.onClick(HeaderHolder.this.checkBox);
                }
            });
        }

        /**
         * Only changes reported as coming from the user update the expanded flag and insert or
         * remove the child rows.
         */
        @Override
        public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
            if (fromUser) {
                this.group.setExpanded(selected);
                notifyChildrenToggled(this.groupIndex, this.group.isExpanded());
            }
        }

        /**
         * The checkbox is selected only when the group has visible entries and is expanded, and it
         * is disabled when nothing can be shown.
         */
        public void bind(SearchGroup group, int groupIndex) {
            this.group = group;
            this.groupIndex = groupIndex;
            int count = group.getVisibleCount();
            boolean canExpand = count > 0;
            boolean selected = canExpand && group.isExpanded();
            this.checkBox.setSelected(selected);
            // getId returns an int, so this setText call treats the group id as a string resource
            // id.
            this.titleView.setText(group.getId());
            this.checkBox.setEnabled(canExpand);
        }
    }
}
