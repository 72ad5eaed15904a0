/*
 * Full-screen player with track title and artist, time labels and seek bar, transport buttons,
 * play-mode and tempo buttons, and a four-page pager of album, lyric, visualizer and equalizer
 * pages kept in step with an indicator. initView wires the views, then replays the current player
 * state through the same @Subscribe handlers that bus events call later. The buttons act on
 * PlayerManager, and the player events that follow refresh the views. The pager and indicator
 * drive each other, and visualizer capture is active only while the fragment is resumed.
 */
package app.player.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.SingleSelectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.SeekBar;

import app.audio.PlaybackSpeedUtils;
import app.dialog.TempoDialog;
import app.menu.MediaItemMenu;
import app.player.PlayerManager;
import app.playmode.PlayModes;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.ui.adapter.TabPagerAdapter;
import app.media.util2.MusicPreferences;

import audiofx.VisualizerController;

import eventbus.Subscribe;

import res.DrawableLoader;

import musicevent.MusicChangedEvent;

import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;
import playerevent.ModeChangeEvent;

import java.util.ArrayList;

import media.player.hd.video.player.R;

import util.ClickUtils;
import util.ColorUtil;
import util.DateUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

public class PlayFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, SeekBar.SeekBarChangeListener, SingleSelectGroup.OnSingleSelectListener {
    private ImageView playPauseButton;
    /**
     * Last non-null item from onMusicChanged; the more-menu click reads it.
     */
    private MediaItem currentMusic;
    private ViewPager viewPager;

    private SingleSelectGroup playIndicator;
    private TextView musicNameView;
    private TextView musicArtistView;
    private TextView currTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;

    private ImageView tempoView;
    private ImageView modeView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        // Three theme tags get custom styling: the seek bar gets a rounded progress drawable and a
        // thumb in the link colour, the play/pause background is tinted, and select items get a
        // state colour list. Other tags go to the base class.
        if ("playSeekBar".equals(tag)) {
            int linkColor = style.getLinkColor();
            // A 4dp corner radius converted to pixels for the current display.
            int dpToPx = DensityUtil.dpToPx(view.getContext(), 4.0f);
            ((SeekBar) view).setProgressDrawable(DrawableUtils.createRoundRect(1308622847, linkColor, dpToPx));
            ((SeekBar) view).setThumbColor(ColorStateList.valueOf(linkColor));
            return true;
        } else if ("playPauseView".equals(tag)) {
            Drawable r = DrawableCompat.wrap(DrawableLoader.getDrawable(view.getContext(), R.drawable.shape_play_bg));
            DrawableCompat.setTint(r, style.getLinkColor());
            ViewUtil.setBackground(view, r);
            return true;
        } else if (!"playSelectItem".equals(tag)) {
            return super.interpretTag(style, tag, view);
        } else {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createStateColor(-1, style.getLinkColor()));
            return true;
        }
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        StatusBarUtil.fitStatusBarSpace(view.findViewById(R.id.status_bar_space));
        musicNameView = view.findViewById(R.id.music_play_name);
        musicArtistView = view.findViewById(R.id.music_play_artist);
        view.findViewById(R.id.play_black).setOnClickListener(this);
        view.findViewById(R.id.menu_equalizer).setOnClickListener(this);
        view.findViewById(R.id.menu_list_more).setOnClickListener(this);
        SingleSelectGroup singleSelectGroup = view.findViewById(R.id.play_indicator);
        playIndicator = singleSelectGroup;
        singleSelectGroup.setOnSingleSelectListener(this);
        viewPager = view.findViewById(R.id.view_pager);
        // Page order matters: position 2 is the VisualizerFragment, which onPageSelected relies on
        // when it calls showVisualizer.
        ArrayList pages = new ArrayList(4);
        pages.add(new AlbumPlayFragment());
        pages.add(new PlayLyricFragment());
        pages.add(new VisualizerFragment());
        pages.add(new EqualizerFragment());
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pages, null));
        viewPager.addOnPageChangeListener(this);
        TextView textView = view.findViewById(R.id.music_play_curr_time);
        currTimeView = textView;
        TextView textView2 = view.findViewById(R.id.music_play_total_time);
        totalTimeView = textView2;
        SeekBar seekBar = view.findViewById(R.id.music_play_progress);
        progressBar = seekBar;
        seekBar.setOnSeekBarChangeListener(this);
        tempoView = view.findViewById(R.id.music_play_tempo);
        ImageView imageView = view.findViewById(R.id.control_mode);
        modeView = imageView;
        imageView.setOnClickListener(this);
        view.findViewById(R.id.control_previous).setOnClickListener(this);
        playPauseButton = view.findViewById(R.id.control_play_pause);
        playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.control_next).setOnClickListener(this);
        view.findViewById(R.id.control_play_queue).setOnClickListener(this);
        // Forward and backward are wired only when the show_forward_backward preference is true.
        // Otherwise both are set to GONE and take no space.
        if (MusicPreferences.getInstance().getBoolean("show_forward_backward", false)) {
            view.findViewById(R.id.control_forward).setOnClickListener(this);
            view.findViewById(R.id.control_backward).setOnClickListener(this);
        } else {
            view.findViewById(R.id.control_forward).setVisibility(View.GONE);
            view.findViewById(R.id.control_backward).setVisibility(View.GONE);
        }
        // Puts the indicator on page 0 before any swipe happens.
        onPageSelected(0);
        // Direct handler calls fill the views from the current player state; later changes arrive
        // as events.
        onMusicChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying()));
        onModeChanged(ModeChangeEvent.create(PlayerManager.getInstance().getSettings()));
        onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
        tempoView.setVisibility(View.VISIBLE);
        tempoView.setOnClickListener(this);
        // The tempo icon uses a state colour list, so setSelected in onCustomEvent switches it to
        // the link colour.
        ImageViewCompat.setImageTintList(tempoView, ColorUtil.createStateColor(-1, ThemeManager.getInstance().getCurrentStyle().getLinkColor()));
        // Reads the current speed settings once so the tempo highlight is correct on first
        // display.
        onCustomEvent(PlaybackSpeedUtils.getCurrentSettings());
    }

    @Override
    public void onClick(View view) {
        int tipsResId;
        switch (view.getId()) {
            case R.id.control_backward:
                // Seeks 15000 back from the current position; forward uses the same amount in the
                // other direction.
                PlayerManager.getInstance().seekBy(-15000, false);
                return;
            case R.id.control_forward:
                PlayerManager.getInstance().seekBy(15000, false);
                return;
            case R.id.control_mode:
                // Advances to the next play mode, then reads the settings back to pick the hint
                // shown by the toast after the switch.
                PlayerManager.getInstance().setSettings(PlayModes.getNextMode());
                tipsResId = PlayModes.getModeHint(PlayerManager.getInstance().getSettings(), true);
                break;
            case R.id.control_next:
                PlayerManager.getInstance().playNext();
                return;
            case R.id.control_play_pause:
                PlayerManager.getInstance().togglePlayPause();
                return;
            case R.id.control_play_queue:
                // Opens the queue only when ClickUtils.canClick allows it; otherwise the tap is
                // dropped. The equalizer button below follows the same rule.
                if (ClickUtils.canClick()) {
                    ActivityMusicQueue.open(this.activity);
                    return;
                }
                return;
            case R.id.control_previous:
                PlayerManager.getInstance().playPrevious();
                return;
            case R.id.menu_equalizer:
                if (ClickUtils.canClick()) {
                    ActivityEqualizer.start(this.activity, true);
                    return;
                }
                return;
            case R.id.menu_list_more:
                // An invalid current item sets the no-audio hint for the shared toast at the end;
                // a valid one opens the item menu anchored to the tapped view.
                if (!this.currentMusic.isValid()) {
                    tipsResId = R.string.no_audio_file_tips_main;
                    break;
                } else {
                    new MediaItemMenu((BaseActivity) this.activity, this.currentMusic).show(view);
                    return;
                }
            case R.id.music_play_tempo:
                new TempoDialog().show(this.activity.getSupportFragmentManager(), (String) null);
                return;
            case R.id.play_black:
                close();
                return;
            default:
                return;
        }
        // Reached only from the cases that break with tipsResId set; every other case returns
        // first.
        ToastUtil.showToast(this.activity, tipsResId);
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof PlaybackSpeedUtils.SpeedSettings) {
            PlaybackSpeedUtils.SpeedSettings speedSettings = (PlaybackSpeedUtils.SpeedSettings) event;
            // Ignores the event until initView has found tempoView.
            if (tempoView != null) {
                // Highlight the tempo button when speed or pitch is away from the default
                boolean speedChanged = Math.abs(speedSettings.getSpeed() - 0.5f) > 0.001f;
                // Both values are compared with 0.5 within a 0.001 tolerance to absorb float
                // rounding. For example, speed 0.5 and pitch 0.6 make pitchChanged true, so the
                // button is selected.
                boolean pitchChanged = Math.abs(speedSettings.getPitch() - 0.5f) > 0.001f;
                this.tempoView.setSelected(speedChanged || pitchChanged);
            }
        }
    }

    @Subscribe
    public void onModeChanged(ModeChangeEvent modeChangeEvent) {
        // The icon comes from the player's settings, not from the event.
        modeView.setImageResource(PlayModes.getModeIcon(PlayerManager.getInstance().getSettings()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent musicChangedEvent) {
        if (musicChangedEvent.getItem() != null) {
            this.currentMusic = musicChangedEvent.getItem();
            this.musicNameView.setText(this.currentMusic.getTitle2());
            this.musicArtistView.setText(this.currentMusic.getArtist());
            // Total time and seek bar max both come from getDuration, so thumb and labels share
            // one unit with getPosition.
            this.totalTimeView.setText(DateUtil.formatTime(this.currentMusic.getDuration()));
            // Refreshes the time text and thumb at once for the new track.
            onMusicProgressChanged(MusicProgressEvent.create(PlayerManager.getInstance().getPosition()));
            this.progressBar.setMax(this.currentMusic.getDuration());
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent musicProgressEvent) {
        // While the user holds the bar, player progress moves neither the thumb nor the time text,
        // so a drag is not overwritten.
        if (!this.progressBar.isPressed()) {
            this.progressBar.setProgress(musicProgressEvent.getProgress());
            this.currTimeView.setText(DateUtil.formatTime(musicProgressEvent.getProgress()));
        }
        // When getQueueSize is 0 the bar is forced to 0 and disabled, and onStopTrackingTouch
        // then ignores releases.
        if (PlayerManager.getInstance().getQueueSize() == 0) {
            this.progressBar.setProgress(0);
            this.progressBar.setEnabled(false);
        } else {
            this.progressBar.setEnabled(true);
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent musicStateEvent) {
        this.playPauseButton.setSelected(musicStateEvent.isPlaying());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        playIndicator.setSelectIndex(position);
        // Landing on page 2 asks the host MusicPlayActivity to show the visualizer; the cast
        // assumes that host.
        if (position == 2) {
            ((MusicPlayActivity) this.activity).showVisualizer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Visualizer capture is switched off while paused, and onResume switches it back on.
        VisualizerController.setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        VisualizerController.setActive(true);
    }

    @Override
    public boolean interceptSelect(ViewGroup viewGroup, View view, int index) {
        // Returning false lets every indicator selection go through.
        return false;
    }

    @Override
    public void onSingleSelect(ViewGroup viewGroup, View view, int index) {
        // Changing the page fires onPageSelected, which moves the indicator to match.
        this.viewPager.setCurrentItem(index);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.progressBar.isEnabled()) {
            // Seeks only when the bar is released while enabled, and sets the time text to the
            // released position straight away.
            PlayerManager.getInstance().seekTo(seekBar.getProgress(), false);
            this.currTimeView.setText(DateUtil.formatTime(seekBar.getProgress()));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser marks user-made changes. Only these update the time text here; other progress updates
        // set it in onMusicProgressChanged.
        if (fromUser) {
            TextView textView = this.currTimeView;
            textView.setText(DateUtil.formatTime(progress));
        }
    }
}
