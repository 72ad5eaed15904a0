package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.web.SimpleWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

    private final MediaDevice device = new MediaDevice();
    private Activity main;
    private View screen;

    @Test
    public void tagsOfASongAndAnAlbumAreEditedFromTheirMenus() {
        device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        openMusicTab();
        MediaDevice.click(openMenu("song"), main.getString(R.string.edit_tags));
        Activity edit = device.launch(MediaDevice.nextActivity(main));
        ((EditText) edit.findViewById(R.id.music_edit_name)).setText("Morning");
        ((EditText) edit.findViewById(R.id.music_edit_artist)).setText("The Band");
        ((EditText) edit.findViewById(R.id.music_edit_track_number)).setText("7");
        edit.findViewById(R.id.menu_tag_save).performClick();
        assertTrue(MediaDevice.waitFor(edit::isFinishing, 5_000));
        assertEquals("Morning|The Band|7", library("title || '|' || artist || '|' || track"));
        MediaDevice.assertShows(screen, "Morning");

        showPage(R.string.albums);
        MediaDevice.click(openMenu("Album"), main.getString(R.string.edit_tags));
        edit = device.launch(MediaDevice.nextActivity(main));
        ((EditText) edit.findViewById(R.id.music_edit_album)).setText("Best of");
        edit.findViewById(R.id.menu_tag_save).performClick();
        assertTrue(MediaDevice.waitFor(edit::isFinishing, 5_000));
        assertEquals("Best of", library("album"));
        MediaDevice.assertShows(screen, "Best of");
    }

    @Test
    public void artworkIsPickedAndCroppedOrFoundOnTheWeb() throws Exception {
        device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        File picture = picture(new File(device.app.getCacheDir(), "holiday.png"), Color.RED);
        picture(new File(MediaDevice.WEB, "album.png"), Color.BLUE);
        openMusicTab();

        // A song's artwork from the gallery, cropped to a square.
        MediaDevice.click(openMenu("song"), main.getString(R.string.dlg_manage_artwork));
        MediaDevice.click(dialogView(), main.getString(R.string.artwork_from_gallery));
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(main);
        assertTrue(library("album_pic"), MediaDevice.waitFor(() -> new File(library("album_pic")).isFile(), 5_000));

        // An album's artwork found on the web: a long press on a picture of the results page.
        showPage(R.string.albums);
        MediaDevice.click(openMenu("Album"), main.getString(R.string.dlg_manage_artwork));
        MediaDevice.click(dialogView(), main.getString(R.string.album_from_net));
        Activity search = device.launch(MediaDevice.nextActivity(main));
        WebView web = ((SimpleWebView) search.findViewById(R.id.album_web_view)).getWebView();
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(System.getProperty("search.server.url")));
        Matcher image = Pattern.compile("<img src=\"([^\"]+)\"").matcher(fetch(page));
        assertTrue(image.find());
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image.group(1)));
        // The phone's web engine hands a long press on the page to the view's listener.
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        MediaDevice.run(500);
        View download = dialogView();
        assertTrue(MediaDevice.waitFor(() -> download.findViewById(R.id.artwork_save).isEnabled(), 5_000));
        MediaDevice.click(download, main.getString(R.string.save));
        MediaDevice.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null, 5_000);
        crop(search);
        assertTrue(search.isFinishing());
        assertTrue(MediaDevice.waitFor(() -> !setArtwork().isEmpty(), 5_000));
    }

    /** Opens the main screen's music tab, granted. */
    private void openMusicTab() {
        main = device.startToMainScreen();
        screen = main.getWindow().getDecorView();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
        MediaDevice.run(500);
        MediaDevice.click(screen, main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
    }

    /** Selects a page of the music tab by its tab's word. */
    private void showPage(int title) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, main.getString(title), View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        MediaDevice.run(1000);
    }

    /** Taps the menu button of the shown list row that reads the text, and gives the menu. */
    private View openMenu(String text) {
        MediaDevice.assertShows(screen, text);
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = null;
        for (View view : found) {
            if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                row = view;
            }
        }
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.music_item_menu).performClick();
        MediaDevice.run(500);
        return dialogView();
    }

    /** The crop screen that the activity opened: confirmed, its result handed back as the system does. */
    private void crop(Activity from) {
        MediaDevice.run(500);
        Intent intent = MediaDevice.nextActivity(from);
        Activity crop = device.launch(intent);
        MediaDevice.click(crop.getWindow().getDecorView(), main.getString(R.string.confirm));
        assertTrue(MediaDevice.waitFor(crop::isFinishing, 5_000));
        shadowOf(from).receiveResult(intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        MediaDevice.run(1000);
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    private static File picture(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A column of the song's row in the program's library. */
    private String library(String column) {
        return query("select " + column + " from mediatbl where path like '%.mp3'");
    }

    /** The artwork kept for the album. */
    private String setArtwork() {
        return query("select group_concat(s_pic) from album_picture where s_id = -5 and s_pic != ''");
    }

    private String query(String sql) {
        File file = device.app.getDatabasePath("videoPlayerMenu_music.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        }
    }
}
