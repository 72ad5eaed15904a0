/*
 * Lists the backup files that BackupManager reports, titled by their last-modified time, and
 * restores the one tapped on a background executor while a loading dialog is shown. backupFiles
 * and backupTitles are parallel lists: the adapter shows the titles and the clicked position
 * indexes the files. A successful restore reloads the items of set -1 into PlayerManager list 0
 * and sends a list-changed notice. The app is then refreshed and a toast reports the result.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.audio.AudioController;
import app.audio.PlayerQueue;
import app.database.MediaDatabase;
import app.player.PlayerManager;
import app.theme.ThemeManager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseContentDialog;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import media.player.hd.video.player.R;

import backup.BackupManager;
import loading.LoadingDialog;
import util.DensityUtil;
import util.ScreenUtil;
import util.ToastUtil;
import refresh.AppRefresher;
import executor.BackgroundExecutor;
import locale.LocaleUtils;

public class RecoveryListDialog extends BaseContentDialog implements AdapterView.OnItemClickListener {
    private ArrayAdapter adapter;
    private final List backupFiles = new ArrayList();
    private final List backupTitles = new ArrayList();

    public static RecoveryListDialog newInstance() {
        return new RecoveryListDialog();
    }

    @Override
    protected int getMaxHeight(Configuration configuration) {
        // Allows 44 dp per row plus two more rows of space, plus one pixel per row. For example,
        // with three backups and a dp2px that doubles, 220 dp become 440 px, plus 3, giving 443.
        int height = DensityUtil.dp2px(activity, 44 * (adapter.getCount() + 2)) + adapter.getCount();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the computed height is used only while it is below the screen height;
            // otherwise the base class limit applies.
            if (height < ScreenUtil.getScreenHeight(activity))
                return height;
        } else {
            // In portrait the height is capped at two thirds of the screen, or half on large
            // screens, for example 1200 px on a 1800 px tall normal screen; shorter heights use
            // the base limit.
            int dialogMax = (2 * ScreenUtil.getScreenHeight(activity)) / (ScreenUtil.isLargeScreen(activity) ? 4 : 3);
            if (height >= dialogMax) {
                return dialogMax;
            }
        }
        return super.getMaxHeight(configuration);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recovery_list, null);
        TextView emptyView = (TextView) view.findViewById(R.id.music_add_empty);
        ListView listView = (ListView) view.findViewById(R.id.music_add_listview);
        adapter = new ArrayAdapter(activity, R.layout.dialog_music_add_item, backupTitles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The theme interpreter is applied to each row view the ArrayAdapter returns.
                ThemeManager.getInstance().applyInterpreter(view, RecoveryListDialog.this);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        List files = BackupManager.getBackupFiles(activity);
        // Both lists are cleared and refilled together so that title i always describes file i.
        backupFiles.clear();
        backupFiles.addAll(files);
        backupTitles.clear();
        String prefix = this.activity.getString(R.string.list_backup) + " - ";
        String timeFormat = this.activity.getString(R.string.time_format);
        // Titles are formatted with the time_format string resource in the locale from
        // LocaleUtils.
        DateFormat dateFormat = new SimpleDateFormat(timeFormat, LocaleUtils.getLocale());
        for (File file : (List<File>) files) {
            backupTitles.add(prefix + dateFormat.format(new Date(file.lastModified())));
        }
        adapter.notifyDataSetChanged();
        listView.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list dialog closes before the loading dialog opens and the restore starts on the
        // background executor.
        dismiss();
        final File backup = (File) backupFiles.get(position);
        LoadingDialog.show(activity, activity.getString(R.string.list_recovering));
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean result = BackupManager.restore(activity, backup);
                if (result) {
                    PlayerManager.getInstance().updateList(0, MediaDatabase.queryItemsInSet(0, new MediaSet(-1), false), new PlayerQueue.QueueUpdater() {
                        // Each queue item is updated in place from the reloaded item through
                        // MediaItem.copyFrom; update only casts both arguments and delegates here.
                        public void copy(MediaItem dest, MediaItem src) {
                            dest.copyFrom(src);
                        }

                        @Override
                        public void update(Object dest, Object src) {
                            copy((MediaItem) dest, (MediaItem) src);
                        }
                    });
                    AudioController.getInstance().notifyMusicListChanged();
                }
                // The refresh and the toast run whether the restore succeeded or failed.
                AppRefresher.refresh();
                ToastUtil.show(activity, result ? R.string.list_recovery_succeed : R.string.list_recovery_failed);
            }
        });
    }
}
