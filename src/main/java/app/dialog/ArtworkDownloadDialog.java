/*
 * Shows a preview of a remote image and lets the user save the decoded bitmap through the hosting
 * artwork search activity. onCreateContentView reads the URL, disables saving, shows the progress
 * bar, records the start time and arms a 30-second dismiss timer before the Glide load starts. The
 * Glide listener stores the bitmap and calls scheduleFinish, which posts finishLoading on
 * BackgroundExecutor; finishLoading cancels the timer and then either enables saving or shows a
 * toast and dismisses. onDestroyView cancels the timer and clears the Glide request.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prisario.music.activity.ActivityArtworkSearch;
import com.prisario.music.activity.base.BaseContentDialog;

import image.glide2.BitmapImageTarget;
import image.glide2.ImageLoadUtils;

import media.player.hd.video.player.R;

import app.theme.ThemeStyle;

import executor.BackgroundExecutor;
import util.DebugConfig;
import util.DensityUtil;
import util.DrawableUtils;
import app.util.ExceptionUtil;
import util.ScreenUtil;

public class ArtworkDownloadDialog extends BaseContentDialog {

    private String imageUrl;
    /**
     * Set by the load listener and null until a load succeeds; saveArtwork does nothing while it
     * is null.
     */
    private Bitmap bitmap;
    private ProgressBar progressBar;
    private TextView saveButton;
    private ImageView previewView;
    /**
     * Elapsed-realtime value taken in onCreateContentView, which scheduleFinish uses to hold a
     * failure back until two seconds after the dialog appeared.
     */
    private long startTime;

    /**
     * Kept as a single field so that postDelayed and removeCallbacks get the same Runnable
     * reference; a new lambda at each call would never match for removal.
     */
    private final Runnable dismissTask = this::dismiss;

    /**
     * The URL goes into the arguments under "imageUrl", the key that onCreateContentView reads
     * back.
     */
    public static ArtworkDownloadDialog newInstance(String imageUrl) {
        ArtworkDownloadDialog dialog = new ArtworkDownloadDialog();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Dismisses first and then hands the bitmap over; the cast means the dialog must be hosted by
     * ActivityArtworkSearch.
     */
    private void saveArtwork() {
        if (bitmap != null) {
            dismiss();
            ((ActivityArtworkSearch) activity).saveBitmapInBackground(bitmap);
        }
    }

    private void loadPreview(String imageUrl) {
        // No request is started for a destroyed activity; the dialog just closes.
        if (ImageLoadUtils.isActivityDestroyed(activity)) {
            dismiss();
            return;
        }
        Glide.with(activity)
                .asBitmap()
                .load(imageUrl)
                .override(ScreenUtil.getImageSize(activity), Integer.MIN_VALUE)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        ArtworkDownloadDialog.this.bitmap = bitmap;
                        // A null resource is treated as a failure. Returning false lets Glide
                        // still deliver the bitmap to BitmapImageTarget.
                        scheduleFinish(bitmap != null);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (DebugConfig.enabled)
                            Log.e("DialogArtworkDownload", "loadPreviewImage Failed:" + ExceptionUtil.getMessage(e));
                        // The error is logged only in debug builds, and the failure path still
                        // shows the toast through finishLoading.
                        scheduleFinish(false);
                        return false;
                    }
                })
                .into(new BitmapImageTarget(previewView));
    }

    private void onSaveClicked(View v) {
        saveArtwork();
    }

    /**
     * The 30-second timeout is removed first so it cannot later close a dialog that is ready to
     * save.
     */
    private void finishLoading(boolean success) {
        saveButton.removeCallbacks(dismissTask);
        if (success) {
            progressBar.setVisibility(View.GONE);
            saveButton.setEnabled(true);
        } else {
            ((ActivityArtworkSearch) activity).showToast();
            dismiss();
        }
    }

    private void scheduleFinish(boolean success) {
        // Success finishes at once. Failure waits for whatever is left of 2000 ms since startTime:
        // a failure at 500 ms waits 1500 ms, and one at 3000 ms gives -1000, clamped to 0.
        long delay = success ? 0 : Math.max(0, 2000 - (SystemClock.elapsedRealtime() - startTime));
        BackgroundExecutor.getInstance().postDelayed(() -> finishLoading(success), delay);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            imageUrl = getArguments().getString("imageUrl");
        }
        View view = inflater.inflate(R.layout.dialog_artwork_download, null);
        previewView = view.findViewById(R.id.artwork_preview);
        saveButton = view.findViewById(R.id.artwork_save);
        progressBar = view.findViewById(R.id.artwork_progress);
        progressBar.setVisibility(View.VISIBLE);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this::onSaveClicked);
        startTime = SystemClock.elapsedRealtime();
        // Safety timeout: if no load callback leads to finishLoading within 30 seconds, the dialog
        // dismisses itself.
        saveButton.postDelayed(dismissTask, 30000);
        // With no URL nothing is loaded, so only the timeout closes the dialog.
        if (imageUrl == null) {
            return view;
        }
        loadPreview(imageUrl);
        return view;
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View v) {
        if ("previewImage".equals(tag)) {
            // Low-alpha black or white backdrop behind the preview, picked by the theme's
            // system-bar flag.
            v.setBackgroundColor(theme.isSystemBarVisible() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("progressBar".equals(tag)) {
            Drawable drawable = ((ProgressBar) v).getIndeterminateDrawable();
            if (drawable != null) {
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(theme.getLinkColor()));
            }
            return true;
        } else if ("saveButton".equals(tag)) {
            // A 48 dp radius converted to pixels for the rounded save-button background.
            int radius = DensityUtil.dpToPx(activity, 48f);
            v.setBackground(DrawableUtils.createRoundedDrawable(theme.getLinkColor(), 0x33ffffff, radius));
            return true;
        }
        return super.interpretTag(theme, tag, v);
    }

    @Override
    public void onDestroyView() {
        // Cancels the timeout and clears the Glide request on previewView so that a late result is
        // not applied to the destroyed view.
        saveButton.removeCallbacks(dismissTask);
        Glide.with(activity).clear(previewView);
        super.onDestroyView();
    }


}
