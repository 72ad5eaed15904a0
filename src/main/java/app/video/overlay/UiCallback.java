/*
 * Runs on the UI thread after BackgroundTask2 and passes the task's input and computed output to
 * the overlay's onResult.
 */
package app.video.overlay;

class UiCallback implements Runnable {
    final BackgroundTask2 task;
    final Object output;


    UiCallback(BackgroundTask2 task, Object output) {
        this.task = task;
        this.output = output;
    }

    public void run() {

        if (!task.overlay.activity.isDestroyed()) {
            task.overlay.onResult(task.input, output);
        }
    }
}
