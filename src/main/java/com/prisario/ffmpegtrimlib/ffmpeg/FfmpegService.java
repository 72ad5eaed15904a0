package com.prisario.ffmpegtrimlib.ffmpeg;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.prisario.ffmpegtrimlib.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bound service that runs ffmpeg jobs one after another off the main thread. Requests come over a
 * Messenger: what is a {@link FfmpegTaskType} id, the data holds the command ("command_string")
 * or the concat task ("command_task") and the task id ("task_key"), and arg1 the length of the
 * output in ms. Replies go to replyTo: 3 progress in percent (arg1), 1 finished (with
 * "task_key"), 2 failed or stopped, 0 a request it cannot read.
 */
public class FfmpegService extends Service {
    private static final String TAG = "FfmpegService";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleRequest(msg);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void handleRequest(Message msg) {
        final Messenger client = msg.replyTo;
        Bundle data = msg.getData();
        LogUtils.i(TAG, "handleRequest:" + msg.what);
        if (msg.what == FfmpegTaskType.KILL_SERVER.getId()) {
            FFmpegNative.cancel();
            stopSelf();
        } else if (msg.what == FfmpegTaskType.COMMON_TASK.getId()) {
            CharSequence[] commands = data.getCharSequenceArray("command_string");
            String[] command = new String[commands == null ? 0 : commands.length];
            for (int i = 0; i < command.length; i++) {
                command[i] = commands[i].toString();
            }
            run(client, data.getString("task_key"), command, msg.arg1);
        } else if (msg.what == FfmpegTaskType.VIDEO_CONCAT.getId()) {
            data.setClassLoader(ConcatTask.class.getClassLoader());
            final ConcatTask task = (ConcatTask) data.getSerializable("command_task");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String[] command = concatCommand(task);
                    if (command == null) {
                        reply(client, 2, 0, task.getId());
                    } else {
                        execute(client, task.getId(), command, totalTime(task));
                    }
                }
            });
        } else {
            reply(client, 0, 0, null);
        }
    }

    private void run(final Messenger client, final String taskKey, final String[] command, final long duration) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(client, taskKey, command, duration);
            }
        });
    }

    /**
     * Runs on the worker thread. Progress is sent only when it grows by a whole percent.
     */
    private void execute(final Messenger client, String taskKey, String[] command, final long duration) {
        final int[] lastPercent = {-1};
        int result = FFmpegNative.exec(command, new FFmpegNative.ProgressListener() {
            @Override
            public void onProgress(long timeMs) {
                if (duration > 0) {
                    int percent = (int) Math.min(99, timeMs * 100 / duration);
                    if (percent > lastPercent[0]) {
                        lastPercent[0] = percent;
                        reply(client, 3, percent, null);
                    }
                }
            }
        });
        LogUtils.i(TAG, "result:" + result);
        reply(client, result == FFmpegNative.RESULT_OK ? 1 : 2, 0, taskKey);
    }

    /**
     * Writes the list of cuts for ffmpeg's concat demuxer to the task's temp file and returns the
     * command that joins them, or null when the list cannot be written.
     */
    private static String[] concatCommand(ConcatTask task) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(task.getTempDataPath())), "UTF-8");
            for (ConcatTask.VideoCut cut : task.getVideoCuts()) {
                writer.write("file '" + cut.getPath().replace("'", "'\\''") + "'\n");
                writer.write(String.format(Locale.US, "inpoint %.3f\n", cut.getStartTime() / 1000d));
                writer.write(String.format(Locale.US, "outpoint %.3f\n", (cut.getStartTime() + cut.getPeriodTime()) / 1000d));
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new String[]{"ffmpeg", "-f", "concat", "-safe", "0", "-i", task.getTempDataPath(), "-c", "copy", "-y", task.getOutPath()};
    }

    private static long totalTime(ConcatTask task) {
        long total = 0;
        for (ConcatTask.VideoCut cut : task.getVideoCuts()) {
            total += cut.getPeriodTime();
        }
        return total;
    }

    private static void reply(Messenger client, int what, int arg1, String taskKey) {
        if (client == null) {
            return;
        }
        Message msg = Message.obtain(null, what, arg1, 0);
        if (taskKey != null) {
            Bundle data = new Bundle();
            data.putString("task_key", taskKey);
            msg.setData(data);
        }
        try {
            client.send(msg);
        } catch (RemoteException e) {
            LogUtils.i(TAG, "reply failed: " + e.getMessage());
        }
    }

    /**
     * Unbinding ends the service, and with it the job it is running.
     */
    @Override
    public void onDestroy() {
        FFmpegNative.cancel();
        executor.shutdownNow();
        super.onDestroy();
    }
}
