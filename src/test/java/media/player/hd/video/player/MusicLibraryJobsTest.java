/*
 * Drives the music part of the app through the main screen the way a user would, under
 * Robolectric, and checks the results in the player queue, the media database, the media store and
 * the file system. Each test fills a fresh MediaDevice with songs, starts the main screen and
 * opens the Audio tab through musicTab. It then taps, picks in menus and sheets, drags and reads
 * back. The row, tap, pickInMenu, pickInSheet and drag helpers turn a visible text or view id into
 * the touch a finger would make. Robolectric only records the screens the app starts, so next and
 * device.launch open each one by hand, and results from screens opened that way are handed back
 * with receiveResult. Field main is set by musicTab, and the helpers that read it need musicTab to
 * run first in each test.
 */
package media.player.hd.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.res.XmlResourceParser;
import android.content.pm.ShortcutManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityDeletedMusic;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.MusicPlayActivity;

import app.database.MediaDatabase;
import backup.BackupManager;

import app.player.PlayerManager;

import util.ArgumentCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The music library's jobs, each from the main screen's Audio tab as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own device and store.
     */
    private final MediaDevice device = new MediaDevice();
    /**
     * The main screen started by musicTab. It stays null until musicTab runs, and tab, musicTitle,
     * songMenu and addToPlaylist all read it.
     */
    private Activity main;

    /** Songs Music/<folder>/<title>.mp3 in the media store, then the start and the Audio tab, allowed. */
    private View musicTab(String... songs) {
        // The songs go into the store before the main screen starts, and the two numbers are
        // passed unchanged for every song.
        for (String song : songs) {
            device.audio("Music/" + song + ".mp3", 3_000_000, 120_000);
        }
        main = device.startToMainScreen();
        // The bottom bar is clicked by the Audio label's text, not by a view id.
        MediaDevice.click(main.findViewById(R.id.bottom_tab), main.getString(R.string.video_left_menu_audio));
        // The allow prompt is answered first, then the system permission request it leads to.
        MediaDevice.click(screen(main), main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
        return screen(main);
    }

    /**
     * The window's decor view is the root that every find and click in these tests searches.
     */
    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View screen(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * Robolectric records the Intent that from started but does not start it; this launches it and
     * returns the new screen.
     */
    private Activity next(Activity from) {
        return device.launch(MediaDevice.nextActivity(from));
    }

    /** The Audio tab's own title bar (the other tabs have theirs under the same ids). */
    private View musicTitle() {
        // Its parent holds the tab layout and the title buttons, such as more and search, that the
        // tests tap inside it.
        return (View) main.findViewById(R.id.tab_layout).getParent();
    }

    /**
     * Index 0 is used for the song list, 1 for albums, 2 for artists and 4 for folders, as the
     * assertions in the tests show.
     */
    private void tab(int index) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(index).view.performClick();
        // Lets the newly selected page load before the caller looks for its rows.
        MediaDevice.run(500);
    }

    /** The list row that shows the text, scrolled to as the user scrolls. */
    private static View row(View root, String text) {
        // Scrolling goes through each shown list in tree order and stops as soon as the text
        // appears in any of them.
        List<RecyclerView> lists = new ArrayList<>();
        lists(root, lists);
        for (RecyclerView list : lists) {
            // One position at a time, so a long list is walked until the text is laid out. With no
            // match, the loop ends at the adapter's item count and the assertion below fails.
            for (int i = 0; MediaDevice.find(root, text) == null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                MediaDevice.run(100);
            }
        }
        MediaDevice.assertShows(root, text);
        View view = MediaDevice.find(root, text);
        // The climb stops at the direct child of a RecyclerView, so the text must sit inside a
        // list row, never in a header or title outside one.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * A RecyclerView that is hidden, or that is a pager's own page list, is still a ViewGroup, so
     * the else branch searches its children. This way lists inside each pager page are found.
     */
    private static void lists(View view, List<RecyclerView> lists) {
        // A pager's pages are not a list the user scrolls.
        if (view.isShown() && view instanceof RecyclerView && !(view.getParent() instanceof ViewPager2)) {
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    private static void tap(View root, int id) {
        View view = root.findViewById(id);
        // A view that is gone, hidden or never laid out, with zero width, fails here instead of
        // being clicked where no user could reach it.
        assertTrue("a finger can reach it", view.isShown() && view.getWidth() > 0);
        view.performClick();
        MediaDevice.run(500);
    }

    /** Picks the row of the open popup menu that shows the text. */
    private static void pickInMenu(String text) {
        // The most recent popup window's content is taken to be a ListView, as the overflow menus
        // in these tests are.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MediaDevice.texts(list.getChildAt(i)).contains(text)) {
                // Only children that are laid out are checked, so the entry must be among the rows
                // the popup shows.
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                MediaDevice.run(500);
                return;
            }
        }
        // The message lists every text the popup shows, to tell which entry was missing.
        throw new AssertionError(text + " not in " + MediaDevice.texts(list));
    }

    /** Picks the row of the open bottom sheet that shows the text, scrolling the sheet to it. */
    private static void pickInSheet(String text) {
        // The sheet is the latest dialog, so it must be the one opened last, by the row menu tap
        // just before.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = sheet.findViewById(R.id.bottom_recycler_view);
        // Same walk as in row, but limited to the sheet's own list.
        for (int i = 0; MediaDevice.find(sheet, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            MediaDevice.run(100);
        }
        MediaDevice.click(sheet, text);
    }

    /**
     * getQueue(false) elements are cast to MediaItem, and each is read by getTitle2, the name the
     * list rows show (for example alpha for Music/Band/alpha.mp3).
     */
    private static List<String> queueTitles() {
        List<String> titles = new ArrayList<>();
        for (Object item : PlayerManager.getInstance().getQueue(false)) {
            titles.add(((MediaItem) item).getTitle2());
        }
        return titles;
    }

    private static void swipe(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        // A press at x = 2 and a release 10 ms later. With equal fromY and toY, as in the index
        // test, this is a tap at a single spot.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 2, toY, 0));
        MediaDevice.run(300);
    }

    @Test
    public void tracksSortIndexAndCurrentSongThenTheSetTabs() {
        // Ten songs in two folders: seven under Band and three under Other.
        View screen = musicTab("Band/alpha", "Band/bravo", "Band/charlie", "Band/delta", "Band/echo",
                "Band/foxtrot", "Band/golf", "Other/hotel", "Other/india", "Other/juliet");
        tap(musicTitle(), R.id.main_title_image_more);
        pickInMenu(main.getString(R.string.sort_by));
        pickInMenu(main.getString(R.string.sort_title_reverse));
        // With title order reversed, the list reads juliet down to alpha, so juliet is row 0 and
        // alpha is row 9.
        RecyclerView songs = (RecyclerView) row(screen, "juliet").getParent();
        LinearLayoutManager layout = (LinearLayoutManager) songs.getLayoutManager();
        assertEquals(0, layout.findFirstVisibleItemPosition());

        // A scroll shows the letter index; a touch on its last letter jumps to the songs under A.
        songs.smoothScrollBy(0, 200);
        MediaDevice.run(300);
        View index = screen.findViewById(R.id.recyclerview_index);
        assertTrue(index.isShown());
        // Two pixels above the bottom padding is the lowest spot still on the index's letters,
        // which in reversed order is A.
        swipe(index, index.getHeight() - index.getPaddingBottom() - 2, index.getHeight() - index.getPaddingBottom() - 2);
        MediaDevice.assertShows(screen, "alpha");

        // The song played is found again from the top of the list.
        MediaDevice.click(screen, "alpha");
        // Clicking a song row starts it playing.
        assertEquals("alpha", PlayerManager.getInstance().getCurrentItem().getTitle2());
        songs.smoothScrollToPosition(0);
        MediaDevice.run(300);
        // From the top of the list, the locate button scrolls to the playing song.
        tap(screen, R.id.recyclerview_location);
        // alpha is the last of the ten reversed rows, index 9, so finding it makes it the last
        // visible item.
        assertEquals(9, layout.findLastVisibleItemPosition());

        tab(1);
        MediaDevice.assertShows(screen, "Album");
        tab(2);
        MediaDevice.assertShows(screen, "Artist");
        tab(4);
        MediaDevice.assertShows(screen, "Band");
        MediaDevice.assertShows(screen, "Other");
    }

    @Test
    public void aSetOpensWithItsSongsAndPlaysThem() {
        // Both Band songs share a folder, and all three songs end up in the one album named Album.
        View screen = musicTab("Band/alpha", "Band/bravo", "Other/charlie");
        tab(4);
        MediaDevice.click(screen, "Band");
        // The folder screen is opened from main, so next launches it from main's recorded Intent.
        Activity folder = next(main);
        MediaDevice.assertShows(screen(folder), "bravo");
        assertFalse(MediaDevice.texts(screen(folder)).contains("charlie"));
        // The floating button plays the whole folder: the queue becomes its two songs in list
        // order.
        tap(screen(folder), R.id.main_float_button);
        assertEquals(List.of("alpha", "bravo"), queueTitles());
        assertTrue(PlayerManager.getInstance().isPlaying());

        tab(1);
        MediaDevice.click(screen, "Album");
        Activity album = next(main);
        // Clicking a song inside the album queues the whole album and starts the clicked one, so
        // charlie is current with all three queued.
        MediaDevice.click(screen(album), "charlie");
        assertEquals(List.of("alpha", "bravo", "charlie"), queueTitles());
        assertEquals("charlie", PlayerManager.getInstance().getCurrentItem().getTitle2());
    }

    /** The song row's menu, then the entry that shows the text. */
    private void songMenu(View screen, String song, int entry) {
        // The menu button inside the song's row opens a bottom sheet, and the entry is picked by
        // the text of the given string resource.
        tap(row(screen, song), R.id.music_item_menu);
        pickInSheet(main.getString(entry));
    }

    @Test
    public void theSongMenuActsOnItsSong() {
        View screen = musicTab("Band/alpha", "Band/bravo", "Band/charlie");
        MediaDevice.click(screen, "alpha");
        // Clicking alpha queued the list alpha, bravo, charlie. Play next puts charlie after the
        // current alpha, giving alpha, charlie, bravo, charlie.
        songMenu(screen, "charlie", R.string.play_next);
        songMenu(screen, "bravo", R.string.add_to_queue);
        // Add to queue then appends bravo at the end, giving the five titles asserted.
        assertEquals(List.of("alpha", "charlie", "bravo", "charlie", "bravo"), queueTitles());

        songMenu(screen, "alpha", R.string.add_to_list);
        Activity lists = next(main);
        MediaDevice.click(screen(lists), main.getString(R.string.my_favorite));
        assertTrue(lists.isFinishing());
        // Set 1 is the favourites set picked as my_favorite above, and alpha is its first item.
        assertEquals("alpha", ((MediaItem) MediaDatabase.queryItemsInSet(0, new MediaSet(1), false).get(0)).getTitle2());

        songMenu(screen, "bravo", R.string.edit_track_info);
        // The info dialog shows the song's full path under external storage.
        MediaDevice.assertShows(screen(ShadowDialog.getLatestDialog()), new File(Environment.getExternalStorageDirectory(), "Music/Band/bravo.mp3").getPath());
        ShadowDialog.getLatestDialog().dismiss();
        songMenu(screen, "bravo", R.string.share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Share wraps a send Intent in a chooser, and the song's file is the stream of the inner
        // Intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("bravo.mp3"));

        // The ringtone waits for the settings permission, given on the system's screen.
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // With write-settings denied, the ringtone entry must send the user to the system's
        // manage-write-settings screen instead of setting anything.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        songMenu(screen, "charlie", R.string.dlg_ringtone);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The pause and resume stand for the user coming back from that screen after allowing it.
        // Only then is the ringtone expected to be set.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The result of waitFor is not asserted here, because the equality check below fails
        // anyway if the ringtone never appears.
        MediaDevice.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE) != null, 2_000);
        assertEquals(Uri.parse("content://media/external/audio/media/3"), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));

        songMenu(screen, "bravo", R.string.video_delete);
        View confirm = screen(ShadowDialog.getLatestDialog());
        // The extra area of the confirm dialog is tapped before OK. Here the file itself must be
        // removed from storage, unlike the delete in hiddenFoldersDeletedSongsAndFolderScans,
        // which skips this tap and whose song can be restored.
        tap(confirm, R.id.dialog_commen_extra_layout);
        tap(confirm, R.id.dialog_button_ok);
        assertTrue(MediaDevice.waitFor(() -> !new File(Environment.getExternalStorageDirectory(), "Music/Band/bravo.mp3").exists(), 3_000));
        assertTrue(MediaDevice.waitFor(() -> MediaDevice.find(screen, "bravo") == null, 3_000));
    }

    @Test
    public void theSetMenusActOnTheirSets() {
        device.audio("Music/Live/xray.mp3", 3_000_000, 120_000);
        // Writes straight to the store's table, so xray's album becomes Live while alpha and bravo
        // stay in the album named Album.
        device.store.db.execSQL("update audio set album = 'Live' where title = 'xray'");
        View screen = musicTab("Band/alpha", "Band/bravo");
        MediaDevice.click(screen, "alpha");
        tab(1);
        // Clicking alpha queued the song list, alpha, bravo, xray. Play next on Live inserts xray
        // after alpha, giving alpha, xray, bravo, xray.
        tap(row(screen, "Live"), R.id.music_item_menu);
        pickInSheet(main.getString(R.string.play_next));
        tap(row(screen, "Album"), R.id.music_item_menu);
        pickInSheet(main.getString(R.string.add_to_queue));
        // Album's add to queue appends alpha and bravo, giving six items. It is waited for because
        // the set's songs are queued without blocking the tap.
        assertTrue(MediaDevice.waitFor(() -> queueTitles().size() == 6, 2_000));
        assertEquals(List.of("alpha", "xray", "bravo", "xray", "alpha", "bravo"), queueTitles());

        tap(row(screen, "Live"), R.id.music_item_menu);
        pickInSheet(main.getString(R.string.add_to_home_screen));
        // Robolectric's ShortcutManager keeps the pinned shortcut, whose Intent is launched below
        // as the home screen would.
        ShortcutInfo pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("Live", pinned.getShortLabel().toString());
        Activity fromHome = device.launch(pinned.getIntent());
        MediaDevice.assertShows(screen(fromHome), "xray");
        fromHome.finish();

        // In the set's own screen, its menu renames it.
        MediaDevice.click(screen, "Live");
        Activity album = next(main);
        // Tapping the album row in the Albums tab opens its own screen, whose menu_more opens a
        // popup menu, not a sheet.
        tap(screen(album), R.id.menu_more);
        pickInMenu(main.getString(R.string.rename));
        View rename = screen(ShadowDialog.getLatestDialog());
        ((TextView) rename.findViewById(R.id.new_playlist_edittext)).setText("Concert");
        tap(rename, R.id.dialog_button_ok);
        MediaDevice.assertShows(screen(album), "Concert");
        album.finish();
        MediaDevice.assertShows(screen, "Concert");

        // The Folders tab still lists Live by its folder name, though the album was renamed
        // Concert.
        tab(4);
        tap(row(screen, "Live"), R.id.music_item_menu);
        // Hiding the folder takes its row out of the list.
        pickInSheet(main.getString(R.string.hide_from_list));
        assertTrue(MediaDevice.waitFor(() -> MediaDevice.find(screen, "Live") == null, 2_000));
        tap(row(screen, "Band"), R.id.music_item_menu);
        // Deleting the Band folder is checked on the song list: both of its songs must leave it.
        pickInSheet(main.getString(R.string.video_delete));
        tap(screen(ShadowDialog.getLatestDialog()), R.id.dialog_button_ok);
        tab(0);
        assertTrue(MediaDevice.waitFor(() -> MediaDevice.find(screen, "alpha") == null && MediaDevice.find(screen, "bravo") == null, 2_000));
    }

    /** Drags the row's handle (a view of the row with the id) down by the given number of rows. */
    private static void drag(View row, int handleId, int rows) {
        // The row's parent is the list that receives the touch events, since its touch helper
        // takes the drag.
        RecyclerView list = (RecyclerView) row.getParent();
        View handle = row.findViewById(handleId);
        // The press lands on the handle's horizontal centre and the row's vertical centre, in the
        // list's coordinates.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Past the middle of the last row it passes, where the row swaps places.
        float distance = (rows + Math.signum(rows) / 2) * row.getHeight();
        // Ten moves, each a tenth of the distance, with MediaDevice.run between them so the list
        // can react to each step.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y + step * distance / 10, 0));
            MediaDevice.run(100);
        }
        // The release is at the full distance. For rows = 1 and a 100 px row, that is 150 px below
        // the press; for rows = -1 it is 150 px above.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + distance, 0));
        // The long run after release lets the reordered list settle before callers read the
        // database or the queue.
        MediaDevice.run(2_000);
    }

    /**
     * Reads the set's items from the database in stored order, so reorders and removals show up
     * here.
     */
    private static List<String> titles(int setId) {
        List<String> titles = new ArrayList<>();
        for (Object item : MediaDatabase.queryItemsInSet(0, new MediaSet(setId), false)) {
            titles.add(((MediaItem) item).getTitle2());
        }
        return titles;
    }

    private void addToPlaylist(View screen, String song, String playlist) {
        // A second apart, as the menu takes taps; its guard reads the wall clock.
        MediaDevice.runRealTime(1_000);
        // The song's row menu leads to the list picker screen, which main starts and next
        // launches.
        songMenu(screen, song, R.string.add_to_list);
        Activity lists = next(main);
        // A playlist not yet listed is first created through the new-list dialog, and the song
        // goes into it. Otherwise the existing entry is clicked.
        if (MediaDevice.find(screen(lists), playlist) == null) {
            tap(screen(lists), R.id.menu_add_to_list);
            View dialog = screen(ShadowDialog.getLatestDialog());
            ((TextView) dialog.findViewById(R.id.new_playlist_edittext)).setText(playlist);
            tap(dialog, R.id.dialog_button_ok);
        } else {
            MediaDevice.click(screen(lists), playlist);
        }
        // Either path must close the picker once the song is added.
        assertTrue(lists.isFinishing());
    }

    @Test
    public void playlistsAreMadeFilledReorderedBackedUpAndRestored() {
        View screen = musicTab("Band/alpha", "Band/bravo", "Band/charlie");
        // Road gets alpha, bravo and charlie in that order, and Home gets only alpha.
        addToPlaylist(screen, "alpha", "Road");
        addToPlaylist(screen, "bravo", "Road");
        addToPlaylist(screen, "charlie", "Road");
        addToPlaylist(screen, "alpha", "Home");
        // Opens the Playlists page of the bottom bar, where the Road row is clicked below.
        MediaDevice.click(main.findViewById(R.id.bottom_tab), main.getString(R.string.player_playlist));
        // Road exists by now, so this returns it and serves only to get its id.
        MediaSet road = MediaDatabase.getOrCreatePlaylist("Road");
        assertEquals(List.of("alpha", "bravo", "charlie"), titles(road.getId()));

        // The playlist's songs: a long press on charlie edits them with charlie ticked; alpha goes
        // below bravo, then the ticked song leaves the list.
        MediaDevice.click(screen, "Road");
        Activity songs = next(main);
        // The long press opens the edit screen with charlie ticked.
        row(screen(songs), "charlie").performLongClick();
        Activity edit = next(songs);
        // Dragging alpha one row down swaps it with bravo, giving bravo, alpha, charlie.
        drag(row(screen(edit), "alpha"), R.id.icon_drag, 1);
        assertEquals(List.of("bravo", "alpha", "charlie"), titles(road.getId()));
        // Removes only the ticked charlie from the playlist.
        tap(screen(edit), R.id.down_item_2);
        assertEquals(List.of("bravo", "alpha"), titles(road.getId()));
        edit.finish();
        songs.finish();

        // The playlist editor, which nothing opens in this version, takes the playlists handed over
        // at launch: Road goes below Home, then Home is deleted.
        List<MediaSet> handed = new ArrayList<>();
        // Sets with an id above 1 are handed over, which leaves out set 1, the favourites set.
        for (Object set : MediaDatabase.queryPlayList(0, true, true)) {
            if (((MediaSet) set).getId() > 1) {
                handed.add((MediaSet) set);
            }
        }
        // The cache must be filled before the launch, as the screen takes its playlists from there
        // under this key.
        ArgumentCache.put("ActivityPlaylistEdit", handed);
        Activity playlists = device.launch(new Intent(main, ActivityPlaylistEdit.class));
        // One row down puts Road after Home in the stored playlist order, which is checked by
        // index below.
        drag(row(screen(playlists), "Road"), R.id.music_item_drag, 1);
        List<String> names = new ArrayList<>();
        for (Object set : MediaDatabase.queryPlayList(0, true, true)) {
            names.add(((MediaSet) set).getName());
        }
        assertTrue(names.toString(), names.indexOf("Home") < names.indexOf("Road"));
        MediaDevice.click(screen(playlists), "Home");
        tap(screen(playlists), R.id.playlist_delete);
        MediaDevice.click(screen(ShadowDialog.getLatestDialog()), main.getString(R.string.ok));
        assertTrue(MediaDevice.waitFor(() -> !MediaDatabase.hasPlaylist("Home"), 2_000));
        playlists.finish();

        // A backup, the playlist deleted, then restored from the backup.
        tap(screen, R.id.main_title_image_more);
        // The backup is made after the reorder and the removal, so it holds Road as bravo, alpha.
        pickInMenu(main.getString(R.string.list_backup));
        assertTrue(MediaDevice.waitFor(() -> BackupManager.getBackupFiles(main).size() == 1, 2_000));
        // Playlist rows use media_item_menu, not music_item_menu like song rows.
        tap(row(screen, "Road"), R.id.media_item_menu);
        pickInSheet(main.getString(R.string.list_delete));
        tap(screen(ShadowDialog.getLatestDialog()), R.id.dialog_button_ok);
        assertTrue(MediaDevice.waitFor(() -> !MediaDatabase.hasPlaylist("Road"), 2_000));
        tap(screen, R.id.main_title_image_more);
        pickInMenu(main.getString(R.string.list_recovery));
        // The recovery dialog lists the backups, and the only one, made above, is child 0.
        ListView backups = screen(ShadowDialog.getLatestDialog()).findViewById(R.id.music_add_listview);
        backups.performItemClick(backups.getChildAt(0), 0, 0);
        assertTrue(MediaDevice.waitFor(() -> MediaDatabase.hasPlaylist("Road"), 2_000));
        // The restored Road holds what it held at backup time, bravo then alpha.
        assertEquals(List.of("bravo", "alpha"), titles(MediaDatabase.getOrCreatePlaylist("Road").getId()));

        tap(row(screen, "Road"), R.id.media_item_menu);
        pickInSheet(main.getString(R.string.list_rename));
        View rename = screen(ShadowDialog.getLatestDialog());
        ((TextView) rename.findViewById(R.id.new_playlist_edittext)).setText("Trip");
        tap(rename, R.id.dialog_button_ok);
        MediaDevice.assertShows(screen, "Trip");
    }

    @Test
    public void theQueueIsReorderedTrimmedSavedAndCleared() {
        View screen = musicTab("Band/alpha", "Band/bravo", "Band/charlie", "Band/delta");
        // Clicking alpha queues all four songs in list order.
        MediaDevice.click(screen, "alpha");

        // The mini player's list: alpha goes below bravo, charlie is removed, the rest is saved.
        tap(screen, R.id.main_list);
        // The mini player's list button opens a dialog whose rows are reordered and removed in
        // place.
        View sheet = screen(ShadowDialog.getLatestDialog());
        // One row down swaps alpha and bravo in the live player queue.
        drag(row(sheet, "alpha"), R.id.current_list_drag, 1);
        assertEquals(List.of("bravo", "alpha", "charlie", "delta"), queueTitles());
        tap(row(sheet, "charlie"), R.id.current_list_remove);
        assertEquals(List.of("bravo", "alpha", "delta"), queueTitles());
        // Saving the queue opens the list picker, and the favourites set then takes the queue's
        // three songs.
        tap(sheet, R.id.current_list_save);
        Activity lists = next(main);
        MediaDevice.click(screen(lists), main.getString(R.string.my_favorite));
        // Set 1, the favourites set, holds the queue as it was after the removal.
        assertEquals(List.of("bravo", "alpha", "delta"), titles(1));
        tap(sheet, R.id.current_list_close);

        // The queue screen, from the now-playing screen: delta goes above alpha, then all goes.
        ViewGroup pager = screen.findViewById(R.id.main_control_pager);
        // The control pager lays its pages side by side. The one whose left edge equals the scroll
        // offset is the page on screen, and only its control is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).findViewById(R.id.music_control_parent).performClick();
            }
        }
        Activity player = next(main);
        tap(screen(player), R.id.control_play_queue);
        Activity queue = next(player);
        // rows = -1 drags upward by one and a half rows, so delta passes alpha and the queue
        // becomes bravo, delta, alpha.
        drag(row(screen(queue), "delta"), R.id.music_item_drag, -1);
        assertEquals(List.of("bravo", "delta", "alpha"), queueTitles());
        // Clearing needs the confirm dialog's OK, then the queue empties without blocking the tap.
        tap(screen(queue), R.id.menu_clear);
        tap(screen(ShadowDialog.getLatestDialog()), R.id.dialog_button_ok);
        assertTrue(MediaDevice.waitFor(() -> queueTitles().isEmpty(), 2_000));
    }

    @Test
    public void batchEditActsOnTheTickedSongs() {
        View screen = musicTab("Band/alpha", "Band/bravo", "Band/charlie", "Band/delta");
        // The long press opens batch edit with alpha ticked, and the click on bravo ticks it too.
        row(screen, "alpha").performLongClick();
        Activity edit = next(main);
        View list = screen(edit);
        MediaDevice.click(list, "bravo");
        tap(list, R.id.main_info_add);
        // The add button starts the playlist picker for a result. It is launched by hand here and
        // its result passed back below.
        Intent pick = MediaDevice.nextActivity(edit);
        Activity playlists = device.launch(pick);
        MediaDevice.click(screen(playlists), "Watch later");
        tap(screen(playlists), R.id.add_to_list);
        assertEquals(List.of("alpha", "bravo"), titles(2));
        // Hands the picker's result to the edit screen as Android would on return. The screen then
        // clears its ticks, as the next queue shows.
        shadowOf(edit).receiveResult(pick, shadowOf(playlists).getResultCode(), shadowOf(playlists).getResultIntent());
        MediaDevice.run(300);

        MediaDevice.click(list, "charlie");
        MediaDevice.click(list, "delta");
        tap(list, R.id.main_info_enqueue);
        // After each action the ticks are cleared, as the asserted queues show: enqueue gives
        // exactly charlie, delta, and play gives just bravo.
        assertEquals(List.of("charlie", "delta"), queueTitles());
        MediaDevice.click(list, "bravo");
        tap(list, R.id.main_info_play);
        // Play replaces the queue with the ticked songs instead of adding to it.
        assertEquals(List.of("bravo"), queueTitles());
        assertTrue(PlayerManager.getInstance().isPlaying());
        MediaDevice.click(list, "alpha");
        tap(list, R.id.main_info_favourite);
        // Favourite adds the ticked alpha to set 1 without blocking the tap, so it is waited for.
        assertTrue(MediaDevice.waitFor(() -> titles(1).equals(List.of("alpha")), 2_000));

        MediaDevice.click(list, "delta");
        tap(list, R.id.main_info_more);
        // Delete is in the more popup, not a button of its own, and needs the dialog's OK.
        pickInMenu(main.getString(R.string.video_delete));
        tap(screen(ShadowDialog.getLatestDialog()), R.id.dialog_button_ok);
        assertTrue(MediaDevice.waitFor(() -> MediaDevice.find(list, "delta") == null, 2_000));
    }

    /**
     * A playlist's screen as ActivityAlbumMusic shows it (nothing in this version opens a playlist
     * there: the Playlists tab opens ActivityMediaList): its menu's "Add songs" picks songs.
     */
    @Test
    public void songsArePickedIntoAPlaylist() {
        View screen = musicTab("Band/alpha", "Band/bravo", "Band/charlie");
        addToPlaylist(screen, "alpha", "Road");
        // Road holds only alpha at this point.
        ActivityAlbumMusic.start(main, MediaDatabase.getOrCreatePlaylist("Road"));
        Activity songs = next(main);
        tap(screen(songs), R.id.menu_more);
        pickInMenu(main.getString(R.string.add_songs));
        Activity picker = next(songs);
        View list = screen(picker);
        ((TextView) list.findViewById(R.id.search_edit_text)).setText("char");
        // Lets the typed query filter the picker's list, after which bravo, not matching char, is
        // no longer shown.
        MediaDevice.run(300);
        // charlie is ticked while filtered, and the clear button brings back the full list so
        // bravo can be ticked as well.
        assertTrue(MediaDevice.find(list, "bravo") == null);
        MediaDevice.click(list, "charlie");
        tap(list, R.id.search_edit_clear);
        MediaDevice.click(list, "bravo");
        // Saving appends the picked songs in the order they were ticked, after the songs already
        // in Road.
        tap(list, R.id.menu_save);
        assertTrue(MediaDevice.waitFor(picker::isFinishing, 2_000));
        // alpha was already there, then charlie and bravo in pick order.
        assertEquals(List.of("alpha", "charlie", "bravo"), titles(MediaDatabase.getOrCreatePlaylist("Road").getId()));
        MediaDevice.assertShows(screen(songs), "charlie");
    }

    @Test
    public void searchFindsSongsAlbumsAndArtists() {
        device.audio("Music/Live/bravado.mp3", 3_000_000, 120_000);
        // bravado gets album Bravo Live and artist Brass, so the query bra can match a song, an
        // album and an artist.
        device.store.db.execSQL("update audio set album = 'Bravo Live', artist = 'Brass' where title = 'bravado'");
        View screen = musicTab("Band/alpha", "Band/bravo");
        tap(musicTitle(), R.id.main_title_image_search);
        Activity search = next(main);
        View results = screen(search);
        ((TextView) results.findViewById(R.id.search_src_text)).setText("bra");
        MediaDevice.run(300);
        // The query matches case-insensitively, as Bravo Live shows, and alpha, with no bra in it,
        // is absent.
        for (String found : new String[]{"bravo", "bravado", "Bravo Live", "Brass"}) {
            MediaDevice.assertShows(results, found);
        }
        assertTrue(MediaDevice.find(results, "alpha") == null);

        MediaDevice.click(results, "bravado");
        assertTrue(MediaDevice.waitFor(() -> "bravado".equals(PlayerManager.getInstance().getCurrentItem().getTitle2()), 2_000));
        tap(row(results, "bravo"), R.id.music_item_menu);
        pickInSheet(main.getString(R.string.add_to_queue));
        // Add to queue puts bravo at the end of the queue that clicking bravado began.
        assertEquals("bravo", queueTitles().get(queueTitles().size() - 1));
        MediaDevice.click(results, "Bravo Live");
        // Clicking the album result opens its screen from the search screen, listing bravado.
        MediaDevice.assertShows(screen(next(search)), "bravado");
    }

    @Test
    public void hiddenFoldersDeletedSongsAndFolderScans() {
        // Two songs in Band and one in Other, so hiding Other hides only charlie.
        View screen = musicTab("Band/alpha", "Band/bravo", "Other/charlie");
        tab(4);
        // The hidden-folders entry is found by its text on the Folders tab.
        MediaDevice.click(screen, main.getString(R.string.hidden_folders));
        Activity hidden = next(main);
        // The add screen picks folders, and its save button closes it once the choice is stored.
        tap(screen(hidden), R.id.menu_add);
        Activity add = next(hidden);
        MediaDevice.click(screen(add), "Other");
        tap(screen(add), R.id.menu_save_iv);
        assertTrue(MediaDevice.waitFor(add::isFinishing, 2_000));
        MediaDevice.assertShows(screen(hidden), "Other");
        tab(0);
        // The song list drops the hidden folder's songs without blocking the save, so this waits.
        assertTrue(MediaDevice.waitFor(() -> MediaDevice.find(screen, "charlie") == null, 2_000));
        // The row menu button in the hidden list unhides the folder at once, with no sheet, and
        // charlie shows again.
        tap(row(screen(hidden), "Other"), R.id.music_item_menu);
        MediaDevice.assertShows(screen, "charlie");
        hidden.finish();

        // A song deleted from the library only waits among the deleted songs, to come back.
        songMenu(screen, "bravo", R.string.video_delete);
        // Without the extra-area tap, the song is only removed from the library.
        tap(screen(ShadowDialog.getLatestDialog()), R.id.dialog_button_ok);
        assertTrue(MediaDevice.waitFor(() -> MediaDevice.find(screen, "bravo") == null, 2_000));
        // Nothing opens the deleted songs in this version: the screen is launched as it stands.
        Activity deleted = device.launch(new Intent(main, ActivityDeletedMusic.class));
        MediaDevice.click(screen(deleted), "bravo");
        tap(screen(deleted), R.id.restore_deleted_music);
        MediaDevice.assertShows(screen, "bravo");
        deleted.finish();

        // The settings' scan screen; then new songs on the phone, and a scan of the Band folder alone.
        tap(musicTitle(), R.id.main_title_image_more);
        pickInMenu(main.getString(R.string.video_left_menu_setting));
        Activity settings = next(main);
        MediaDevice.click(screen(settings), main.getString(R.string.scan_music));
        Activity scan = next(settings);
        // The scan screen enables its folder button only after its first work ends, so the test
        // waits up to five seconds.
        assertTrue(MediaDevice.waitFor(() -> screen(scan).findViewById(R.id.scan_music_folder).isEnabled(), 5_000));
        // The new files come after the first scan, so they show only if the folder scan finds
        // them.
        device.audio("Music/Band/delta.mp3", 3_000_000, 120_000);
        device.audio("Music/Other/echo.mp3", 3_000_000, 120_000);
        device.audio("Music/Band2/foxtrot.mp3", 3_000_000, 120_000);
        tap(screen(scan), R.id.scan_music_folder);
        // The folder picker is started for a result and launched by hand, like the playlist picker
        // above.
        Intent pick = MediaDevice.nextActivity(scan);
        Activity folders = device.launch(pick);
        // Folder rows are opened in order: storage root, then Music.
        for (String folder : new String[]{main.getString(R.string.internal_storage), "Music"}) {
            MediaDevice.click(screen(folders), folder);
        }
        // Only Band is ticked, so Other's echo must stay out.
        tap(row(screen(folders), "Band"), R.id.scan_setting_item_checkbox);
        tap(screen(folders), R.id.scan_setting_path_start);
        // Passing the picker's result back starts the scan of the ticked folder.
        shadowOf(scan).receiveResult(pick, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        MediaDevice.assertShows(screen, "delta");
        assertTrue(MediaDevice.find(screen, "echo") == null);
        // Band2 starts with Band, so a plain prefix check on the path would wrongly include
        // foxtrot.
        assertTrue("a folder named alike is not scanned with Band", MediaDevice.find(screen, "foxtrot") == null);
    }

    /** The launcher icon's shortcuts as the home screen reads them from the manifest, by action. */
    private Map<String, Intent> homeScreenShortcuts() throws Exception {
        // The launcher activity's meta-data names the XML resource that holds the static
        // shortcuts.
        Intent launcher = device.launcherIntent();
        int xml = main.getPackageManager().getActivityInfo(launcher.getComponent(), PackageManager.GET_META_DATA)
                .metaData.getInt("android.app.shortcuts");
        Map<String, Intent> shortcuts = new HashMap<>();
        XmlResourceParser parser = main.getResources().getXml(xml);
        String android = "http://schemas.android.com/apk/res/android";
        // Walks every event of the XML. Each intent tag becomes an Intent with an explicit
        // component.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "intent".equals(parser.getName())) {
                Intent intent = new Intent(parser.getAttributeValue(android, "action"));
                intent.setClassName(parser.getAttributeValue(android, "targetPackage"), parser.getAttributeValue(android, "targetClass"));
                // Keyed by action. If two intents share an action, the later one replaces the
                // earlier.
                shortcuts.put(intent.getAction(), intent);
            }
        }
        return shortcuts;
    }

    @Test
    public void homeScreenShortcutsDoWhatTheyName() throws Exception {
        View screen = musicTab("Band/alpha", "Band/bravo");
        Map<String, Intent> shortcuts = homeScreenShortcuts();
        // The shuffle shortcut's screen finishes at once, leaving both songs queued and playing.
        assertTrue(device.launch(shortcuts.get("com.prisario.music.ACTION_SHUFFLE")).isFinishing());
        assertEquals(List.of("alpha", "bravo"), queueTitles());
        assertTrue(PlayerManager.getInstance().isPlaying());
        // Pausing from the mini player first, so the play shortcut is seen to resume playback.
        tap(screen, R.id.main_play_pause);
        assertFalse(PlayerManager.getInstance().isPlaying());
        device.launch(shortcuts.get("com.prisario.music.ACTION_PLAY"));
        assertTrue(MediaDevice.waitFor(() -> PlayerManager.getInstance().isPlaying(), 2_000));

        View search = screen(device.launch(shortcuts.get("com.prisario.music.ACTION_SEARCH")));
        ((TextView) search.findViewById(R.id.search_src_text)).setText("bra");
        MediaDevice.assertShows(search, "bravo");
        // The recent-added shortcut opens a screen that lists the newly stored alpha.
        MediaDevice.assertShows(screen(device.launch(shortcuts.get("com.prisario.music.ACTION_RECENT_ADDED"))), "alpha");
    }

    @Test
    public void anAudioFileFromAnotherAppPlaysOnTheNowPlayingScreen() {
        // The file lies outside Music and is reached only through the VIEW Intent.
        File song = device.audio("Download/tune.mp3", 3_000_000, 120_000);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(song), "audio/mpeg");
        // Asks the package manager which activity handles an audio VIEW, then targets it
        // explicitly so launch opens that screen.
        ResolveInfo handler = device.app.getPackageManager().resolveActivity(view, 0);
        view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        Activity opened = device.launch(view);
        MediaDevice.click(screen(opened), opened.getString(R.string.usb_allow));
        // The opened screen asks for the same allow and permissions as the main screen before it
        // can play.
        device.answerPermissions(opened, true);
        assertTrue(MediaDevice.waitFor(opened::isFinishing, 5_000));
        // After finishing, it has started the now-playing screen, found as its last recorded
        // Intent.
        assertEquals(MusicPlayActivity.class.getName(), MediaDevice.nextActivity(opened).getComponent().getClassName());
        assertEquals("tune", PlayerManager.getInstance().getCurrentItem().getTitle2());
        assertTrue(MediaDevice.waitFor(() -> PlayerManager.getInstance().isPlaying(), 2_000));
    }
}
