/*
 * Shifts the lyric timing of the currently playing item in 100 ms steps, or resets it to zero, and
 * shows the current offset in seconds. Holding back or forward drives onRepeat through a
 * RepeatTouchListener, and the undo button goes through onClick. Each path hands adjustLyricOffset
 * a filter that changes the offset and says whether anything changed. On a change, the label is
 * refreshed, a LyricOffsetEvent is posted to AudioController and a database save is scheduled 1500
 * ms later under a per-item key. The label is also set on creation and on each MusicChangedEvent.
 */
package app.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import app.audio.AudioController;
import app.database.MediaDatabase;
import eventbus.Subscribe;
import loading.LyricOffsetEvent;
import app.player.PlayerManager;
import task.DelayedTasks;
import app.theme.ThemeStyle;
import gesture.RepeatTouchListener;

import com.prisario.mediaplayer.entity.MediaItem;
import musicevent.MusicChangedEvent;
import com.prisario.music.activity.base.BaseDialogFragment;

import media.player.hd.video.player.R;

import util.DrawableUtils;
import util.MediaItemFilter;
import util.ToastUtil;
import util.ViewUtil;

public class DialogLyricAdjust extends BaseDialogFragment implements View.OnClickListener, RepeatTouchListener.Listener {
    private TextView textTitle;
    /**
     * Label prefix and zero-offset text, loaded in onCreateContentView before updateOffsetText
     * first runs.
     */
    private String lrcProgress;
    private String lrcNormal;

    public static DialogLyricAdjust newInstance() {
        return new DialogLyricAdjust();
    }

    /**
     * Returns false when the offset is already 0, which makes adjustLyricOffset skip the refresh,
     * event and save.
     */
    private static boolean resetOffset(MediaItem mediaItem) {
        if (mediaItem.getLyricOffset() == 0) {
            return false;
        }
        mediaItem.setLyricOffset(0);
        return true;
    }

    /**
     * Always returns true, so every repeat step is refreshed, posted and saved.
     */
    private static boolean decreaseOffset(MediaItem mediaItem) {
        mediaItem.setLyricOffset(mediaItem.getLyricOffset() - 100);
        return true;
    }

    private static boolean increaseOffset(MediaItem mediaItem) {
        mediaItem.setLyricOffset(mediaItem.getLyricOffset() + 100);
        return true;
    }

    /**
     * Despite its name, the second parameter holds the lyric offset captured when the save was
     * scheduled.
     */
    private static void saveLyricOffset(int mediaItemId, int sampleRate) {
        MediaDatabase.updateLyricOffset(mediaItemId, sampleRate, -1);
    }

    /**
     * The filter does the work: accept mutates the item's offset and returns whether it changed.
     * An item without an id only gets the no-music toast.
     */
    private void adjustLyricOffset(MediaItemFilter mediaItemFilter) {
        MediaItem currentItem = PlayerManager.getInstance().getCurrentItem();
        if (!currentItem.hasId()) {
            ToastUtil.showToast(this.activity, R.string.no_music_playing);
        } else if (mediaItemFilter.accept(currentItem)) {
            updateOffsetText(currentItem.getLyricOffset());
            AudioController.getInstance().post(new LyricOffsetEvent(currentItem));
            // Id and offset are copied into locals so the delayed task saves the values of this
            // step. Item 42, for example, schedules under "lyric_offset_42".
            int id = currentItem.getId();
            int sampleRate = currentItem.getLyricOffset();
            DelayedTasks.schedule("lyric_offset_" + id, () -> saveLyricOffset(id, sampleRate), 1500L);
        }
    }

    /**
     * Offsets are milliseconds and are shown as seconds. 0 shows the normal text, -300 shows
     * "-0.3s" with the sign coming from the number, and 1500 shows "+1.5s". Nothing happens while
     * the title view is unbound.
     */
    private void updateOffsetText(int sampleRate) {
        if (this.textTitle != null) {
            this.textTitle.setText(sampleRate == 0 ? this.lrcProgress + " : " + this.lrcNormal : sampleRate < 0 ? this.lrcProgress + " : " + (sampleRate / 1000.0f) + "s" : this.lrcProgress + " : +" + (sampleRate / 1000.0f) + "s");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View contentView = layoutInflater.inflate(R.layout.dialog_lyric_adjust, null);
        this.lrcProgress = this.activity.getString(R.string.lrc_progress);
        this.lrcNormal = this.activity.getString(R.string.lrc_time_normal);
        this.textTitle = contentView.findViewById(R.id.lyric_adjust_title);
        contentView.findViewById(R.id.lrc_time_undo).setOnClickListener(this);
        contentView.findViewById(R.id.lyric_adjust_close).setOnClickListener(this);
        contentView.findViewById(R.id.lrc_time_back).setOnTouchListener(new RepeatTouchListener(this));
        contentView.findViewById(R.id.lrc_time_forward).setOnTouchListener(new RepeatTouchListener(this));
        // Calls the event handler directly to seed the label with the current item's offset.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        return contentView;
    }

    @Override
    public void onRepeat(View view, int count) {
        MediaItemFilter mediaItemFilter;
        if (view.getId() == R.id.lrc_time_back) {
            mediaItemFilter = item -> decreaseOffset((MediaItem) item);
        } else if (view.getId() != R.id.lrc_time_forward) {
            return;
        } else {
            mediaItemFilter = item -> increaseOffset((MediaItem) item);
        }
        adjustLyricOffset(mediaItemFilter);
    }

    /**
     * For "dialogLyricButton", the view must be an AppCompatTextView; index 1 of its compound
     * drawables, the top one, is tinted with the divider color. "dialogButton" styles only
     * TextViews. Both tags get a transparent background tinted with the icon color.
     */
    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("dialogLyricButton".equals(tag)) {
            TextView textView = (AppCompatTextView) view;
            DrawableCompat.setTint(textView.getCompoundDrawables()[1], themeStyle.getDividerColor());
            textView.setTextColor(themeStyle.getDividerColor());
            ViewUtil.setBackground(textView, DrawableUtils.createTintedDrawable(Color.TRANSPARENT, themeStyle.getIconColor()));
            return true;
        } else if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStyle.getDividerColor());
                ViewUtil.setBackground(view, DrawableUtils.createTintedDrawable(Color.TRANSPARENT, themeStyle.getIconColor()));
            }
            return true;
        } else {
            return super.interpretTag(themeStyle, tag, view);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lrc_time_undo) {
            // Undo resets the offset; if it is already 0, nothing is posted or saved.
            adjustLyricOffset(item -> resetOffset((MediaItem) item));
        } else if (view.getId() == R.id.lyric_adjust_close) {
            dismiss();
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // Refreshes the label from the newly playing item's offset.
        updateOffsetText(event.getItem().getLyricOffset());
    }
}
