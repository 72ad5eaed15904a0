/*
 * Shows a lyric action dialog for one media item. From it the user can open the lyric list, run an
 * online search with an editable query, reset the item's lyric path, or edit or add lyrics.
 * newInstance stores the item as a Parcelable under "music", and onCreateView reads it back, wires
 * the buttons, prefills the query with the item's title2 and starts a lyric load with this dialog
 * as listener. The load callback then sets the label of the hidden edit button and reveals it.
 * onViewCreated dismisses the dialog at once when MediaUtils reports the item as special.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import app.audio.MediaUtils;
import app.lyric2.LyricHelper;
import loading.LyricLoadListener;
import lyric.loader.LyricRequest;
import lyric.LyricManager;
import lyric.model.LyricText;
import search.SettingsHolder;
import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import util.DrawableUtils;
import util.EditTextTint;
import util.ToastUtil;
import util.ViewUtil;

public class DialogLrcSearch extends BaseDialog implements View.OnClickListener, LyricLoadListener {
    /**
     * Read from the "music" argument in onCreateView; the click handlers and the lyric load all
     * act on this item.
     */
    private MediaItem item;
    private LyricText lyricText;
    private TextView textEdit;
    private EditText inputText;

    /**
     * Accepts every request, so this listener filters out no load.
     */
    @Override
    public boolean isLoadEnabled(LyricRequest lyricRequest) {
        return true;
    }

    /**
     * Counts as alive only while the given context is the same object as the activity this dialog
     * is attached to.
     */
    @Override
    public boolean isAlive(Context context) {
        return activity == context;
    }

    @Override
    public void onLyricLoadStart(LyricRequest lyricRequest) {
    }

    /**
     * Called when the load started in onCreateView finishes. Modes 0 and 5 label the button as
     * edit and keep the lyric, and any other mode labels it as add. In both cases the button,
     * hidden at creation, becomes visible. The null check skips the update when textEdit has not
     * been bound.
     */
    @Override
    public void onLyricLoaded(LyricRequest lyricRequest, LyricText lyricText) {
        if (textEdit != null) {
            if (lyricText.getMode() != 0 && lyricText.getMode() != 5) {
                textEdit.setText(R.string.add);
            } else {
                textEdit.setText(R.string.equalizer_edit);
                this.lyricText = lyricText;
            }
            textEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A view tagged "dialogButton" reports as handled even when it is not a TextView, in which
     * case it is left unstyled; other tags fall through to the base class.
     */
    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStyle.getLinkColor());
                ViewUtil.setBackground(view, DrawableUtils.createTintedDrawable(Color.TRANSPARENT, themeStyle.getPrimaryColor()));
            }
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    /**
     * The item goes into the Bundle, not a field, so onCreateView can read it back when the view
     * is built.
     */
    public static DialogLrcSearch newInstance(MediaItem item) {
        DialogLrcSearch dialogLrcSearch = new DialogLrcSearch();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", item);
        dialogLrcSearch.setArguments(bundle);
        return dialogLrcSearch;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means every button closes the dialog, including an online search that
        // stops at the empty-query toast.
        dismiss();
        int id = view.getId();
        if (id == R.id.dialog_button_ok) {
            ActivityLyricList.launch(activity, item);
        } else if (id == R.id.dialog_button_search_online) {
            String lrcSearchText = EditTextTint.getInputText(inputText, false);
            // An empty query only shows an error toast and returns before the online search opens.
            if (TextUtils.isEmpty(lrcSearchText)) {
                ToastUtil.showToast(activity, R.string.equalizer_edit_input_error, 0);
                return;
            }
            SettingsHolder.showNetSearch((BaseActivity) activity, item, lrcSearchText);
        } else if (id == R.id.lrc_search_reset) {
            LyricHelper.renameItem(item, null);
        } else if (id == R.id.dialog_button_search_edit) {
            dismiss();
            ActivityLyricEdit.start(activity, item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Callers must create the dialog through newInstance: item is dereferenced below without a
        // null check.
        if (getArguments() != null) {
            this.item = getArguments().getParcelable("music");
        }
        View contentView = layoutInflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        contentView.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View resetView = contentView.findViewById(R.id.lrc_search_reset);
        // Reset is offered only when the lyricPath field is set and does not start with "NONE".
        // Pressing it passes null to renameItem.
        if (item.getLyricPath() != null && !item.getLyricPath().startsWith("NONE")) {
            resetView.setOnClickListener(this);
        } else {
            resetView.setVisibility(View.GONE);
        }
        textEdit = contentView.findViewById(R.id.dialog_button_search_edit);
        textEdit.setVisibility(View.GONE);
        textEdit.setOnClickListener(this);
        inputText = contentView.findViewById(R.id.edittext);
        // The query starts as the item's title2, fully selected so typing replaces it.
        inputText.setText(this.item.getTitle2());
        Selection.selectAll(inputText.getText());
        // Starts the load with argument 3; onLyricLoaded later decides the edit button's label.
        LyricManager.getInstance().loadLyric(new LyricRequest(this.item), 3, this);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query field takes focus on every resume.
        inputText.requestFocus();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A special item is rejected only after the view exists: a toast is shown and the dialog
        // closes.
        if (MediaUtils.isSpecialItem(this.item)) {
            ToastUtil.showToast(this.activity, R.string.music_unsupported);
            dismiss();
        }
    }
}
