package media.player.hd.video.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.mediaplayer.entity.MediaItem;

import equalizer.BandConverter;
import equalizer.EqualizerManager;
import soundfx.EqualizerPreset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue K: the rules under the sound and feedback jobs. */
@RunWith(RobolectricTestRunner.class)
public class SoundRulesTest {

    private final MediaDevice device = new MediaDevice();

    @Test
    public void bandLevelsConvertToBarFractionsAndBackWithinTheirRange() {
        assertEquals(-1500, BandConverter.toBandLevel(0f));
        assertEquals(0, BandConverter.toBandLevel(0.5f));
        assertEquals(1500, BandConverter.toBandLevel(1.5f));
        assertEquals(0.75f, BandConverter.levelToFraction(750), 1e-6f);
        assertEquals(0f, BandConverter.levelToFraction(-3000), 0f);
        assertEquals(Arrays.asList("60Hz", "230Hz", "910Hz", "3.6kHz", "14kHz"), labels());
        EqualizerManager.getInstance().getCurrentPreset().toggleTenBands();
        assertEquals(Arrays.asList("31Hz", "62Hz", "125Hz", "250Hz", "500Hz", "1kHz", "2kHz", "4kHz", "8kHz", "16kHz"),
                labels());
    }

    @Test
    public void aSavedPresetLoadsAgainAndEditingABuiltInOneMovesItsBandsToCustom() {
        EqualizerPreset preset = EqualizerManager.getInstance().getCurrentPreset();
        preset.setCurrentEffect(preset.getEffects().get(3));
        int[] dance = preset.getCurrentEffect().getBandLevels().clone();
        preset.setBandLevel(0, 900);
        assertEquals(0, preset.getIndex());
        dance[0] = 900;
        assertArrayEquals(dance, preset.getCurrentEffect().getBandLevels());

        Effect mine = preset.getCurrentEffect().copy();
        mine.setName("Mine");
        mine.setPreset(false);
        preset.saveEffect(mine);
        EqualizerPreset loaded = new EqualizerPreset(device.app.getSharedPreferences("equalizer", Context.MODE_PRIVATE));
        assertEquals("Mine", loaded.getCurrentEffect().getName());
        assertArrayEquals(dance, loaded.getCurrentEffect().getBandLevels());

        loaded.remove(loaded.getCurrentEffect());
        assertEquals(0, loaded.getIndex());
        assertFalse(names(loaded).contains("Mine"));
    }

    @Test
    public void feedbackCanBeSentOnlyWithFiveCharactersBesideSpaces() {
        Activity feedback = device.launch(new Intent(device.app, ActivityFeedback.class));
        EditText input = feedback.findViewById(R.id.feedback_input);
        input.setText("a b c d   ");
        assertFalse(feedback.findViewById(R.id.feedback_submit).isEnabled());
        input.setText(" a b c d e");
        assertTrue(feedback.findViewById(R.id.feedback_submit).isEnabled());
    }

    @Test
    public void clipEdgesStayInOrderWithinTheSongAndATooShortClipIsRefused() {
        File song = device.audio("Music/song.mp3", 3_000_000, 60_000);
        MediaItem item = MediaItem.createForType(0);
        item.setPath(song.getPath());
        Bundle music = new Bundle();
        music.putParcelable("music", item);
        Activity editor = device.launch(new Intent(device.app, ActivityAudioEditor.class).putExtra("music_bundle", music));
        assertTrue(MediaDevice.waitFor(() -> editor.findViewById(R.id.audio_editor_play).isEnabled(), 10_000));
        SoundWaveView wave = editor.findViewById(R.id.audio_editor_wave);

        SoundJobsTest.typeTime(editor, R.id.audio_editor_start_time, "90");
        assertEquals(wave.getDuration(), wave.getClipLeftMilliseconds());
        SoundJobsTest.typeTime(editor, R.id.audio_editor_start_time, "30");
        SoundJobsTest.typeTime(editor, R.id.audio_editor_end_time, "20");
        assertEquals(30_000, wave.getClipRightMilliseconds());
        SoundJobsTest.typeTime(editor, R.id.audio_editor_start_time, "0");
        editor.findViewById(R.id.audio_editor_start_minus).performClick();
        assertEquals(0, wave.getClipLeftMilliseconds());
        editor.findViewById(R.id.audio_editor_end_plus).performClick();
        assertEquals(30_010, wave.getClipRightMilliseconds());

        SoundJobsTest.typeTime(editor, R.id.audio_editor_start_time, "30.01");
        editor.findViewById(R.id.menu_save).performClick();
        MediaDevice.run(300);
        MediaDevice.assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.song_clip_error));
    }

    private static List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int band = 0; band < BandConverter.getBandCount(); band++) {
            labels.add(BandConverter.getBandLabel(band));
        }
        return labels;
    }

    private static List<String> names(EqualizerPreset preset) {
        List<String> names = new ArrayList<>();
        for (Effect effect : preset.getEffects()) {
            names.add(effect.getName());
        }
        return names;
    }
}
