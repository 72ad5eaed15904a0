package fileoperation;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.prisario.file.entity.OperationParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.dialog2.Launcher;
import app.storage.DocumentPrefs;
import app.storage.StorageUtils;
import callback.CancelCallback;
import callback.TaskCallback;
import task.Task;
import util.MainHandler;

/**
 * Runs a list of file operations one after the other in the background. The callback hears about
 * each operation on the main thread, the launcher shows the progress dialog and asks for access to
 * a removable card, and the listener gets the successful operations at the end.
 */
public class OperationTask extends Task {


    /** The task whose progress dialog is showing; its cancel button stops this one. */
    private static volatile OperationTask current;
    private static final Object ACCREDIT_LOCK = new Object();
    private static CountDownLatch accreditLatch;
    private static boolean accreditGranted;

    private final Context context;
    private final List<FileOperationTask> operations;
    private final OperationParam param = new OperationParam();
    private Launcher launcher;
    private TaskCallback callback;
    private CancelCallback cancelCallback;
    private TaskListener listener;
    private boolean showProgress;

    public OperationTask(Context context, List operations) {
        super("file_operation");
        this.context = context;
        this.operations = operations;
    }

    public OperationTask setLauncher(Launcher launcher) {
        this.launcher = launcher;
        return this;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public static boolean isCancelled(OperationTask task) {
        return task != null && task.isCancelled();
    }

    /**
     * Stops the task whose progress dialog is showing, after the operation that is running.
     */
    public static void cancelCurrent() {
        OperationTask task = current;
        if (task != null) {
            task.cancel();
            if (task.cancelCallback != null) {
                task.cancelCallback.cancel();
            }
        }
    }

    /**
     * Called by the access screen when the user granted or refused the card.
     */
    public static void onAccreditResult(boolean granted) {
        synchronized (ACCREDIT_LOCK) {
            accreditGranted = granted;
            if (accreditLatch != null) {
                accreditLatch.countDown();
            }
        }
    }

    @Override
    public void run() {
        final List<FileOperationTask> results = new ArrayList<>();
        final int size = operations.size();
        final boolean progress = showProgress && launcher != null;
        if (progress) {
            current = this;
            runOnMain(() -> launcher.showProgress(context, param.getMode(), 0, size, param), false);
        }
        String cardPath = StorageUtils.getSdCardPath(context);
        boolean refused = false;
        for (int i = 0; i < size && !isCancelled(); i++) {
            final FileOperationTask operation = operations.get(i);
            final boolean isDocFile = needsDocument(cardPath, operation);
            if (isDocFile && !hasDocumentAccess() && !requestDocumentAccess()) {
                refused = true;
                break;
            }
            if (callback != null) {
                runOnMain(() -> callback.onStart(context, operation), true);
            }
            final boolean success = !isCancelled() && operation.execute(context, isDocFile, this) > 0;
            if (success) {
                results.add(operation);
            }
            if (callback != null) {
                runOnMain(() -> callback.onComplete(context, operation, success), true);
            }
            if (progress) {
                final int done = i + 1;
                runOnMain(() -> launcher.showProgress(context, param.getMode(), done, size, param), false);
            }
        }
        if (progress) {
            if (results.size() < size) {
                // A cancelled or refused task closes its dialog here; a finished one closed it
                // with its last step.
                runOnMain(() -> launcher.showProgress(context, param.getMode(), -1, -1, param), false);
            }
            current = null;
        }
        if (listener != null) {
            final List<FileOperationTask> finished = refused ? null : results;
            runOnMain(() -> listener.onFinished(finished, results.size()), false);
        }
    }

    /**
     * A file on the removable card can only be written through its document tree before Android 11.
     */
    private static boolean needsDocument(String cardPath, FileOperationTask operation) {
        return Build.VERSION.SDK_INT < 30 && !TextUtils.isEmpty(cardPath)
                && operation instanceof FileOperation && ((FileOperation) operation).matchesPath(cardPath);
    }

    private static boolean hasDocumentAccess() {
        DocumentPrefs prefs = DocumentPrefs.getInstance();
        prefs.init();
        return prefs.getDocumentUri() != null;
    }

    /**
     * Shows the access screen and waits for the user's answer.
     */
    private boolean requestDocumentAccess() {
        if (launcher == null) return false;
        CountDownLatch latch = new CountDownLatch(1);
        synchronized (ACCREDIT_LOCK) {
            accreditLatch = latch;
            accreditGranted = false;
        }
        runOnMain(() -> launcher.showAccredit(context, param.getMode(), param), false);
        try {
            latch.await();
        } catch (InterruptedException e) {
            return false;
        }
        synchronized (ACCREDIT_LOCK) {
            accreditLatch = null;
            return accreditGranted;
        }
    }

    private static void runOnMain(Runnable runnable, boolean wait) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        if (!wait) {
            MainHandler.getInstance().post(runnable);
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        MainHandler.getInstance().post(() -> {
            try {
                runnable.run();
            } finally {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Told on the main thread once every operation has run: results holds the operations that
     * succeeded (null when the user refused access to the card) and count their number.
     */
    public static abstract class TaskListener {

        public void onFinished(List results, int count) {
        }
    }
}
