/*
 * Lets the user set an audio sync offset for the current media item. The offset is shown with an
 * "s" suffix and can be typed, or changed by tapping or holding plus and minus buttons that step
 * it by 0.01. Each change schedules a delayed task that applies the negated offset to the player
 * and saves it to the item in the background. After a sync runs, the panel hides itself 12000 ms
 * later unless another change is pending. A keyboard detector, registered on show, clears the
 * field's focus when the keyboard goes away.
 */
package app.video.overlay;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import app.database.MediaDatabase;
import app.database.MediaItemDb;
import app.media.util2.KeyboardVisibilityDetector;
import app.player.PlayerManager;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.VideoPlayActivity;
import media.player.hd.video.player.R;
import util.ListUtil;
import executor.BackgroundExecutor;
import task.DelayedTasks;

import java.util.Locale;

public class SyncAdjustPanel extends BaseOverlay implements View.OnClickListener, View.OnTouchListener, TextWatcher, KeyboardVisibilityDetector.KeyboardVisibilityListener {
    /**
     * Created and registered on each show, and unregistered on hide.
     */
    private KeyboardVisibilityDetector syncTimer;
    private AppCompatEditText editText;
    private AppCompatImageView addButton;
    private AppCompatImageView reduceButton;
    private AppCompatImageView closeButton;
    /**
     * Current offset. The scheduled sync and the background save read it when they run, not when
     * they are scheduled.
     */
    private float offset = 0f;
    /**
     * True from a change until its scheduled sync has run. While it is set, the auto-hide runnable
     * leaves the panel open.
     */
    private boolean syncPending;
    private final Handler handler = new Handler();
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!syncPending)
                hide();
        }
    };

    /**
     * Set by the step buttons just before their own setText, so afterTextChanged skips reparsing
     * text this class wrote. That one callback clears it again.
     */
    private boolean ignoreTextChange;
    /**
     * Time of the last button press, used to tell a tap from a hold.
     */
    private long touchDownTime;

    public SyncAdjustPanel(VideoPlayActivity videoActivity) {
        super(videoActivity);
    }

    @Override
    protected View createView() {
        View rootView = this.activity.getLayoutInflater()
                .inflate(R.layout.layout_sync_adjust, null);
        addButton = rootView.findViewById(R.id.image_add);
        reduceButton = rootView.findViewById(R.id.image_reduce);
        editText = rootView.findViewById(R.id.adjust_edit);
        editText.addTextChangedListener(this);
        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        addButton.setOnTouchListener(this);
        reduceButton.setOnTouchListener(this);
        return rootView;
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    public void show() {
        super.show();
        // Starts from the offset stored on the item and drops any auto-hide left over from an
        // earlier session.
        offset = PlayerManager.getInstance().getCurrentItem().getAudioSyncOffset();
        syncPending = false;
        updateText(false);
        handler.removeCallbacks(hideRunnable);
        syncTimer = new KeyboardVisibilityDetector(view, this);
        syncTimer.register();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            hide();
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Stopping both repeaters keeps a button that is still held from changing the offset after
        // closing.
        if (syncTimer != null) syncTimer.unregister();
        handler.removeCallbacks(reduceRepeater);
        handler.removeCallbacks(addRepeater);
    }

    private void increaseOffset() {
        ignoreTextChange = true;
        offset += 0.01f;
        syncPending = true;
        updateText(true);
    }

    private void decreaseOffset() {
        ignoreTextChange = true;
        offset -= 0.01f;
        syncPending = true;
        updateText(true);
    }

    /**
     * Writes the offset to the current item on a background thread. The value is read when the
     * task runs.
     */
    private void saveOffset() {
        BackgroundExecutor.getExecutor()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                MediaItem item = PlayerManager.getInstance().getCurrentItem();
                                item.setAudioSyncOffset(offset);
                                if (item.isSelected()) {
                                    MediaItemDb.hideItem(item);
                                } else {
                                    MediaDatabase.updateItems(ListUtil.singletonList(item));
                                }
                            }
                        });
    }


    /**
     * Parses the field into offset. Empty text, a trailing ".", or a lone sign sets 0 and returns
     * without syncing. "1.25s" strips the unit and gives 1.25, and "-3" parses as -3. Text with an
     * "s" anywhere except the end, such as "1s5", gives 0, as do numbers that fail to parse.
     */
    private void parseOffset(String text) {
        syncPending = true;
        if (TextUtils.isEmpty(text)
                || text.endsWith(".")
                || TextUtils.equals("-", text)
                || TextUtils.equals("+", text)) {
            offset = 0f;
            return;
        }
        // A single trailing "s" is the seconds unit
        if (text.endsWith("s") && text.indexOf("s") == text.length() - 1) {
            String number = text.replace("s", "");
            if (TextUtils.isEmpty(number)) {
                offset = 0f;
            } else {
                try {
                    offset = Float.parseFloat(number);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    offset = 0f;
                }
            }
        } else {
            if (!text.contains("s")) {
                try {
                    offset = Float.parseFloat(text);
                } catch (NumberFormatException ignored) {
                    offset = 0f;
                }
            } else {
                offset = 0f;
            }
        }
        scheduleSync();
    }

    /**
     * Cancels any pending auto-hide. After 300 ms it applies the negated offset to the player,
     * saves it, clears syncPending and arms the 12000 ms auto-hide.
     */
    private void scheduleSync() {
        handler.removeCallbacks(hideRunnable);
        DelayedTasks
                .schedule(
                        "syncAudio",
                        new Runnable() {
                            @Override
                            public void run() {
                                PlayerManager.getInstance().setAudioOffset(-offset);
                                saveOffset();
                                syncPending = false;
                                handler.postDelayed(hideRunnable, 12000L);
                            }
                        }, 300L);
    }

    private void updateText(boolean needSync) {
        // Locale.US keeps a dot as the decimal mark, so the text parses back with
        // Float.parseFloat. Zero shows as "0.0s" and other values show two decimals, for example
        // 0.25 as "0.25s".
        editText.setText(String.format(Locale.US, offset == 0f ? "%.1fs" : "%.2fs", offset));
        if (needSync) scheduleSync();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (ignoreTextChange) {
            ignoreTextChange = false;
            return;
        }
        String content = editText.getText().toString();
        if (content.startsWith(".")) {
            s.replace(0, 1, "0.");
        } else if (content.startsWith("+.")) {
            s.replace(0, 2, "+0.");
        } else if (content.startsWith("-.")) {
            s.replace(0, 2, "-0.");
        } else if (content.startsWith("s")) {
            s.replace(0, 1, "0.0s");
        } else if (content.startsWith("-s")) {
            s.replace(0, 2, "0.0s");
        } else if (content.startsWith("+s")) {
            s.replace(0, 2, "0.0s");
        }
        parseOffset(s.toString());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            editText.clearFocus();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                // Holding the button starts repeating after a delay
                if (v.getId() == R.id.image_reduce) {
                    handler.postDelayed(reduceRepeater, 500L);
                } else if (v.getId() == R.id.image_add) {
                    handler.postDelayed(addRepeater, 500L);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long touchUpTime = System.currentTimeMillis();
                boolean isSingle = (touchUpTime - touchDownTime) < 120;
                if (v.getId() == R.id.image_reduce) {
                    if (isSingle) decreaseOffset();
                    handler.removeCallbacks(reduceRepeater);
                } else if (v.getId() == R.id.image_add) {
                    if (isSingle) increaseOffset();
                    handler.removeCallbacks(addRepeater);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Steps once, then reposts itself every 100 ms until a release or hide removes it. Each step
     * also reschedules the sync.
     */
    private Runnable reduceRepeater = new Runnable() {
        @Override
        public void run() {
            decreaseOffset();
            handler.postDelayed(this, 100L);
        }
    };
    private Runnable addRepeater = new Runnable() {
        @Override
        public void run() {
            increaseOffset();
            handler.postDelayed(this, 100L);
        }
    };
}
