/*
 * Builds the storage overview screen. A background load collects the storage paths, moves the
 * removable volume path from StorageVolumes to the end, and onLoadFinished fills the internal
 * storage, SD card and USB rows with used and total sizes. Tapping a row opens a VideoFileFragment
 * for that root; the USB row opens only after a load has set state to 2, and it asks for access
 * through UsbPermissionDialog when neither a valid path nor a saved tree uri exists. USB attach
 * and detach and storage changes update state and reload. The listeners registered in initViews
 * are removed in onDestroyView.
 */
package app.media.scan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivityFile;
import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.media.util2.StorageVolumes;
import app.media.util2.VideoPlayerPrefs;
import app.theme.ThemeManager;
import app.usb.UsbDeviceMonitor;
import util.FileUtil;
import util.ListUtil;
import util.MainHandler;
import app.storage.StorageListener;
import video.dialog2.UsbPermissionDialog;

public class FileInfoFragment extends BaseFragment implements View.OnClickListener, StorageListener, UsbDeviceMonitor.UsbListener {
    /**
     * Set by each background load to whether a non-empty volume path was found.
     */
    private boolean hasPath;

    /**
     * Path of the removable volume reported by StorageVolumes; it is emptied on detach.
     */
    private String currentPath = "";

    /**
     * Space figures for that volume; onLoadFinished shows them only when elements 0 and 1 are both
     * nonzero.
     */
    private long[] storageSizes;

    private static final int STATE_ATTACHED = 1;
    private static final int STATE_DETACHED = 3;

    /**
     * Starts at -1, becomes 1 on attach and 3 on detach, and becomes 2 when a load finishes with
     * the volume path appended; only state 2 lets the USB row open.
     */
    private int state = -1;

    /**
     * Index of the volume path within storagePaths after the last finished load.
     */
    private int usbIndex = -1;

    /**
     * Result of the last load; onClick reads element 0 for internal storage and element 1 for the
     * SD card directly.
     */
    private List storagePaths = new ArrayList();

    private TextView usbSizeView;
    private TextView sdcardSizeView;
    private TextView storageSizeView;
    private ConstraintLayout usbLayout;
    private ConstraintLayout sdcardLayout;
    private TextView usbView;

    /**
     * Total bytes are block count times block size, multiplied as longs; for example, 1,000,000
     * blocks of 4096 bytes give 4,096,000,000 bytes, which is beyond int range.
     */
    private String formatTotalSize(Context context, String path) {
        StatFs statFs = new StatFs(path);
        return Formatter.formatFileSize(context, (long) statFs.getBlockCount() * (long) statFs.getBlockSize());
    }

    /**
     * Used bytes are (total blocks minus available blocks) times block size; for example, 1000
     * blocks with 250 free at 4096 bytes give 3,072,000 bytes.
     */
    private String formatUsedSize(Context context, String path) {
        StatFs statFs = new StatFs(path);
        return Formatter.formatFileSize(context, ((long) statFs.getBlockCount() - (long) statFs.getAvailableBlocks()) * (long) statFs.getBlockSize());
    }

    public static FileInfoFragment newInstance() {
        return new FileInfoFragment();
    }

    @Override
    public void onUsbAttached() {
        state = STATE_ATTACHED;
        setLoadState(1);
        // The reload runs two seconds later on the main handler, after state has been set to 1, so
        // that load appends the volume path.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshContent();
            }
        }, 2000L);
    }

    @Override
    public void onStorageChanged() {
        refreshContent();
    }

    @Override
    public void onUsbDetached() {
        state = STATE_DETACHED;
        // The path and the saved USB uri are cleared before the reload, so the load returns
        // without the volume and the USB row ends up hidden.
        currentPath = "";
        VideoPlayerPrefs.getInstance().setUsbUri("");
        refreshContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_info;
    }

    @Override
    protected Object loadInBackground(Object param) {
        List paths = FileUtil.getStoragePaths(this.activity);
        this.currentPath = StorageVolumes.getVolumePath((Context) this.activity, true);
        this.storageSizes = StorageVolumes.getVolumeSpace((Context) this.activity, true);
        // Any copy already in the list is removed, so the volume path is not listed twice once it
        // is added back.
        if (paths.contains(this.currentPath)) {
            paths.remove(this.currentPath);
        }

        boolean hasCurrentPath = !TextUtils.isEmpty(this.currentPath);
        this.hasPath = hasCurrentPath;
        // the USB path is moved to the end of the list
        if (this.state == 1) {
            paths.add(this.currentPath);
            // After an attach, a non-null param returns with state still 1; a null param falls
            // through and sets state 2.
            if (param != null) {
                return paths;
            }
        } else {
            // With no volume path, or after a detach, the list is returned without it and state
            // stays as it was.
            if (!hasCurrentPath || this.state == 3) {
                return paths;
            }
            paths.add(this.currentPath);
        }

        // Reaching this line means the volume path is the last entry, which unlocks the USB row in
        // onClick.
        this.state = 2;
        return paths;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.findViewById(R.id.layout_file_storage).setOnClickListener(this);
        this.sdcardLayout = (ConstraintLayout) view.findViewById(R.id.layout_file_sdcard);
        // The SD card and USB rows start hidden; onLoadFinished shows them only when matching
        // entries exist.
        this.sdcardLayout.setVisibility(View.GONE);
        this.sdcardLayout.setOnClickListener(this);
        this.storageSizeView = (TextView) view.findViewById(R.id.tv_file_storage_size);
        this.sdcardSizeView = (TextView) view.findViewById(R.id.tv_file_sdcard_size);
        this.usbLayout = (ConstraintLayout) view.findViewById(R.id.layout_file_usb);
        this.usbLayout.setVisibility(View.GONE);
        this.usbLayout.setOnClickListener(this);
        this.usbSizeView = (TextView) view.findViewById(R.id.tv_file_usb_size);
        this.usbView = (TextView) view.findViewById(R.id.tv_file_usb);
        this.refreshContent();
        this.onThemeChanged(ThemeManager.getInstance().getCurrentStyle());
        // These are registered here and removed in onDestroyView, so storage and USB events reach
        // the fragment only while its view exists.
        StorageHelper.addListener(this);
        UsbDeviceMonitor.addListener(this);
    }

    @Override
    protected void onLoadFinished(Object param, Object result) {
        this.storagePaths = (List) result;
        int count = ListUtil.size(this.storagePaths);
        // The SD card row is hidden on every load and shown again only if a non-first, non-volume
        // entry turns up.
        this.sdcardLayout.setVisibility(View.GONE);

        for (int index = 0; index < count; ++index) {
            // Entry 0 always fills the internal storage row.
            if (index == 0) {
                TextView sizeView = this.storageSizeView;
                StringBuilder builder = new StringBuilder();
                builder.append(this.formatUsedSize(this.activity, (String) this.storagePaths.get(0)));
                builder.append(" / ");
                builder.append(this.formatTotalSize(this.activity, (String) this.storagePaths.get(0)));
                sizeView.setText(builder.toString());
            } else if (TextUtils.equals((CharSequence) this.storagePaths.get(index), this.currentPath)) {
                this.usbIndex = index;
                this.usbLayout.setVisibility(View.VISIBLE);
                if (this.storageSizes[0] != 0L && this.storageSizes[1] != 0L) {
                    this.usbSizeView.setText(StorageVolumes.formatSpaceText((Context) this.activity, this.storageSizes));
                } else {
                    // Without both space figures, the row shows the last path segment instead; for
                    // example, "/mnt/usb1" gives "usb1".
                    this.usbSizeView.setText((CharSequence) (new File(this.currentPath)).getName());
                }

                TextView labelView = this.usbView;
                String label;
                if (count > 2) {
                    label = this.getResources().getString(R.string.file_manage_sdcard) + "1";
                } else {
                    label = this.getResources().getString(R.string.file_manage_sdcard);
                }

                labelView.setText(label);
            } else {
                // Any other entry counts as the SD card, and its sizes are always read from index
                // 1 whatever the loop index is.
                this.sdcardLayout.setVisibility(View.VISIBLE);
                TextView sizeView = this.sdcardSizeView;
                StringBuilder builder = new StringBuilder();
                builder.append(this.formatUsedSize(this.activity, (String) this.storagePaths.get(1)));
                builder.append(" / ");
                builder.append(this.formatTotalSize(this.activity, (String) this.storagePaths.get(1)));
                sizeView.setText(builder.toString());
            }
        }

        // The USB row is forced hidden after a detach or when no volume path is known.
        if (this.state == 3 || TextUtils.isEmpty(this.currentPath)) {
            this.usbLayout.setVisibility(View.GONE);
        }

        super.onLoadFinished(param, result);
    }

    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 42 and data are handled here as a tree grant for the
        // volume.
        if (requestCode == 42 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    // Read and write grants are requested and persisted; a failure is only logged,
                    // and the uri is still checked below.
                    this.activity.grantUriPermission(this.activity.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    this.activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // the granted tree uri has to point at the root of the USB volume
                String suffix = (new File(this.currentPath)).getName();
                StringBuilder builder;
                // For example, a volume path "/mnt/usb1" gives the suffix "usb1%3A", the
                // percent-encoded colon; an empty name gives just "%3A".
                if (!TextUtils.isEmpty(suffix)) {
                    builder = new StringBuilder();
                    builder.append(suffix);
                    builder.append("%3A");
                    suffix = builder.toString();
                } else {
                    suffix = "%3A";
                }

                // Only a uri ending in that suffix is saved and opened; any other selection is
                // dropped without notice.
                if (uri.toString().endsWith(suffix)) {
                    VideoPlayerPrefs.getInstance().setUsbUri(uri.toString());
                    ((ActivityFile) this.activity).openFragment(VideoFileFragment.newInstance(2, this.currentPath, VideoPlayerPrefs.getInstance().getUsbUri()), true);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        VideoFileFragment fragment;
        switch (view.getId()) {
            case R.id.layout_file_sdcard:
                // Reads element 1 directly; the SD card row is shown only when the last load found
                // such an entry.
                fragment = VideoFileFragment.newInstance(1, (String) this.storagePaths.get(1));
                break;
            case R.id.layout_file_storage:
                // With an empty path list there is no root to open, so the tap is ignored.
                if (ListUtil.size(this.storagePaths) == 0) {
                    return;
                }
                fragment = VideoFileFragment.newInstance(0, (String) this.storagePaths.get(0));
                break;
            case R.id.layout_file_usb:
                // Until a finished load has set state 2, taps on the USB row do nothing.
                if (this.state != 2) {
                    return;
                }

                // Either a valid path or a saved tree uri is enough to open; with neither, the
                // permission dialog is shown instead.
                if (!FileUtil.isPathValid(this.currentPath) && TextUtils.isEmpty(VideoPlayerPrefs.getInstance().getUsbUri())) {
                    UsbPermissionDialog.newInstance().show(this.activity.getSupportFragmentManager(), null);
                    return;
                }

                // Type 2 opens the volume root and passes both the path and the saved tree uri.
                fragment = VideoFileFragment.newInstance(2, this.currentPath, VideoPlayerPrefs.getInstance().getUsbUri());
                break;
            default:
                return;
        }

        ((ActivityFile) this.activity).openFragment(fragment, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in initViews.
        StorageHelper.removeListener(this);
        UsbDeviceMonitor.removeListener(this);
    }
}
