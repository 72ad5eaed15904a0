/*
 * Turns the text children of one FlexboxLayout into toggleable feedback tags, and mirrors each
 * selected tag as a removable chip in a second FlexboxLayout. init must run first: it maps each
 * tag's text to a TagState whose slot 0 holds the tag's view and slot 1 the chip shown for it, or
 * null. Selecting or deselecting a tag updates the host's category collection and adds or removes
 * the chip. Removed chips go to a recycle list and are reused before any new chip is inflated.
 */
package app.effect;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.google.android.flexbox.FlexboxLayout;

import app.theme.ThemeStyle;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import media.player.hd.video.player.R;

import app.media.util.FeedbackManager;

import util.DensityUtil;
import util.DrawableUtils;
import util.ViewUtil;

import data.TagState;

public class FeedbackTagSelector {

    private final FlexboxLayout tagBox;
    private final FlexboxLayout selectedBox;
    private final FeedbackManager host;
    /**
     * Keyed by tag text, so two tags with the same text share a single entry, the one stored last.
     */
    private final Map tagViews;
    private final LayoutInflater inflater;
    /**
     * Holds chips removed from selectedBox, ready for reuse by addSelectedTag.
     */
    private final LinkedList recycledViews;

    /**
     * Applied only when a chip is first inflated; recycled chips keep the colors they got then.
     */
    private final TagInterpreter tagInterpreter = new TagInterpreter() {
        @Override
        public boolean interpretTag(ThemeStyle style, Object tag, View view) {
            if ("itemSelectedTag".equals(tag)) {
                view.setBackground(DrawableUtils.createRoundedBackground(
                        style.isToolbarVisible() ? 0x0D000000 : 0x0DFFFFFF,
                        style.isToolbarVisible() ? 0x26000000 : 0x33FFFFFF,
                        1000f));
                return true;
            }
            if ("itemSelectedTagText".equals(tag)) {
                ((TextView) view).setTextColor(style.getAccentColor());
                return true;
            }
            if ("itemSelectedTagIcon".equals(tag)) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.isToolbarVisible() ? 0x4D000000 : 0x66FFFFFF));
                view.setBackground(DrawableUtils.createSelectorBackground(
                        style.isToolbarVisible() ? 0x0D000000 : 0x0DFFFFFF,
                        style.isToolbarVisible() ? 0x26000000 : 0x33FFFFFF));
                return true;
            }
            return false;
        }
    };

    public FeedbackTagSelector(FeedbackManager host, FlexboxLayout tagBox, FlexboxLayout selectedBox) {
        this.host = host;
        this.tagBox = tagBox;
        this.selectedBox = selectedBox;
        tagViews = new HashMap();
        recycledViews = new LinkedList();
        inflater = LayoutInflater.from(selectedBox.getContext());
    }

    /**
     * The category is added to the host before the lookup, so it is recorded even for a tag init
     * never mapped. A chip is created only while slot 1 is null, so adding the same tag twice does
     * not add a second chip.
     */
    private void addSelectedTag(String tag) {
        host.getCategories().add(tag);
        TagState tagState = (TagState) tagViews.get(tag);
        if (tagState == null) {
            return;
        }
        View selectedTag = (View) tagState.get(1);
        if (selectedTag == null) {
            View selectedView;
            if (recycledViews.isEmpty()) {
                selectedView = this.inflater.inflate(R.layout.activity_feedback_tag_selected_item, this.selectedBox, false);
                ThemeManager.getInstance().applyInterpreter(selectedView, this.tagInterpreter);
            } else {
                selectedView = (View) this.recycledViews.removeFirst();
            }
            TextView tagText = (TextView) selectedView.findViewById(R.id.item_tag_name);
            ImageView removeIcon = (ImageView) selectedView.findViewById(R.id.item_tag_remove);
            tagText.setText(tag);

            // The listener is set again on every reuse, so a recycled chip always removes the tag
            // it currently shows, not the one it showed before.
            removeIcon.setOnClickListener((v) -> {
                removeSelectedTag(tag, tagState, selectedView, v);
            });
            ViewUtil.setCornerRadius(removeIcon, DensityUtil.dpToPx(selectedView.getContext(), 4f));
            tagState.set(1, selectedView);

            this.selectedBox.addView(selectedView);
        }
    }

    /**
     * Unlike removeTag, this also clears the selected state of the tag view in slot 0, because
     * this path starts from the chip rather than from the tag.
     */
    private void removeSelectedTag(String tag, TagState tagState,
                                   View selectedView, View removeIcon) {
        host.getCategories().remove(tag);
        View tagView = (View) tagState.get(0);
        tagView.setSelected(false);
        selectedBox.removeView(selectedView);
        recycledViews.add(selectedView);
        tagState.set(1, null);
    }

    /**
     * The new state is the inverse of the tag's current one. Tapping an unselected tag selects it
     * and adds its chip, and tapping it again removes both.
     */
    private void onTagClicked(TextView tagText, String tag, View tagView) {
        boolean isSelected = !tagText.isSelected();
        tagText.setSelected(isSelected);
        if (isSelected) {
            addSelectedTag(tag);
        } else {
            removeTag(tag);
        }
    }

    /**
     * Reached from a tag click, where onTagClicked has already cleared the tag view's state, so
     * only the category and the chip are dropped here.
     */
    private void removeTag(String tag) {
        host.getCategories().remove(tag);
        TagState tagState = (TagState) tagViews.get(tag);
        if (tagState == null) {
            return;
        }
        View selectedView = (View) tagState.get(1);
        if (selectedView != null) {
            selectedBox.removeView(selectedView);
            recycledViews.add(selectedView);
            tagState.set(1, null);
        }
    }

    public void init() {
        // Every child of tagBox must be a TextView, or the cast throws.
        for (int i = 0; i < this.tagBox.getChildCount(); i++) {
            final TextView tagText = (TextView) this.tagBox.getChildAt(i);
            String tag = tagText.getText().toString();
            TagState tagState = TagState.of(tagText, null);
            this.tagViews.put(tag, tagState);
            tagText.setOnClickListener((v) -> onTagClicked(tagText, tag, v));
        }

    }
}
