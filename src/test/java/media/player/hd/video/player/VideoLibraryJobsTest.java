/*
 * Drives the video library end to end under Robolectric by acting as a user's fingers on whatever
 * window is on top. Each test seeds video files through a MediaDevice and starts the app to its
 * main screen. It then taps, long-presses, pulls and picks menu items by their visible text, and
 * checks shown texts, files on disk, the player's queue and the intents that screens ask to start.
 * The private helpers keep no state: they rebuild the window stack on each call by reading
 * WindowManagerGlobal's view list, drop windows of finishing screens and search from the topmost
 * window down. Most finders first call reveal, which waits for the text and scrolls the innermost
 * lists until the text is laid out, because a RecyclerView only holds views for rows on screen.
 */
package media.player.hd.video.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.ActivityMediaList;
import com.prisario.music.activity.video.ActivitySelectMedia;
import com.prisario.music.activity.video.FolderVideoActivity;
import com.prisario.music.activity.video.HistoryVideoActivity;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Issue C: the video library's jobs, each from the launcher through the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryJobsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own MediaDevice
     * and seeds its own videos.
     */
    private final MediaDevice device = new MediaDevice();

    @Test
    public void folderListCountsRefreshesOpensAFolderAndEditsOnLongPress() {
        // Two videos in Trip make the folder row read "2 videos". A third video is added only
        // after the screen is up, so the refresh has something new to find.
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        device.video("Movies/Trip/alpha.mp4", 7_000_000, 30_000);
        Activity main = device.startToMainScreen();
        MediaDevice.assertShows(top(), "Trip");
        MediaDevice.assertShows(top(), "2 videos");

        // This file was added after the list was built, so it shows up only once the
        // pull-to-refresh has run, turning the count into "3 videos".
        device.video("Movies/Trip/cliff.mp4", 6_000_000, 60_000);
        pull(main.findViewById(R.id.refresh_layout));
        MediaDevice.assertShows(top(), "3 videos");

        // Tapping the folder row asks for FolderVideoActivity; the intent is read off the main
        // screen and handed to device.launch.
        tap("Trip");
        Activity folder = device.launch(MediaDevice.nextActivity(main));
        assertEquals(FolderVideoActivity.class, folder.getClass());
        MediaDevice.assertShows(top(), "cliff");
        folder.finish();

        // A long press opens the folder edit screen; with Trip the only folder, its title reads "1
        // / 1".
        longPress("Trip");
        Activity edit = device.launch(MediaDevice.nextActivity(main));
        assertEquals(VideoFolderEditActivity.class, edit.getClass());
        MediaDevice.assertShows(top(), "1 / 1");
    }

    @Test
    public void videoListIsShownAsGridAndListsSortEitherWayAndKeepTheChoice() {
        // The second numbers order the videos b > c > a > d (9, 8, 7 and 1 million), which the
        // size sort checks below. Because d lies in another folder, the folders tab gets two rows:
        // Movies with 3 videos and Camera with 1.
        device.video("Movies/a.mp4", 7_000_000, 30_000);
        device.video("Movies/b.mp4", 9_000_000, 60_000);
        device.video("Movies/c.mp4", 8_000_000, 90_000);
        device.video("DCIM/Camera/d.mp4", 1_000_000, 60_000);
        Activity main = device.startToMainScreen();
        // Tab index 1 is the video list; the tests also use 0 for folders and 3 for playlists.
        tab(main, 1);
        MediaDevice.assertShows(top(), "c");

        press(shown(main, R.id.main_title_image_more));
        tap(main.getString(R.string.view_as));
        tap(main.getString(R.string.view_as_grid));
        RecyclerView list = (RecyclerView) shown(main, R.id.recyclerview);
        // Grid view is read off the layout manager, which must have two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        press(shown(main, R.id.image_video_sort_by));
        tap(main.getString(R.string.sort_size));
        // The size sort puts the largest first: b (9M), c (8M), a (7M), d (1M). Reversing it gives
        // d, a, c, b.
        assertTrue(MediaDevice.waitFor(() -> names(list).equals(asList("b", "c", "a", "d")), 5_000));
        press(shown(main, R.id.image_video_sort_by));
        tap(main.getString(R.string.reverse_all));
        assertTrue(MediaDevice.waitFor(() -> names(list).equals(asList("d", "a", "c", "b")), 5_000));

        tab(main, 0);
        RecyclerView folders = (RecyclerView) shown(main, R.id.recyclerview);
        press(shown(main, R.id.image_video_sort_by));
        tap(main.getString(R.string.sort_amount));
        // The Directory row stays first in both orders and only the folder rows swap. By count,
        // Movies (3 videos) comes before Camera (1), then the reverse.
        assertTrue(MediaDevice.waitFor(() -> names(folders).equals(asList("Directory", "Movies", "Camera")), 5_000));
        press(shown(main, R.id.image_video_sort_by));
        tap(main.getString(R.string.reverse_all));
        assertTrue(MediaDevice.waitFor(() -> names(folders).equals(asList("Directory", "Camera", "Movies")), 5_000));

        // The folder screen keeps the choices made on the video tab. The reversed size sort gives
        // a (7M), c (8M), b (9M), and the grid stays at two columns.
        tap("Movies");
        Activity folder = device.launch(MediaDevice.nextActivity(main));
        RecyclerView folderList = folder.findViewById(R.id.recyclerview);
        assertTrue(MediaDevice.waitFor(() -> names(folderList).equals(asList("a", "c", "b")), 5_000));
        assertEquals(2, ((GridLayoutManager) folderList.getLayoutManager()).getSpanCount());
    }

    @Test
    public void tappedVideoPlaysWithItsFolderAsTheQueue() {
        // cam lives in another folder, so it must not join the queue built from Trip.
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        device.video("Movies/Trip/alpha.mp4", 7_000_000, 30_000);
        device.video("DCIM/cam.mp4", 2_000_000, 60_000);
        Activity main = device.startToMainScreen();
        tap("Trip");
        Activity folder = device.launch(MediaDevice.nextActivity(main));
        tap("beach");
        Activity player = device.launch(MediaDevice.nextActivity(folder));
        assertEquals(VideoPlayActivity.class, player.getClass());
        assertEquals("beach", PlayerManager.getInstance().getCurrentItem().getTitle2());
        List<String> queue = new ArrayList<>();
        for (Object item : PlayerManager.getInstance().getQueue(false)) {
            queue.add(((MediaItem) item).getTitle2());
        }
        // The queue holds Trip's two videos with alpha before beach, even though beach was seeded
        // and tapped first; cam is absent.
        assertEquals(asList("alpha", "beach"), queue);
    }

    @Test
    public void videoMenuRenamesShowsInfoSharesAddsToAPlaylistLocksAndDeletes() {
        File beach = device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        File alpha = device.video("Movies/Trip/alpha.mp4", 7_000_000, 30_000);
        Activity main = device.startToMainScreen();
        tap("Trip");
        Activity folder = device.launch(MediaDevice.nextActivity(main));

        // The rename dialog's field is found by its prefilled text, the old name, and then
        // overwritten.
        menuOf("beach", main.getString(R.string.rename));
        ((EditText) findOnTop("beach")).setText("sea");
        tap(main.getString(R.string.ok));
        File sea = new File(beach.getParent(), "sea.mp4");
        // The rename happens on disk: within five seconds the new file must exist and the old one
        // must be gone.
        assertTrue(MediaDevice.waitFor(() -> sea.exists() && !beach.exists(), 5_000));
        MediaDevice.assertShows(top(), "sea");

        menuOf("sea", main.getString(R.string.video_info));
        MediaDevice.assertShows(top(), sea.getPath());
        tap(main.getString(R.string.ok));

        menuOf("sea", main.getString(R.string.share));
        // Share asks for a chooser that wraps an ACTION_SEND intent; the shadow records the
        // started intent instead of showing anything.
        Intent chooser = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        menuOf("sea", main.getString(R.string.add_to_list));
        // Add to list opens a screen of playlists. Picking the favourites list shows a tip toast
        // and finishes that screen.
        Activity lists = device.launch(MediaDevice.nextActivity(folder));
        tap(main.getString(R.string.my_favorite));
        assertEquals(main.getString(R.string.set_fav_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(lists.isFinishing());

        menuOf("sea", main.getString(R.string.video_lock));
        tap(main.getString(R.string.ok));
        // Confirming the lock asks for LockActivity; only the intent's target class is checked.
        assertEquals(LockActivity.class.getName(), MediaDevice.nextActivity(folder).getComponent().getClassName());

        // Delete first asks whether to remove the file from storage and then asks to confirm; both
        // taps are needed before the file goes.
        menuOf("alpha", main.getString(R.string.video_delete));
        tap(main.getString(R.string.delete_file_from_storage));
        tap(main.getString(R.string.video_delete));
        assertTrue(MediaDevice.waitFor(() -> !alpha.exists(), 5_000));
        // The row must also leave the list shown on top.
        assertTrue(MediaDevice.waitFor(() -> rowIn(top(), "alpha") == null, 5_000));
    }

    @Test
    public void folderMenuPlaysRenamesSharesAddsLocksHidesAndDeletes() {
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        device.video("Movies/Trip/alpha.mp4", 7_000_000, 30_000);
        // cam and reef are kept to check that later folder actions touch only their target; reef's
        // folder, Trips, starts with Trip's name.
        File cam = device.video("DCIM/Camera/cam.mp4", 2_000_000, 60_000);
        File reef = device.video("Movies/Trips/reef.mp4", 4_000_000, 60_000);
        Activity main = device.startToMainScreen();

        // Play on a folder queues both Trip videos and asks for the player.
        menuOf("Trip", main.getString(R.string.play));
        assertEquals(VideoPlayActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals(2, PlayerManager.getInstance().getQueue(false).size());
        // Playing as audio makes alpha the current item without asking for any screen.
        menuOf("Trip", main.getString(R.string.play_as_audio));
        assertEquals("alpha", PlayerManager.getInstance().getCurrentItem().getTitle2());
        assertEquals(null, MediaDevice.nextActivity(main));

        menuOf("Trip", main.getString(R.string.share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // A folder share sends all its videos at once, so the wrapped intent carries two streams.
        assertEquals(2, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        menuOf("Trip", main.getString(R.string.add_to_list));
        Activity lists = device.launch(next(main));
        tap(main.getString(R.string.my_favorite));
        assertTrue(lists.isFinishing());

        menuOf("Trip", main.getString(R.string.lock_in_private_folder));
        tap(main.getString(R.string.ok));
        assertEquals(LockActivity.class.getName(), MediaDevice.nextActivity(main).getComponent().getClassName());

        menuOf("Trip", main.getString(R.string.rename));
        ((EditText) findOnTop("Trip")).setText("Sea");
        tap(main.getString(R.string.ok));
        MediaDevice.assertShows(top(), "Sea");
        // cam sits at root/DCIM/Camera/cam.mp4, so three steps up from it is the root. The renamed
        // folder's file must then be at root/Movies/Sea/beach.mp4.
        assertTrue(new File(cam.getParentFile().getParentFile().getParent(), "Movies/Sea/beach.mp4").exists());
        // Renaming Movies/Trip must not rewrite Movies/Trips/reef.mp4 just because its path starts
        // the same way.
        assertTrue("a folder whose name starts alike keeps its path", device.libraryPaths().contains(reef.getPath()));

        // Hiding asks for confirmation and then shows a notice that needs its own OK; only after
        // that does the row leave the list.
        menuOf("Sea", main.getString(R.string.hide_from_list));
        tap(main.getString(R.string.ok));
        MediaDevice.assertShows(top(), main.getString(R.string.hide_from_list_callback_msg));
        tap(main.getString(R.string.ok));
        assertTrue(MediaDevice.waitFor(() -> rowIn(top(), "Sea") == null, 5_000));

        // Deleting the Camera folder from storage must remove its only file and its row.
        menuOf("Camera", main.getString(R.string.video_delete));
        tap(main.getString(R.string.delete_file_from_storage));
        tap(main.getString(R.string.video_delete));
        assertTrue(MediaDevice.waitFor(() -> !cam.exists() && rowIn(top(), "Camera") == null, 5_000));
    }

    @Test
    public void selectedVideosAndFoldersShowSelectedAndAreDeletedLockedOrActedOn() {
        File beach = device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        File alpha = device.video("Movies/Trip/alpha.mp4", 7_000_000, 30_000);
        device.video("Movies/Trip/cliff.mp4", 6_000_000, 60_000);
        File cam = device.video("DCIM/Camera/cam.mp4", 2_000_000, 60_000);
        Activity main = device.startToMainScreen();
        tab(main, 1);
        // Long-pressing a video on the list tab opens the edit screen. Tapping alpha there brings
        // the count in the title to two, together with the pressed beach.
        longPress("beach");
        Activity edit = device.launch(next(main));
        tap("alpha");
        MediaDevice.assertShows(top(), main.getString(R.string.select_medias, 2));
        // Ticks are read from each row's selector image: beach and alpha are picked, cliff and cam
        // are not.
        assertEquals(asList(true, true, false, false), checked(edit, "beach", "alpha", "cliff", "cam"));
        View all = edit.findViewById(R.id.image_video_selector);
        // The first press of the select-all control picks all four videos, as the title and the
        // ticks confirm.
        press(all);
        MediaDevice.assertShows(top(), main.getString(R.string.select_medias, 4));
        assertEquals(asList(true, true, true, true), checked(edit, "beach", "alpha", "cliff", "cam"));
        press(all);
        // After the phone turns, the toolbar still acts on the videos picked.
        edit = device.rotate(edit);
        // The picks are made on the rebuilt screen, so the toolbar actions below use the selection
        // held after the rotation.
        tap("beach");
        tap("alpha");

        press(edit.findViewById(R.id.main_title_image_more));
        tap(main.getString(R.string.video_info));
        // The info dialog for a selection shows the number of videos picked, here "2".
        MediaDevice.assertShows(top(), main.getString(R.string.video_list_videos_count, "2"));
        tap(main.getString(R.string.ok));
        press(edit.findViewById(R.id.menu_safe));
        tap(main.getString(R.string.ok));
        assertEquals(LockActivity.class.getName(), next(edit).getComponent().getClassName());
        // Deleting from storage must remove both picked files, and beach's row must leave the
        // list.
        press(edit.findViewById(R.id.iv_delete));
        tap(main.getString(R.string.delete_file_from_storage));
        tap(main.getString(R.string.video_delete));
        assertTrue(MediaDevice.waitFor(() -> !beach.exists() && !alpha.exists() && rowIn(top(), "beach") == null, 5_000));
        // The edit screen is finished by hand so that the main screen is on top again.
        edit.finish();

        tab(main, 0);
        // After beach and alpha are deleted, Trip holds only cliff. A long press on Trip and a tap
        // on Camera give "2 / 2".
        longPress("Trip");
        Activity folders = device.launch(next(main));
        tap("Camera");
        MediaDevice.assertShows(top(), "2 / 2");
        assertEquals(asList(true, true), checked(folders, "Trip", "Camera"));
        // The hide button here asks to lock the picked folders and leads to LockActivity.
        press(folders.findViewById(R.id.iv_title_hide));
        tap(main.getString(R.string.ok));
        assertEquals(LockActivity.class.getName(), next(folders).getComponent().getClassName());
        tap("Trip");
        press(folders.findViewById(R.id.iv_title_more));
        // As in the folder menu, hiding needs a confirmation and then an OK on the notice.
        tap(main.getString(R.string.hide_from_list));
        tap(main.getString(R.string.ok));
        tap(main.getString(R.string.ok));
        assertTrue(MediaDevice.waitFor(() -> rowIn(top(), "Trip") == null, 5_000));
        tap("Camera");
        // Delete from storage on the selection must remove cam's file.
        press(folders.findViewById(R.id.iv_title_delete));
        tap(main.getString(R.string.delete_file_from_storage));
        tap(main.getString(R.string.video_delete));
        assertTrue(MediaDevice.waitFor(() -> !cam.exists(), 5_000));
    }

    @Test
    public void playlistIsMadeFilledShownWithItsShuffleHeaderRenamedAndDeleted() {
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        device.video("Movies/Trip/alpha.mp4", 7_000_000, 30_000);
        Activity main = device.startToMainScreen();
        tab(main, 3);
        // The new playlist dialog proposes the default list name followed by " 1".
        press(shown(main, R.id.iv_add_playlist));
        String name = main.getString(R.string.new_list) + " 1";
        MediaDevice.assertShows(top(), name);
        tap(main.getString(R.string.ok));
        Activity select = device.launch(next(main));
        assertEquals(ActivitySelectMedia.class, select.getClass());
        // The media picker first offers sources; all_video lists every video, so beach can be
        // picked.
        tap(main.getString(R.string.all_video));
        tap("beach");
        MediaDevice.assertShows(top(), main.getString(R.string.some_media_selected, "1"));
        press(select.findViewById(R.id.select_media_done));
        // Done saves the pick and finishes the picker; waitFor gives this up to five seconds.
        assertTrue(MediaDevice.waitFor(select::isFinishing, 5_000));

        tap(name);
        Activity list = device.launch(next(main));
        assertEquals(ActivityMediaList.class, list.getClass());
        MediaDevice.assertShows(top(), "beach");
        // The shuffle header carries the list's size in brackets: one video gives " (1)".
        MediaDevice.assertShows(top(), main.getString(R.string.shuffle_all_main_top) + " (1)");
        // The add button on the list screen reopens the picker.
        press(list.findViewById(R.id.image_add_songs));
        assertEquals(ActivitySelectMedia.class.getName(), next(list).getComponent().getClassName());
        list.finish();

        // list_rename sits in the playlist row's menu, which menuOf reaches through whichever of
        // its three more-button ids the row has.
        menuOf(name, main.getString(R.string.list_rename));
        ((EditText) findOnTop(name)).setText("Trips");
        tap(main.getString(R.string.ok));
        assertTrue(MediaDevice.waitFor(() -> rowIn(top(), "Trips") != null, 5_000));
        menuOf("Trips", main.getString(R.string.list_delete));
        // Deleting a playlist takes a single delete tap, with no storage question.
        tap(main.getString(R.string.delete));
        assertTrue(MediaDevice.waitFor(() -> rowIn(top(), "Trips") == null, 5_000));
    }

    @Test
    public void searchFindsTitlesPlaysOrLocatesAndKeepsTheKeywords() {
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        device.video("Movies/Trip/alpha.mp4", 7_000_000, 30_000);
        device.video("DCIM/Camera/cam.mp4", 2_000_000, 60_000);
        Activity main = device.startToMainScreen();
        press(shown(main, R.id.main_title_image_search));
        Activity search = device.launch(next(main));
        EditText field = search.findViewById(R.id.search_src_text);
        // Titles match regardless of case: "A" finds alpha, beach and cam, each of which holds an
        // a.
        field.setText("A");
        // 500 ms of run time lets the typed keyword reach the list before the list is read.
        MediaDevice.run(500);
        // Only which videos match is checked, so the names are sorted before comparing.
        assertEquals(asList("alpha", "beach", "cam"), sorted(names(search.findViewById(R.id.recyclerview))));
        field.setText("be");
        MediaDevice.run(500);
        assertEquals(asList("beach"), names(search.findViewById(R.id.recyclerview)));
        tap("beach");
        assertEquals(VideoPlayActivity.class.getName(), next(search).getComponent().getClassName());
        search.finish();

        press(shown(main, R.id.main_title_image_search));
        search = device.launch(next(main));
        // Reopening search shows the kept keywords; tapping "be" puts that keyword back in the
        // field.
        MediaDevice.assertShows(top(), main.getString(R.string.search_history));
        tap("be");
        assertEquals("be", ((EditText) search.findViewById(R.id.search_src_text)).getText().toString());
        // Locate opens the video's folder screen, which shows Trip.
        menuOf("beach", main.getString(R.string.video_locate));
        Activity folder = device.launch(next(search));
        assertEquals(FolderVideoActivity.class, folder.getClass());
        MediaDevice.assertShows(top(), "Trip");
        folder.finish();

        ((EditText) search.findViewById(R.id.search_src_text)).setText("");
        // Clearing the field brings back the history list, where each keyword row has its own
        // delete button.
        MediaDevice.run(500);
        press(rowOf("be").findViewById(R.id.delete_iv));
        assertTrue(MediaDevice.waitFor(() -> rowIn(top(), "be") == null, 5_000));
    }

    @Test
    public void playedVideoShowsUnderTodayInRecentVideosUntilRemoved() {
        device.video("Movies/Trip/beach.mp4", 5_000_000, 90_000);
        device.video("Movies/Trip/alpha.mp4", 7_000_000, 30_000);
        Activity main = device.startToMainScreen();
        tap("Trip");
        Activity folder = device.launch(next(main));
        tap("beach");
        // Opening the player and finishing it at once is enough to record beach as played.
        device.launch(next(folder)).finish();
        folder.finish();

        tap(main.getString(R.string.recent_play));
        Activity recent = device.launch(next(main));
        assertEquals(HistoryVideoActivity.class, recent.getClass());
        MediaDevice.assertShows(top(), main.getString(R.string.today));
        // Only beach was played, so it is the single row under today's header.
        assertEquals(asList("beach"), names(recent.findViewById(R.id.recyclerview)));
        menuOf("beach", main.getString(R.string.video_remove));
        // Removing the last entry leaves the empty-history tip.
        MediaDevice.assertShows(top(), main.getString(R.string.no_recent_history_tips));
    }

    // ---- the user's hands: taps on whatever window is on top (dialogs and popups included)

    private static void tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.bottom_tab)).getChildAt(index).performClick();
        // Tab buttons are the children of bottom_tab in order. A second of run time follows before
        // any views are searched.
        MediaDevice.run(1000);
    }

    /** The next screen the activity opens, once it has asked for one. */
    private static Intent next(Activity activity) {
        // The shadow's queue is peeked, not consumed, for up to ten seconds before nextActivity
        // reads it. waitFor's result is ignored, so the caller's own checks decide whether the
        // test fails.
        MediaDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        return MediaDevice.nextActivity(activity);
    }

    private static void press(View view) {
        // performClick calls the listener directly, without touch events. 800 ms of run time
        // follows so that any dialog or popup it opens is up before the next lookup.
        view.performClick();
        MediaDevice.run(800);
    }

    /** The shown view of that id (the main screen keeps one per tab). */
    private static View shown(Activity activity, int id) {
        // Every view with the id is gathered, hidden ones too, and the first one shown on screen
        // wins. Since the main screen keeps one copy per tab page, that is the current tab's copy.
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        // The failure names the id by its resource entry name rather than its number.
        throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
    }

    private static void collect(View view, int id, List<View> found) {
        // The walk is depth-first, parent before children, so found keeps layout order.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The names of the videos or folders a list shows, in order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so rows the list has not laid out are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_video_name);
            // Video rows and folder rows use different name ids; a row with neither is skipped.
            if (name == null) {
                name = list.getChildAt(i).findViewById(R.id.video_folder_item_name);
            }
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The windows the device shows, bottom first: screens, dialogs, popups; left screens aside. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            // WindowManagerGlobal is hidden API, so its singleton and its mViews list of window
            // root views are reached by reflection.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View root : (List<View>) views.get(global.getMethod("getInstance").invoke(null))) {
                Activity activity = activityOf(root);
                // Windows with no screen behind them, such as popups, are kept. Windows of
                // finishing screens are dropped, so a finished folder or search screen no longer
                // counts as on top.
                if (activity == null || !activity.isFinishing()) {
                    shown.add(root);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            // A reflection failure means the lookup itself broke, so the test fails outright.
            throw new AssertionError(e);
        }
    }

    /** The screen a window belongs to (a screen's own decor has a context of its own). */
    private static Activity activityOf(View view) {
        Context context = view.getContext();
        // Dialogs and popups can hold the screen inside wrapper contexts, so the chain of base
        // contexts is followed until a screen turns up.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        // When the view's context is not a screen, its first child decides, recursively. A leaf
        // with no screen gives null.
        return view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                ? activityOf(((ViewGroup) view).getChildAt(0)) : null;
    }

    private static View top() {
        List<View> windows = windows();
        // The last window is the top one; with no windows at all, get throws.
        return windows.get(windows.size() - 1);
    }


    /** The view showing the text in the topmost window that has it. */
    private static View findOnTop(String text) {
        List<View> windows = windows();
        // Searching from the top down finds a dialog's copy of a text before the same text on the
        // screen beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = MediaDevice.find(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("\"" + text + "\" is not shown");
    }

    private static List<String> sorted(List<String> names) {
        // A copy is sorted so that the caller's list keeps its display order.
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    /** Whether each row's check mark shows as ticked. */
    private static List<Boolean> checked(Activity screen, String... rows) {
        List<Boolean> ticked = new ArrayList<>();
        for (String row : rows) {
            ImageView box = rowOf(row).findViewById(R.id.image_video_selector);
            if (box == null) {
                box = rowOf(row).findViewById(R.id.video_folder_item_select);
            }
            // A ticked box has a LayerDrawable as its current drawable; any other drawable counts
            // as unticked.
            ticked.add(box.getDrawable().getCurrent() instanceof LayerDrawable);
        }
        return ticked;
    }

    /** Opens the row's menu (its "more" button) and taps the item. */
    private static void menuOf(String row, String item) {
        // Rows from different lists name their more button differently, so the three ids are tried
        // in turn.
        View view = rowOf(row);
        View more = view.findViewById(R.id.image_more);
        if (more == null) {
            more = view.findViewById(R.id.video_folder_item_more);
        }
        if (more == null) {
            more = view.findViewById(R.id.media_item_menu);
        }
        press(more);
        tap(item);
    }

    /** The row of the innermost list on top that shows the text. */
    private static View rowOf(String text) {
        // reveal scrolls the text into the laid-out part of a list before rowIn searches for it.
        reveal(text);
        View row = rowIn(top(), text);
        if (row == null) {
            // The failure lists the texts on top, to show what was there instead.
            throw new AssertionError("no row \"" + text + "\" in " + MediaDevice.texts(top()));
        }
        return row;
    }

    private static View rowIn(View view, String text) {
        // Only shown lists count, so the lists of hidden tabs are passed over. Within a list, the
        // first row that contains the text wins.
        if (view instanceof RecyclerView && view.isShown()) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                View row = ((RecyclerView) view).getChildAt(i);
                if (MediaDevice.find(row, text) != null) {
                    // A page of a pager holds lists of its own.
                    View inner = row instanceof ViewGroup ? rowIn(((ViewGroup) row).getChildAt(0), text) : null;
                    // If the row is a page whose first child holds a list with the text, the inner
                    // row is returned, so menus and ticks come from the real item.
                    return inner != null ? inner : row;
                }
            }
        } else if (view instanceof ViewGroup) {
            // Other groups are searched child by child, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowIn(((ViewGroup) view).getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Taps the text: its row in a list or popup, or the nearest view that takes taps. */
    private static void tap(String text) {
        reveal(text);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> shown = new ArrayList<>();
            collectTexts(windows.get(i), text, shown);
            for (View view : shown) {
                // A text view is rarely clickable itself. The walk climbs to the nearest parent
                // with a listener or the clickable flag, stopping at a child of an AdapterView,
                // since items there take clicks through their list.
                while (view.getParent() instanceof View && !view.hasOnClickListeners() && !view.isClickable()
                        && !(view.getParent() instanceof AdapterView)) {
                    view = (View) view.getParent();
                }
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    // For rows of AdapterViews, such as popup menus and list dialogs, the item
                    // click is fired with the row's position and id, as a real tap would.
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else if (view.hasOnClickListeners() || view.isClickable()) {
                    view.performClick();
                } else {
                    // A match with no tappable ancestor is passed over in favour of the next one.
                    continue;
                }
                MediaDevice.run(800);
                return;
            }
        }
        // Every window was searched without finding a tappable match.
        throw new AssertionError("\"" + text + "\" can't be tapped");
    }

    private static void collectTexts(View view, String text, List<View> shown) {
        // Hidden subtrees are pruned, so a text on a hidden tab or a gone view is never tapped.
        if (!view.isShown()) {
            return;
        }
        // The whole text must be equal, so "be" does not match "beach".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            shown.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), text, shown);
            }
        }
    }

    /** The text on top, scrolling the top window's lists to it as the finger would. */
    private static View reveal(String text) {
        // The wait gives the text up to two seconds to appear. Its result is ignored, since
        // scrolling may still bring the text into view.
        MediaDevice.waitFor(() -> MediaDevice.find(top(), text) != null, 2_000);
        List<View> lists = new ArrayList<>();
        collectLists(top(), lists);
        for (View list : lists) {
            RecyclerView recycler = (RecyclerView) list;
            // Each innermost list is scrolled one position at a time from the top, and the loop
            // stops at the first check that finds the text. With the text on the eighth row, for
            // example, positions 0 to 7 are visited.
            for (int position = 0; MediaDevice.find(top(), text) == null && position < recycler.getAdapter().getItemCount(); position++) {
                recycler.scrollToPosition(position);
                MediaDevice.run(100);
            }
        }
        // findOnTop then returns the view or fails naming the text.
        return findOnTop(text);
    }

    /** The lists shown that hold no list of their own (a pager's pages hold lists). */
    private static boolean collectLists(View view, List<View> lists) {
        // The result tells whether this subtree already holds a list, so an outer pager or list
        // that contains lists is not added itself.
        boolean nested = false;
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                nested |= collectLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
        // Lists without an adapter are left out, because reveal asks each list for its item count.
        if (view instanceof RecyclerView && view.isShown() && !nested && ((RecyclerView) view).getAdapter() != null) {
            lists.add(view);
            return true;
        }
        return nested;
    }

    private static void longPress(String text) {
        // The row found may be an inner view, so the walk climbs to the first long-clickable
        // ancestor and long-presses that.
        View view = rowOf(text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        MediaDevice.run(800);
    }

    /** A finger pulls the list down from its top, as to refresh it. */
    private static void pull(View view) {
        // All events share one down time, and the event times rise as the finger moves.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // From y=10 the finger moves in 30-pixel steps to 600, twenty moves in all, each stamped y
        // ms after the down. It lifts at 700 ms.
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // The spinner settles with a view animation, which only a drawn screen plays out; the
        // refresh starts when it ends.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            // Each child that carries an animation gets View's hidden onAnimationEnd called by
            // reflection, which ends the animation at once so the refresh can start.
            View spinner = ((ViewGroup) view).getChildAt(i);
            if (spinner.getAnimation() != null) {
                try {
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(spinner);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // 1.5 seconds of run time lets the refresh finish before the caller reads the list.
        MediaDevice.run(1500);
    }
}
