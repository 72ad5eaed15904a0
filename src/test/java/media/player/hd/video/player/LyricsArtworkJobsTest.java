/*
 * Exercises lyrics, artwork and tag editing end to end. Each test seeds songs and files on a
 * MediaDevice and reaches its screen through openMusicTab or openNowPlaying. Outcomes are checked
 * in the app's music database through library and setArtwork, on disk, and in what the lyric views
 * draw. openMusicTab sets the main and screen fields that most helpers read, so it runs first in
 * every test. Results from crop and web screens are handed back with receiveResult, and the
 * current lyric line is found by drawing a LyricView onto a recording canvas.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.media.util2.DownloadDirs;
import util.ArgumentCache;
import app.media.util2.MusicPreferences;
import app.player.PlayerManager;

import com.google.android.material.tabs.TabLayout;
import com.lb.library.web.SimpleWebView;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumGetter;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.model.lrc.desk.RennoVioRootLayout;
import com.prisario.music.model.lrc.view.LyricView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lyrics, artwork and tags as a user reaches them: from the launcher through the main screen's
 * music tab or the now-playing screen, on the shared device, whose internet is the search
 * servers' stand-in serving MediaDevice.WEB.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LyricsArtworkJobsTest {

    /**
     * JUnit makes a new instance per test, so each test has its own device.
     */
    private final MediaDevice device = new MediaDevice();
    /**
     * Set by openMusicTab and null until then; helpers such as rename, crop and openLyricSearch
     * read strings through it.
     */
    private Activity main;
    private View screen;

    @Test
    public void tagsOfASongFromItsMenuAndOfAnAlbumAreSavedToTheLibraryAndTheQueue() {
        device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        openMusicTab();
        MediaDevice.assertShows(screen, "song");
        // Tapping the song plays it, which makes it the player's current item whose title is
        // checked after the edit.
        MediaDevice.click(screen, "song");
        MediaDevice.click(openMenu("song"), main.getString(R.string.edit_tags));
        Activity edit = device.launch(MediaDevice.nextActivity(main));
        ((EditText) edit.findViewById(R.id.music_edit_name)).setText("Morning");
        ((EditText) edit.findViewById(R.id.music_edit_artist)).setText("The Band");
        ((EditText) edit.findViewById(R.id.music_edit_track_number)).setText("7");
        edit.findViewById(R.id.menu_tag_save).performClick();
        assertTrue(MediaDevice.waitFor(edit::isFinishing, 5_000));
        // The three columns are joined with '|' in one query, so one comparison covers all three
        // edits.
        assertEquals("Morning|The Band|7", library("title || '|' || artist || '|' || track"));
        assertEquals("Morning", PlayerManager.getInstance().getCurrentItem().getTitle2());
        MediaDevice.assertShows(screen, "Morning");

        // An album's editor, which nothing in this version opens, launched as it stands.
        MediaSet album = new MediaSet();
        // Id -5 is the same s_id that setArtwork reads in the artwork test.
        album.setId(-5);
        album.setName("Album");
        edit = device.launch(new Intent(main, ActivityEditTags.class).putExtra("set", album));
        ((EditText) edit.findViewById(R.id.music_edit_album)).setText("Best of");
        edit.findViewById(R.id.menu_tag_save).performClick();
        assertTrue(MediaDevice.waitFor(edit::isFinishing, 5_000));
        // The album edit is written to the song's row, and the albums page then lists the new
        // name.
        assertEquals("Best of", library("album"));
        showPage(R.string.albums);
        MediaDevice.assertShows(screen, "Best of");
    }

    @Test
    public void artworkIsPickedAndCroppedOrFoundOnTheWeb() throws Exception {
        device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        File picture = picture(new File(device.app.getCacheDir(), "holiday.png"), Color.RED);
        picture(new File(MediaDevice.WEB, "album cover.png"), Color.BLUE);
        openMusicTab();

        // A song's artwork from the gallery, cropped to a square.
        MediaDevice.click(openMenu("song"), main.getString(R.string.dlg_manage_artwork));
        clickDialog(main.getString(R.string.artwork_from_gallery));
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        // Answers the gallery request with the red file's Uri, as a picker would.
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(main);
        // album_pic must name an existing file; the path is the failure message.
        assertTrue(library("album_pic"), MediaDevice.waitFor(() -> new File(library("album_pic")).isFile(), 5_000));

        // An album's artwork found on the web: a long press on a picture of the results page.
        showPage(R.string.albums);
        MediaDevice.click(openMenu("Album"), main.getString(R.string.dlg_manage_artwork));
        clickDialog(main.getString(R.string.album_from_net));
        Activity search = device.launch(MediaDevice.nextActivity(main));
        WebView web = ((SimpleWebView) search.findViewById(R.id.album_web_view)).getWebView();
        String page = shadowOf(web).getLastLoadedUrl();
        // The results page is loaded from the address held in the search.server.url property.
        assertTrue(page, page.startsWith(System.getProperty("search.server.url")));
        // Fetches the page itself and takes the first img src as the picture to long-press.
        Matcher image = Pattern.compile("<img src=\"([^\"]+)\"").matcher(fetch(page));
        assertTrue(image.find());
        // The web view then reports the long press as being on that image, as a real page would.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image.group(1)));
        // The phone's web engine hands a long press on the page to the view's listener.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        MediaDevice.run(500);
        View download = dialogView();
        // Save becomes enabled once the picture has been downloaded.
        assertTrue(MediaDevice.waitFor(() -> download.findViewById(R.id.artwork_save).isEnabled(), 5_000));
        MediaDevice.click(download, main.getString(R.string.save));
        MediaDevice.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null, 5_000);
        crop(search);
        assertTrue(MediaDevice.waitFor(search::isFinishing, 3_000));
        // The album's artwork row gains a non-empty s_pic once the crop result is stored.
        assertTrue(MediaDevice.waitFor(() -> !setArtwork().isEmpty(), 5_000));

        // The picture search, which nothing in this version opens, launched as it stands with its album.
        Parcel parcel = Parcel.obtain();
        // Two ints, then four strings, with "Album" and "Artist" among them. setDataPosition(0)
        // rewinds the parcel so that CREATOR reads it from the start.
        parcel.writeInt(1);
        parcel.writeInt(1);
        parcel.writeString("Album");
        parcel.writeString("Artist");
        parcel.writeString(null);
        parcel.writeString(null);
        parcel.setDataPosition(0);
        // The album is handed over through ArgumentCache under "AlbumData"; the intent below
        // carries no extras.
        ArgumentCache.put("AlbumData", AlbumData.CREATOR.createFromParcel(parcel));
        // The artwork before the pick, so that a change can be detected even when some is already
        // set.
        String before = setArtwork();
        Activity getter = device.launch(new Intent(main, ActivityAlbumGetter.class));
        GridView grid = getter.findViewById(R.id.grid);
        // The grid must settle on exactly one result before its first cell is clicked.
        assertTrue(MediaDevice.waitFor(() -> grid.getChildCount() == 1, 5_000));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(getter.isFinishing());
        assertTrue(MediaDevice.waitFor(() -> !setArtwork().equals(before), 5_000));
    }

    /**
     * Lines at 0 s, 90 s and 150 s. On a 200 000 ms song, a seek to half is 100 s, which falls
     * between 90 and 150, so the second line is current.
     */
    private static final String TIMED = "[ti:song]\n[00:00.00]First line\n[01:30.00]Second line\n[02:30.00]Third line\n";

    @Test
    public void timedLyricsFollowTheSongOnTheLyricAndAlbumPagesAndPlainLyricsShowAsText() throws IOException {
        File song = device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        device.audio("Music/Band/words.mp3", 3_000_000, 200_000);
        write(new File(song.getParent(), "song.lrc"), TIMED);
        // No time tags, so this lyric is shown as plain text.
        write(new File(song.getParent(), "words.lrc"), "Just some words\nand some more\n");
        Activity play = openNowPlaying("song");
        LyricView lyrics = lyricPage(play);
        assertEquals("First line", highlighted(lyrics));
        // Paused, so that the time stays where the seek puts it: the device's sound plays faster than the clock.
        play.findViewById(R.id.control_play_pause).performClick();
        // Half of 200 s is 100 s, which selects "Second line" in TIMED.
        seek(play, 0.5f);
        assertTrue(MediaDevice.waitFor(() -> "Second line".equals(highlighted(lyrics)), 3_000));
        // The album page's lyric view highlights the same current line.
        assertEquals("Second line", highlighted(albumPage(play)));

        play.findViewById(R.id.control_next).performClick();
        // Plain lyrics have no current line, so the check is that their lines are drawn at all.
        assertTrue(MediaDevice.waitFor(() -> drawn(lyrics).containsKey("Just some words"), 5_000));
        assertTrue(drawn(lyrics).containsKey("and some more"));
    }

    @Test
    public void aLyricFileIsPickedFromTheListOrTheFoldersAndItsSongsFollowARenameOrDelete() throws IOException {
        File song = device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        // The song's name appears inside this file name, while other.lrc in the lyric folder does
        // not match. The first list therefore shows only this file until "All lyrics" is chosen.
        write(new File(song.getParent(), "song live.lrc"), TIMED);
        write(new File(DownloadDirs.getLyricDir(), "other.lrc"), "[00:00.00]Other words\n");
        Activity play = openNowPlaying("song");
        Activity list = openLyricFiles(play);
        View screen = list.getWindow().getDecorView();
        MediaDevice.assertShows(screen, "song live.lrc");
        assertFalse(MediaDevice.texts(screen).contains("other.lrc"));
        choose(list.findViewById(R.id.main_info_spinner), "All lyrics");
        MediaDevice.assertShows(screen, "other.lrc");

        // The folder browser: storage, Music, Band, the file.
        list.findViewById(R.id.menu_lrc_browser).performClick();
        Activity browser = device.launch(MediaDevice.nextActivity(list));
        View folders = browser.getWindow().getDecorView();
        // Each name is first awaited, then clicked, to go one folder deeper.
        for (String name : new String[]{main.getString(R.string.internal_storage), "Music", "Band"}) {
            MediaDevice.assertShows(folders, name);
            MediaDevice.click(folders, name);
        }
        // Renamed in the browser, the file stays in its folder.
        rename(folders, "song live.lrc", "song remix");
        // The typed name has no extension; the file keeps .lrc.
        assertTrue(new File(song.getParent(), "song remix.lrc").exists());
        MediaDevice.assertShows(folders, "song remix.lrc");
        MediaDevice.click(folders, "song remix.lrc");
        // Choosing the file closes both the browser and the list, and it becomes the song's lyric.
        assertTrue(browser.isFinishing() && list.isFinishing());
        assertEquals(new File(song.getParent(), "song remix.lrc").getPath(), library("lrc"));
        assertTrue(MediaDevice.waitFor(() -> "First line".equals(highlighted(lyricPage(play))), 5_000));

        // Renamed in the list, the song follows; deleted, the song has none.
        list = openLyricFiles(play);
        screen = list.getWindow().getDecorView();
        // The rename is done from the list this time; the song's lrc column follows the new path.
        rename(screen, "song remix.lrc", "song live");
        MediaDevice.assertShows(screen, "song live.lrc");
        assertEquals(new File(song.getParent(), "song live.lrc").getPath(), library("lrc"));
        longPress(screen, "song live.lrc");
        clickDialog(main.getString(R.string.delete));
        clickDialog(main.getString(R.string.ok));
        // After deletion the song's lrc column is empty and the file is gone from the folder.
        assertTrue(MediaDevice.waitFor(() -> library("lrc").isEmpty(), 5_000));
        assertFalse(new File(song.getParent(), "song live.lrc").exists());
    }

    /** A long press on the lyric file, then Rename in its sheet, the new name and OK. */
    private void rename(View screen, String file, String name) {
        MediaDevice.assertShows(screen, file);
        longPress(screen, file);
        clickDialog(main.getString(R.string.rename));
        ((EditText) dialogView().findFocus()).setText(name);
        // The OK button is matched by its text in upper case.
        clickDialog(main.getString(R.string.ok).toUpperCase());
    }

    @Test
    public void lyricsAreWrittenBesideTheSongDeletedOrDiscardedInTheEditor() throws IOException {
        File song = device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        Activity play = openNowPlaying("song");
        View search = openLyricSearch(play);
        MediaDevice.assertShows(search, main.getString(R.string.add));
        // Add opens the lyric editor for a song with no lyric yet.
        MediaDevice.click(search, main.getString(R.string.add));
        Activity edit = device.launch(MediaDevice.nextActivity(play));
        ((EditText) edit.findViewById(R.id.lrc_edit_input)).setText(TIMED);
        edit.findViewById(R.id.menu_lyric_save).performClick();
        assertTrue(MediaDevice.waitFor(edit::isFinishing, 5_000));
        File lyric = new File(song.getParent(), "song.lrc");
        // The saved file holds TIMED without its trailing newline.
        assertEquals(TIMED.trim(), new String(Files.readAllBytes(lyric.toPath()), StandardCharsets.UTF_8));
        assertEquals(lyric.getPath(), library("lrc"));
        assertTrue(MediaDevice.waitFor(() -> "First line".equals(highlighted(lyricPage(play))), 5_000));

        search = openLyricSearch(play);
        // With a lyric present, the search dialog offers the equalizer_edit text as its entry into
        // the editor.
        MediaDevice.assertShows(search, main.getString(R.string.equalizer_edit));
        MediaDevice.click(search, main.getString(R.string.equalizer_edit));
        edit = device.launch(MediaDevice.nextActivity(play));
        EditText input = edit.findViewById(R.id.lrc_edit_input);
        assertTrue(MediaDevice.waitFor(() -> input.getText().toString().contains("Second line"), 5_000));
        edit.findViewById(R.id.menu_lyric_delete).performClick();
        MediaDevice.run(500);
        // Delete clears the text only after the confirmation is accepted.
        confirm();
        assertEquals("", input.getText().toString());
        edit.onBackPressed();
        MediaDevice.run(500);
        // Leaving after the clear is also confirmed; the test expects the file on disk to stay
        // unchanged, as the last check shows.
        confirm();
        assertTrue(edit.isFinishing());
        assertEquals(TIMED.trim(), new String(Files.readAllBytes(lyric.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void lyricSettingsAndTheOffsetChangeTheLyricPage() throws IOException {
        File song = device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        device.audio("Music/Band/words.mp3", 3_000_000, 200_000);
        write(new File(song.getParent(), "song.lrc"), TIMED);
        write(new File(song.getParent(), "words.lrc"), "Just some words\n");
        ShadowSettings.setCanDrawOverlays(true);
        Activity play = openNowPlaying("song");
        // The size is read first, so the check is relative: one tap on plus adds 1.
        int size = MusicPreferences.getInstance().getLyricTextSize();
        View settings = openLyricSettings(play);
        settings.findViewById(R.id.lyric_size_plus).performClick();
        assertEquals(size + 1, MusicPreferences.getInstance().getLyricTextSize());
        List<View> align = tagged(settings, "alignButton");
        // The align buttons are taken in layout order. The first one stores 0, and the default of
        // 1 means only a stored 0 passes the check.
        align.get(0).performClick();
        // The second typeface button stores style 1; the default of 0 keeps the check meaningful.
        tagged(settings, "typefaceButton").get(1).performClick();
        assertTrue(align.get(0).isSelected());
        assertEquals(0, MusicPreferences.getInstance().getInt("lyric_align", 1));
        assertEquals(1, MusicPreferences.getInstance().getInt("lyric_style", 0));
        settings.findViewById(R.id.lyric_desk_select).performClick();
        assertTrue(MusicPreferences.getInstance().isShowDesktopLyrics());
        assertTrue(settings.findViewById(R.id.lyric_desk_select).isActivated());
        // While the lyric is timed, the auto-scroll option is hidden.
        assertFalse(settings.findViewById(R.id.lyric_auto_scroll_layout).isShown());

        // A timed lyric offers its offset: two steps forward, kept for the song; then undone.
        MediaDevice.click(settings, main.getString(R.string.lrc_progress));
        View adjust = dialogView();
        for (int step = 0; step < 2; step++) {
            // Each tap dispatches a down and an up event rather than a click, since the button
            // repeats while held; two steps give +0.2 s.
            tap(adjust.findViewById(R.id.lrc_time_forward));
        }
        MediaDevice.assertShows(adjust, main.getString(R.string.lrc_progress) + " : +0.2s");
        // The offset is stored with the song in milliseconds: 0.2 s gives 200.
        assertTrue(MediaDevice.waitFor(() -> "200".equals(library("lrc_offset")), 5_000));
        MediaDevice.click(adjust, main.getString(R.string.lrc_time_normal));
        MediaDevice.assertShows(adjust, main.getString(R.string.lrc_progress) + " : " + main.getString(R.string.lrc_time_normal));
        MediaDevice.click(adjust, main.getString(R.string.lyric_done));

        // Plain lyrics scroll on their own when the user wants.
        play.findViewById(R.id.control_next).performClick();
        assertTrue(MediaDevice.waitFor(() -> drawn(lyricPage(play)).containsKey("Just some words"), 5_000));
        settings = openLyricSettings(play);
        assertTrue(settings.findViewById(R.id.lyric_auto_scroll_layout).isShown());
        settings.findViewById(R.id.lyric_auto_scroll_select).performClick();
        assertTrue(MusicPreferences.getInstance().getBoolean("lyric_auto_scroll", false));
    }

    @Test
    public void lyricsFoundOnlineOrCopiedFromTheWebAreSavedForTheSong() throws IOException {
        File song = device.audio("Music/Band/Sunny Day.mp3", 3_000_000, 200_000);
        write(new File(MediaDevice.WEB, "Artist - Sunny Day.lrc"), "[00:00.00]Sunny morning\n[01:30.00]Sunny noon\n");
        // Without lyrics of its own, the song gets the lyric service's, kept in the lyric folder.
        Activity play = openNowPlaying("Sunny Day");
        assertTrue(MediaDevice.waitFor(() -> "Sunny morning".equals(highlighted(lyricPage(play))), 10_000));
        // The downloaded lyric is kept in the lyric folder under the song's own name.
        assertTrue(new File(DownloadDirs.getLyricDir(), "Sunny Day.lrc").isFile());

        // A search by a typed name lists the service's songs; the chosen one's lyric is saved beside the song.
        Activity results = searchOnline(play, "sunny");
        View list = results.getWindow().getDecorView();
        MediaDevice.assertShows(list, "Sunny Day");
        MediaDevice.click(list, "Sunny Day");
        // Confirms the lyric chosen from the service's results.
        clickDialog(main.getString(R.string.ok));
        File lyric = new File(song.getParent(), "Sunny Day.lrc");
        assertTrue(MediaDevice.waitFor(results::isFinishing, 5_000));
        assertTrue(new String(Files.readAllBytes(lyric.toPath()), StandardCharsets.UTF_8).contains("[01:30.00]Sunny noon"));
        assertEquals(lyric.getPath(), library("lrc"));

        // Text copied from a web results page is saved as the song's lyric.
        results = searchOnline(play, "sunny");
        results.findViewById(R.id.search_more_lyrics).performClick();
        Intent more = MediaDevice.nextActivity(results);
        Activity web = device.launch(more);
        String page = shadowOf(((SimpleWebView) web.findViewById(R.id.lrc_web_view)).getWebView()).getLastLoadedUrl();
        assertTrue(page, page.startsWith(System.getProperty("search.server.url")));
        // Each tag becomes a newline, then the text is trimmed and runs of newlines are folded
        // into one, giving the visible lines as a user would copy them.
        String copied = fetch(page).replaceAll("<[^>]+>", "\n").trim().replaceAll("\n+", "\n");
        assertEquals("Sunny morning\nSunny noon", copied);
        ((ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("lyrics", copied));
        clickDialog(main.getString(R.string.save));
        assertTrue(MediaDevice.waitFor(web::isFinishing, 5_000));
        assertEquals(copied, new String(Files.readAllBytes(lyric.toPath()), StandardCharsets.UTF_8));
        // The web screen's result is handed back to the results screen, which then finishes.
        shadowOf(results).receiveResult(more, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertTrue(MediaDevice.waitFor(results::isFinishing, 3_000));
    }

    @Test
    public void desktopLyricsShowTheSungLineWhileTheProgramIsInTheBackground() throws IOException {
        File song = device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        write(new File(song.getParent(), "song.lrc"), TIMED);
        ShadowSettings.setCanDrawOverlays(true);
        Activity play = openNowPlaying("song");
        openLyricSettings(play).findViewById(R.id.lyric_desk_select).performClick();
        // No desktop lyric window appears while the app is in the foreground.
        assertEquals(null, deskWindow());

        // Going home puts the app in the background, which brings up the desktop window.
        device.pressHome();
        View window = deskWindow();
        assertTrue(window != null && window.isShown());
        assertEquals("First line", highlighted(window.findViewById(R.id.desk_lrc_view)));
        window.findViewById(R.id.desk_lrc_play_pause).performClick();
        // The window's play/pause button pauses the player.
        assertTrue(MediaDevice.waitFor(() -> !PlayerManager.getInstance().isPlaying(), 3_000));
        window.findViewById(R.id.desk_lrc_lock).performClick();
        assertTrue(MusicPreferences.getInstance().isRennoVioLock());
        // Cancel removes the window and also turns the desktop lyric setting off.
        window.findViewById(R.id.desk_lrc_cancel).performClick();
        assertTrue(MediaDevice.waitFor(() -> deskWindow() == null, 3_000));
        assertFalse(MusicPreferences.getInstance().isShowDesktopLyrics());

        // Status-bar lyrics, which nothing in this version opens, launched as they stand.
        Activity statusBar = device.launch(new Intent(main, ActivityStatusBarLyrics.class));
        View settings = statusBar.getWindow().getDecorView();
        MediaDevice.click(settings, main.getString(R.string.sbar_lyric_enable));
        MediaDevice.click(settings, main.getString(R.string.sbar_lyric_always_show));
        // The status-bar line is found as the overlay window whose root view is a TextView.
        TextView line = (TextView) window(TextView.class);
        assertEquals("First line", line.getText().toString());
        seek(play, 0.5f);
        assertTrue(MediaDevice.waitFor(() -> "Second line".equals(line.getText().toString()), 3_000));
        // The player was paused from the desktop window, so this tap resumes it.
        play.findViewById(R.id.control_play_pause).performClick();
        assertTrue(MediaDevice.waitFor(PlayerManager.getInstance()::isPlaying, 3_000));
    }

    /** Opens the main screen's music tab, granted. */
    private void openMusicTab() {
        // Sets main and screen, which openMenu, showPage and the dialog helpers read.
        main = device.startToMainScreen();
        screen = main.getWindow().getDecorView();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
        MediaDevice.assertShows(screen, main.getString(R.string.usb_allow));
        MediaDevice.click(screen, main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
    }

    /** Selects a page of the music tab by its tab's word. */
    private void showPage(int title) {
        // Tabs are matched by their text. The loop has no break, so it clicks every tab whose text
        // matches.
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
            }
        }
        MediaDevice.run(1000);
    }

    /** Taps the menu button of the shown list row that reads the text, and gives the menu. */
    private View openMenu(String text) {
        MediaDevice.assertShows(screen, text);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so the exact-text check below
        // picks out the intended row.
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // The row is the smallest view around the text that holds a menu button.
            View row = view;
            // Climbs until the view holds a music_item_menu; the first such ancestor is taken to
            // be the row.
            while (row.getParent() instanceof View && row.findViewById(R.id.music_item_menu) == null) {
                row = (View) row.getParent();
            }
            // Only rows placed directly in a RecyclerView count, so a menu button outside a list
            // is never tapped. If no row matches, nothing is clicked.
            if (row.getParent() instanceof RecyclerView && text.equals(((TextView) view).getText().toString())) {
                row.findViewById(R.id.music_item_menu).performClick();
                break;
            }
        }
        MediaDevice.run(500);
        // Returns the dialog shown last, which is the menu when the tap opened one.
        return dialogView();
    }

    /** Plays the song from the music tab and opens the now-playing screen from the mini player, on its lyric page. */
    private Activity openNowPlaying(String title) {
        openMusicTab();
        MediaDevice.assertShows(screen, title);
        MediaDevice.click(screen, title);
        // Waits for up to 5 s for playback so that the mini player has a song to open.
        MediaDevice.waitFor(PlayerManager.getInstance()::isPlaying, 5_000);
        // The mini player inside the main control pager opens the now-playing screen.
        main.findViewById(R.id.main_control_pager).findViewById(R.id.music_control_parent).performClick();
        Activity play = device.launch(MediaDevice.nextActivity(main));
        ((ViewPager) play.findViewById(R.id.view_pager)).setCurrentItem(1);
        MediaDevice.run(1000);
        return play;
    }

    /** The lyric page's view: the one beside the search button. */
    private static LyricView lyricPage(Activity play) {
        View search = play.findViewById(R.id.music_play_search);
        // Climbs from the search button until its parent also holds a music_play_lrc, so the lyric
        // view returned is the one beside it.
        while (((View) search.getParent()).findViewById(R.id.music_play_lrc) == null) {
            search = (View) search.getParent();
        }
        return ((View) search.getParent()).findViewById(R.id.music_play_lrc);
    }

    /** The album page's lyric view, which shows the current line and the next. */
    private static LyricView albumPage(Activity play) {
        ViewPager pager = play.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            LyricView view = pager.getChildAt(i).findViewById(R.id.music_play_lrc);
            // Of the views with the same id, the album page's is the one in static mode.
            if (view != null && view.isStaticMode()) {
                return view;
            }
        }
        throw new AssertionError("no album page");
    }

    /** The texts the view draws, each with its colour. */
    private static java.util.Map<String, Integer> drawn(View view) {
        java.util.Map<String, Integer> texts = new java.util.LinkedHashMap<>();
        // The bitmap is at least 1 by 1, since createBitmap rejects a zero size when the view has
        // not been measured.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The map keeps drawing order; a text drawn twice keeps the colour of its last
                // draw.
                texts.put(text, paint.getColor());
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                texts.put(text.subSequence(start, end).toString(), paint.getColor());
            }
        };
        // Draws the real view onto this canvas, so the texts are recorded instead of painted.
        view.draw(canvas);
        return texts;
    }

    /** The line drawn in the view's colour of the current line: the one sung now. */
    private static String highlighted(View lyrics) {
        // Reads the view's private currentColor field, then returns the first text drawn in that
        // colour. It returns null when none is, which the callers' equals checks handle.
        int current = ReflectionHelpers.getField(lyrics, "currentColor");
        for (java.util.Map.Entry<String, Integer> text : drawn(lyrics).entrySet()) {
            if (text.getValue() == current) {
                return text.getKey();
            }
        }
        return null;
    }

    /** A tap on the now-playing seek bar at the given fraction of the song. */
    private static void seek(Activity play, float fraction) {
        View bar = play.findViewById(R.id.music_play_progress);
        // The x lies between the bar's paddings. A fraction of 0.5 lands halfway along the track,
        // not halfway along the whole view.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // Allows the seek to reach the player and the lyric views to redraw.
        MediaDevice.run(1000);
    }

    /** A press and release on a button that repeats while held. */
    private static void tap(View button) {
        // The press is 50 ms long, short enough to count as one step rather than a repeat.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        MediaDevice.run(300);
    }

    private View openLyricSearch(Activity play) {
        play.findViewById(R.id.music_play_search).performClick();
        // The lyric search dialog is given 1500 ms to show before it is read.
        MediaDevice.run(1500);
        return dialogView();
    }

    private Activity openLyricFiles(Activity play) {
        MediaDevice.click(openLyricSearch(play), main.getString(R.string.lyric_files));
        return device.launch(MediaDevice.nextActivity(play));
    }

    private View openLyricSettings(Activity play) {
        play.findViewById(R.id.music_lyric_setting).performClick();
        // The settings dialog is read after 700 ms.
        MediaDevice.run(700);
        return dialogView();
    }

    /** Picks an entry of a spinner's pop-up list. */
    private static void choose(View spinner, String entry) {
        spinner.performClick();
        MediaDevice.run(500);
        // The pop-up list is a window of its own; the window added last is taken to be the
        // spinner's.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ArrayList<View> found = new ArrayList<>();
        windows.get(windows.size() - 1).findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
        View item = found.get(0);
        // Climbs from the matched text to the AdapterView's direct child, so that its position can
        // be worked out.
        while (!(item.getParent() instanceof android.widget.AdapterView)) {
            item = (View) item.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
        // Selects the entry as a tap would, passing the item's position in the list.
        list.performItemClick(item, list.getPositionForView(item), 0);
        MediaDevice.run(1000);
    }

    private static void longPress(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // Climbs from the matched text to the first ancestor that takes long presses.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        MediaDevice.run(500);
    }

    /** The views under root that carry the tag, in layout order. */
    private static List<View> tagged(View root, String tag) {
        List<View> views = new ArrayList<>();
        // Checks the root before its children, depth first, which gives the views in layout order.
        if (tag.equals(root.getTag())) {
            views.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(tagged(((ViewGroup) root).getChildAt(i), tag));
            }
        }
        return views;
    }

    private static File write(File file, String text) throws IOException {
        // Creates the parent folders first, since song folders and the lyric folder may not exist
        // yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The lyric search of the now-playing screen, searched online for the name. */
    private Activity searchOnline(Activity play, String name) {
        View search = openLyricSearch(play);
        ((EditText) search.findViewById(R.id.edittext)).setText(name);
        search.findViewById(R.id.dialog_button_search_online).performClick();
        return device.launch(MediaDevice.nextActivity(play));
    }

    /** The desktop lyric window, when it is on the screen. */
    private static View deskWindow() {
        return window(RennoVioRootLayout.class);
    }

    /** The window of the app over other apps whose view is of the kind, when it is on the screen. */
    private static View window(Class<? extends View> kind) {
        // Reads the list of window root views from WindowManagerGlobal by reflection, and returns
        // null when no root is of the kind.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View window : windows) {
            if (kind.isInstance(window)) {
                return window;
            }
        }
        return null;
    }

    /** The crop screen that the activity opened: confirmed, its result handed back as the system does. */
    private void crop(Activity from) {
        MediaDevice.run(500);
        // The crop screen is the activity the opener started last, launched from its intent.
        Intent intent = MediaDevice.nextActivity(from);
        Activity crop = device.launch(intent);
        MediaDevice.click(crop.getWindow().getDecorView(), main.getString(R.string.confirm));
        assertTrue(MediaDevice.waitFor(crop::isFinishing, 5_000));
        // The crop's result code and intent are passed back to the opener under the same intent,
        // as the system would deliver them.
        shadowOf(from).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        MediaDevice.run(1000);
    }

    /** The positive button of the alert shown last. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        MediaDevice.run(500);
    }

    /** The dialog shown last, once one shows. */
    private static View dialogView() {
        // The wait's outcome is not checked; after up to 3 s the latest dialog is returned as it
        // is.
        MediaDevice.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3_000);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the text in the dialog shown last, once it shows it. */
    private static void clickDialog(String text) {
        // The text is the failure message, naming what never appeared in the dialog.
        assertTrue(text, MediaDevice.waitFor(() -> MediaDevice.find(dialogView(), text) != null, 5_000));
        MediaDevice.click(dialogView(), text);
    }

    private static File picture(File file, int color) throws IOException {
        // A 200 by 120 picture of one colour, written as PNG.
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String fetch(String url) throws IOException {
        // Spaces in the path become %20, which is needed for names such as "album cover.png".
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A column of the song's row in the program's library. */
    private String library(String column) {
        // Reads the first row whose path ends in .mp3.
        return query("select " + column + " from mediatbl where path like '%.mp3'");
    }

    /** The artwork kept for the album. */
    private String setArtwork() {
        // Joins the non-empty s_pic values of album -5, the id set in the tag test.
        return query("select group_concat(s_pic) from album_picture where s_id = -5 and s_pic != ''");
    }

    private String query(String sql) {
        // Opens the music database file read-only on its own connection for each query. It returns
        // an empty string when there is no row or the value is null.
        File file = device.app.getDatabasePath("videoPlayerMenu_music.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        }
    }
}
