/*
 * Result screen shown after an export. open passes the file path and duration as extras, and
 * bindView reads them to show a thumbnail, the duration and size, the path and a four-column grid
 * of share targets. The share targets come from two parallel string arrays. Tapping one maps its
 * title to an app package and shares the file straight to it, or falls back to a system chooser
 * through shareMore when no package matches. Subclasses can change the MIME type and the
 * title-to-package mapping through the protected getFileMimeType and getSharePackageName.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.ffmpegtrimlib.util.TimeUtils;
import com.prisario.ffmpegtrimlib.util.Utils;
import com.prisario.ffmpegtrimlib.view.EditItem;
import com.prisario.ffmpegtrimlib.view.ShareAdapter;
import com.prisario.ffmpegtrimlib.view.ShareUtils;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import config.AppConfig;
import util.ClickUtils;

public class ExportSuccessActivity extends BaseActivity implements View.OnClickListener {

    protected String mFilePath;
    protected final List<EditItem> mEditItems = new ArrayList<>();
    protected ImageView mVideoPreview;

    public static void open(Context context, String videoPath, long videoDuration) {
        // The extra keys "FilePath" and "FileDuration" must match the ones read in bindView.
        Intent intent = new Intent(context, ExportSuccessActivity.class);
        intent.putExtra("FilePath", videoPath);
        intent.putExtra("FileDuration", videoDuration);
        context.startActivity(intent);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout customToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setTitleWithBack(this, getResources().getString(R.string.vt_successfully));
        mFilePath = getIntent().getStringExtra("FilePath");
        // A missing duration defaults to 0.
        long fileDuration = getIntent().getLongExtra("FileDuration", 0);

        findViewById(R.id.rl_video).setOnClickListener(this);
        findViewById(R.id.trim_btn).setOnClickListener(this);
        findViewById(R.id.go_home).setOnClickListener(this);
        mVideoPreview = findViewById(R.id.murge_video_preview);
        Glide.with(getApplicationContext()).load(mFilePath).override(200, 200).into(mVideoPreview);

        TextView videoSizeText = findViewById(R.id.video_size);
        // TimeUtils formats the duration with the pattern mm:ss.S, followed by the file size in
        // parentheses.
        videoSizeText.setText(TimeUtils.format(fileDuration, "mm:ss.S") + "(" + Utils.getAutoFileOrFilesSize(mFilePath) + ")");
        TextView myVideoPath = findViewById(R.id.video_path);
        myVideoPath.setText(mFilePath);

        loadEditItems();

        RecyclerView recyclerView = findViewById(R.id.share_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        ShareAdapter adapter = new ShareAdapter(this, mEditItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, editItem) -> {
            // Clicks are ignored when no path was passed, and otherwise go through only when
            // ClickUtils.isClickAllowed() returns true.
            if (TextUtils.isEmpty(mFilePath)) {
                return;
            }
            if (ClickUtils.isClickAllowed()) {
                String packageName = getSharePackageName(editItem.getTitle());
                // An empty package, such as the one for the localized Share entry, opens the
                // system chooser instead of a direct share.
                if (TextUtils.isEmpty(packageName)) {
                    shareMore();
                } else {
                    ShareUtils.shareToThird(this, getFileMimeType(), packageName, mFilePath);
                }
            }
        });
    }

    /**
     * Used for both direct and chooser sharing; subclasses override it to share other file types.
     */
    protected String getFileMimeType() {
        return "video/*";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vt_activity_export_success;
    }

    /**
     * Matches the exact titles in the share_name array; any other title, including the localized
     * Share label, returns an empty string.
     */
    protected String getSharePackageName(String title) {
        String packageName = "";
        switch (title) {
            case "Youtube":
                packageName = "com.google.android.youtube";
                break;
            case "Instagram":
                packageName = "com.instagram.android";
                break;
            case "Whatsapp":
                packageName = "com.whatsapp";
                break;
            case "Facebook":
                packageName = "com.facebook.katana";
                break;
            case "Messenger":
                packageName = "com.facebook.orca";
                break;
            case "Twitter":
                packageName = "com.twitter.android";
                break;
            case "Gmail":
                packageName = "com.google.android.gm";
                break;
            default:
                //Share
                break;
        }
        return packageName;
    }

    public void goHome() {

    }

    @Override
    public boolean isImmersiveNavigationBar() {
        // Uses the app-wide AppConfig setting only when the isAndroidProject resource is true,
        // otherwise the base activity's default.
        if (getResources().getBoolean(R.bool.isAndroidProject)) {
            return AppConfig.immersiveNavigationBar;
        }
        return super.isImmersiveNavigationBar();
    }

    /**
     * Names and icon names are read as parallel arrays by the same index, so share_icon needs at
     * least as many entries as share_name. Each icon is looked up by drawable name in this
     * package, and getIdentifier returns 0 when none matches. The entry named Share is replaced by
     * the localized vt_share string.
     */
    protected void loadEditItems() {
        String[] array = getResources().getStringArray(R.array.share_name);
        String[] icons = getResources().getStringArray(R.array.share_icon);
        for (int i = 0; i < array.length; i++) {
            int iconId = getResources().getIdentifier(icons[i], "drawable", ExportSuccessActivity.this.getPackageName());
            if("Share".equals(array[i])){
                mEditItems.add(new EditItem(getResources().getString(R.string.vt_share),iconId));
            }else {
                mEditItems.add(new EditItem(array[i], iconId));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The preview area and the trim button both lead to play().
        if (id == R.id.rl_video || id == R.id.trim_btn) {
            play();
        } else if (id == R.id.go_home) {
            goHome();
        }
    }

    public void play() {

    }

    protected void shareMore() {
        File file = new File(mFilePath);
        Uri uri;
        // Before Android N a file Uri is used. From N on the Uri comes from FileProvider with the
        // authority packageName + ".fileprovider", which must match a provider declared in the
        // manifest whose paths cover mFilePath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(ExportSuccessActivity.this, getPackageName() + ".fileprovider", file);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType(getFileMimeType());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.vt_share_to));
        shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.vt_share_to));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser title is read back from EXTRA_TITLE, which was set just above to the
        // vt_share_to string.
        startActivity(Intent.createChooser(shareIntent, shareIntent.getStringExtra(Intent.EXTRA_TITLE)));
    }
}
