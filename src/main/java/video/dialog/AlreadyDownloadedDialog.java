/*
 * Offers to play a video that is already in the download list. The link arrives in the fragment
 * arguments and is read in onViewCreated. loadInBackground then fetches the downloaded videos and
 * picks the one whose getPath2 equals that link. The single Play button hands the full list and
 * the matched item to MediaPlayHelper. The click handler therefore depends on both mediaItems and
 * mediaItem, which are filled by the search.
 */
package video.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.download.data.DownloadDao;
import app.media.util.MediaSetUtil;
import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.player.PlayerManager;

import media.player.hd.video.player.R;

import util.ListUtil;

public class AlreadyDownloadedDialog extends BaseDialog {
    /**
     * Filled by loadInBackground with every downloaded video; while it is empty, tapping Play only
     * dismisses the dialog.
     */
    private List mediaItems = new ArrayList();
    private MediaItem mediaItem;
    private String url;

    public static AlreadyDownloadedDialog newInstance(String checkWebLink) {
        AlreadyDownloadedDialog adviceDialog = new AlreadyDownloadedDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", checkWebLink);
        adviceDialog.setArguments(bundle);
        return adviceDialog;
    }


    @Override
    protected Object loadInBackground(Object object) {
        mediaItems = DownloadDao.getVideoList();
        Iterator mediaItemIterator = mediaItems.iterator();
        MediaItem t;
        // The comparison needs url, which onViewCreated sets before calling loadData. The loop has
        // no break, so when several items match the last one is kept; when none match, mediaItem
        // stays null.
        while (mediaItemIterator.hasNext()) {
            t = (MediaItem) mediaItemIterator.next();
            if (TextUtils.equals(t.getPath2(), url)) {
                mediaItem = t;
            }
        }
        return mediaItems;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            this.url = getArguments().getString("url");
        }
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        TextView tvMessage = view.findViewById(R.id.dialog_message);
        tvTitle.setText(activity.getString(R.string.download));
        tvMessage.setText(R.string.video_is_download);
        ((TextView) view.findViewById(R.id.dialog_button_ok)).setText(R.string.play);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (!ListUtil.isEmpty(mediaItems)) {
                    // The player tag is the title MediaHelper derives for the matched item within
                    // the download set, set before playback is requested.
                    PlayerManager.getInstance().setTag(MediaHelper.getTitle(MediaSetUtil.downloadSet(activity),mediaItem));
                    MediaPlayHelper.playWithConfirm(activity,mediaItems,mediaItem);
                }
            }
        });
        // Hiding cancel leaves Play as the only button.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        loadData();
    }

}
