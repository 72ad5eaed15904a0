/*
 * Dialog for reviewing and editing lyric text before the hosting ActivityLrcNetSearch saves it.
 * newInstance puts the text in ArgumentCache under a fixed key and sets an empty Bundle as
 * arguments. onCreateContentView checks that Bundle exists, then takes the text from the cache and
 * fills the editor. OK passes non-empty input to the host's saveLyric after dismissing, and cancel
 * only dismisses. Touches inside the lyric scroll view switch the base dialog's scrolling flag on
 * and off for the span of a gesture.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.view.LyricScrollView;

import java.util.Arrays;

import media.player.hd.video.player.R;

import app.theme.ThemeStyle;

import util.ArgumentCache;
import util.DensityUtil;
import util.DrawableUtils;
import util.EditTextTint;
import util.ScreenUtil;
import util.ToastUtil;
import util.ViewUtil;

public class DialogLyricNetSave extends BaseDialogFragment implements View.OnClickListener {
    private EditText inputEdit;
    private String lyricContent;

    /**
     * ACTION_DOWN sets scrolling and ACTION_UP or ACTION_CANCEL clears it; MOVE and other actions
     * leave the flag as it is.
     */
    private void handleScrollTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            setScrolling(true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            setScrolling(false);
        }
    }

    /**
     * The Bundle stays empty but non-null; its only role is to pass the getArguments check in
     * onCreateContentView, since the text itself travels through ArgumentCache.
     */
    public static DialogLyricNetSave newInstance(String lyricContent) {
        DialogLyricNetSave dialogLyricNetSave = new DialogLyricNetSave();
        Bundle bundle = new Bundle();
        ArgumentCache.put("DialogLyricNetSave_lyricContent", lyricContent);
        dialogLyricNetSave.setArguments(bundle);
        return dialogLyricNetSave;
    }

    @Override
    protected float[] getCornerRadii() {
        // Of the eight entries, the first four are set to 16 dp converted to pixels and the last
        // four stay 0.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtil.dpToPx(this.activity, 16.0f));
        return radii;
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The cached text is read with the flag true and only when arguments exist; otherwise
        // lyricContent stays null.
        if (getArguments() != null) {
            this.lyricContent = (String) ArgumentCache.get("DialogLyricNetSave_lyricContent", true);
        }
        View contentView = layoutInflater.inflate(R.layout.dialog_lrc_net_save, null);
        // Cancel and OK share onClick. The scroll view right after these lines is capped at 52% of
        // the screen height, so a 2000 px screen allows 1040 px.
        contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        ((LyricScrollView) contentView.findViewById(R.id.lrc_edit_scroll_view)).setMaxHeight((int) (((float) ScreenUtil.getScreenHeight(this.activity)) * 0.52f));
        ((LyricScrollView) contentView.findViewById(R.id.lrc_edit_scroll_view)).setOnDispatchTouchListener((view, motionEvent) -> handleScrollTouch(view, motionEvent));
        this.inputEdit = contentView.findViewById(R.id.lrc_edit_input);
        // A null lyricContent leaves the editor empty, as TextView.setText treats null as empty
        // text.
        this.inputEdit.setText(this.lyricContent);
        return contentView;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // strokeColor is the shared stroke default and only the background branch replaces it. The cancel
        // branch therefore always sees the initial value when the system bar is visible.
        int strokeColor = 436207616;
        if ("dialogEditText".equals(tag)) {
            // The first hint color is replaced right away by the value chosen from system bar
            // visibility.
            TextView textView = (EditText) view;
            textView.setTextColor(themeStyle.getDividerColor());
            textView.setHintTextColor(themeStyle.getDisabledColor());
            textView.setHintTextColor(themeStyle.isSystemBarVisible() ? 1291845632 : 1308622847);
            ViewUtil.setBackground(view, new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("dialogEditTextBackground".equals(tag)) {
            // The border is a 1.5 dp stroke with 8 dp corners, and its color depends on whether
            // the system bar is visible.
            GradientDrawable gradientDrawable = new GradientDrawable();
            int dpToPx = DensityUtil.dpToPx(view.getContext(), 1.5f);
            if (!themeStyle.isSystemBarVisible()) {
                strokeColor = 654311423;
            }
            gradientDrawable.setStroke(dpToPx, strokeColor);
            gradientDrawable.setCornerRadius(DensityUtil.dpToPx(view.getContext(), 8.0f));
            ViewUtil.setBackground(view, gradientDrawable);
            return true;
        } else if ("dialogButtonCancel".equals(tag)) {
            int pressedColor = themeStyle.isSystemBarVisible() ? strokeColor : 452984831;
            int normalColor = themeStyle.isSystemBarVisible() ? 218103808 : 872415231;
            // The cancel button's normal color, pressed color and text color all depend on system
            // bar visibility, with a 48 dp radius argument.
            int dpToPx2 = DensityUtil.dpToPx(view.getContext(), 48.0f);
            int textColor = themeStyle.isSystemBarVisible() ? -1979711488 : -1;
            ViewUtil.setBackground(view, DrawableUtils.createButtonDrawable(normalColor, pressedColor, dpToPx2));
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(textColor);
            }
            return true;
        } else if ("dialogButtonImport".equals(tag)) {
            // Import uses the theme's link color as its first color, with the same 48 dp argument
            // as cancel.
            ViewUtil.setBackground(view, DrawableUtils.createButtonDrawable(themeStyle.getLinkColor(), 452984831, DensityUtil.dpToPx(view.getContext(), 48.0f)));
            return true;
        } else {
            return super.interpretTag(themeStyle, tag, view);
        }
    }

    @Override
    protected int getDialogStyle() {
        return 16;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_button_ok) {
            // The input is read with the flag true. An empty result shows an error toast and keeps
            // the dialog open for correction.
            String inputText = EditTextTint.getInputText(this.inputEdit, true);
            if (TextUtils.isEmpty(inputText)) {
                ToastUtil.showToast(this.activity, R.string.equalizer_edit_input_error, 0);
                return;
            }
            // The dialog closes before the save. The host must be an ActivityLrcNetSearch, or the
            // cast throws ClassCastException.
            dismiss();
            ((ActivityLrcNetSearch) this.activity).saveLyric(inputText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The editor is refocused on every resume.
        this.inputEdit.requestFocus();
    }
}
