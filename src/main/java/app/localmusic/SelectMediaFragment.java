/*
 * Shows a selectable list of media items with a select-all toggle, a sort button and an
 * empty-state view. The parent pushes data in through setMediaList, which fills MediaListAdapter
 * and then refreshes the empty state and the select-all icon. Row taps and the select-all toggle
 * both edit the shared selectedItems list. Every such change ends in updateSelectAllState, which
 * syncs the icon and hands that same list to the hosting ActivitySelectMedia. Rows read
 * selectedItems only when bound, so a bulk change needs a full adapter refresh.
 */
package app.localmusic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.effect.EmptyViewHolder;
import app.headeradapter.HeaderFooterAdapter;
import app.media.util.AppUtils;
import app.media.util.MediaItemTitle;
import app.menu.MediaSetSortMenu;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivitySelectMedia;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.DrawableUtils;
import util.ListUtil;
import util.ViewUtil;

public class SelectMediaFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bar holding the select-all and sort controls, shown only while the adapter reports at least
     * one item.
     */
    private LinearLayout layoutSelect;
    private ImageView selectAllImage;
    private ImageView sortImage;
    private MusicRecyclerView recyclerView;
    private MediaListAdapter adapter;
    private EmptyViewHolder emptyView;
    /**
     * Shared by the rows, the select-all toggle and the activity. Membership tests use
     * MediaItem.equals, and the list is not cleared when new data arrives.
     */
    private List selectedItems = new ArrayList();


    /**
     * Does nothing before initViews has built the adapter. layoutSelect and emptyView are assigned
     * in that same call, so they are set whenever the adapter is.
     */
    private void updateEmptyState() {
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                layoutSelect.setVisibility(View.VISIBLE);
                emptyView.showList();
            } else {
                layoutSelect.setVisibility(View.GONE);
                emptyView.showEmptyView();
            }
        }
    }
    public static SelectMediaFragment newInstance() {
        return new SelectMediaFragment();
    }

    /**
     * Compares counts and checks that every listed item is selected. An empty selection never
     * counts as all selected, even against an empty list.
     */
    private boolean isAllSelected() {
        // Stale selections make this false. With two earlier selections that are absent from a new
        // two-item list, the sizes match but containsAll fails.
        List<MediaItem> list = adapter.getItems();
        return !ListUtil.isEmpty(selectedItems) && ListUtil.size(selectedItems) == ListUtil.size(list)
                && selectedItems.containsAll(list);
    }


    /**
     * Must run after every change to selectedItems. Casts activity to ActivitySelectMedia, so any
     * other host activity throws ClassCastException.
     */
    private void updateSelectAllState() {
        selectAllImage.setSelected(isAllSelected());
        ((ActivitySelectMedia) activity).setSelectedAudios(selectedItems);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_media;
    }

    /**
     * Returns true for the three tags this fragment styles and false for any other. Icon tint and
     * text use the first color constant while the style's toolbar is visible, and white otherwise.
     */
    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxGrayTheme(style, tag, view);
            return true;
        } else if ("sortIcon".equals(tag)) {
            ViewUtil.tintImage((ImageView) view, style.isToolbarVisible() ? 0xFF666666 : 0xFFFFFFFF);
            // Only clickable icons get the pressed-state selector background.
            if (view.hasOnClickListeners()) {
                ViewUtil.setBackgroundDrawable(view, DrawableUtils.createSelector(0, style.getSelectedColor()));
            }
            return true;
        } else if ("selectAll".equals(tag)) {
            if (view instanceof TextView) {
                int color = style.isToolbarVisible() ? 0xFF666666 : 0xFFFFFFFF;
                ((TextView) view).setTextColor(color);
            }
            return true;
        }
        return false;
    }

    /**
     * The adapter is created here, so setMediaList calls made earlier are ignored.
     */
    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        layoutSelect = rootView.findViewById(R.id.layout_select);
        selectAllImage = rootView.findViewById(R.id.selected_all_image);
        selectAllImage.setOnClickListener(this);
        sortImage = rootView.findViewById(R.id.sort_image);
        sortImage.setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new MediaListAdapter(inflater);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewHolder(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyView.setImageResId(R.drawable.vector_no_music);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.selected_all_image) {
            // Decides from the icon's current state, not from isAllSelected. updateSelectAllState
            // then resets the icon from the list.
            if (selectAllImage.isSelected()) {
                selectedItems.clear();
            } else {
                selectedItems.clear();
                // addAll copies the references, so later edits to the selection leave the
                // adapter's list alone.
                selectedItems.addAll(adapter.getAllItems());
            }
            updateSelectAllState();
            // Rows set their check mark only in bind, so every visible row must rebind to show the
            // bulk change.
            adapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.sort_image) {
            new MediaSetSortMenu((BaseActivity) activity, new MediaSet(-1)).show(view);
        }

    }

    private class MediaListAdapter extends HeaderFooterAdapter {
        private LayoutInflater inflater;
        /**
         * setData replaces this list wholesale and may set it to null, which getDataCount treats
         * as zero items.
         */
        private List<MediaItem> mediaItems = new ArrayList<>();
        private String unknownText;
        private String keyword;

        public MediaListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Read once through the fragment, so the fragment must be attached when the adapter is
            // built.
            this.unknownText = getString(R.string.text_unknown);

        }

        @Override
        public int getDataCount() {
            return mediaItems != null ? mediaItems.size() : 0;
        }

        @Override
        public void bindDataViewHolder(HeaderViewHolder holder, int position) {
            ((MediaItemHolder) holder).bind(mediaItems.get(position), unknownText);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so an item's id changes when the list is reordered or replaced.
            return position;
        }

        @Override
        public HeaderViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new MediaItemHolder(inflater.inflate(R.layout.layout_select_media_music_list, parent, false));
        }

        /**
         * getItems and getAllItems return the same live list, not copies.
         */
        public List<MediaItem> getItems() {
            return mediaItems;
        }

        public List<MediaItem> getAllItems() {
            return mediaItems;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setData(List<MediaItem> items, String keyword) {
            this.mediaItems = items;
            this.keyword = keyword;
            notifyDataSetChanged();
        }
    }

    private class MediaItemHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {

        TextView nameText;
        TextView artistText;
        ImageView menuImage;
        ImageView selectorImage;
        private MediaItem mediaItem;

        public MediaItemHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.music_item_name);
            artistText = itemView.findViewById(R.id.music_item_artist);
            menuImage = itemView.findViewById(R.id.item_menu);
            selectorImage = itemView.findViewById(R.id.music_item_selector);
            itemView.setOnClickListener(this);
        }

        public void bind(MediaItem item, String unknownText) {
            this.mediaItem = item;
            nameText.setText(TextUtils.isEmpty(item.getTitle2()) ? unknownText : MediaItemTitle.displayTitle(item));
            // An empty getTitle2 shows the unknown label. Otherwise the display title is shown
            // with the adapter's keyword highlighted in the theme's link color.
            if (TextUtils.isEmpty(item.getTitle2())) {
                nameText.setText(unknownText);
            } else {
                nameText.setText(AppUtils.highlightMatch(MediaItemTitle.displayTitle(item), adapter.getKeyword(), ThemeManager.getInstance().getCurrentStyle().getLinkColor()));
            }
            artistText.setText(item.getArtist());
            // Taken from selectedItems, so a recycled holder never keeps another row's check mark.
            selectorImage.setSelected(selectedItems.contains(item));

            // Runs interpretTag over this row's tagged views on every bind.
            ThemeManager.getInstance().applyInterpreter(itemView, SelectMediaFragment.this);
        }

        @Override
        public void onClick(View view) {
            // Toggles from the icon's state and mirrors the change in selectedItems, where remove
            // drops the first equal entry. Other rows are not rebound.
            if (selectorImage.isSelected()) {
                selectorImage.setSelected(false);
                selectedItems.remove(mediaItem);
            } else {
                selectorImage.setSelected(true);
                selectedItems.add(mediaItem);
            }
            updateSelectAllState();
        }


    }

    /**
     * Data is set first, so updateEmptyState sees the new count and isAllSelected compares against
     * the new list. The current selection is kept.
     */
    public void setMediaList(List<MediaItem> mediaItemList,String keyword){
        if (adapter == null){
            return;
        }
        adapter.setData(mediaItemList,keyword);
        updateEmptyState();
        updateSelectAllState();
    }

}
