/*
 * Collects user feedback and hands it to an email app as one ACTION_SEND_MULTIPLE intent, with the
 * chosen images and a recent log attached. Callers fill the chained setters and the live image and
 * category lists, then call send. send throttles and validates on the caller's thread, builds the
 * body and attachments on TaskExecutor, and posts the chooser to BackgroundExecutor. The sent flag
 * blocks repeat sends from the moment validation passes until the chooser starts. Image picking is
 * a separate round trip: pickImages starts a picker with request code 12309, and the host activity
 * forwards results to onActivityResult, which resolves the pick off-thread and reports its URI
 * through the callback.
 */
package app.media.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.player.hd.video.player.R;

import util.AppSettings;
import executor.BackgroundExecutor;
import util.ClickUtils;
import util.DebugConfig;
import util.FileUtil;
import app.common.MediaPicker;
import app.common.PackageUtil;
import util.ScreenUtil;
import util.ToastUtil;
import app.concurrent.TaskExecutor;
import app.picker.ImageResolver;

public class FeedbackManager {

    private final Activity activity;
    /**
     * Category labels joined into the body by buildBody; getCategories hands out this same list,
     * so callers add to it directly.
     */
    private final List<String> categories;
    /**
     * Image URIs attached ahead of the log; getImages hands out this same list, and validate
     * rejects more than six.
     */
    private final List<Uri> images;
    /**
     * Used only when AppSettings requires FileProvider URIs, but validate insists on it in every
     * case.
     */
    private String fileProviderAuthority;
    private String content;
    private String email;
    private String appVersion;
    private String appName;
    private String otherInfo;
    /**
     * Set when a send passes validation and cleared when the chooser is started, so taps in
     * between are ignored.
     */
    private boolean sent;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
        this.categories = new ArrayList<>();
        this.images = new ArrayList<>();
    }

    /**
     * The file is created first so a URI can be returned even if logcat fails to start. logcat
     * dumps once and exits, and is waited on before the URI is attached.
     */
    private Uri createLogAttachment() {
        String logPath = FileUtil.getAppDir() + "log/recent_app.log";
        FileUtil.createFile(logPath, true);
        try {
            int processId = android.os.Process.myPid();
            // The --pid filter limits the dump to this app's own process, and -f makes logcat
            // write to logPath instead of its standard output, so nothing has to be read back from
            // the Process.
            Process logcat = Runtime.getRuntime().exec("logcat -d -n 200 --pid=" + processId + " -f " + logPath);
            logcat.waitFor();
        } catch (Exception e) {
            DebugConfig.printError("FeedbackManager", e);
        }
        return toUri(new File(logPath));
    }

    /**
     * Checks the required fields in a fixed order and toasts only the first missing one; otherInfo
     * and categories are optional. A null in any of the five fields blocks sending, while an empty
     * string passes. Six images pass and seven fail.
     */
    private boolean validate() {
        if (email == null) {
            ToastUtil.show(activity, "Error : Feedback email is null");
            return false;
        }
        if (appName == null) {
            ToastUtil.show(activity, "Error : App name is null");
            return false;
        }
        if (appVersion == null) {
            ToastUtil.show(activity, "Error : App version is null");
            return false;
        }
        if (content == null) {
            ToastUtil.show(activity, "Error : Feedback content is null");
            return false;
        }
        if (fileProviderAuthority == null) {
            ToastUtil.show(activity, "Error : FileProviderAuthority content is null");
            return false;
        }
        int maxImageCount = 6;
        if (images.size() > maxImageCount) {
            ToastUtil.show(activity, "Error : Feedback images is too many");
            return false;
        }
        return true;
    }

    /**
     * Places the user's text first, then three blank lines, then one parenthesised system line
     * such as "System info(version 1.2, model X, android v13, screen 1080x2400_sw411dp, memory …,
     * language eng)". The language is the three-letter ISO code of the default locale.
     */
    private String buildBody() {
        StringBuilder result = new StringBuilder();
        int[] px = ScreenUtil.getScreenSize(activity, true, false);
        int swdp = activity.getResources().getConfiguration().smallestScreenWidthDp;
        long storeTotal = FileUtil.getTotalMemory(activity);
        long storeRemain = FileUtil.getAvailableMemory(activity);
        result.append(content).append("\n\n\n\n");
        // Build system info line
        String separator = ", ";
        result.append("System info(")
                .append("version ").append(appVersion).append(separator)
                .append("model ").append(Build.MODEL).append(separator)
                .append("android v").append(Build.VERSION.RELEASE).append(separator)
                .append("screen ").append(px[0]).append("x").append(px[1]).append("_sw").append(swdp).append("dp").append(separator)
                .append("memory ").append(FileSizeFormat.formatSize(activity, storeTotal)).append("/").append(FileSizeFormat.formatSize(activity, storeRemain)).append(separator)
                .append("language ").append(Locale.getDefault().getISO3Language());
        // Optionally add other info
        if (otherInfo != null) {
            result.append(separator).append("other ").append(otherInfo);
        }
        result.append(")");
        // Add category information if categories exist
        if (!categories.isEmpty()) {
            result.append("\n\n");
            result.append("Category : ");
            for (String category : categories) {
                result.append(category).append(",");
            }
            // Drops the comma after the last category, so ["Bug", "UI"] becomes "Category :
            // Bug,UI". It runs only inside the non-empty check, so it never cuts into the system
            // info text.
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    private ArrayList<Uri> collectAttachments() {
        // Copies images so that adding the log URI never changes the caller-visible list; the log
        // is always the last attachment.
        ArrayList<Uri> attachments = new ArrayList<>(images);
        Uri logAttachment = createLogAttachment();
        if (logAttachment != null) {
            attachments.add(logAttachment);
        }
        return attachments;
    }

    /**
     * AppSettings decides the form. The FileProvider form needs fileProviderAuthority to match a
     * provider declared by the app, or getUriForFile throws.
     */
    private Uri toUri(File file) {
        if (AppSettings.isFileProviderRequired()) {
            return FileProvider.getUriForFile(activity, fileProviderAuthority, file);
        }
        return Uri.fromFile(file);
    }

    private static void notifyUri(MediaPicker.AttachmentCallback callback, Uri uri) {
        callback.accept(uri);
    }

    /**
     * Runs on TaskExecutor. When resolution fails nothing is reported, so the callback fires only
     * on success, and it is posted to BackgroundExecutor rather than run on the resolving thread.
     */
    private void resolveAndNotify(Intent data, MediaPicker.AttachmentCallback callback) {
        ImageResolver.Result targetFile = ImageResolver.resolve(activity, data, null);
        if (targetFile.isSuccess()) {
            File imageFile = new File(targetFile.getPath());
            Uri imageUri = toUri(imageFile);
            BackgroundExecutor.getInstance().post(() -> notifyUri(callback, imageUri));
        }
    }

    private void startChooser(Intent intent) {
        // Clearing sent here, rather than when the email app returns, lets the user send again as
        // soon as the chooser is up.
        sent = false;
        String chooserTitle = "Send Email";
        // Must equal the code that isEmailResult compares against.
        int requestCode = 12310;
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        activity.startActivityForResult(chooser, requestCode);
    }

    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " " + "Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, buildBody());
        // setPackage restricts the intent to that package when it is installed; otherwise any app
        // handling message/rfc822 can be offered in the chooser.
        boolean hasGmail = PackageUtil.isInstalled(activity, "com.google.android.gm");
        if (hasGmail) {
            intent.setPackage("com.google.android.gm");
        }
        ArrayList<Uri> attachments = collectAttachments();
        if (!attachments.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }
        // Lets the receiving app read the attached content URIs without holding its own storage
        // permission.
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        intent.addFlags(flags);
        BackgroundExecutor.getInstance().post(() -> startChooser(intent));
    }

    public List<Uri> getImages() {
        return images;
    }

    public List<String> getCategories() {
        return categories;
    }

    /**
     * Returns true for request code 12309 even when the user cancels, telling the host the result
     * was consumed; other codes return false so the host can route them elsewhere. Only RESULT_OK
     * starts resolution, which runs off the calling thread.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, MediaPicker.AttachmentCallback callback) {
        int pickCode = 12309;
        if (requestCode != pickCode) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            TaskExecutor.get().execute(() -> resolveAndNotify(data, callback));
        }
        return true;
    }

    /**
     * Only the request code decides; resultCode and data are not read, so a cancelled chooser also
     * returns true.
     */
    public boolean isEmailResult(int requestCode, int resultCode, Intent data) {
        int emailCode = 12310;
        return requestCode == emailCode;
    }

    /**
     * Tries three picker intents from most to least specific and stops at the first whose
     * startActivityForResult does not throw, for example when no app handles it. A toast appears
     * only if all three fail. All use code 12309, so onActivityResult handles whichever one ran.
     */
    public void pickImages() {
        boolean success = false;
        int pickCode = 12309;
        // Try PICK_IMAGES intent for Android R+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
            try {
                Intent pickImagesIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                pickImagesIntent.setType("image/*");
                activity.startActivityForResult(pickImagesIntent, pickCode);
                success = true;
            } catch (Exception e) {
                DebugConfig.printError("FeedbackManager", e);
            }
        }
        // Try GET_CONTENT intent
        if (!success) {
            try {
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                getContentIntent.setType("image/*");
                activity.startActivityForResult(getContentIntent, pickCode);
                success = true;
            } catch (Exception e) {
                DebugConfig.printError("FeedbackManager", e);
            }
        }
        // Try PICK intent as fallback
        if (!success) {
            try {
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                activity.startActivityForResult(pickIntent, pickCode);
                success = true;
            } catch (Exception e) {
                DebugConfig.printError("FeedbackManager", e);
            }
        }
        if (!success) {
            ToastUtil.showRes(activity, R.string.failed);
        }
    }

    public void send() {
        // Ignores the tap while an earlier send is between validation and the chooser.
        if (sent) return;
        // ClickUtils decides whether this tap counts; a rejected tap leaves sent unchanged and
        // shows nothing.
        boolean clicked = ClickUtils.isClickAllowed();
        if (clicked) {
            boolean valid = validate();
            if (valid) {
                // Set before the background work is queued, so a second tap cannot queue a
                // duplicate email.
                sent = true;
                TaskExecutor.get().execute(this::sendEmail);
            }
        }
    }

    /**
     * Each setter returns this so calls can chain before send. No setter checks its value;
     * validate does that at send time.
     */
    public FeedbackManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public FeedbackManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public FeedbackManager setContent(String content) {
        this.content = content;
        return this;
    }

    public FeedbackManager setEmail(String email) {
        this.email = email;
        return this;
    }

    public FeedbackManager setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }
}
