/*
 * Drives the app end to end under Robolectric against a local FileServer. Each test starts on the
 * main screen, enters or pastes links, and follows every screen the app starts through
 * MediaDevice.nextActivity. It then checks texts, toasts, dialogs, stored download rows and the
 * request lines the server logged. serve makes the shared server on first use, and stopServers
 * stops it after each test. The instance registers with MainThreadBus so that onPrepared can
 * record the item the player prepared. The helpers below wait for dialogs, started screens and the
 * end of download threads, and find list rows by their text.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.video.activity.ActivityDownload;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.download.data.DownloadDao;
import app.player.PlayerManager;
import com.prisario.mediaplayer.entity.MediaItem;
import event.MediaPreparedEvent;
import app.media.util2.DownloadDirs;
import com.lb.country.Language;
import subtitle.SubtitleLanguages;
import eventbus.Subscribe;
import mainthread.MainThreadBus;
import tabview.ClipTabTitleView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue E's jobs from the start, against servers on this machine: streams, downloads, watch history, online subtitles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkJobsTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own MediaDevice.
     */
    private final MediaDevice device = new MediaDevice();
    /**
     * Stays null until the first serve call, and is then shared by every file served in that test.
     */
    private FileServer server;

    @After
    public void stopServers() {
        // Tests that never call serve, such as the clipboard-offer test, leave the server null.
        if (server != null) {
            server.stop();
        }
    }

    /** Serves a video on this machine, as the player reads it from there. */
    private String serve(String name) throws Exception {
        // The video is generated only to get its bytes and is deleted right after reading, so the
        // served copy is the only one left. The 60_000 passed here is the same value given to the
        // shadow player's Facts below.
        File video = device.video("Movies/" + name, 50_000, 60_000);
        byte[] bytes = Files.readAllBytes(video.toPath());
        video.delete();
        if (server == null) {
            server = new FileServer();
        }
        String url = server.put("/media/" + name, bytes);
        // Robolectric's ShadowMediaPlayer can only prepare data sources that have media info
        // registered, so the URL is added before any player opens it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaDevice.Facts(60_000, true));
        return url;
    }

    @Test
    public void urlPlaysAsStreamAndGoesIntoWatchHistory() throws Exception {
        String url = serve("clip.mp4");
        Activity main = device.startToMainScreen();
        MediaDevice.click(main.getWindow().getDecorView(), main.getString(R.string.input_video_stream_title));
        Activity net = device.launch(MediaDevice.nextActivity(main));
        EditText input = net.findViewById(R.id.tv_download);
        // The empty entry and the bare file name with no scheme each produce the same input-tips
        // toast.
        for (String refused : new String[]{"", "clip.mp4"}) {
            input.setText(refused);
            net.findViewById(R.id.ll_play).performClick();
            assertEquals(net.getString(R.string.dialog_network_input_tips), ShadowToast.getTextOfLatestToast());
        }
        input.setText(url);
        // Registered only now, so the next MediaPreparedEvent that onPrepared stores is the one
        // for this URL.
        MainThreadBus.getInstance().register(this);
        net.findViewById(R.id.ll_play).performClick();
        Activity player = device.launch(MediaDevice.nextActivity(net));
        assertEquals(VideoPlayActivity.class, player.getClass());
        // Polls for up to five seconds until the prepared item has state 2 and PlayerManager
        // reports that it is playing.
        assertTrue(MediaDevice.waitFor(() -> prepared != null && prepared.getState() == 2 && PlayerManager.getInstance().isPlaying(), 5_000));
        assertEquals(url, prepared.getPath2());
        player.onBackPressed();
        // One second of looper time lets the network screen refresh after the player closes, and
        // the played URL then shows there.
        MediaDevice.run(1000);
        MediaDevice.assertShows(net.getWindow().getDecorView(), url);
    }

    @Test
    public void linkOfferWaitsWhenTheMainScreenIsLeftWithinHalfASecond() {
        // This link is only placed on the clipboard and offered, never fetched, so no server is
        // started.
        String link = "http://localhost/clip.mp4";
        ClipboardManager clipboard = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
        Activity splash = device.launch(device.launcherIntent());
        device.answerPermissions(splash, true);
        // Once the splash finishes, MainActivity is built by hand from the intent the splash
        // started, so that its pause, stop and restart can be driven directly.
        MediaDevice.waitFor(splash::isFinishing, 10_000);
        ActivityController<? extends Activity> main =
                Robolectric.buildActivity(MainActivity.class, MediaDevice.nextActivity(splash)).setup();
        // The main screen is left and shown again after a second; the offer dialog for the
        // clipboard link must still appear after it resumes.
        main.pause().stop();
        MediaDevice.run(1000);
        main.restart().resume();
        dialogShowing(link);
    }

    @Test
    public void watchHistoryListsPlayedUrlsWithTheirMenu() throws Exception {
        String first = serve("first.mp4");
        String second = serve("second.mp4");
        ClipboardManager clipboard = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first URL goes in through the clipboard offer and its Play button. The second goes
        // in by typing on the network screen, so history gets one entry from each path.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", first));
        Activity main = device.startToMainScreen();
        View offer = dialogShowing(first);
        MediaDevice.click(offer, main.getString(R.string.play));
        Activity player = device.launch(MediaDevice.nextActivity(main));
        player.onBackPressed();
        MediaDevice.click(main.getWindow().getDecorView(), main.getString(R.string.input_video_stream_title));
        Activity net = device.launch(MediaDevice.nextActivity(main));
        ((EditText) net.findViewById(R.id.tv_download)).setText(second);
        net.findViewById(R.id.ll_play).performClick();
        device.launch(MediaDevice.nextActivity(net)).onBackPressed();
        // Each player is closed straight away with back; the history only has to record that the
        // URL was played.
        MediaDevice.run(500);

        // The network screen's watch-history header opens the history list.
        net.findViewById(R.id.watch_title_parent).performClick();
        Activity history = device.launch(MediaDevice.nextActivity(net));
        View screen = history.getWindow().getDecorView();
        MediaDevice.assertShows(screen, "second.mp4");
        menu(history, "first.mp4", R.string.rename);
        View rename = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) rename.findViewById(R.id.video_rename_edit)).setText("Holiday ");
        rename.findViewById(R.id.dialog_button_ok).performClick();
        MediaDevice.run(500);
        MediaDevice.assertShows(screen, "Holiday");
        menu(history, "Holiday", R.string.video_download_copy_link);
        // Copy link puts the original URL on the clipboard, not the new display name.
        assertEquals(first, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        menu(history, "Holiday", R.string.download);
        // Download from the row menu opens ActivityDownload and stores a download row under the
        // first URL.
        assertEquals(ActivityDownload.class.getName(), started(history).getComponent().getClassName());
        assertEquals(first, DownloadDao.getDownloadByUrl(first).getUrl());
        menu(history, "second.mp4", R.string.video_delete);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        // The list updates asynchronously after the delete is confirmed, so the test polls until
        // second.mp4 is gone.
        assertTrue(MediaDevice.waitFor(() -> !MediaDevice.texts(screen).contains("second.mp4"), 5_000));

        // Multi-select: a long press picks the row, and it stays picked when the finger lifts; the
        // toolbar's delete removes it.
        View row = rowOf(screen, "Holiday");
        // DOWN and UP share one down time. The second of looper time between them is longer than
        // the platform's long-press timeout, so the row is picked for multi-select.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MediaDevice.run(1_000);
        row.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        MediaDevice.run(200);
        assertTrue(row.findViewById(R.id.image_select).isSelected());
        history.findViewById(R.id.iv_delete).performClick();
        MediaDevice.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        MediaDevice.run(500);
        // With both entries removed, only the empty-history text is left.
        MediaDevice.assertShows(screen, history.getString(R.string.video_no_watch_history));
    }

    @Test
    public void downloadArrivesAndResumesFromItsPartialFile() throws Exception {
        String url = serve("trip.mp4");
        // This is paired with waiting below until the .tmp file holds at least 20_000 bytes, so
        // the download is caught partway through.
        server.hold("/media/trip.mp4", 20_000);
        Activity main = device.startToMainScreen();
        MediaDevice.click(main.getWindow().getDecorView(), main.getString(R.string.input_video_stream_title));
        Activity net = device.launch(MediaDevice.nextActivity(main));
        ((EditText) net.findViewById(R.id.tv_download)).setText(url);
        net.findViewById(R.id.ll_download).performClick();
        Activity downloads = device.launch(started(net));
        View screen = downloads.getWindow().getDecorView();
        // A download is written to its name plus .tmp in the download directory; the finished file
        // has no suffix.
        File partial = new File(DownloadDirs.getDownloadDir() + "trip.mp4.tmp");
        assertTrue(MediaDevice.waitFor(() -> partial.length() >= 20_000, 10_000));
        MediaDevice.assertShows(screen, "trip.mp4");

        // The state icon toggles, and this first tap pauses the running task.
        downloads.findViewById(R.id.iv_download_state).performClick();
        MediaDevice.run(300);
        MediaDevice.assertShows(screen, downloads.getString(R.string.video_download_state_pause));
        server.release();
        // downloadsStop waits until no DownloadTask frame is on any thread, so the length read
        // next is final and is the offset the resumed request must ask for.
        downloadsStop();
        long kept = partial.length();
        downloads.findViewById(R.id.iv_download_state).performClick();
        File arrived = new File(DownloadDirs.getDownloadDir() + "trip.mp4");
        assertTrue(MediaDevice.waitFor(() -> downloads.getString(R.string.download_succeed).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // The server log proves the resume. If kept were 24_000, the log would have to hold "GET
        // /media/trip.mp4 bytes=24000-". The log itself is the failure message.
        assertTrue(server.requests.toString(), server.requests.contains("GET /media/trip.mp4 bytes=" + kept + "-"));
        assertArrayEquals(server.bytes("/media/trip.mp4"), Files.readAllBytes(arrived.toPath()));
        // The stored row ends with download state 3, and its save path is the final file's path.
        assertEquals(3, DownloadDao.getDownloadByUrl(url).getDownloadState());
        assertEquals(arrived.getPath(), DownloadDao.getDownloadByUrl(url).getSavePath());
        // tabs returns the tab titles in layout order; index 1 is the second tab.
        tabs(screen).get(1).performClick();
        MediaDevice.run(500);
        MediaDevice.assertShows(screen, "trip");

        // The same link again is offered for playing instead.
        downloads.onBackPressed();
        // Asking again for a link that has already been downloaded brings up the video_is_download
        // dialog instead of a new task.
        net.findViewById(R.id.ll_download).performClick();
        dialogShowing(net.getString(R.string.video_is_download));
    }

    @Test
    public void downloadsWaitTheirTurnAndArePausedResumedAndDeletedTogether() throws Exception {
        // Five held links give more downloads than run at once. The test expects three first
        // requests and two rows with the wait label.
        List<String> urls = heldFiles("a.mp4", "b.mp4", "c.mp4", "d.mp4", "e.mp4");
        Activity main = device.startToMainScreen();
        MediaDevice.click(main.getWindow().getDecorView(), main.getString(R.string.input_video_stream_title));
        Activity net = device.launch(MediaDevice.nextActivity(main));
        download(net, urls);
        EditText input = net.findViewById(R.id.tv_download);
        // A link that is downloading already is pointed at the download list.
        input.setText(urls.get(0));
        net.findViewById(R.id.ll_download).performClick();
        // The see-all button of the task-exists dialog opens the download list, which started then
        // waits for.
        View exists = dialogShowing(net.getString(R.string.video_download_task_exist));
        MediaDevice.click(exists, net.getString(R.string.video_download_task_see_all));
        Activity downloads = device.launch(started(net));
        View screen = downloads.getWindow().getDecorView();
        // started() counts only requests from byte 0, so this waits for three downloads to begin.
        assertTrue(MediaDevice.waitFor(() -> started().size() == 3, 10_000));
        assertTrue(MediaDevice.waitFor(() -> Collections.frequency(MediaDevice.texts(screen), downloads.getString(R.string.video_download_state_wait)) == 2, 5_000));

        // The row is found by its remove button, and that same button is tapped. The confirm
        // dialog's OK then deletes the download.
        rowOf(screen, "e.mp4", R.id.download_remove).findViewById(R.id.download_remove).performClick();
        MediaDevice.run(300);
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(MediaDevice.waitFor(() -> !MediaDevice.texts(screen).contains("e.mp4"), 5_000));

        pick(downloads, R.string.video_download_pause_all);
        // Pause all must label each of the four remaining rows as paused, including those that
        // were waiting.
        assertTrue(MediaDevice.waitFor(() -> Collections.frequency(MediaDevice.texts(screen), downloads.getString(R.string.video_download_state_pause)) == 4, 5_000));
        server.release();
        // The holds are lifted and the task threads drained before Resume all. Each of a to d must
        // then arrive with exactly the served bytes.
        downloadsStop();
        pick(downloads, R.string.video_download_resume_all);
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4", "d.mp4"}) {
            File arrived = new File(DownloadDirs.getDownloadDir() + name);
            assertTrue(name, MediaDevice.waitFor(arrived::exists, 10_000));
            assertArrayEquals(server.bytes("/media/" + name), Files.readAllBytes(arrived.toPath()));
        }
        // The removed download leaves neither a file nor a stored row.
        assertTrue(!new File(DownloadDirs.getDownloadDir() + "e.mp4").exists());
        assertEquals(null, DownloadDao.getDownloadByUrl(urls.get(4)));
    }

    @Test
    public void runningDownloadsDeletedTogetherWithAWaitingOneLetTheLastOneStart() throws Exception {
        List<String> urls = heldFiles("a.mp4", "b.mp4", "c.mp4", "d.mp4", "e.mp4");
        Activity main = device.startToMainScreen();
        MediaDevice.click(main.getWindow().getDecorView(), main.getString(R.string.input_video_stream_title));
        Activity net = device.launch(MediaDevice.nextActivity(main));
        // download returns the intent from the last tap, which opens the download list.
        Activity downloads = device.launch(download(net, urls));
        View screen = downloads.getWindow().getDecorView();
        assertTrue(MediaDevice.waitFor(() -> started().size() == 3, 10_000));

        // A long press on a.mp4 starts multi-select, and plain clicks then add b, c and d, which
        // leaves only e.mp4 unselected.
        rowOf(screen, "a.mp4", R.id.download_remove).performLongClick();
        MediaDevice.run(300);
        for (String name : new String[]{"b.mp4", "c.mp4", "d.mp4"}) {
            rowOf(screen, name, R.id.download_remove).performClick();
        }
        downloads.findViewById(R.id.iv_delete).performClick();
        MediaDevice.run(300);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.dialog_button_ok).performClick();
        // Deleting four downloads at once must still let one more start: a fourth request from
        // byte 0, and it must be for e.mp4.
        assertTrue(server.requests.toString(), MediaDevice.waitFor(() -> started().size() == 4, 5_000));
        assertTrue(started().get(3).contains("e.mp4"));
    }

    @Test
    public void subtitleFoundOnlineIsSavedAndShowsInThePlayer() throws Exception {
        // Prepares the local subtitle service that the search and download below reach.
        FileServer.subtitles();
        device.video("Movies/Trip/beach.mp4", 200_000, 200_000);
        Activity main = device.startToMainScreen();
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(1).performClick();
        MediaDevice.assertShows(main.getWindow().getDecorView(), "beach");
        MediaDevice.click(main.getWindow().getDecorView(), "beach");
        // Past the first-run help, the settings control (a tap on the picture shows the controls).
        VideoPlayActivity player = PlayerScreen.pastHelp((VideoPlayActivity) device.launch(MediaDevice.nextActivity(main)));
        PlayerScreen.tapControl(player, R.id.video_overlay_setting);
        MediaDevice.click(player.getWindow().getDecorView(), player.getString(R.string.subtitle));
        player.findViewById(R.id.subtitle_download).performClick();
        MediaDevice.run(300);
        View query = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The search query is pre-filled with the video's name, without its extension.
        assertEquals("beach", ((EditText) query.findViewById(R.id.subtitle_edit)).getText().toString());
        // The language line is a link to the language list; a second language is picked there.
        TextView language = query.findViewById(R.id.subtitle_language);
        ((Spanned) language.getText()).getSpans(0, language.length(), ClickableSpan.class)[0].onClick(language);
        MediaDevice.run(300);
        View languages = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView all = languages.findViewById(R.id.subtitle_language_recycler2);
        // The language list is long, so the recycler is scrolled to French's index first; a row
        // can only be clicked by its text once it is bound.
        List<?> names = SubtitleLanguages.getAllLanguages();
        for (int i = 0; i < names.size(); i++) {
            if ("French".equals(((Language) names.get(i)).getName())) {
                all.scrollToPosition(i);
            }
        }
        MediaDevice.run(300);
        MediaDevice.click(all, "French");
        languages.findViewById(R.id.dialog_button_ok).performClick();
        MediaDevice.run(300);
        // English was already selected, so after the pick the link text ends with both languages
        // in that order.
        assertTrue(language.getText().toString(), language.getText().toString().endsWith("English,French"));
        query.findViewById(R.id.dialog_button_ok).performClick();
        MediaDevice.run(100);
        // Confirming starts the online search. The results dialog is recognized by its recycler,
        // which can take up to ten seconds to appear.
        assertTrue(MediaDevice.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_search_recycler) != null, 10_000));
        MediaDevice.run(300);
        View results = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MediaDevice.assertShows(results, "beach.eng.srt");
        MediaDevice.click(results, "beach.eng.srt");
        results.findViewById(R.id.dialog_button_ok).performClick();
        // The success toast names the saved file. The file must exist in the download directory,
        // and the player's subtitle view must then show its cue text.
        String succeed = main.getString(R.string.subtitle_download_succeed, "beach.eng.srt");
        assertTrue(MediaDevice.waitFor(() -> succeed.equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertTrue(new File(DownloadDirs.getDownloadDir() + "beach.eng.srt").isFile());
        TextView subtitle = player.findViewById(R.id.player_subtitle_view);
        assertTrue(MediaDevice.waitFor(() -> "Waves on the beach".contentEquals(subtitle.getText()) && subtitle.isShown(), 10_000));
    }

    /**
     * The item from the last MediaPreparedEvent. The bus callback writes it, and the waitFor
     * lambdas read it.
     */
    private MediaItem prepared;

    @Subscribe
    public void onPrepared(MediaPreparedEvent event) {
        prepared = event.getItem();
    }

    /** Waits for a dialog that shows the text; returns its window. */
    private static View dialogShowing(String text) {
        // The latest dialog is null until a dialog has shown, so it is checked before its texts
        // are read.
        assertTrue(text, MediaDevice.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && MediaDevice.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 5_000));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Serves the files, each held back for a while so that its download keeps running; their links. */
    private List<String> heldFiles(String... names) throws Exception {
        List<String> urls = new ArrayList<>();
        for (String name : names) {
            urls.add(serve(name));
            // Each link is held for 10_000 right after it is served, so none of the downloads can
            // finish before the test lets them.
            server.hold("/media/" + name, 10_000);
        }
        return urls;
    }

    /** Enters each link on the network screen and taps download; the download list the last one opens. */
    private static Intent download(Activity net, List<String> urls) {
        // Returns the intent from the last tap, or null when urls is empty.
        Intent list = null;
        for (String url : urls) {
            ((EditText) net.findViewById(R.id.tv_download)).setText(url);
            net.findViewById(R.id.ll_download).performClick();
            // Waiting after each tap keeps every tap in step with the screen it starts.
            list = started(net);
        }
        return list;
    }

    /** Waits for the paused downloads to read their last chunk and end, as before a user's next tap. */
    private static void downloadsStop() {
        // Scans the stack of every live thread for a DownloadTask frame. When none is found, every
        // download task has returned.
        assertTrue(MediaDevice.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals("app.download2.DownloadTask"))), 5_000));
        MediaDevice.run(100);
    }

    /** Waits for the screen to start the next one. */
    private static Intent started(Activity activity) {
        // The one-element array lets the lambda keep the intent once it has one, so later polls
        // return true without asking again.
        Intent[] next = new Intent[1];
        assertTrue(MediaDevice.waitFor(() -> next[0] != null || (next[0] = MediaDevice.nextActivity(activity)) != null, 5_000));
        return next[0];
    }

    /** The downloads that reached the server, by their first request. */
    private List<String> started() {
        List<String> started = new ArrayList<>();
        for (String request : server.requests) {
            // A first request asks from bytes=0-, while a resumed request carries a nonzero offset
            // and is not counted.
            if (request.endsWith("bytes=0-")) {
                started.add(request);
            }
        }
        return started;
    }

    /** Picks the item of the download screen's menu. */
    private static void pick(Activity downloads, int item) throws Exception {
        downloads.findViewById(R.id.main_title_image_more).performClick();
        MediaDevice.run(300);
        // The overflow menu is a PopupWindow whose content is a ListView. Each row showing the
        // item's text is clicked through performItemClick, with i as both position and id.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) menu.getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MediaDevice.texts(list.getChildAt(i)).contains(downloads.getString(item))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        MediaDevice.run(500);
    }

    /** The download screen's tab titles, in order. */
    private static List<View> tabs(View view) {
        List<View> found = new ArrayList<>();
        // Depth-first search, so the tabs come back in layout order. A tab title's own children
        // are not searched.
        if (view instanceof ClipTabTitleView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(tabs(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Opens the row's more menu and picks the item. */
    private static void menu(Activity activity, String row, int item) {
        // image_more is the row's menu button, and the sheet it opens is read as the latest
        // dialog.
        rowOf(activity.getWindow().getDecorView(), row).findViewById(R.id.image_more).performClick();
        MediaDevice.run(300);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        MediaDevice.click(sheet, activity.getString(item));
        MediaDevice.run(300);
    }

    /** The list row that shows the text. */
    private static View rowOf(View screen, String text) {
        // Rows of the watch history are recognized by their image_more button.
        return rowOf(screen, text, R.id.image_more);
    }

    private static View rowOf(View screen, String text, int button) {
        // The first touchable view that both contains the button and shows the text is returned. A
        // text that appears in several rows therefore picks the earliest one found.
        for (View row : screen.getTouchables()) {
            if (row.findViewById(button) != null && MediaDevice.texts(row).toString().contains(text)) {
                return row;
            }
        }
        // The failure message lists every text on the screen, to show what was there instead.
        throw new AssertionError("no row " + text + " in " + MediaDevice.texts(screen));
    }
}
