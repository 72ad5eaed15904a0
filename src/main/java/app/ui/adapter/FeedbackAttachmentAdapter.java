/*
 * Shows picked feedback images as thumbnails with remove buttons, followed by an add slot while
 * fewer than five images are present. setItems builds the shown list from the caller's items plus
 * the EMPTY_URI placeholder and hands it to the base adapter. Holders receive each entry through
 * bindData, which passes it to bindUri. bindUri switches the row between thumbnail mode and
 * add-slot mode.
 */
package app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import image.glide2.ImageLoadUtils;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import util.DensityUtil;
import util.DrawableUtils;
import util.ViewUtil;

public class FeedbackAttachmentAdapter extends BaseListAdapter {

    // Trailing placeholder entry that is shown as the "add" slot.
    public static final Uri EMPTY_URI = Uri.EMPTY;
    private final List displayItems = new ArrayList<>();

    public FeedbackAttachmentAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public void setItems(List items) {
        // The caller's list is copied into displayItems, so appending the placeholder never changes it.
        // A null list leaves only the add slot.
        displayItems.clear();
        if (items != null) {
            displayItems.addAll(items);
        }
        // With 3 images this gives 4 rows ending in the add slot. With 5 or more images no add
        // slot is appended.
        if (displayItems.size() < 5) {
            displayItems.add(EMPTY_URI);
        }
        super.setItems(displayItems);
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentViewHolder(this, inflater.inflate(R.layout.activity_feedback_attachment_item, parent, false));
    }

    public static class AttachmentViewHolder extends BaseListAdapter.BaseViewHolder {
        private final ImageView imageView;
        private final View removeButton;
        private final ImageView addButton;

        public AttachmentViewHolder(BaseListAdapter adapter, View root) {
            super(adapter, root);
            imageView = (ImageView) root.findViewById(R.id.item_image);
            removeButton = root.findViewById(R.id.item_remove);
            addButton = root.findViewById(R.id.item_add);
            // The row itself takes no clicks; only the remove and add buttons report to the
            // holder.
            root.setOnClickListener(null);
            removeButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            int radius = DensityUtil.dpToPx(root.getContext(), 6f);
            ThemeStyle themeStyle = ThemeManager.getInstance().getCurrentStyle();
            // Icon and button background colors depend on whether the current theme shows a
            // toolbar: dark tints when it does, translucent white otherwise.
            int iconColor = ThemeManager.getInstance().getCurrentStyle().isToolbarVisible() ? 0xFFB1B3B2 : 0x80FFFFFF;
            ViewUtil.tintImage(addButton, iconColor);
            addButton.setBackground(DrawableUtils.createSelectorDrawable(
                    themeStyle.isToolbarVisible() ? 0x0D000000 : 0x1AFFFFFF,
                    themeStyle.isToolbarVisible() ? 0x26000000 : 0x33FFFFFF, radius));
        }

        @Override
        public void refreshState() {
        }

        @Override
        public void bindData(Object object) {
            bindUri((Uri) object);
        }

        public void bindUri(Uri uri) {
            // Compared by reference, so only the EMPTY_URI instance itself turns the row into the
            // add slot.
            if (uri == EMPTY_URI) {
                imageView.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                final Context context = imageView.getContext();
                // Loading is skipped for a destroyed activity, but the visibility below is still
                // switched to thumbnail mode.
                if (!ImageLoadUtils.isActivityDestroyed(context)) {
                    Glide.with(context).load(uri).into(imageView);
                }
                imageView.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }
        }

    }

}
