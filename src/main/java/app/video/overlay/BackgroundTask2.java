/*
 * Runs an overlay's background work off the UI thread, then posts the result to the UI thread
 * through UiCallback.
 */
package app.video.overlay;

class BackgroundTask2 implements Runnable {
    final BaseOverlay overlay;
    final Object input;


    BackgroundTask2(BaseOverlay overlay, Object input) {
        this.overlay = overlay;
        this.input = input;
    }

    @Override
    public void run() {

        if (overlay.activity.isDestroyed()) {
            return;
        }
        Object output = overlay.processInBackground(input);
        // The activity is checked again because it may be destroyed while processInBackground is
        // running.
        if (!overlay.activity.isDestroyed()) {
            overlay.activity.runOnUiThread(new UiCallback(this, output));
        }
    }


}
