/*
 * Implements Launcher by passing each request, with its arguments unchanged, to the static
 * starters ActivityAccredit.start and DialogProgress.show. Callers can then open either dialog
 * through the interface alone.
 */
package app.dialog2;

import android.content.Context;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

public class DialogLauncher implements Launcher {
    @Override
    public void showAccredit(Context context, int type, OperationParam param) {
        ActivityAccredit.start(context, type, param);
    }

    @Override
    public void showProgress(Context context, int mode, int length, int size, OperationParam param) {
        DialogProgress.show(context, mode, length, size, param);
    }
}
