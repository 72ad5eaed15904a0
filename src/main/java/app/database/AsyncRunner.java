/*
 * Hands runnables to the shared background executor; execute simply forwards to execute2.
 */
package app.database;

import executor.BackgroundExecutor;

public abstract class AsyncRunner {
  public static void execute(Runnable r) {
    execute2(r);
  }

  public static void execute2(Runnable r) {
    BackgroundExecutor.getExecutor().execute(r);
  }
}
