/*
 * Adapter for CallCmdListener that leaves most callbacks empty: subclasses must implement next(),
 * which onNext calls, and onInnerFinish hands the finish off to CmdListenerHelper.notifyFinish.
 */
package com.prisario.ffmpegtrimlib.ffmpeg;

public abstract class SingleCmdListener implements CallCmdListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onNext() {
        next();
    }

    public abstract void next();

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onStop(int status) {

    }

    @Override
    public void onInnerFinish() {
        CmdListenerHelper.notifyFinish(this);
    }

    @Override
    public void error(String message) {

    }
}
