/*
 * Collects a feedback message with tags and image attachments and hands it to a FeedbackManager
 * session that sends it. The session owns the attachment list: the picker callback adds to it, the
 * attachment click listener removes from it, and each change re-feeds the adapter. A text watcher
 * enables the submit button only once enough non-blank text is typed. When the send returns an
 * email result, the completion dialog is queued in a keyed task queue and shown once the activity
 * is resumed.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.FeedbackCompletedDialog;
import app.effect.FeedbackTagSelector;
import app.media.util.FeedbackManager;
import androidx.lifecycle.Lifecycle;

import app.taskqueue.KeyedTaskQueue;
import app.theme.ThemeStyle;
import app.ui.adapter.FeedbackAttachmentAdapter;
import app.ui.callback.ItemClickListener;
import app.video.overlay.SupportInfo;

import com.prisario.music.activity.base.BaseActivity;

import media.player.hd.video.player.R;

import util.ColorUtil;
import util.DebugConfig;
import util.DensityUtil;
import util.DrawableUtils;
import util.EditTextTint;
import app.common.MediaPicker;
import util.StatusBarUtil;

public class ActivityFeedback extends BaseActivity {
    private RecyclerView attachmentRecycler;
    private EditText inputEdit;
    private TextView submitButton;

    /**
     * Created in bindView and used by every callback below, so none of them may run before
     * bindView.
     */
    private FeedbackManager feedbackSession;
    private FeedbackTagSelector tagsController;
    private FeedbackAttachmentAdapter attachmentAdapter;
    /**
     * Holds tasks that need a resumed activity; runAfterResumed fills it and onResume drains it.
     */
    private final KeyedTaskQueue resumeTasks = new KeyedTaskQueue();

    /**
     * Receives each media item the session's picker returns, appends it to the session list and
     * scrolls the strip to its last item.
     */
    private final MediaPicker.AttachmentCallback attachmentCallback = new MediaPicker.AttachmentCallback() {
        @Override
        public void accept(Object media) {
            addAttachment((Uri) media);
        }

        public void addAttachment(Uri uri) {
            feedbackSession.getImages().add(uri);
            attachmentAdapter.setItems(feedbackSession.getImages());
            // Scrolls to the last adapter position after the list is refreshed, so the newest
            // attachment is in view.
            attachmentRecycler.scrollToPosition(attachmentAdapter.getItemCount() - 1);
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submit needs at least five non-whitespace characters. For example, " a b c d "
            // counts 4 and stays disabled, while "a b c d e" counts 5 and enables it.
            int nonWhitespaceCount = countNonWhitespace(s);
            submitButton.setEnabled(nonWhitespaceCount >= 5);
        }

        public int countNonWhitespace(CharSequence text) {
            if (text == null) {
                return 0;
            }
            int total = 0;
            for (int index = 0; index < text.length(); index++) {
                if (!Character.isWhitespace(text.charAt(index))) {
                    total = total + 1;
                }
            }
            return total;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(Object data, View view, int position) {
            onAttachmentClick((Uri) data, view, position);
        }

        public void onAttachmentClick(Uri uri, View v, int position) {
            // The adapter's EMPTY_URI item acts as the add button and opens the picker. A tap on
            // any real attachment removes it from the session and refreshes the strip.
            if (FeedbackAttachmentAdapter.EMPTY_URI.equals(uri)) {
                feedbackSession.pickImages();
            } else {
                feedbackSession.getImages().remove(uri);
                attachmentAdapter.setItems(feedbackSession.getImages());
            }
        }
    };

    private void submitFeedback() {
        // Copies the current text into the session right before sending, so the session always
        // sends the latest edit.
        String content = EditTextTint.getText(inputEdit, true);
        feedbackSession.setContent(content);
        feedbackSession.send();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onSubmitClicked(View view) {
        submitFeedback();
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        // isToolbarVisible decides between the two color sets in several branches below. Each
        // known tag returns true so the base class never restyles that view.
        if ("tagItemText".equals(tag)) {
            int accentColor = theme.getAccentColor();
            ((TextView) view).setTextColor(ColorUtil.createAccentColorList(accentColor, -1));

            // The 48 dp corner radius is turned into pixels so the tag pills keep the same rounded
            // shape on every screen density.
            int density = DensityUtil.dpToPx(view.getContext(), 48.0f);
            int secondaryColor = theme.isToolbarVisible() ? 0x0D000000 : 0x0DFFFFFF;
            int borderColor = theme.isToolbarVisible() ? 0x26000000 : 0x33FFFFFF;

            Drawable unselectedDrawable = DrawableUtils.createGradientDrawable(
                    secondaryColor, borderColor, (float) density
            );
            Drawable selectedDrawable = DrawableUtils.createGradientDrawable(
                    theme.getLinkColor(),
                    0x33FFFFFF,
                    (float) density
            );
            // The tag background switches between the unselected and selected gradients as the
            // view's state changes.
            Drawable background = ColorUtil.createStateDrawable(
                    unselectedDrawable,
                    selectedDrawable,
                    null
            );
            view.setBackground(background);
            return true;
        } else if ("editBackground".equals(tag)) {
            int density = DensityUtil.dpToPx(view.getContext(), 10.0f);
            int fillColor = theme.isToolbarVisible() ? -1 : 0x0DFFFFFF;
            Drawable background = DrawableUtils.createRoundedDrawable(density, fillColor);
            view.setBackground(background);
            return true;
        } else if ("inputEdit".equals(tag)) {
            int accentColor = theme.getAccentColor();
            ((EditText) view).setTextColor(accentColor);

            // setTextCursorDrawable and the select-handle getters exist only from API 29, so older
            // devices keep the default cursor and handles.
            if (Build.VERSION.SDK_INT >= 29) {
                ((EditText) view).setTextCursorDrawable(new ColorDrawable(theme.getLinkColor()));
                Drawable selectHandleCenter = ((EditText) view).getTextSelectHandle();
                Drawable selectHandleLeft = ((EditText) view).getTextSelectHandleLeft();
                Drawable selectHandleRight = ((EditText) view).getTextSelectHandleRight();
                selectHandleCenter.setTint(theme.getLinkColor());
                selectHandleLeft.setTint(theme.getLinkColor());
                selectHandleRight.setTint(theme.getLinkColor());
            }
            ((EditText) view).setHintTextColor(ColorUtils.setAlphaComponent(accentColor, 77));
            ((EditText) view).setHighlightColor(ColorUtils.setAlphaComponent(theme.getLinkColor(), 77));
            Drawable background = ((EditText) view).getBackground();
            if (background != null) {
                // The background is wrapped before a tint list is applied, so the tint can follow
                // the view's state.
                Drawable tintedBackground = DrawableCompat.wrap(background);
                ColorStateList tintList = ColorUtil.createTintList(ColorUtils.setAlphaComponent(accentColor, 77),
                        theme.getLinkColor());
                DrawableCompat.setTintList(tintedBackground, tintList);
            }
            return true;
        } else if ("tagDisplay".equals(tag)) {
            ((TextView) view).setTextColor(theme.getLinkColor());
            return true;
        } else if ("dividerColor".equals(tag)) {
            int dividerColor = theme.isToolbarVisible() ? 0x0D000000 : 0x0DFFFFFF;
            view.setBackgroundColor(dividerColor);
            return true;
        } else if ("buttonConfirm".equals(tag)) {
            Drawable foreground = DrawableUtils.createGradientDrawable(
                    theme.getLinkColor(),
                    0x33FFFFFF,
                    1000.0f
            );
            // Alpha 128 of 255 is about 50%, which gives a half-strength layer under the gradient.
            int backgroundColor = ColorUtils.setAlphaComponent(theme.getLinkColor(), 128);
            Drawable background = DrawableUtils.createRoundedDrawable(1000.0f, backgroundColor);
            // The gradient is stacked over a half-transparent layer of the same link color.
            view.setBackground(ColorUtil.createStackedDrawable(foreground, background));

            ((TextView) view).setTextColor(ColorUtil.createColorStateList(-1, 0x80FFFFFF));
            return true;
        } else if ("dialogButton".equals(tag)) {
            Drawable foreground = DrawableUtils.createGradientDrawable(
                    theme.getLinkColor(),
                    0x33FFFFFF,
                    1000.0f
            );
            // Unlike buttonConfirm, the base layer here is a neutral color picked by
            // isToolbarVisible, not the link color.
            int backgroundColor = theme.isToolbarVisible() ? 0x1A000000 : 0x33FFFFFF;
            Drawable background = DrawableUtils.createRoundedDrawable(1000.0f, backgroundColor);
            Drawable dialogBackground = ColorUtil.createStackedDrawable(foreground, background);
            view.setBackground(dialogBackground);

            int textColor = theme.isToolbarVisible() ? -1 : 0x80FFFFFF;
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(-1, textColor));
            return true;
        } else if ("activityBackgroundColor".equals(tag)) {
            // One theme mode uses a fixed light fill, and the other uses the theme's own
            // background drawable.
            if (theme.isToolbarVisible()) {
                view.setBackground(new ColorDrawable(0xFFF7F7F9));
            } else {
                Drawable background = theme.getBackgroundDrawable();
                view.setBackground(background);
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        StatusBarUtil.adjustStatusBarSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.feedback);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));

        // The session is built before the tag selector, which takes the session as an argument.
        feedbackSession = new FeedbackManager(this)
                .setAppName(getString(R.string.app_name))
                .setAppVersion("2.5.1")
                .setFileProviderAuthority(getString(R.string.file_provider_name))
                .setEmail(SupportInfo.email);

        tagsController = new FeedbackTagSelector(
                feedbackSession,
                view.findViewById(R.id.feedback_tags),
                view.findViewById(R.id.feedback_flex_selected_tags)
        );
        tagsController.init();

        submitButton = view.findViewById(R.id.feedback_submit);
        // Starts disabled; only the text watcher enables it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> onSubmitClicked(v));

        inputEdit = view.findViewById(R.id.feedback_input);
        inputEdit.addTextChangedListener(textWatcher);

        attachmentRecycler = view.findViewById(R.id.feedback_attachment_recycler);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        attachmentAdapter = new FeedbackAttachmentAdapter(getLayoutInflater());
        // The adapter starts with no session images; later lists come from the attachment
        // callbacks.
        attachmentAdapter.setItems(null);
        attachmentAdapter.setClickListener(itemClickListener);
        attachmentRecycler.setAdapter(attachmentAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugConfig.DEBUG) {
            Log.e("FeedbackManager", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        }
        // The session handles picker results first. Once it consumes one, nothing else here runs
        // for that result.
        if (feedbackSession.onActivityResult(requestCode, resultCode, data, attachmentCallback)) {
            return;
        }
        if (feedbackSession.isEmailResult(requestCode, resultCode, data)) {
            // The dialog is queued, not shown here, because onActivityResult runs before onResume,
            // and a fragment transaction after the state is saved throws IllegalStateException.
            KeyedTaskQueue.Task2 task = new KeyedTaskQueue.Task2("showFeedbackDialog") {
                @Override
                public void run() {
                    FeedbackCompletedDialog.newInstance().show(getSupportFragmentManager(), null);
                }
            };
            // The key and endFirst=true keep at most one completion dialog waiting, even if
            // several email results arrive before a resume.
            runAfterResumed(task, true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs task at once while the activity is resumed, else when it resumes; endFirst drops the
     * tasks still waiting under the same key.
     */
    private void runAfterResumed(KeyedTaskQueue.Task2 task, boolean endFirst) {
        resumeTasks.add(task, endFirst);
        // Runs the queue at once only when the lifecycle is already at least RESUMED; otherwise
        // the task waits for onResume.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            resumeTasks.runAll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drains tasks queued while the activity was paused, such as the completion dialog from
        // onActivityResult.
        resumeTasks.runAll();
    }
}
