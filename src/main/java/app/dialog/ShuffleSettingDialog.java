/*
 * Shows a checklist of five shuffle-button kinds and writes the changed choices to
 * MusicPreferences when OK is pressed. Each ShuffleSettingItem starts from the stored preference
 * for its value, and tapping a row flips that item's enabled flag in place, so the adapter's list
 * holds the working state. onSaveInstanceState puts that list in ArgumentCache and loadItems takes
 * it back after recreation, rebuilding from preferences when it is missing or not exactly five
 * long. applySettings writes only the items that differ, then updates the overall shuffle-button
 * flag and sends ShuffleSettingChangedEvent.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util2.MusicPreferences;
import app.theme.ThemeManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.ArgumentCache;
import util.DensityUtil;
import util.ScreenUtil;

public class ShuffleSettingDialog extends BaseDialog implements View.OnClickListener {

    public static class ShuffleSettingChangedEvent {
    }

    public static ShuffleSettingDialog newInstance() {
        return new ShuffleSettingDialog();
    }

    /**
     * Holds the working list that applySettings and onSaveInstanceState read through
     * adapter.items.
     */
    private ShuffleSettingAdapter adapter;

    private List loadItems(Bundle savedInstanceState) {
        // The cache is read only when savedInstanceState is non-null, so a first showing always
        // starts from the current preferences.
        List shuffleSettingItemList = savedInstanceState != null ? (List) ArgumentCache.get("DialogShuffleSettingItems", true) : null;
        // A null list or any size other than five falls back to a fresh list built from the stored
        // preferences.
        if (shuffleSettingItemList == null || shuffleSettingItemList.size() != 5) {
            shuffleSettingItemList = new ArrayList(5);
            // Each item's value is the key passed to isShowShuffleButton and setShowShuffleButton
            // for that kind.
            shuffleSettingItemList.add(new ShuffleSettingItem(R.string.tracks, -1));
            shuffleSettingItemList.add(new ShuffleSettingItem(R.string.albums, -5));
            shuffleSettingItemList.add(new ShuffleSettingItem(R.string.artists, -4));
            shuffleSettingItemList.add(new ShuffleSettingItem(R.string.genres, -8));
            shuffleSettingItemList.add(new ShuffleSettingItem(R.string.folders, -6));
        }
        return shuffleSettingItemList;
    }

    @Override
    protected int getPopupHeight(Configuration newConfig) {
        if (ScreenUtil.isTablet(activity)) {
            return super.getPopupHeight(newConfig);
        }
        // On phones the needed height is 408 dp + 20 dp + 20 px; at density 2 that is 816 + 40 +
        // 20 = 876 px. On a 1200 px screen the two-thirds limit is 800, so 800 is returned. If the
        // need fits under the limit, the base height is used.
        int needHeight = DensityUtil.dpToPx(activity, 408) + DensityUtil.dpToPxFloat(activity, 20f) + 20;
        int maxLimitHeight = (ScreenUtil.getScreenHeight(activity) * 2 / 3);
        return needHeight > maxLimitHeight ? maxLimitHeight : super.getPopupHeight(newConfig);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // The dialog dismisses first and the choices are applied after it.
            dismiss();
            applySettings();
        }
    }

    private void applySettings() {
        int showCount = 0;
        boolean changed = false;
        for (ShuffleSettingItem item : (List<ShuffleSettingItem>) adapter.items) {
            // Only items whose enabled flag differs from the stored value are written back.
            if (item.enabled != MusicPreferences.getInstance().isShowShuffleButton(item.value)) {
                if (!changed) changed = true;
                MusicPreferences.getInstance().setShowShuffleButton(item.value, item.enabled);
            }
            // Counts every enabled item, changed or not, to decide the overall flag.
            if (item.enabled) showCount++;
        }
        // The overall flag and the event follow only a real change; with all five turned off,
        // setShowShuffleButton(false) is called.
        if (changed) {
            MusicPreferences.getInstance().setShowShuffleButton(showCount > 0);
            ((BaseActivity) activity).onCustomEvent(new ShuffleSettingChangedEvent());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shuffle_setting, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.shuffle_setting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new ShuffleSettingAdapter(inflater, loadItems(savedInstanceState)));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // With cancel hidden, OK is the only button that applies anything.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArgumentCache.put("DialogShuffleSettingItems", adapter.items);
    }

    private static class ShuffleSettingItem {
        int titleRes;
        int value;
        boolean enabled;

        public ShuffleSettingItem(int titleRes, int value) {
            this.titleRes = titleRes;
            this.value = value;
            // The checked state is read from preferences when the item is built, so defaults
            // always reflect saved settings.
            this.enabled = MusicPreferences.getInstance().isShowShuffleButton(value);
        }
    }


    private class ShuffleSettingAdapter extends RecyclerView.Adapter {
        List items;
        LayoutInflater inflater;

        ShuffleSettingAdapter(LayoutInflater inflater, List items) {
            this.items = items;
            this.inflater = inflater;
        }

        public void bindItem(ShuffleSettingViewHolder holder, int position) {
            // The theme interpreter runs on every bind, so recycled rows also pick up this
            // dialog's tag styling.
            ThemeManager.getInstance().applyInterpreter(holder.itemView, ShuffleSettingDialog.this);
            holder.bind((ShuffleSettingItem) items.get(position));
        }

        @NonNull
        @Override
        public ShuffleSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShuffleSettingViewHolder(inflater.inflate(R.layout.dialog_shuffle_setting_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((ShuffleSettingViewHolder) holder, position);
        }
    }


    private class ShuffleSettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ShuffleSettingItem item;
        ImageView icon;
        TextView label;

        ShuffleSettingViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.shuffle_setting_item_image);
            label = (TextView) itemView.findViewById(R.id.shuffle_setting_item_text);
            itemView.setOnClickListener(this);
        }

        void bind(ShuffleSettingItem item) {
            this.item = item;
            label.setText(item.titleRes);
            // The icon's selected state is the visible checkbox and mirrors item.enabled.
            icon.setSelected(item.enabled);
        }

        @Override
        public void onClick(View v) {
            // Flips the icon and writes the result into the shared item, so the choice survives
            // recycling and reaches applySettings.
            boolean newEnable = !icon.isSelected();
            icon.setSelected(newEnable);
            item.enabled = newEnable;
        }

    }
}
