/*
 * Shows a playback-speed panel over the video player and keeps its controls in step: a step seek
 * bar, an editable text field, a four-column grid of preset chips, and add, subtract, reset and
 * preset buttons. The speed field holds the speed as a percentage (25 to 400, with 100 meaning
 * normal), and most handlers pass it to the VideoController as speed / 100 along with the
 * save-speed preference. setSpeed is the shared path that refreshes every control at once. Text
 * input is committed through parseSpeed from the edit icon or from the keyboard's Done or Enter.
 * createView must run before any handler, because setSpeed uses the views it creates without null
 * checks.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.view.SpeedStepSeekBar;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.prisario.music.model.video.VideoOverlayView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import media.player.hd.video.player.R;

import app.audio.VideoController;
import app.media.util2.ScreenUtils;
import app.media.util2.VideoPlayerPrefs;
import app.media.util2.VideoViewHelper;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import util.ColorUtil;
import util.DensityUtil;
import util.KeyboardUtils;
import util.ScreenUtil;

public class VideoSpeedOverlay extends BaseOverlay implements View.OnClickListener, TagInterpreter, SpeedStepSeekBar.OnSeekBarChangeListener,
        TextView.OnEditorActionListener, View.OnFocusChangeListener {

    /**
     * Preset multipliers shown as chips, one chip per entry; the adapter compares them with exact
     * float equality against speed / 100.
     */
    private static float[] speeds = {0.25f, 0.50f, 1f, 1.25f, 1.50f, 2f, 3f, 4f};
    private LinearLayout overlayLayout;
    private EditText speedEdit;
    private SpeedStepSeekBar speedSeekBar;
    private ImageView editIcon;
    /**
     * Current speed as a percentage; the seek bar progress is this value minus 25, so 25..400 maps
     * to 0..375.
     */
    private float speed = 100;
    /**
     * editing follows the text field's focus; touchable is what the field's touch listener
     * returns, so while it is true, taps on the field are consumed before they reach the EditText.
     */
    private boolean editing, touchable = true;

    private RecyclerView speedRecycler;
    private SpeedAdapter adapter;

    public VideoSpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_speed, null);

        speedRecycler = view.findViewById(R.id.speed_recycler);
        // Four columns lay the eight preset chips out as two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        speedRecycler.setLayoutManager(gridLayoutManager);
        adapter = new SpeedAdapter();
        speedRecycler.setAdapter(adapter);


        speedSeekBar = view.findViewById(R.id.speed_seekbar);
        editIcon = view.findViewById(R.id.image_speed_edit);
        editIcon.setOnClickListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        // Starts from the saved preference when speed saving is on and from the controller
        // otherwise; both give a multiplier, so multiplying by 100 gives the percentage, for
        // example 1.25 becomes 125.
        speed = 100 * (VideoPlayerPrefs.getInstance().isPlaySpeedSave() ? VideoPlayerPrefs.getInstance().getPlaySpeed() : VideoController.getInstance().getPlaybackSpeed());
        speedSeekBar.setProgress(toProgress(speed));
        updateAdapter();

        speedEdit = view.findViewById(R.id.tv_curr_sp);
        speedEdit.setText(toDisplayText(speed));
        speedEdit.setOnEditorActionListener(this);
        // Returning true consumes the touch, so the field cannot be focused by tapping it
        // directly; the edit icon sets touchable to false first, which lets taps through while
        // editing.
        speedEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchable;
            }
        });
        speedEdit.setOnFocusChangeListener(this);

        view.findViewById(R.id.speed_back).setOnClickListener(this);

        view.findViewById(R.id.tv_speed1).setOnClickListener(this);
        view.findViewById(R.id.tv_speed2).setOnClickListener(this);
        view.findViewById(R.id.tv_speed3).setOnClickListener(this);
        view.findViewById(R.id.tv_speed4).setOnClickListener(this);
        view.findViewById(R.id.tv_speed5).setOnClickListener(this);
        view.findViewById(R.id.image_speed_add).setOnClickListener(this);
        view.findViewById(R.id.image_speed_sub).setOnClickListener(this);
        view.findViewById(R.id.image_speed_reset).setOnClickListener(this);
        view.findViewById(R.id.layout_playback_speed_v).setOnClickListener(this);

        overlayLayout = view.findViewById(R.id.layout_speed_overlay);
        overlayLayout.setOnClickListener(this);

        // Set up layout responsive margins
        updateLayoutMargins(overlayLayout);

        // Lets interpretTag style the views tagged "speedItem" in this layout with the current
        // theme.
        ThemeManager.getInstance().applyInterpreter(view, this);
        return view;
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.speed_back) {
            hide();
        } else if (id == R.id.tv_speed1) {
            setSpeed(25);
        } else if (id == R.id.tv_speed2) {
            setSpeed(100);
        } else if (id == R.id.tv_speed3) {
            setSpeed(200);
        } else if (id == R.id.tv_speed4) {
            setSpeed(300);
        } else if (id == R.id.tv_speed5) {
            setSpeed(400);
        } else if (id == R.id.image_speed_reset) {
            setSpeed(100);
        } else if (id == R.id.image_speed_add) {
            // The int cast drops any fraction before the 5-point step, and results above 400 are
            // clamped; for example 398 gives 403, which becomes 400.
            int newSpeed = (int) (speed + 5);
            if (newSpeed > 400) {
                newSpeed = 400;
                speed = newSpeed;
            } else {
                speed = newSpeed;
            }
            setSpeed(speed);
        } else if (id == R.id.image_speed_sub) {
            // Same step downward, clamped at 25: 28 gives 23, which becomes 25.
            int newSpeed = (int) (speed - 5);
            if (newSpeed < 25) {
                newSpeed = 25;
                speed = newSpeed;
            } else {
                speed = newSpeed;
            }
            setSpeed(speed);
        } else if (id == R.id.image_speed_edit) {
            // The edit icon toggles editing: the first tap focuses the field and opens the
            // keyboard, and the second commits the typed value.
            if (!editing) {
                touchable = false;
                speedEdit.requestFocus(speedEdit.getText().length());
                KeyboardUtils.showSoftInput(speedEdit, activity);
            } else {
                KeyboardUtils.hideSoftInput(speedEdit, activity);
                String data = speedEdit.getText().toString();
                data = parseSpeed(data);
                speedEdit.setText(data);
                // Clearing focus fires onFocusChange(false), which only rebuilds the display text;
                // the speed parsed just above is applied on the next lines.
                speedEdit.clearFocus();

                VideoController.getInstance().setPlaybackSpeed(speed / 100, VideoPlayerPrefs.getInstance().isPlaySpeedSave());
                speedSeekBar.setProgress(toProgress(speed));
                updateAdapter();
                touchable = true;
            }

        } else if (id == R.id.layout_playback_speed_v) {
            // Closes the panel, calls setFullscreenFlags with false, then toggles the activity's
            // overlay controls if that view exists.
            hide();
            VideoViewHelper.setFullscreenFlags(activity, false);
            VideoOverlayView overlayView = activity.getOverlayView();
            if (overlayView != null) {
                overlayView.toggleControls();
            }

        }
    }


    /**
     * Turns typed text into the speed field and returns its display text. It accepts "1.5" or
     * "1.5X". Values from 0.25 to 4 are rounded to two decimals, values below 0.25 become 25, and
     * values above 4, empty text, an X that is not at the end, or unparseable text leave speed
     * unchanged.
     */
    private String parseSpeed(String data) {
        try {
        if (data != null && !data.isEmpty()) {
            if (data.contains("X")) {
                if (data.endsWith("X")) {
                    String speed = data.substring(0, data.length() - 1);
                    float value = Float.valueOf(speed);
                    if (value <= 4.0f && value >= 0.25) {
                        String sss = formatDecimal(value);
                        // Rounding through formatDecimal first, then scaling: "1.337X" becomes
                        // "1.34", then 134.
                        this.speed = (int) (float) (Double.valueOf(sss) * 100);
                    } else {
                        if (value < 0.25f) {
                            this.speed = 25;
                        }
                    }
                }

            } else {
                float value = Float.valueOf(data);
                if (value <= 4.0f && value >= 0.25) {
                    String sss = formatDecimal(value);
                    this.speed = (int) (float) (Double.valueOf(sss) * 100);
                } else {
                    if (value < 0.25f) {
                        this.speed = 25;
                    }
                }

            }
        }
        } catch (NumberFormatException ignored) {
            // Text that is not a number keeps the previous speed.
        }
        // Returns the current speed even when nothing was parsed, so the field always shows a
        // valid value after a commit.
        return toDisplayText(speed);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Handles the IME Done action and a hardware Enter key the same way, using the same commit
        // steps as the edit icon's second tap.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String data = speedEdit.getText().toString();
            data = parseSpeed(data);
            speedEdit.setText(data);
            speedEdit.clearFocus();

            VideoController.getInstance().setPlaybackSpeed(speed / 100, VideoPlayerPrefs.getInstance().isPlaySpeedSave());
            speedSeekBar.setProgress(toProgress(speed));
            updateAdapter();
            touchable = true;
        }

        // Returning false does not report the event as consumed, so the default handling for the
        // action still runs.
        return false;
    }

    /**
     * The fixed en-US locale keeps the decimal separator a dot so Double.valueOf can read the
     * result back. "#.00" always keeps two fraction digits and may drop the integer digit, so 0.5
     * gives ".50", which still parses as 0.5.
     */
    private String formatDecimal(double value) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en", "US"));
        decimalFormat.applyPattern("#.00");
        return decimalFormat.format(value);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (editIcon != null)
            editIcon.setImageResource(hasFocus ? R.drawable.vector_done : R.drawable.vector_speed_edit);
        // On gaining focus the field switches to plain text without the X suffix (150 gives "1.5")
        // and places the cursor at the end.
        if (hasFocus) {
            speedEdit.setText(toPlainText(speed));
            speedEdit.setSelection(speedEdit.getText().length());
        }

        editing = hasFocus;

        if (!editing) {
            touchable = true;
            // "1000" is above the 4.0 limit, so parseSpeed leaves speed unchanged and only
            // rebuilds the display text, discarding any uncommitted typing.
            String data = parseSpeed("1000");
            speedEdit.setText(data);
        }


    }

    @Override
    protected boolean shouldSkipShow() {
        return true;
    }

    /**
     * Updates the controls to match a speed set elsewhere, but only while the panel is showing.
     * level is a percentage and is ignored when speed saving is on, in which case the saved
     * multiplier is used instead. This method does not call the controller.
     */
    public void syncSpeed(int level) {
        if (isShowing()) {
            if (VideoPlayerPrefs.getInstance().isPlaySpeedSave()) {
                speed = VideoPlayerPrefs.getInstance().getPlaySpeed() * 100;
            } else {
                speed = level;
            }
            if (speedEdit != null) {
                speedEdit.setText(toDisplayText(speed));
            }
            if (speedSeekBar != null)
                speedSeekBar.setProgress(toProgress(speed));

            updateAdapter();
        }

    }

    @Override
    public void onProgressChanged(SpeedStepSeekBar speedStepSeekBar, int newProgress, boolean fromUser) {
        // Only drags by the user are applied, so setProgress calls made by this class do not send
        // the speed back to the controller. The chip highlight and the saved preference are
        // updated in onStopTrackingTouch.
        if (fromUser) {
            speed = newProgress + 25;
            VideoController.getInstance().setPlaybackSpeed(speed / 100, VideoPlayerPrefs.getInstance().isPlaySpeedSave());
            speedEdit.setText(toDisplayText(speed));
        }
    }

    @Override
    public void onStartTrackingTouch(SpeedStepSeekBar speedStepSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(SpeedStepSeekBar speedStepSeekBar) {
        // Reads the final position once the drag ends; progress 100 gives speed 125, which is
        // stored as 1.25 when saving is on.
        int progress = speedStepSeekBar.getProgress();
        int newSpeed = progress + 25;
        speed = newSpeed;
        if (VideoPlayerPrefs.getInstance().isPlaySpeedSave()) {
            VideoPlayerPrefs.getInstance().setPlaySpeed(speed / 100);
        }
        updateAdapter();
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("speedItem".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(Color.WHITE, themeStyle.getLinkColor()));
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Update layout margins on orientation change
        if (overlayLayout != null) {
            updateLayoutMargins(overlayLayout);
        }
    }

    /**
     * Expects the overlay to sit in a LinearLayout, because of the cast below. In portrait the
     * bottom margin is the status bar height and the sides are 10dp. In landscape the side margins
     * are (width - height) / 2, so the panel is as wide as the screen is tall: a 2400x1080 screen
     * gets 660px on each side.
     */
    public void updateLayoutMargins(LinearLayout layout) {
        boolean isVertical = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();

        params.bottomMargin = isVertical ? ScreenUtils.getStatusBarHeight(activity) : DensityUtil.dp2px(activity, 8);
        int leftMargin = (ScreenUtil.getScreenWidth(activity) - ScreenUtil.getScreenHeight(activity)) / 2;
        params.leftMargin = isVertical ? DensityUtil.dp2px(activity, 10) : leftMargin;
        params.rightMargin = isVertical ? DensityUtil.dp2px(activity, 10) : leftMargin;
        layout.setLayoutParams(params);
    }

    /**
     * Null-checked so that speed updates made before createView has built the adapter are skipped.
     */
    private void updateAdapter() {
        if (adapter != null) {
            adapter.setSelectedSpeed(speed);
        }
    }

    class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {
        private float selectedSpeed;

        @NonNull
        @Override
        public SpeedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.item_speed_layout, parent, false);
            return new SpeedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SpeedViewHolder holder, int position) {
            holder.bind(speeds[position]);
        }

        @Override
        public int getItemCount() {
            return speeds.length;
        }

        // Accepts either a percentage (e.g. 125) or a multiplier (e.g. 1.25)
        public void setSelectedSpeed(float speed) {
            // Values above 10 are treated as percentages, so 125 becomes 1.25 while 1.25 is kept
            // as is; every percentage in range is above 10 and every preset is at most 4.
            // notifyDataSetChanged then rebinds every chip.
            selectedSpeed = speed > 10 ? speed / 100 : speed;
            notifyDataSetChanged();
        }

        class SpeedViewHolder extends RecyclerView.ViewHolder implements TagInterpreter, View.OnClickListener {
            private float speedValue;
            private LinearLayout background;
            private TextView label;

            public SpeedViewHolder(@NonNull View itemView) {
                super(itemView);
                background = itemView.findViewById(R.id.speed_bg);
                background.setSelected(false);

                label = itemView.findViewById(R.id.item_speed_text);
                itemView.setOnClickListener(this);

            }

            public void bind(float speed) {
                this.speedValue = speed;
                // The label comes from float-to-string conversion, so 1f shows "1.0x" and 0.25f
                // shows "0.25x".
                label.setText(speed + "x");

                // Exact equality works for the presets because speed / 100 gives the same floats,
                // for example 150 / 100 is 1.5. A speed such as 130 highlights no chip.
                if (selectedSpeed == speed) {
                    background.setSelected(true);
                } else {
                    background.setSelected(false);
                }
                // Applied after setSelected so that the background drawable built in interpretTag
                // reflects the selection state that was just set.
                ThemeManager.getInstance().applyInterpreter(itemView, this);
            }

            @Override
            public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
                if ("speed_item_bg".equals(tag)) {
                    if (view instanceof ViewGroup) {
                        boolean selected = view.isSelected();
                        float corner = 10;
                        // Eight values give each of the four corners an x and y radius of 10 px.
                        float[] radius = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
                        ShapeDrawable drawable = new ShapeDrawable();
                        drawable.setShape(new RoundRectShape(radius, null, null));
                        drawable.getPaint().setColor(selected ? ThemeManager.getInstance().getCurrentStyle().getLinkColor()
                                : 0x1AFFFFFF);
                        view.setBackground(drawable);
                    }

                    // The tag counts as handled even when the view is not a ViewGroup and nothing
                    // was drawn.
                    return true;
                }
                return false;
            }

            @Override
            public void onClick(View v) {
                // Tapping the chip that is already selected does nothing. Otherwise setSpeed
                // receives a percentage (1.25 gives 125), and updateAdapter divides it back to
                // 1.25 and rebinds the chips.
                if (selectedSpeed != speedValue) {
                    selectedSpeed = speedValue;
                    setSpeed(speedValue * 100);
                }
            }
        }
    }

    public String toPlainText(float speedValue) {
        return speedValue / 100 + "";
    }

    public int toProgress(float speedValue) {
        // The int cast truncates any fraction; 25 maps to 0 and 400 maps to 375.
        return (int) (speedValue - 25);
    }

    public String toDisplayText(float speedValue) {
        return speedValue / 100 + "X";
    }

    /**
     * Shared update used by the preset buttons, the add and subtract buttons, and the chips: it
     * applies the speed, then syncs the seek bar, the text and the chip highlight.
     */
    public void setSpeed(float newSpeed) {
        speed = newSpeed;
        VideoController.getInstance().setPlaybackSpeed(speed / 100, VideoPlayerPrefs.getInstance().isPlaySpeedSave());
        speedSeekBar.setProgress(toProgress(speed));
        speedEdit.setText(toDisplayText(speed));
        updateAdapter();
    }
}
