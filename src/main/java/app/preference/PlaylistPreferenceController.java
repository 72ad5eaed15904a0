/*
 * Controls the playlist section: where new music is added to a playlist and the playlist track
 * limit. The add-position row picks between top and end through a list dialog and stores the
 * choice in MusicPreferences; the limit row opens PlaylistLimitDialog, and the LimitChangedEvent
 * that comes back refreshes its text. The constructor reuses that event path once to fill in the
 * limit text.
 */
package app.preference;

import android.view.View;
import android.widget.AdapterView;

import app.database.PlaylistLimitSettings;
import app.dialog.PlaylistLimitDialog;
import app.media.util2.DialogFactory;
import app.media.util2.MusicPreferences;
import refresh.AppRefresher;
import app.ui.dialog.DialogHelper;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class PlaylistPreferenceController extends BasePreferenceController implements View.OnClickListener {
    private PreferenceItemView trackLimitItem;
    private PreferenceItemView addPositionItem;

    public PlaylistPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        addPositionItem = baseActivity.findViewById(R.id.preference_playlist_add_position);
        addPositionItem.setOnClickListener(this);
        refreshAddPosition();
        trackLimitItem = baseActivity.findViewById(R.id.preference_playlist_track_limit);
        trackLimitItem.setOnClickListener(this);
        // Passing a new LimitChangedEvent runs the same refresh that later events trigger, instead
        // of repeating the text lookup.
        onEvent(new PlaylistLimitSettings.LimitChangedEvent());
    }

    private void refreshAddPosition() {
        // Values other than 0 and 1 match no case and leave the tip as it was.
        int addPosition = MusicPreferences.getInstance().getPlaylistAddPosition();
        // 0 adds new music at the top, 1 at the end
        switch (addPosition) {
            case 0:
                addPositionItem.setTips(R.string.add_music_position_top);
                break;
            case 1:
                addPositionItem.setTips(R.string.add_music_position_end);
                break;
        }
    }

    private void showAddPositionDialog() {
        List<String> items = new ArrayList<>(2);
        items.add(activity.getString(R.string.add_music_position_top));
        items.add(activity.getString(R.string.add_music_position_end));
        DialogHelper.DialogConfig dialogConfig = DialogFactory.createListConfig(activity);
        dialogConfig.items = items;
        // The checked item is the stored position, so the dialog opens on the current choice; this
        // works because the list order matches the values 0 and 1 used by refreshAddPosition.
        dialogConfig.checkedIndex = MusicPreferences.getInstance().getPlaylistAddPosition();
        dialogConfig.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The list position is saved as is, then refreshAddPosition rereads it to update
                // the tip.
                AppRefresher.refresh();
                MusicPreferences.getInstance().setPlaylistAddPosition(position);
                refreshAddPosition();
            }
        };
        DialogHelper.showList(activity, dialogConfig);
    }

    @Override
    public void onEvent(Object e) {
        super.onEvent(e);
        if (e instanceof PlaylistLimitSettings.LimitChangedEvent) {
            trackLimitItem.setTips(PlaylistLimitSettings.getLimitText(activity));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_playlist_track_limit) {
            PlaylistLimitDialog.newInstance().show(activity.getSupportFragmentManager(), null);
        } else if (v.getId() == R.id.preference_playlist_add_position) {
            showAddPositionDialog();
        }
    }
}
