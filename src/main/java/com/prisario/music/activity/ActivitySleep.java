/*
 * Lets the user pick a sleep timer length and what happens when it fires, and applies the choice
 * on Back. Row clicks and typing in the custom field update selectedMinutes and the check marks
 * and set timerChanged; applyAndExit then starts SleepTimer with the chosen minutes only if
 * something changed. The activity listens to SleepTimer from bindView until onDestroy, and
 * onStateChanged resets the screen when the timer reports a state other than 0 or 1. The
 * after-timer operation and the wait-for-song-end toggle are written straight to MusicPreferences
 * when changed.
 */
package com.prisario.music.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.theme.ThemeStyle;

import app.audio.SleepTimer;

import app.audio.AudioController;

import util.DensityUtil;
import util.ToastUtil;
import util.DrawableUtils;
import util.EditTextTint;
import util.StatusBarUtil;
import util.ColorUtil;
import util.ViewUtil;

import refresh.AppRefresher;
import app.ui.dialog.DialogHelper;

import app.media.util2.DialogFactory;
import app.media.util2.MusicPreferences;

public class ActivitySleep extends BaseActivity implements View.OnClickListener, TextWatcher, SleepTimer.SleepTimerCallback {
    private ImageView closeCheck;
    private ImageView check10;
    private ImageView check20;
    private ImageView check30;
    private ImageView check60;
    private ImageView check90;
    private ImageView customCheck;
    private EditText customEdit;
    private TextView operationText;
    private ImageView operationSelect;
    /**
     * Minutes of the highlighted preset, or the timer's current minutes at start; 0 or less means
     * the close row. It is not updated when the custom row is chosen, whose value is read from
     * customEdit instead.
     */
    private int selectedMinutes;
    /**
     * Only when true does leaving the screen call startTimer; otherwise the running timer is left
     * as it is.
     */
    private boolean timerChanged;
    /**
     * Set just before notifyCurrentState in the operation dialog, so the callback that call triggers
     * does not reset the pending selection.
     */
    private boolean skipNextCallback;

    /**
     * Unchecks every row so the caller can then check a single one.
     */
    private void clearSelection() {
        closeCheck.setSelected(false);
        check10.setSelected(false);
        check20.setSelected(false);
        check30.setSelected(false);
        check60.setSelected(false);
        check90.setSelected(false);
        customCheck.setSelected(false);
    }

    /**
     * With the custom row selected, the typed text replaces selectedMinutes: "45" starts a
     * 45-minute timer, while empty or non-numeric text becomes 0 through the catch, which shows an
     * error toast and returns without closing. A preset goes through as is, so choosing close
     * passes 0 to startTimer.
     */
    private void applyAndExit() {
        if (timerChanged) {
            int minutes = selectedMinutes;
            if (customCheck.isSelected()) {
                try {
                    minutes = Integer.parseInt(customEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    minutes = 0;
                }
                if (minutes == 0) {
                    ToastUtil.show(this, R.string.input_error);
                    return;
                }
            }
            SleepTimer.getInstance().startTimer(this, minutes);
        }
        AndroidUtil.end(this);
    }

    /**
     * Maps selectedMinutes to one check mark: 0 or less picks close, 10, 20, 30, 60 and 90 pick
     * their own rows, and any other value, such as 45, picks the custom row.
     */
    private void refreshSelection() {
        clearSelection();
        ImageView selected;
        if (selectedMinutes <= 0) {
            selected = closeCheck;
        } else if (selectedMinutes == 10) {
            selected = check10;
        } else if (selectedMinutes == 20) {
            selected = check20;
        } else if (selectedMinutes == 30) {
            selected = check30;
        } else if (selectedMinutes == 60) {
            selected = check60;
        } else if (selectedMinutes == 90) {
            selected = check90;
        } else {
            selected = customCheck;
        }
        selected.setSelected(true);
    }

    private void refreshOperationText() {
        // A stored 0 shows the stop-playing text and any other value the exit-player text,
        // matching the dialog's item order.
        if (MusicPreferences.getInstance().getAfterTimerOperation() == 0) {
            operationText.setText(R.string.sleep_stop_playing);
        } else {
            operationText.setText(R.string.sleep_exit_player);
        }
    }

    private void selectCustom() {
        clearSelection();
        customCheck.setSelected(true);
    }

    /**
     * The stored value preselects the checked item, and a clicked position, 0 or 1, is stored
     * directly as the new after-timer operation.
     */
    private void showOperationDialog() {
        List<String> items = new ArrayList<>(2);
        items.add(getString(R.string.sleep_stop_playing));
        items.add(getString(R.string.sleep_exit_player));
        DialogHelper.DialogConfig builder = DialogFactory.createListConfig(this, null, items);
        builder.checkedIndex = MusicPreferences.getInstance().getAfterTimerOperation();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppRefresher.refresh();
                MusicPreferences.getInstance().setAfterTimerOperation(position);
                refreshOperationText();
                // Must be set before notifyCurrentState so the resulting callback is skipped.
                skipNextCallback = true;
                SleepTimer.getInstance().notifyCurrentState();
            }
        };
        DialogHelper.show(this, builder);
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tagObject, View view) {
        if ("blockColor".equals(tagObject)) {
            view.setBackground(DrawableUtils.createRoundDrawable(40.0f, themeStyle.isLightTheme() ? Color.WHITE : 0x0dffffff));
        } else if ("activityBackgroundColor".equals(tagObject)) {
            Drawable drawable = themeStyle.isLightTheme() ? new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                    new int[] { 0xfff7f7f9, 0xfff7f7f9 })
                    : themeStyle.getBackgroundDrawable();
            view.setBackground(drawable);
        } else if ("background".equals(tagObject)) {
            view.setBackgroundColor(themeStyle.isLightTheme() ? 0x1a000000 : Color.TRANSPARENT);
        } else if ("settingLumpBackgroundColor".equals(tagObject)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(themeStyle.isLightTheme() ? Color.WHITE : 0x1a000000);
            drawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 8.0f));
            ViewUtil.setBackground(view, drawable);
        } else if ("editText".equals(tagObject)) {
            if (view instanceof EditText) {
                EditTextTint.apply((EditText) view, themeStyle.getTextColorPrimary(), themeStyle.getLinkColor());
            }
        } else if ("selectBox".equals(tagObject)) {
            if (view instanceof ImageView) {
                int color = themeStyle.isLightTheme() ? 0xffbdbdbd : Color.WHITE;
                // The unselected tint at half its alpha, so 0xffbdbdbd gets alpha 127 (255 × 0.5,
                // truncated).
                int grayColor = ColorUtils.setAlphaComponent(color, (int) (Color.alpha(color) * 0.5f));
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(color, themeStyle.getLinkColor(), grayColor));
            }
        } else {
            return super.interpretTag(themeStyle, tagObject, view);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.vector_menu_back);
        mToolbar.setTitle(R.string.sleep_timer);
        mToolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Starts from the timer's current minutes so the matching row is checked.
        selectedMinutes = SleepTimer.getInstance().getMinutes();
        View closeItem = findViewById(R.id.sleep_item_close);
        closeCheck = closeItem.findViewById(R.id.sleep_item_close_check);
        closeItem.setOnClickListener(this);

        View min10Item = findViewById(R.id.sleep_item_10);
        check10 = min10Item.findViewById(R.id.sleep_item_10_check);
        min10Item.setOnClickListener(this);

        View min20Item = findViewById(R.id.sleep_item_20);
        check20 = min20Item.findViewById(R.id.sleep_item_20_check);
        min20Item.setOnClickListener(this);

        View min30Item = findViewById(R.id.sleep_item_30);
        check30 = min30Item.findViewById(R.id.sleep_item_30_check);
        min30Item.setOnClickListener(this);

        View min60Item = findViewById(R.id.sleep_item_60);
        check60 = min60Item.findViewById(R.id.sleep_item_60_check);
        min60Item.setOnClickListener(this);

        View min90Item = findViewById(R.id.sleep_item_90);
        check90 = min90Item.findViewById(R.id.sleep_item_90_check);
        min90Item.setOnClickListener(this);

        View customItem = findViewById(R.id.sleep_item_custom);
        customCheck = customItem.findViewById(R.id.sleep_item_custom_check);
        customEdit = customItem.findViewById(R.id.sleep_item_custom_edit);
        customItem.setOnClickListener(this);

        refreshSelection();
        // A value with no preset row, say 45, is shown in the custom field. The text watcher is
        // added only after this, so filling the field here does not set timerChanged.
        if (customCheck.isSelected()) {
            customEdit.setText(String.valueOf(selectedMinutes));
        }
        customEdit.addTextChangedListener(this);

        findViewById(R.id.sleep_item_operation_1).setOnClickListener(this);
        findViewById(R.id.sleep_item_operation_2).setOnClickListener(this);
        operationText = findViewById(R.id.sleep_item_operation_text);
        operationSelect = findViewById(R.id.sleep_item_operation_select);
        refreshOperationText();
        operationSelect.setSelected(MusicPreferences.getInstance().isTimerAfterPlay());

        // Paired with removeListener in onDestroy.
        SleepTimer.getInstance().addListener(this);
    }

    @Override
    public void onBackPressed() {
        applyAndExit();
    }

    @Override
    public void onClick(View v) {
        int minutes;
        switch (v.getId()) {
            case R.id.sleep_item_close:
                minutes = 0;
                timerChanged = true;
                break;
            case R.id.sleep_item_10:
                minutes = 10;
                timerChanged = true;
                break;
            case R.id.sleep_item_20:
                minutes = 20;
                timerChanged = true;
                break;
            case R.id.sleep_item_30:
                minutes = 30;
                timerChanged = true;
                break;
            case R.id.sleep_item_60:
                minutes = 60;
                timerChanged = true;
                break;
            case R.id.sleep_item_90:
                minutes = 90;
                timerChanged = true;
                break;
            case R.id.sleep_item_custom:
                timerChanged = true;
                selectCustom();
                return;
            case R.id.sleep_item_operation_1:
                showOperationDialog();
                return;
            case R.id.sleep_item_operation_2:
                // Toggles the stored option; turning it off ends a timer that waits for the song end.
                boolean select = !operationSelect.isSelected();
                operationSelect.setSelected(select);
                MusicPreferences.getInstance().setTimerAfterPlay(select);
                if (!select) {
                    AudioController.getInstance().stopSleepTimer();
                }
                return;
            default:
                return;
        }
        selectedMinutes = minutes;
        refreshSelection();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        selectCustom();
        if (!timerChanged) {
            timerChanged = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onDestroy() {
        SleepTimer.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onStateChanged(int state, long time) {
        // 忽略切换操作后由 notifyCurrentState 触发的回调
        if (this.skipNextCallback) {
            this.skipNextCallback = false;
        } else if (state != 0 && state != 1) {
            this.selectedMinutes = 0;
            this.customEdit.setText(String.valueOf(15));
            // The setText above fires onTextChanged, which checks the custom row and sets
            // timerChanged. This line and refreshSelection must therefore come after it, or Back
            // would start a custom 15-minute timer.
            this.timerChanged = false;
            refreshSelection();
        }
    }
}
