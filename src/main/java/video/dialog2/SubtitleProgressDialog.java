/*
 * Shows a transparent progress spinner while a subtitle search or download runs, and reacts to its
 * result from MainThreadBus. The arguments set the mode: with no SubtitleInfo it waits for a
 * SubtitleResultHolder for the same request, and with one it waits for a SubtitleDownloadItem. It
 * registers on the bus in onCreateView and unregisters in onDestroyView, so it receives results
 * only while its view exists. A search with results opens SubtitleSearchResultDialog, and a
 * finished download is registered with the media store and attached to the media item.
 */
package video.dialog2;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;

import app.lyric2.LyricHelper;
import app.player.PlayerManager;
import app.subtitle.model.SubtitleDownloadItem;
import app.subtitle.model.SubtitleResultHolder;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import eventbus.Subscribe;

import java.util.ArrayList;

import media.player.hd.video.player.R;

import mainthread.MainThreadBus;

import util.DebugConfig;
import util.IntParser;
import util.ListUtil;
import util.NetworkUtil;
import util.ToastUtil;

import refresh.AppRefresher;

public class SubtitleProgressDialog extends BaseDialog {

    private SubtitleRequest request;
    private SubtitleInfo info;
    /**
     * Mirrors info != null; it is fixed in onCreateView and read in onStart to choose how the
     * dialog can be cancelled.
     */
    private boolean hasInfo;

    public static SubtitleProgressDialog newInstance(SubtitleRequest request, SubtitleInfo info) {
        SubtitleProgressDialog d = new SubtitleProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SubtitleRequest", request);
        bundle.putParcelable("SubtitleInfo", info);
        d.setArguments(bundle);
        return d;
    }

    @Override
    protected Drawable createDialogBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tagName, View view) {
        if ("subtitleProgressBar".equals(tagName)) {
            // Only the indeterminate drawable is tinted, after DrawableCompat wraps it.
            ProgressBar progressBar = (ProgressBar) view;
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
            if (indeterminateDrawable != null) {
                Drawable tinted = DrawableCompat.wrap(indeterminateDrawable);
                DrawableCompat.setTint(tinted, theme.getLinkColor());
                progressBar.setIndeterminateDrawable(tinted);
            }
            return true;
        }
        return super.interpretTag(theme, tagName, view);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        request = arguments.getParcelable("SubtitleRequest");
        info = arguments.getParcelable("SubtitleInfo");
        hasInfo = info != null;
        View view = inflater.inflate(R.layout.dialog_subtitle_progress, null);
        ThemeManager.getInstance().applyInterpreter(view, this);
        // Registering here and unregistering in onDestroyView ties both handlers to the view's
        // lifetime.
        MainThreadBus.getInstance().register(this);
        return view;
    }

    public void dismissLoading() {
        // Only triggers AppRefresher.refresh; callers close the dialog separately before calling
        // this.
        AppRefresher.refresh();
    }

    // Without subtitle info (search in progress) the dialog cannot be cancelled and swallows the back key
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // With info present, back and outside taps can cancel, and the key listener is cleared
            // so back works normally.
            dialog.setCancelable(hasInfo);
            dialog.setCanceledOnTouchOutside(hasInfo);
            dialog.setOnKeyListener(hasInfo ? null : new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes back; other keys return false and pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });

        }
    }

    @Subscribe
    public void onSubtitleSearchResult(final SubtitleResultHolder resultHolder) {
        // Handles search mode only, and only results whose request matches this dialog's request
        // under IntParser.isEqual; results for other requests are ignored.
        if (info == null && IntParser.isEqual(request, resultHolder.getRequest())) {
            dismissAllowingStateLoss();
            dismissLoading();
            ArrayList<SubtitleInfo> infos = resultHolder.getInfos();
            // A non-empty result opens the result dialog through a commit that tolerates state
            // loss, then returns before the toast below.
            if (ListUtil.size(infos) > 0) {
                SubtitleSearchResultDialog resultDialog = SubtitleSearchResultDialog.newInstance(resultHolder.getRequest(), infos);
                activity.getSupportFragmentManager().beginTransaction().add(resultDialog, null).commitAllowingStateLoss();
                return;
            }
            // With no results, the toast text depends on network availability, and playback
            // resumes if the video activity is in fullscreen.
            ToastUtil.showToastRes(activity, NetworkUtil.isNetworkAvailable(activity) ? R.string.subtitle_search_failed2 : R.string.subtitle_search_failed1);
            if ((activity instanceof VideoPlayActivity) && ((VideoPlayActivity) activity).isFullscreenMode()) {
                PlayerManager.getInstance().play();
            }
        }
    }

    @Override
    public void onDestroyView() {
        MainThreadBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadItem downloadItem) {
        // Download mode only; a non-null name marks success and is the saved file's path.
        if (info != null && IntParser.isEqual(request, downloadItem.getRequest())) {
            dismissAllowingStateLoss();
            dismissLoading();
            int showRes = downloadItem.getName() != null ? R.string.subtitle_download_succeed : R.string.subtitle_download_failed;
            if (downloadItem.getName() != null) {
                // Register the downloaded file with the media store
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title", info.getTitle());
                    // date_added is in seconds, so milliseconds are divided by 1000; e.g. 5000 ms
                    // gives 5.
                    contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
                    contentValues.put("media_type", 0);
                    contentValues.put("_data", downloadItem.getName());
                    // The Uri returned by insert is sent in a scanner broadcast; any exception in
                    // this block is caught and printed only in debug builds, so the subtitle is
                    // still attached below.
                    activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", activity.getContentResolver().insert(MediaStore.Files.getContentUri("external"), contentValues)));
                } catch (Exception e) {
                    if (DebugConfig.enabled) {
                        e.printStackTrace();
                    }
                }

                // The file is attached to the requesting media item whether or not the media store
                // step succeeded.
                LyricHelper.renameAndRefresh(downloadItem.getRequest().getMediaItem(), downloadItem.getName());
            }
            // Both the success and the failure toast are formatted with the subtitle title.
            ToastUtil.showToast(activity, activity.getString(showRes, downloadItem.getInfo().getTitle()));
        }
    }
}
