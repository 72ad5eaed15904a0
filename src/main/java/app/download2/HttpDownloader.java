/*
 * Downloads one URL over OkHttp into a .tmp file beside the save path and renames it into place on
 * success, returning 0 for success, 1 for failure and 3 for cancellation. The request's thread
 * count serves as a mode: 0 resumes from the temp file's length with a Range header, 2 downloads
 * again even if the target exists, and other values start over without a range. Each pass of the
 * loop makes one request. Only a socket timeout with retries left, or a 416 reply to a resumed
 * range, leads to another pass.
 */
package app.download2;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import util.AppHolder;
import app.util.CancelToken;
import util.DebugConfig;
import util.FileUtil;
import util.IoUtils;
import util.ToastUtil;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import http.HttpClient;
import http.HttpStatus;

public class HttpDownloader implements DownloadExecutor {
    // 返回 0 成功，1 失败，3 取消
    @Override
    public int execute(DownloadRequest request, CancelToken cancelSignal, DownloadProgressListener listener) {
        String url = request.getUrl();
        if (DebugConfig.DEBUG) {
            Log.e("Downloader", "download start:" + url);
        }
        String savePath = request.getSavePath();
        int mode = request.getThreadCount();
        long delay = request.getFileSize();
        int retryCount = request.getRetryCount();
        File file = new File(savePath);
        File tempFile = new File(savePath + ".tmp");
        boolean succeed = false;
        // The loop ends by a return or, after one attempt, by the break below. The finally block
        // closes the stream, file and response on every exit, including continue.
        while (true) {
            if (cancelSignal.isCancelled()) {
                return 3;
            }
            boolean retry = false;
            InputStream inputStream = null;
            RandomAccessFile randomFile = null;
            Response response = null;
            try {
                // mode 2 重新下载，忽略已存在的文件
                if (mode != 2 && file.exists() && file.length() > 0) {
                    long length = file.length();
                    listener.onProgress(url, length, length);
                    return 0;
                }
                request.getInterceptor();
                if (DebugConfig.DEBUG) {
                    Log.e("Downloader", "download realUrl:" + url);
                }

                if (request.isResumable() && DebugConfig.TEST_MODE) {
                    String info;
                    if (url.contains("examplecdn") || url.contains("samplecdn")) {
                        info = "当前使用的是cdn服务器";
                    } else {
                        info = "当前使用的是OSS服务器, 请切换到cdn服务器";
                    }
                    ToastUtil.show(AppHolder.getInstance().getApplication(), info);
                }

                Request.Builder builder = new Request.Builder().get().url(url.replace(" ", "%20"));
                long startPos = 0;
                // mode 0 从临时文件末尾续传
                if (mode == 0) {
                    // Example: a 4096-byte temp file sends bytes=4096-, and a 1000-byte body then
                    // gives a total of 5096.
                    startPos = tempFile.length();
                    builder.header("range", "bytes=" + startPos + "-");
                }
                response = HttpClient.getInstance().newBuilder().newCall(builder.build()).execute();
                if (cancelSignal.isCancelled()) {
                    return 3;
                }
                int code = response.code();
                if (DebugConfig.DEBUG) {
                    Log.i("Downloader", "download response:" + url + " code:" + code);
                }
                if (code == 416 && startPos > 0) {
                    // The temp file already reaches the end, so it is deleted and fetched from the start.
                    tempFile.delete();
                    continue;
                }
                if (!HttpStatus.isSuccess(code)) {
                    return 1;
                }
                if (startPos > 0 && code != HttpURLConnection.HTTP_PARTIAL) {
                    // The range was ignored and the full body follows, so writing starts at 0.
                    startPos = 0;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    return 1;
                }
                MediaType mediaType = responseBody.contentType();
                if (mediaType != null && "html".equals(mediaType.subtype()) && !url.endsWith(".html")) {
                    // 下载的内容是网页，报错
                    return 1;
                }
                FileUtil.prepareFile(tempFile.getAbsolutePath(), mode != 0);
                inputStream = responseBody.byteStream();
                long length = responseBody.contentLength();
                long totalLength = length + startPos;
                if (DebugConfig.DEBUG) {
                    Log.i("Downloader", "download size:" + url + " originalSize:" + startPos + " totalSize:" + totalLength);
                }
                randomFile = new RandomAccessFile(tempFile, "rw");
                // Writing starts at startPos, so a 206 reply appends after the existing bytes
                // while a full reply overwrites from the start.
                randomFile.seek(startPos);
                listener.onProgress(url, startPos, totalLength);
                int byteCount;
                byte[] data = new byte[8192];
                while ((byteCount = inputStream.read(data)) != -1) {
                    randomFile.write(data, 0, byteCount);
                    // The chunk just read is written before the cancel check, and the partial temp
                    // file is left in place when returning 3.
                    if (cancelSignal.isCancelled()) {
                        break;
                    }
                    // The first report carries the absolute startPos, while later reports pass
                    // only the size of each chunk.
                    listener.onProgress(url, byteCount, totalLength);
                    // In test mode, a positive value from getFileSize becomes a sleep of that many
                    // milliseconds after each chunk.
                    if (DebugConfig.TEST_MODE && delay > 0) {
                        SystemClock.sleep(delay);
                    }
                }

                if (cancelSignal.isCancelled()) {
                    return 3;
                }
                succeed = true;
            } catch (SocketTimeoutException ex) {
                // Only timeouts retry. With retryCount 2, the first two timeouts each allow
                // another pass and the third ends the loop, so at most three attempts are made.
                // Any other exception ends the loop with failure.
                retry = retryCount > 0;
                retryCount--;
                DebugConfig.printError("Downloader", ex);
            } catch (Exception ex) {
                DebugConfig.printError("Downloader", ex);
            } finally {
                IoUtils.close(inputStream);
                IoUtils.close(randomFile);
                IoUtils.close(response);
            }
            if (!retry) {
                break;
            }
        }
        if (DebugConfig.DEBUG) {
            Log.i("Downloader", "download result:" + url + " succeed:" + succeed);
        }
        if (succeed) {
            // The result then depends on the rename, so a download that completed can still return
            // 1.
            return moveTempFile(request, tempFile, file);
        }
        return 1;
    }

    protected int moveTempFile(DownloadRequest request, File tempFile, File destFile) {
        boolean result;
        // The destination is prepared before renaming, and renameTo returning false maps to 1.
        FileUtil.prepareFile(destFile.getAbsolutePath(), true);
        result = tempFile.renameTo(destFile);
        if (result) {
            return 0;
        }
        return 1;
    }

}
