package callback;

/**
 * Told when the user cancels an OperationTask from its progress dialog.
 */
public interface CancelCallback {
    void cancel();
}
