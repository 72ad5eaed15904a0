package media.player.hd.video.player;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HScratchTest {
    final MediaDevice device = new MediaDevice();

    static java.util.List<Bitmap> reel = new java.util.ArrayList<>();

    static void montage(String name) {
        int w = 0, h = 0;
        for (Bitmap b : reel) { w += b.getWidth() + 8; h = Math.max(h, b.getHeight()); }
        Bitmap out = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.drawColor(0xffff0000);
        int x = 0;
        for (Bitmap b : reel) { c.drawBitmap(b, x, 0, null); x += b.getWidth() + 8; }
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            out.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (Exception e) { throw new AssertionError(e); }
        reel.clear();
    }

    static void shot(View root, String name) {
        try {
            new File("target/screens").mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            reel.add(bitmap);
            try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void dialogShot(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) shot(d.getWindow().getDecorView(), name);
        else System.out.println("no dialog for " + name);
    }

    Activity audioTab() {
        device.audio("Music/Band/song.mp3", 3_000_000, 200_000);
        device.audio("Music/Band/alpha.mp3", 3_000_000, 180_000);
        device.audio("Music/Other/zulu.mp3", 3_000_000, 120_000);
        Activity main = device.startToMainScreen();
        View screen = main.getWindow().getDecorView();
        MediaDevice.click(main.findViewById(R.id.bottom_tab), main.getString(R.string.video_left_menu_audio));
        MediaDevice.click(screen, main.getString(R.string.usb_allow));
        device.answerPermissions(main, true);
        MediaDevice.assertShows(screen, "song");
        return main;
    }

    static void tap(View root, int id) {
        View v = root.findViewById(id);
        System.out.println("tap " + v + " shown=" + (v != null && v.isShown()) + " size=" + (v == null ? "" : v.getWidth() + "x" + v.getHeight()));
        v.performClick();
        MediaDevice.run(800);
    }

    static View popupView() {
        android.widget.PopupWindow w = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView().getRootView();
    }

    static void pick(String text) {
        android.widget.ListView list = (android.widget.ListView) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MediaDevice.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                MediaDevice.run(800);
                return;
            }
        }
        throw new AssertionError(text + " not in " + MediaDevice.texts(list));
    }

    static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View f = find(((ViewGroup) view).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static void dialogPick(String text) {
        View root = dialogView();
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(R.id.bottom_recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        MediaDevice.run(300);
        list.getLayoutManager().scrollToPosition(0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            MediaDevice.run(100);
            if (find(root, text) != null) {
                MediaDevice.click(root, text);
                return;
            }
        }
        throw new AssertionError(text);
    }

    static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    @Test
    public void job1() {
        Activity main = audioTab();
        View screen = main.getWindow().getDecorView();
        MediaDevice.click(screen, "song");
        MediaDevice.run(1000);
        System.out.println("current " + app.player.PlayerManager.getInstance().getCurrentItem().getTitle() + " queue " + app.player.PlayerManager.getInstance().getQueue(false) + " pos " + app.player.PlayerManager.getInstance().getPosition()+ " playing " + app.player.PlayerManager.getInstance().isPlaying());
        shot(screen, "h1-playing");
        tap(screen, R.id.main_title_image_more);
        shot(screen, "h1-more");
        shot(popupView(), "h1-more-popup");
        System.out.println(MediaDevice.texts(popupView()));
        pick(main.getString(R.string.sort_by));
        shot(popupView(), "h1-sort");
        pick(main.getString(R.string.sort_title_reverse));
        MediaDevice.run(1500);
        System.out.println(MediaDevice.texts(screen));
        shot(screen, "h1-sorted");
        android.widget.TextView albums = null;
        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        MediaDevice.run(1500);
        shot(screen, "h1-albums");
        tap(screen, R.id.main_title_image_more);
        shot(popupView(), "h1-albums-more");
        System.out.println(MediaDevice.texts(popupView()));
    }

    public void job2() {
        Activity main = audioTab();
        View screen = main.getWindow().getDecorView();
        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        MediaDevice.run(1000);
        MediaDevice.click(screen, "Album");
        Activity album = device.launch(MediaDevice.nextActivity(main));
        View s2 = album.getWindow().getDecorView();
        shot(s2, "h2-album");
        System.out.println(MediaDevice.texts(s2));
        tap(s2, R.id.main_float_button);
        MediaDevice.run(1000);
        System.out.println("current " + app.player.PlayerManager.getInstance().getCurrentItem().getTitle() + " size " + app.player.PlayerManager.getInstance().getQueueSize());
        shot(s2, "h2-album-play");
        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(4).view.performClick();
        MediaDevice.run(1000);
        shot(screen, "h2-folders");
        MediaDevice.click(screen, "Other");
        Activity folder = device.launch(MediaDevice.nextActivity(main));
        shot(folder.getWindow().getDecorView(), "h2-folder");
        System.out.println(MediaDevice.texts(folder.getWindow().getDecorView()));
    }

    public void job3() {
        Activity main = audioTab();
        View screen = main.getWindow().getDecorView();
        tap(row(screen, "song"), R.id.music_item_menu);
        dialogShot("h3-menu");
        System.out.println(MediaDevice.texts(dialogView()));
        dialogPick(main.getString(R.string.play_next));
        System.out.println("queue " + app.player.PlayerManager.getInstance().getQueue(false).size());
        tap(row(screen, "song"), R.id.music_item_menu);
        dialogPick(main.getString(R.string.edit_track_info));
        dialogShot("h3-details");
        System.out.println(MediaDevice.texts(dialogView()));
        ShadowDialog.getLatestDialog().dismiss();
        tap(row(screen, "song"), R.id.music_item_menu);
        dialogPick(main.getString(R.string.share));
        System.out.println("share " + org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        tap(row(screen, "song"), R.id.music_item_menu);
        dialogPick(main.getString(R.string.dlg_ringtone));
        System.out.println("ring " + org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity());
        tap(row(screen, "song"), R.id.music_item_menu);
        dialogPick(main.getString(R.string.video_delete));
        dialogShot("h3-delete");
        System.out.println(MediaDevice.texts(dialogView()));
        tap(dialogView(), R.id.dialog_button_ok);
        MediaDevice.run(2000);
        System.out.println(MediaDevice.texts(screen) + " " + device.libraryPaths());
        tap(row(screen, "zulu"), R.id.music_item_menu);
        dialogPick(main.getString(R.string.add_to_list));
        System.out.println("addlist " + org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity());
        Activity add = device.launch(MediaDevice.nextActivity(main));
        shot(add.getWindow().getDecorView(), "h3-addlist");
        tap(add.getWindow().getDecorView(), R.id.menu_add_to_list);
        dialogShot("h3-newlist");
        tap(dialogView(), R.id.dialog_button_ok);
        System.out.println("after new list " + add.isFinishing());
        montage("m3");
    }

    public void job456() {
        Activity main = audioTab();
        View screen = main.getWindow().getDecorView();
        com.google.android.material.tabs.TabLayout tabs = screen.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        MediaDevice.run(1000);
        tap(row(screen, "Album"), R.id.music_item_menu);
        dialogShot("h4-setmenu");
        dialogPick(main.getString(R.string.add_to_queue));
        System.out.println("queue " + app.player.PlayerManager.getInstance().getQueue(false).size());
        shot(screen, "h4-after");
        tabs.getTabAt(4).view.performClick();
        MediaDevice.run(1000);
        tap(row(screen, "Other"), R.id.music_item_menu);
        dialogShot("h4-foldermenu");
        System.out.println(MediaDevice.texts(dialogView()));
        tabs.getTabAt(0).view.performClick();
        MediaDevice.run(1000);
        MediaDevice.click(screen, "song");
        System.out.println("queue " + app.player.PlayerManager.getInstance().getQueue(false).size());
        tap(screen, R.id.main_list);
        dialogShot("h6-queuedialog");
        System.out.println(MediaDevice.texts(dialogView()));
        montage("m4");
    }

    Activity open(Activity from, Class<?> type) {
        android.content.Intent i = new android.content.Intent(from, type);
        return device.launch(i);
    }

    void tour(String suffix) {
        Activity main = audioTab();
        View screen = main.getWindow().getDecorView();
        shot(screen, "t-main");
        tap(row(screen, "song"), R.id.music_item_menu);
        dialogShot("t-songmenu");
        dialogPick(main.getString(R.string.edit_track_info));
        dialogShot("t-details");
        ShadowDialog.getLatestDialog().dismiss();
        MediaDevice.run(300);
        tap(row(screen, "song"), R.id.music_item_menu);
        dialogPick(main.getString(R.string.video_delete));
        dialogShot("t-delete");
        ShadowDialog.getLatestDialog().dismiss();
        montage("tour1" + suffix);
        com.google.android.material.tabs.TabLayout tabs = screen.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        MediaDevice.run(800);
        MediaDevice.click(screen, "Album");
        Activity album = device.launch(MediaDevice.nextActivity(main));
        shot(album.getWindow().getDecorView(), "t-album");
        tabs.getTabAt(4).view.performClick();
        MediaDevice.run(800);
        MediaDevice.click(screen, "Other");
        Activity folder = device.launch(MediaDevice.nextActivity(main));
        shot(folder.getWindow().getDecorView(), "t-folder");
        tabs.getTabAt(0).view.performClick();
        MediaDevice.run(800);
        app.player.PlayerManager.getInstance().enqueueNext(main, app.database.MediaDatabase.queryItemsInSet(0, new com.prisario.mediaplayer.entity.MediaSet(-1), false), 0);
        MediaDevice.run(800);
        tap(screen, R.id.main_list);
        dialogShot("t-queuesheet");
        ShadowDialog.getLatestDialog().dismiss();
        shot(open(main, com.prisario.music.activity.ActivityMusicQueue.class).getWindow().getDecorView(), "t-queue");
        montage("tour2" + suffix);
        com.prisario.music.activity.ActivityEdit.startEdit(main, new com.prisario.mediaplayer.entity.MediaSet(-1), null);
        shot(device.launch(MediaDevice.nextActivity(main)).getWindow().getDecorView(), "t-edit");
        com.prisario.music.activity.ActivityMusicSelect.launch(main, new com.prisario.mediaplayer.entity.MediaSet(1));
        shot(device.launch(MediaDevice.nextActivity(main)).getWindow().getDecorView(), "t-select");
        shot(open(main, com.prisario.music.activity.ActivitySearch.class).getWindow().getDecorView(), "t-search");
        shot(open(main, com.prisario.music.activity.ActivityHiddenFolders.class).getWindow().getDecorView(), "t-hidden");
        shot(open(main, com.prisario.music.activity.ActivityHiddenFoldersAdd.class).getWindow().getDecorView(), "t-hiddenadd");
        montage("tour3" + suffix);
        shot(open(main, com.prisario.music.activity.ActivityDeletedMusic.class).getWindow().getDecorView(), "t-deleted");
        com.prisario.music.activity.ScanSettingActivity.start(main, new java.util.ArrayList<>(), 1);
        shot(device.launch(MediaDevice.nextActivity(main)).getWindow().getDecorView(), "t-scanset");
        com.prisario.music.activity.ActivityPlaylistEdit.start(main, app.database.MediaDatabase.queryPlayList(0, true, true));
        shot(device.launch(MediaDevice.nextActivity(main)).getWindow().getDecorView(), "t-pledit");
        com.prisario.music.activity.ActivityPlaylistSelect.start(main, app.database.MediaDatabase.queryItemsInSet(0, new com.prisario.mediaplayer.entity.MediaSet(-1), false), 1);
        shot(device.launch(MediaDevice.nextActivity(main)).getWindow().getDecorView(), "t-plselect");
        android.content.Intent i = new android.content.Intent(main, com.prisario.music.activity.music.ActivityMixedListEdit.class);
        i.putExtra("set", new com.prisario.mediaplayer.entity.MediaSet(1));
        shot(device.launch(i).getWindow().getDecorView(), "t-mixed");
        montage("tour4" + suffix);
    }

    @Test
    public void tourLight() {
        tour("");
    }

    @Test
    public void tourDark() {
        app.theme2.ColorThemeFactory f = app.theme2.ColorThemeFactory.getInstance();
        f.setStyle((app.theme.ThemeStyle) f.getThemes().get(1));
        tour("d");
    }

    @Test
    public void queueLook() {
        Activity main = audioTab();
        app.player.PlayerManager.getInstance().enqueueNext(main, app.database.MediaDatabase.queryItemsInSet(0, new com.prisario.mediaplayer.entity.MediaSet(-1), false), 0);
        MediaDevice.run(800);
        Activity q = open(main, com.prisario.music.activity.ActivityMusicQueue.class);
        com.google.android.material.appbar.CollapsingToolbarLayout c = q.findViewById(R.id.collapsing_toolbar);
        System.out.println("title " + c.getTitle() + " enabled " + c.isTitleEnabled() + " h " + c.getHeight() + " tb " + ((androidx.appcompat.widget.Toolbar) q.findViewById(R.id.toolbar)).getTitle());
        try {
            for (String f : new String[]{"drawCollapsingTitle", "collapsingTitleEnabled", "dummyView", "toolbar"}) {
                java.lang.reflect.Field fl = c.getClass().getDeclaredField(f);
                fl.setAccessible(true);
                System.out.println(f + " = " + fl.get(c));
            }
            java.lang.reflect.Field fl = c.getClass().getDeclaredField("collapsingTextHelper");
            fl.setAccessible(true);
            Object h = fl.get(c);
            for (String f : new String[]{"expandedBounds", "collapsedBounds", "textToDraw", "currentDrawX", "currentDrawY", "expandedFraction", "expandedTextSize", "currentTextSize", "textPaint", "scale"}) {
                try {
                java.lang.reflect.Field g = h.getClass().getDeclaredField(f);
                g.setAccessible(true);
                Object v = g.get(h);
                if (v instanceof android.text.TextPaint) v = Integer.toHexString(((android.text.TextPaint) v).getColor()) + " a" + ((android.text.TextPaint) v).getAlpha();
                System.out.println(f + " = " + v);
                } catch (NoSuchFieldException e) { System.out.println("no " + f); }
            }
        } catch (Exception e) { throw new AssertionError(e); }
        shot(q.getWindow().getDecorView(), "q");
    }

    @Test
    public void storage() {
        System.out.println("paths " + util.FileUtil.getStoragePaths(device.app) + " dirs " + java.util.Arrays.toString(device.app.getExternalFilesDirs(null)) + " ext " + android.os.Environment.getExternalStorageDirectory());
        for (java.io.File d : device.app.getExternalFilesDirs(null)) System.out.println(d + " " + android.os.Environment.getExternalStorageState(d));
    }

    public void look() {
        Activity main = audioTab();
        View screen = main.getWindow().getDecorView();
        shot(screen, "h1-tracks");
        System.out.println(MediaDevice.texts(screen));
    }
}
