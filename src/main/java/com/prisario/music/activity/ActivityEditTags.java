package com.prisario.music.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import app.media.util2.DialogFactory;
import dialog.AlertDialogHelper;
import refresh.AppRefresher;
import tagedit.CoverTagEditor;
import tagedit.MusicEditor;
import tagedit.TagEditor;
import util.StatusBarUtil;

import media.player.hd.video.player.R;

/**
 * 标签编辑界面: hosts the TagEditor of one song, or of an album, artist or genre. Save writes the edits (the editor closes the
 * screen when done); leaving with unsaved edits asks first. Artwork chosen in the artwork dialog
 * comes back as a custom event (ArtworkSaveTask) and goes to the editor.
 */
public class ActivityEditTags extends BaseActivity {

    private TagEditor editor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_tags;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        MediaItem item = getIntent().getParcelableExtra("music");
        MediaSet set = getIntent().getParcelableExtra("set");
        editor = item != null ? new MusicEditor(this, item) : set != null ? CoverTagEditor.create(this, set) : null;
        // Without a media item or a set of a kind with an editor there is nothing to edit, so the
        // screen closes at once.
        if (editor == null) {
            finish();
            return;
        }
        StatusBarUtil.adjustStatusBarSpace(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.edit_tags);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        toolbar.inflateMenu(R.menu.menu_activity_edit_tags);
        toolbar.setOnMenuItemClickListener(this::onToolbarMenuClick);
        editor.createView((LinearLayout) rootView.findViewById(R.id.tag_edit_container));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * hasChanges also copies the fields into the edited copy, so it runs before save. Without
     * changes there is nothing to write and the screen just closes.
     */
    private boolean onToolbarMenuClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_tag_save) {
            if (editor.hasChanges()) {
                editor.save();
            } else {
                finish();
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (editor != null && editor.hasChanges()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showDiscardDialog() {
        AlertDialogHelper.AlertDialogBuilder dialog = DialogFactory.createParams(this);
        dialog.title = getString(R.string.lyric_edit_back_title);
        dialog.message = getString(R.string.lyric_edit_back_msg);
        dialog.positiveText = getString(R.string.lyric_edit_back_title);
        dialog.negativeText = getString(R.string.cancel);
        dialog.positiveListener = (dialog2, which) -> onDiscardConfirmed(dialog, dialog2, which);
        AlertDialogHelper.showDialog(this, dialog);
    }

    private void onDiscardConfirmed(AlertDialogHelper.AlertDialogBuilder dialog, DialogInterface dialog2, int which) {
        AppRefresher.dismissDialog(this, dialog);
        finish();
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        if (editor != null) {
            editor.onArtworkUpdated(event);
        }
    }

    public static void start(Activity activity, MediaItem item) {
        Intent intent = new Intent(activity, ActivityEditTags.class);
        intent.putExtra("music", item);
        activity.startActivity(intent);
    }

}
