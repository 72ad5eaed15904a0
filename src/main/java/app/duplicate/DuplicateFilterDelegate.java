/*
 * Shows one group of duplicate media items per row: each row holds a nested vertical list of the
 * group's items with preview, name, path, date, size and a check mark. Tapping a child toggles
 * that item both in the shared PlaylistManager list and in the group's checked set, then tells the
 * OnSelectionListener and redraws the child. As a TagInterpreter it also styles the views
 * ThemeManager passes it by tag, giving the row a rounded background and the check mark a selected
 * and an unselected image.
 */
package app.duplicate;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;

import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import java.util.List;

import app.media.util.MediaSetUtil;

import duplicate.DuplicateGroup;

import app.video.overlay.PlaylistManager;

import media.player.hd.video.player.R;

import util.ColorUtil;
import util.DateUtil;
import util.DensityUtil;
import util.ListUtil;

import app.media.util2.MediaHelper;
import app.media.util2.TimeFormatter;

import image.glide.GlideImageLoader;
import image.glide.ImageRequest;

import res.DrawableLoader;

public class DuplicateFilterDelegate implements ItemDelegate, TagInterpreter {

    /**
     * Set by attach, which the delegate manager calls before every convert; the child adapters
     * inflate layouts and read strings through it.
     */
    private BaseActivity activity;
    private OnSelectionListener listener;
    /**
     * These three fields are replaced on each convert, so they refer to the row bound most
     * recently.
     */
    private ChildAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SpacingDecoration decoration;

    @Override
    public void attach(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Accepts every item; convert then casts each one to DuplicateGroup.
        return true;
    }

    @Override
    public void convert(DelegateViewHolder holder, Object item, int dataPosition) {
        holder.getAdapterPosition();
        DuplicateGroup group = (DuplicateGroup) item;
        RecyclerView recyclerView = holder.getItemView().findViewById(R.id.item_recycler);
        // A recycled row keeps its RecyclerView, so a fresh layout manager and adapter are set on
        // each bind to show the new group.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Decorations persist on a recycled RecyclerView, so the spacing is added only the first
        // time; adding it on every bind would stack one more 2 px gap per rebind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration = new SpacingDecoration(2, ThemeManager.getInstance().getCurrentStyle().getScrimColor()));
        }
        recyclerView.setAdapter(adapter = new ChildAdapter());
        adapter.setData(group, dataPosition);
        ThemeManager.getInstance().applyInterpreter(holder.getItemView(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_duplicate_filter_layout;
    }

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Per-row adapter over one group's items; setData must be called before it is shown, since
     * items starts null.
     */
    class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ChildViewHolder> {
        private List items;
        private DuplicateGroup group;
        private int position;


        @Override
        public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_child_duplicate_filter_layout, parent, false);
            return new ChildViewHolder(view);
        }

        public void bindItem(ChildViewHolder holder, int position) {
            holder.bind((MediaItem) items.get(position), position);
        }

        @Override
        public void onBindViewHolder(ChildViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return ListUtil.getSize(items);
        }

        /**
         * Keeps the group as well as its item list because clicks update the group's checked set.
         */
        public void setData(DuplicateGroup data, int dataPosition) {
            this.items = data.getItems();
            this.group = data;
            this.position = dataPosition;
            notifyDataSetChanged();
        }

        class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView nameView;
            TextView pathView;
            TextView dateView;
            TextView sizeView;
            AppCompatImageView preview;
            AppCompatImageView checkBox;

            public ChildViewHolder(View itemView) {
                super(itemView);
                this.preview = itemView.findViewById(R.id.pre_img);
                this.nameView = itemView.findViewById(R.id.tv_video_name);
                this.pathView = itemView.findViewById(R.id.tv_video_path);
                this.dateView = itemView.findViewById(R.id.tv_video_date);
                this.sizeView = itemView.findViewById(R.id.tv_video_size);
                this.checkBox = itemView.findViewById(com.google.android.material.R.id.checkbox);
                // The holder handles its own clicks and finds its item by adapter position at
                // click time, so no listener is needed per bind.
                itemView.setOnClickListener(this);
                ThemeManager.getInstance().applyInterpreter(itemView, DuplicateFilterDelegate.this);
            }

            public void bind(MediaItem item, int position) {
                // An empty or null title shows the unknown text; otherwise the name comes from
                // MediaHelper rather than from the title itself.
                this.nameView.setText(TextUtils.isEmpty(item.getTitle()) ? activity.getString(R.string.text_unknown) : MediaHelper.getDisplayName(item));
                this.pathView.setText(item.getPath2());
                this.dateView.setText(DateUtil.format(item.getDateModified(), "yyyy-MM-dd"));
                // A size of 0 or less shows the unknown text. The size in bytes is held in the
                // duration field, as everywhere items come from the media tables.
                this.sizeView.setText(item.getFileSize() > 0 ? TimeFormatter.formatSize(item.getFileSize()) : activity.getString(R.string.text_unknown));
                // The selected flag picks the checked image from the state list built in
                // interpretTag; here it follows membership in PlaylistManager's list.
                this.checkBox.setSelected(PlaylistManager.getInstance().getItems().contains(item));
                // The placeholder shows until Glide delivers the preview for this item.
                ImageRequest imageRequest = new ImageRequest(item).setPlaceholder(MediaSetUtil.defaultIconRes(false, false));
                GlideImageLoader.loadImage(this.preview, imageRequest);
            }

            @Override
            public void onClick(View v) {
                // The group's checked set decides the direction: an item already checked is
                // removed from both the playlist list and the group, otherwise it is added to
                // both, keeping the two in step.
                MediaItem item = (MediaItem) items.get(getAdapterPosition());
                if (group.getChecked().contains(item)) {
                    PlaylistManager.getInstance().removeItem(item);
                    group.unselect(item);
                } else {
                    PlaylistManager.getInstance().addItem(item);
                    group.select(item);
                }
                if (listener != null) {
                    listener.onSelectionChanged(group);
                }
                // Rebinding the child redraws its check mark from PlaylistManager's list.
                notifyItemChanged(getAdapterPosition());
            }
        }
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View targetView) {
        if ("filter_background".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // White when the style shows a toolbar, otherwise the other fixed color; the corners
            // are 8 dp converted to pixels for this screen.
            gradientDrawable.setColor(style.isToolbarVisible() ? Color.WHITE : 0x1affffff);
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(activity, 8.0F));
            targetView.setBackground(gradientDrawable);
            return true;
        } else if ("videoCheckBox".equals(tag)) {
            // Unselected image: chosen by the current style's toolbar flag, then wrapped and
            // mutated so that setting alpha 128, half of 255, changes only this copy and not other
            // users of the same resource.
            Drawable drawable = DrawableLoader.getDrawable(targetView.getContext(), ThemeManager.getInstance().getCurrentStyle().isToolbarVisible() ? R.drawable.vector_video_folder_unchecked : R.drawable.vector_checked_none);
            drawable = DrawableCompat.wrap(drawable).mutate();
            drawable.setAlpha(128);
            // Selected image: the check mark drawn over a background tinted with the style's link
            // color; the tint is skipped if the background fails to load.
            Drawable checkedBackground = DrawableLoader.getDrawable(targetView.getContext(), R.drawable.vector_checked_bg);
            if (checkedBackground != null) {
                checkedBackground = DrawableCompat.wrap(checkedBackground);
                DrawableCompat.setTintList(checkedBackground, ColorStateList.valueOf(style.getLinkColor()));
            }
            Drawable checked = DrawableLoader.getDrawable(targetView.getContext(), R.drawable.vector_checked);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{checkedBackground, checked});
            StateListDrawable stateListDrawable = new StateListDrawable();
            // A state list uses the first entry that matches, so the selected entry is added
            // before the normal one.
            stateListDrawable.addState(ColorUtil.STATE_SELECTED, layerDrawable);
            stateListDrawable.addState(ColorUtil.STATE_NORMAL, drawable);
            ((ImageView) targetView).setImageDrawable(stateListDrawable);
            return true;
        }
        // Any other tag is left unhandled.
        return false;
    }

    public interface OnSelectionListener {
        void onSelectionChanged(DuplicateGroup group);
    }

}
