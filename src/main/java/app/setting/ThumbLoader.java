/*
 * Builds thumbnail bitmaps for media items on a priority thread pool and hands every result to one
 * callback on the main thread. loadThumb waits until the view has a width, then queues a mosaic
 * task that tiles frames sampled across the video into one bitmap the size of the view;
 * requestFrame queues a task for a single frame. Both task kinds share one VideoFrameParser, and
 * deliverBitmap moves their results to the main looper. After release, new requests are not
 * queued, queued tasks return without work, and a reset task frees the parser's retriever.
 */
package app.setting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import executor.BackgroundExecutor;
import app.thread.PriorityRunnable;
import app.thread.PriorityThreadPool;
import util.DebugConfig;

import com.prisario.mediaplayer.entity.MediaItem;

import media.player.hd.video.player.R;

public class ThumbLoader {

    private Callback callback;
    private final PriorityThreadPool executor = new PriorityThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoFrameParser frameParser = new VideoFrameParser();
    /**
     * Set by release. It is checked before queuing, at the start of each task and again just
     * before the callback runs, so results that arrive late are dropped.
     */
    private boolean released;

    private class MosaicTask extends PriorityRunnable {
        private MediaItem item;
        private int width;
        private int height;

        public MosaicTask(MediaItem item, int width, int height) {
            // Mosaic tasks always get priority 9, whatever priority the caller uses for frame
            // requests.
            super(9);
            this.item = item;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onExecute() {
            if (released) return;
            // The array holds width, height, duration in milliseconds and rotation in degrees,
            // each 0 when missing or unparsable.
            int[] info = frameParser.extractInfo(item);
            int videoWidth = info[0];
            int videoHeight = info[1];
            int videoDuration = info[2];
            int rotation = info[3];
            // For 90 or 270 degrees the quotient is odd, so the sides swap. A 1920x1080 clip
            // stored with rotation 90 is laid out as 1080x1920. For -90, -1 % 2 is -1, so it swaps
            // as well.
            if ((rotation / 90) % 2 != 0) {
                int tmp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = tmp;
            }

            // Any zero dimension or duration still answers the callback, with a null bitmap. This
            // also keeps zero out of the division on the next line.
            if (videoWidth == 0 || videoHeight == 0
                    || width == 0 || height == 0 || videoDuration == 0) {
                deliverBitmap(getPriority(), item, null);
                return;
            }

            // Tiles keep the video's aspect ratio at the view's height. For a 600x100 view and
            // 1920x1080 video: thumbWidth = 177, count = 3, restWidth = 69. The tiles are then
            // shifted right by 34 so they sit centred. If one tile is wider than the view, count
            // is 0 and a blank bitmap is delivered.
            int thumbWidth = (int) ((float) height / videoHeight * videoWidth);
            int count = width / thumbWidth;
            int restWidth = width - count * thumbWidth;

            Bitmap canvasBitmap = null;
            try {
                // RGB_565 has no alpha channel. If allocation runs out of memory, the callback
                // receives null instead.
                canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError error) {
                DebugConfig.logError("VideoBitmapLoader", error);
                deliverBitmap(getPriority(), item, null);
                return;
            }

            Canvas canvas = new Canvas(canvasBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect src = new Rect();
            Rect dst = new Rect();
            for (int i = 0; i < count; i++) {
                // Sample times run from duration/count up to the full duration. For count 3 and
                // 9000 ms, the times are 3000, 6000 and 9000 ms. A null frame leaves its slot
                // blank.
                Bitmap scaledBitmap = frameParser.getScaledFrame(item,
                        (int) ((float) (i + 1) / (float) count * videoDuration),
                        thumbWidth, height);
                if (scaledBitmap != null) {
                    // The source rect uses the frame's real size, so frames that come back
                    // unscaled (older platforms) are still scaled into the tile.
                    src.set(0, 0, scaledBitmap.getWidth(),
                            scaledBitmap.getHeight());
                    dst.set(0, 0, thumbWidth, height);
                    dst.offsetTo(i * thumbWidth + restWidth / 2, 0);
                    canvas.drawBitmap(scaledBitmap, src, dst, paint);
                    // Each frame's pixels are already drawn into the canvas bitmap, so the frame
                    // is recycled at once.
                    scaledBitmap.recycle();
                }
            }
            deliverBitmap(getPriority(), item, canvasBitmap);
        }
    }

    private class FrameTask extends PriorityRunnable {
        private MediaItem item;
        private int frameTime;

        public FrameTask(int priority, MediaItem item, int frameTime) {
            super(priority);
            this.item = item;
            this.frameTime = frameTime;
        }

        @Override
        public void onExecute() {
            if (released) return;
            // frameTime is in milliseconds. The result may be null when the parser cannot open the
            // item or decode a frame.
            Bitmap bitmap = frameParser.getFrame(item, frameTime);
            deliverBitmap(getPriority(), item, bitmap);
        }
    }

    /**
     * On the main thread this calls the callback. From any other thread it posts itself to the
     * main looper and reruns there. The callback therefore always runs on the main thread, and
     * released is re-read at delivery time.
     */
    private void deliverBitmap(int priority, MediaItem item, Bitmap bitmap) {
        if (BackgroundExecutor.isMainThread()) {
            if (!released && callback != null) {
                callback.onBitmapReady(priority, item, bitmap);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverBitmap(priority, item, bitmap);
                }
            });
        }
    }

    public void loadThumb(View view, MediaItem item) {
        // A width of 0 means the view has not been laid out yet, so one retry is posted for after
        // layout. The "ready" tag marks that the retry already ran. If the width is still 0 at
        // that point, the request is dropped rather than posting again. The tag is never cleared,
        // so later zero-width calls on that view return at once.
        if (view.getWidth() == 0) {
            if ("ready".equals(view.getTag(R.id.selected_view))) return;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setTag(R.id.selected_view, "ready");
                    loadThumb(view, item);
                }
            });
        } else {
            if (!released)
                executor.execute(new MosaicTask(item, view.getWidth(), view.getHeight()));
        }
    }

    public void requestFrame(int priority, MediaItem item, int frameTime) {
        // The caller's priority is used for the task, and getPriority passes it back to the
        // callback.
        if (!released) executor.execute(new FrameTask(priority, item, frameTime));
    }

    private class ResetTask extends PriorityRunnable {

        public ResetTask(int priority) {
            super(priority);
        }

        @Override
        public void onExecute() {
            // Runs on the pool thread, so a caller of release does not wait on the parser's lock
            // while a task holds it.
            frameParser.releaseRetriever();
        }
    }

    public void release() {
        released = true;
        // Queued after setting the flag, so tasks that start later see released and skip work.
        executor.execute(new ResetTask(1));
    }

    public void setCallback(Callback callback) {
        // Only one callback is kept. A later call replaces it, and null stops delivery.
        this.callback = callback;
    }

    public interface Callback {
        void onBitmapReady(int priority, MediaItem item, Bitmap bitmap);
    }
}
