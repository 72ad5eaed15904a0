/*
 * Queues ffmpeg jobs in a single lazily created instance and sends them one at a time through a
 * Messenger to a bound FfmpegService. A job is sent at once only when the status is idle and the
 * service is bound; otherwise it waits in the list until a connection or a finished job calls
 * switchNext. Replies come back to ClientHandler, which removes the finished or failed job,
 * forwards progress, and moves to the head of the list. All queued jobs share one CutCallback,
 * which each call that takes a callback may replace, except the two-argument exeCuteTask.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.prisario.ffmpegtrimlib.ffmpeg.BackgroundTask;
import com.prisario.ffmpegtrimlib.ffmpeg.ConcatTask;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegService;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegStatus;
import com.prisario.ffmpegtrimlib.ffmpeg.FfmpegTaskType;
import com.prisario.ffmpegtrimlib.util.LogUtils;
import com.prisario.ffmpegtrimlib.util.ObjectUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.AppHolder;
import util.DebugConfig;

public class VTAFfmpegServiceWrapper {
    private static final String TAG = "FfmpegCutService";

    /**
     * volatile is what makes the double-checked locking in get() publish a fully built instance to
     * other threads.
     */
    private volatile static VTAFfmpegServiceWrapper instance;

    /**
     * True only from onServiceConnected until a disconnect, stopService, killTask or failed send;
     * every send path checks it first.
     */
    private boolean isConnect;
    private Messenger serviceMessenger = null;
    /**
     * Not set in the constructor, so it is null until the first send or switchNext; jobs added
     * before that wait for onServiceConnected to start them.
     */
    private FfmpegStatus ffmpegStatus;
    private BackgroundTask currentTask;
    /**
     * When a job is sent through switchNext it stays at index 0 until its reply removes it, so the
     * head is the job in flight.
     */
    private final CopyOnWriteArrayList<BackgroundTask> tasks = new CopyOnWriteArrayList<>();
    private CutCallback cutCallback;
    /**
     * Passed as replyTo on every outgoing message so the service's replies land in ClientHandler.
     */
    private final Messenger clientMessenger = new Messenger(new ClientHandler());
    private final Context mApplicationContext;
    /**
     * Uses the Looper of the thread that first calls get(); it only runs the delayed rebind in
     * restartService.
     */
    private final Handler handler = new Handler();

    /**
     * Stores the duration on the task so switchNext can resend it later as arg1; e.g. duration
     * 5000 is sent as msg.arg1 = 5000.
     */
    public void exeCuteTask(BackgroundTask task, int duration, CutCallback callback) {
        this.cutCallback = callback;
        task.setDuration(duration);
        tasks.add(task);
        if (ffmpegStatus == FfmpegStatus.EXECUTE_IDLE && isConnect) {
            this.currentTask = task;
            sendCommands(task.getId(), task.getFfmpegTaskType().getId(), task.getCommands(), duration);
        }
    }

    /**
     * Looks up the singleton through get() on each message instead of holding a reference to the
     * wrapper.
     */
    private static class ClientHandler extends Handler {
        ClientHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            VTAFfmpegServiceWrapper service = VTAFfmpegServiceWrapper.get();
            if (service != null) {
                LogUtils.i(TAG, "ClientHandler -> handleMessage->" + msg.what);
                switch (msg.what) {
                    // The service reports it is broken: the current job is dropped, a rebind is
                    // attempted if unbound, and the callback is cleared before switchNext, so
                    // later jobs run without one.
                    case 0:
                        if (service.currentTask != null) {
                            DebugConfig.e(TAG, "客户端收到service的消息异常指令:" + Arrays.toString(service.currentTask.getCommands()));
                        }
                        if (!ObjectUtils.isEmpty(service.tasks)) {
                            service.tasks.remove(service.currentTask);
                        }
                        service.currentTask = null;
                        service.restartService();
                        service.cutCallback = null;
                        service.switchNext();
                        break;
                    case 1:
                        // The reply carries the same "task_key" that sendCommands put in; an
                        // unknown key makes checkExistTask return null and the remove does
                        // nothing.
                        String taskId = msg.getData().getString("task_key");
                        if (!ObjectUtils.isEmpty(service.tasks)) {
                            BackgroundTask existingTask = service.checkExistTask(taskId);
                            service.tasks.remove(existingTask);
                        }
                        // doFinish fires only when the list drains, so it marks the end of a whole
                        // batch: three commands from the list overload give one doFinish, after
                        // the third reply.
                        if (ObjectUtils.isEmpty(service.tasks)) {
                            service.ffmpegStatus = FfmpegStatus.EXECUTE_IDLE;
                            service.currentTask = null;
                            DebugConfig.e(TAG, "客户端收到Service的消息isFinish: " + service.ffmpegStatus);
                            if (service.cutCallback != null) {
                                service.cutCallback.doFinish();
                                service.cutCallback = null;
                            }
                            return;
                        } else {
                            service.switchNext();
                        }
                        break;
                    // 2: the task failed. It is removed and the callback gets error but, unlike
                    // case 0, is kept; the queue moves on, so a later task is sent.
                    case 2:
                        if (!ObjectUtils.isEmpty(service.tasks)) {
                            service.tasks.remove(service.currentTask);
                        }
                        service.currentTask = null;
                        service.switchNext();
                        if (service.cutCallback != null) {
                            service.cutCallback.error();
                        }
                        break;
                    // arg1 is passed to the callback as is; without a callback the progress is
                    // only dropped.
                    case 3:
                        if (service.cutCallback != null) {
                            DebugConfig.e(TAG, "客户端收到service的消息progress:" + msg.arg1);
                            service.cutCallback.progress(msg.arg1);
                        }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Binding is asynchronous, so jobs queued before this callback run only when switchNext drains
     * the list here.
     */
    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.i(TAG, "客户端 onServiceConnected");
            serviceMessenger = new Messenger(service);
            isConnect = true;
            switchNext();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            isConnect = false;
            LogUtils.i(TAG, "客户端 onServiceDisconnected:" + System.currentTimeMillis());
            ffmpegStatus = FfmpegStatus.EXECUTE_IDLE;
            if (cutCallback != null) {
                cutCallback.error();
            }
        }
    };

    /**
     * Sends the whole ConcatTask serialized under "command_task" and leaves the list alone; with
     * no service Messenger nothing is sent and the status is unchanged.
     */
    public void executeVideoConcat(ConcatTask task) {
        Message msg = Message.obtain();
        msg.what = FfmpegTaskType.VIDEO_CONCAT.getId();
        Bundle data = new Bundle();
        data.putSerializable("command_task", task);
        msg.setData(data);
        msg.replyTo = clientMessenger;
        try {
            LogUtils.i(TAG, "客户端向service发送信息-list+");
            if (serviceMessenger != null) {
                ffmpegStatus = FfmpegStatus.EXECUTE_START;
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            LogUtils.i(TAG, "客户端向service发送消息失败: " + e.getMessage());
            isConnect = false;
            if (cutCallback != null) {
                cutCallback.error();
            }
        }
    }

    /**
     * Keeps whatever callback is already set and sends no arg1, so the service receives arg1 = 0.
     */
    public void exeCuteTask(BackgroundTask task, CutCallback callback) {
        tasks.add(task);
        if (ffmpegStatus == FfmpegStatus.EXECUTE_IDLE && isConnect) {
            this.currentTask = task;
            sendCommands(task.getId(), task.getFfmpegTaskType().getId(), task.getCommands());
        }
    }

    public void executeVideoConcat(ConcatTask task, CutCallback callback) {
        this.cutCallback = callback;
        tasks.add(task);
        if (ffmpegStatus == FfmpegStatus.EXECUTE_IDLE && isConnect) {
            this.currentTask = task;
            executeVideoConcat(task);
        }
    }

    /**
     * Each array becomes a COMMON_TASK; when idle it sends tasks.get(0), which is an older queued
     * job if any remain.
     */
    public void exeCuteTask(List<String[]> list, CutCallback callback) {
        this.cutCallback = callback;
        for (String[] array : list) {
            BackgroundTask task = new BackgroundTask(array, FfmpegTaskType.COMMON_TASK);
            tasks.add(task);
        }
        if (ffmpegStatus == FfmpegStatus.EXECUTE_IDLE && isConnect && !ObjectUtils.isEmpty(tasks)) {
            this.currentTask = tasks.get(0);
            sendCommands(currentTask.getId(), currentTask.getFfmpegTaskType().getId(), currentTask.getCommands());
        }
    }

    /**
     * Binding starts here, so the first get() call also begins connecting to the service, using
     * the application context.
     */
    private VTAFfmpegServiceWrapper() {
        mApplicationContext = AppHolder.getInstance().getContext();
        startService();
    }

    /**
     * Linear match on id; returns null for a null id, an empty list or no match.
     */
    private BackgroundTask checkExistTask(String id) {
        if (!ObjectUtils.isEmpty(tasks) && id != null) {
            for (BackgroundTask task : tasks) {
                if (task.getId().equals(id)) {
                    return task;
                }
            }
        }
        return null;
    }

    public static VTAFfmpegServiceWrapper get() {
        if (instance == null) {
            synchronized (VTAFfmpegServiceWrapper.class) {
                if (instance == null) {
                    instance = new VTAFfmpegServiceWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Acts only while unbound, and rebinds after 500 ms through the handler, which onDestroy can
     * cancel.
     */
    private void restartService() {
        if (!isConnect) {
            stopService();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startService();
                }
            }, 500);
        }
    }

    /**
     * The status becomes EXECUTE_START before the send even if no Messenger exists; the first
     * optional param, if any, becomes arg1.
     */
    private void sendCommands(String id, int what, String[] array, Integer... params) {
        LogUtils.i(TAG, "sendCommands:" + System.currentTimeMillis());
        ffmpegStatus = FfmpegStatus.EXECUTE_START;

        Message msg = Message.obtain();
        msg.what = what;

        if (params != null && params.length != 0) {
            msg.arg1 = params[0];
        }

        Bundle data = new Bundle();
        data.putCharSequenceArray("command_string", array);
        data.putString("task_key", id);
        msg.setData(data);
        msg.replyTo = clientMessenger;
        try {
            LogUtils.i(TAG, "客户端向service发送信息+" + Arrays.toString(array) + ",serviceMessenger:" + serviceMessenger);
            if (serviceMessenger != null) {
                serviceMessenger.send(msg);
            }
        } catch (RemoteException e) {
            // After a failed send the status stays EXECUTE_START and the job stays queued, so new
            // jobs wait for a later switchNext.
            LogUtils.i(TAG, "客户端向service发送消息失败: " + e.getMessage());
            isConnect = false;
            if (cutCallback != null) {
                cutCallback.error();
            }
        }
    }

    /**
     * Always resends the head, so every reply handler must remove the finished job first or the
     * same job would go out again.
     */
    private void switchNext() {
        if (tasks.size() > 0 && isConnect) {
            currentTask = tasks.get(0);
            if (currentTask instanceof ConcatTask) {
                executeVideoConcat((ConcatTask) currentTask);
            } else {
                sendCommands(currentTask.getId(), currentTask.getFfmpegTaskType().getId(), currentTask.getCommands(), currentTask.getDuration());
            }
        } else {
            ffmpegStatus = FfmpegStatus.EXECUTE_IDLE;
            DebugConfig.e(TAG, "无任务： " + ffmpegStatus);
            currentTask = null;
        }
    }

    /**
     * True only when a job is in flight and its id equals a non-empty id.
     */
    public boolean checkIsExecuting(String id) {
        if (ObjectUtils.isEmpty(currentTask)) {
            return false;
        }
        if (!ObjectUtils.isEmpty(id)) {
            return currentTask.getId().equals(id);
        }
        return false;
    }

    public void checkService() {
        DebugConfig.log(TAG, "checkService isConnect = " + isConnect);
        if (!isConnect) {
            restartService();
        }
    }

    public CutCallback getCutCallback() {
        return cutCallback;
    }

    /**
     * Clears the queue, then still sends KILL_SERVER through the retained service Messenger,
     * because unbinding here does not null it; that send also sets the status to EXECUTE_START
     * until a later reconnect's switchNext finds an empty list and sets idle.
     */
    public void killTask() {
        stopService();
        isConnect = false;
        tasks.clear();
        sendCommands("", FfmpegTaskType.KILL_SERVER.getId(), new String[]{});
    }

    /**
     * Drops the current job, the callback and any pending delayed rebind, but keeps the binding
     * and the queue.
     */
    public void onDestroy() {
        currentTask = null;
        cutCallback = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void setCutCallback(CutCallback callback) {
        this.cutCallback = callback;
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the result arrives through conn.
     */
    public void startService() {
        Log.d(TAG, "startService: 启动服务");
        Intent intent = new Intent(mApplicationContext, FfmpegService.class);
        mApplicationContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only while marked bound, since unbinding a connection that is not registered throws
     * IllegalArgumentException.
     */
    public void stopService() {
        if (isConnect) {
            isConnect = false;
            mApplicationContext.unbindService(conn);
        }
    }

    /**
     * doFinish on an empty queue after a success, error on failure, disconnect or failed send,
     * progress with the service's arg1.
     */
    public interface CutCallback {
        void doFinish();

        void error();

        void progress(int value);
    }
}
