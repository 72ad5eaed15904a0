/*
 * Abstraction for opening the accreditation dialog and the progress dialog, each given a Context
 * and an OperationParam.
 */
package app.dialog2;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

public interface Launcher {
    void showAccredit(Context context, int type, OperationParam param);

    void showProgress(Context context, int mode, int length, int size, OperationParam param);
}
