/*
 * Gathers stateless static helpers used across the media player UI: progress and checkbox
 * drawables, text formatting and highlighting, picking a free file name, reading the package's
 * install times and the phone call state, checking stored password and security settings, and
 * launching share intents. No field is kept, so the methods can be called in any order. The three
 * checkbox helpers build the same checked/unchecked state list and differ in the unchecked
 * drawable they pick. The two multi-item share helpers differ only in a nine-item cap. Intent and
 * PendingIntent creation is handed on to NotificationIntents, and the first-item checks fall back
 * to a MediaDatabase query when given an empty list.
 */
package app.media.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import app.media.util2.NotificationIntents;
import app.media.util2.VideoPlayerPrefs;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.WelcomeActivity;

import util.AppSettings;
import util.ColorUtil;
import util.DeviceUtils;
import util.DrawableUtils;
import util.FileUtil;
import util.IntParser;
import util.ListUtil;
import util.ToastUtil;

import app.database.MediaDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import res.DrawableLoader;

public abstract class AppUtils {

    /**
     * Builds a two-layer drawable for a ProgressBar or SeekBar: a solid rounded background, and a
     * rounded fill in the progress colour wrapped in a ClipDrawable so only the part matching the
     * drawable's level is shown. Each gradient uses the same colour at both ends, which makes it a
     * flat fill.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, int radius) {
        GradientDrawable gd_bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{backgroundColor, backgroundColor});
        gd_bg.setCornerRadius(radius);

        GradientDrawable gd_pg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{progressColor, progressColor});
        gd_pg.setCornerRadius(radius);

        ClipDrawable cd_pg = new ClipDrawable(gd_pg, 0x50, 2);

        // The layer ids are what let a progress widget find its background and progress layers;
        // without them the level would not reach the clip layer.
        Drawable drawable = new LayerDrawable(new Drawable[]{gd_bg, cd_pg});
        ((LayerDrawable) drawable).setId(0, android.R.id.background);
        ((LayerDrawable) drawable).setId(1, android.R.id.progress);
        return drawable;
    }

    /**
     * Formats a duration in milliseconds as seconds with two hundredths digits, truncating rather
     * than rounding. Example: 1234 gives seconds 1, remainder 234 and hundredths 23, so "1.23";
     * 1050 gives hundredths 5, which the zero pad turns into "1.05".
     */
    public static String formatSeconds(int time) {
        int seconds = time / 1000;
        int milliseconds = (time % 1000);

        int hundredths = milliseconds / 10;
        String separator;
        if (hundredths < 10) {
            separator = "." + "0";
        } else {
            separator = ".";
        }

        return seconds + separator + hundredths;
    }

    /**
     * Returns a path that does not exist yet by inserting _1, _2 and so on between the base and
     * the suffix reported by FileUtil.getSuffix. A null path gives "", and a path ending in "/" is
     * returned unchanged without any existence check.
     */
    public static String uniqueFilePath(String originFile) {
        if (originFile == null) {
            return "";
        }
        if (originFile.endsWith("/")) {
            return originFile;
        }
        String suffix = FileUtil.getSuffix(originFile, true);
        String path = originFile.substring(0, originFile.length() - suffix.length());
        String fileName = path + suffix;
        File file = new File(fileName);
        int index = 1;
        // Example: if the suffix is ".mp4" and both /a/b.mp4 and /a/b_1.mp4 exist, the loop tries
        // _1 and then _2 and returns /a/b_2.mp4.
        while (file.exists()) {
            fileName = path + "_" + index + suffix;
            file = new File(fileName);
            index++;
        }
        return fileName;
    }

    /**
     * 获取清理操作标签
     */
    public static String getClearActionLabel(Context context, MediaSet mediaSet) {
        // Only sets with ids 1, -2 and -11 get a label; every other set yields an empty string.
        if (mediaSet.getId() != 1
                && mediaSet.getId() != -2
                && mediaSet.getId() != -11) {
            return "";
        }
        final String actionVerb = context.getString(R.string.clear);
        // On a tablet the full set name is appended directly after the verb; elsewhere a space and
        // the IntParser.shorten form of the name are appended.
        String targetLabel = DeviceUtils.isPad(context) ? mediaSet.getName() : " " + IntParser.shorten(mediaSet.getName());
        return actionVerb + targetLabel;
    }

    /**
     * 对文本中的目标内容进行样式高亮标记
     * 将匹配的内容以指定颜色高亮显示
     *
     * @param text          待处理的原始文本
     * @param target        需要高亮显示的目标内容
     * @param highlightColor 高亮颜色值
     * @return 包含高亮样式的字符序列
     */
    public static CharSequence highlightMatch(String text, String target, int highlightColor) {
        // Matching ignores case, comparing character by character on the original text. Only the
        // first occurrence is styled.
        if (text == null || IntParser.isBlank(target)) return text;

        // The loop bound keeps regionMatches inside text. Example: for text "My Video" and target
        // "video", the match starts at 3, so the span covers 3 to 8.
        int start = -1;
        for (int i = 0; i + target.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, target, 0, target.length())) {
                start = i;
                break;
            }
        }
        // With no match the original String comes back, not a spannable.
        if (start < 0) return text;

        int end = start + target.length();
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at either edge
        // of the match.
        sb.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * 根据动作创建Intent
     *
     * @param context 上下文环境
     * @param action  应用动作标识
     * @return 创建的Intent
     */
    public static Intent createIntentFor(Context context, String action) {
        return NotificationIntents.createServiceIntent(context, action);
    }

    /**
     * 创建WelcomeActivity的启动Intent
     *
     * @param context 应用上下文
     * @return WelcomeActivity启动Intent实例
     */
    public static Intent createWelcomeIntent(Context context) {
        return NotificationIntents.createLauncherIntent(context, WelcomeActivity.class);
    }

    /**
     * 在文本中高亮首个匹配的子字符串（区间越界时不做处理）
     *
     * @param text          原始文本
     * @param target        要标记的目标子字符串
     * @param highlightColor 高亮颜色
     * @return 添加了高亮样式的字符序列
     */
    public static CharSequence highlightSubstring(String text, String target, int highlightColor) {
        if (IntParser.isBlank(target)) return text;

        // Unlike highlightMatch, only the text is lowercased; target is searched exactly as
        // passed, so it is found only where it equals the lowercased text. The index found in the
        // lowercased copy is then applied to the original text.
        int start = text.toLowerCase().indexOf(target);
        int end = start + target.length();
        int len = text.length();

        if (start >= 0 && start < end && end <= len) {
            SpannableStringBuilder styled = new SpannableStringBuilder(text);
            styled.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return styled;
        }
        return text;
    }

    //获取应用首次安装时间
    public static long getFirstInstallTime(Context context) {
        // Reads firstInstallTime from PackageInfo in epoch milliseconds; if the lookup throws, the
        // exception is printed and 0 is returned.
        String pkgName = context.getPackageName();
        long ts = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, 0);
            ts = pi.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;
    }

    //获取应用最近更新时间
    public static long getLastUpdateTime(Context context) {
        // Same lookup as getFirstInstallTime, but reads lastUpdateTime; 0 on failure.
        String pkgName = context.getPackageName();
        long ts = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, 0);
            ts = pi.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;
    }

    /**
     * 创建待定Intent（PendingIntent）
     *
     * @param context       应用上下文
     * @param requestCode   Intent请求码
     * @param intent        目标Intent
     * @param flags         PendingIntent标志位
     * @return 创建的PendingIntent
     */
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return NotificationIntents.createServicePendingIntent(context, requestCode, intent, flags);
    }

    /**
     * 获取安全电话状态
     * 封装Android电话状态的安全获取
     *
     * @param context 应用上下文
     * @return 电话状态码（默认0表示未接入/空闲）
     */
    public static int getCallState(Context context) {
        // Stays 0 when no TelephonyManager is available or getCallState throws; the exception is
        // only printed.
        int callState = 0;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                callState = tm.getCallState();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return callState;
    }

    /**
     * 存储密码检查
     *
     * @return 是否设置安全密码
     */
    public static boolean hasContactInfo() {
        // True when either the safe password or the hide password is stored; both are read from
        // the VideoPlayerPrefs singleton.
        return !TextUtils.isEmpty(VideoPlayerPrefs.getInstance().getSafePassword()) || !TextUtils.isEmpty(VideoPlayerPrefs.getInstance().getHidePassword());
    }

    /**
     * 存储安全授权检查
     *
     * @return 是否已设置安全问题和答案
     */
    public static boolean hasAuthInfo() {
        // Unlike hasContactInfo, both the question and the answer must be non-empty.
        return !TextUtils.isEmpty(VideoPlayerPrefs.getInstance().getSecurityQuestion())
                && !TextUtils.isEmpty(VideoPlayerPrefs.getInstance().getSecurityAnswer());
    }

    /**
     * 检查是否为全新安装
     * 对比首次安装时间与最后更新时间
     *
     * @param context 应用上下文
     * @return 是否为全新安装
     */
    public static boolean isFreshInstall(Context context) {
        // The two times stay equal until the package is updated. If both lookups fail they are
        // both 0, which also reports a fresh install.
        return getFirstInstallTime(context) == getLastUpdateTime(context);
    }

    /**
     * 检查项目是否与首曲目相同
     *
     * @param items 待比较的列表
     * @param item  当前项目
     * @return 是否与首曲目相同路径
     */
    public static boolean isSameAsFirstItem(List items, MediaItem item) {
        // When ListUtil reports the list empty, the first item is taken from a fixed MediaDatabase
        // query instead of the caller's list; an empty result gives false.
        if (ListUtil.isEmpty(items)) {
            items = MediaDatabase.queryItemsInSet(1, new MediaSet(-2), false);
        }
        if (ListUtil.isEmpty(items)) {
            return false;
        }
        // Equality is by getPath2 through TextUtils.equals, so two null paths count as equal; item
        // itself must not be null.
        return TextUtils.equals(((MediaItem) items.get(0)).getPath2(), item.getPath2());
    }

    /**
     * 检查集合名称是否与首曲目所在文件夹相同
     *
     * @param items 待比较的列表
     * @param set   当前项目
     * @return 是否与首曲目所在文件夹相同
     */
    public static boolean isSameAsFirstSet(List items, MediaSet set) {
        if (ListUtil.isEmpty(items)) {
            items = MediaDatabase.queryItemsInSet(1, new MediaSet(-2), false);
        }
        if (ListUtil.isEmpty(items)) {
            return false;
        }
        String firstPath = ((MediaItem) items.get(0)).getPath2();
        // The set matches when its name equals the folder name FileUtil derives from the first
        // item's path.
        String firstFolder = FileUtil.getFolderName(firstPath);
        return TextUtils.equals(set.getName(), firstFolder);
    }

    /**
     * Acts only on views tagged "dialogCheckBox", and view must be an ImageView or the cast below
     * fails. The unchecked icon is chosen from ThemeManager's current style while the tint comes
     * from the style argument, so the two can disagree when a style other than the current one is
     * passed.
     */
    public static void applyDialogCheckBoxTheme(ThemeStyle style, Object tag, View view) {
        if ("dialogCheckBox".equals(tag)) {
            Drawable uncheck = DrawableLoader.getDrawable(view.getContext(),
                    ThemeManager.getInstance().getCurrentStyle().isFlat() ? R.drawable.vector_checked_none : R.drawable.vector_video_folder_unchecked);
            Drawable checkbg = DrawableLoader.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
            if (checkbg != null) {
                // The link colour is applied to the DrawableCompat wrapper, and that wrapper is
                // what gets layered.
                checkbg = DrawableCompat.wrap(checkbg);
                DrawableCompat.setTintList(checkbg, ColorStateList.valueOf(style.getLinkColor()));
            }
            Drawable check = DrawableLoader.getDrawable(view.getContext(), R.drawable.vector_checked);
            // The checked state stacks the tinted background under the check mark.
            LayerDrawable layerCheck = new LayerDrawable(new Drawable[]{checkbg, check});
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry whose state set matches, so the checked entry
            // must stay ahead of the default one.
            stateListDrawable.addState(ColorUtil.STATE_CHECKED, layerCheck);
            stateListDrawable.addState(ColorUtil.STATE_DEFAULT, uncheck);
            ((ImageView) view).setImageDrawable(stateListDrawable);
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window; nothing happens if getWindow
     * returns null.
     */
    public static void setKeepScreenOn(Activity activity, boolean on) {
        Window window = activity.getWindow();
        if (null != window) {
            if (on) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Same construction as applyDialogCheckBoxTheme, but for views tagged "videoCheckBox", and the
     * unchecked icon is always the plain outline.
     */
    public static void applyVideoCheckBoxTheme(ThemeStyle style, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            Drawable uncheck = DrawableLoader.getDrawable(view.getContext(), R.drawable.vector_checked_none);
            if (uncheck != null) {
                // The outline's tint is one of two fixed colours, picked by the passed style's
                // isToolbarVisible.
                DrawableUtils.setTint(uncheck, style.isToolbarVisible() ? -0x1000000 : -0x1);
            }
            Drawable checkbg = DrawableLoader.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
            if (checkbg != null) {
                checkbg = DrawableCompat.wrap(checkbg);
                DrawableCompat.setTintList(checkbg, ColorStateList.valueOf(style.getLinkColor()));
            }
            Drawable check = DrawableLoader.getDrawable(view.getContext(), R.drawable.vector_checked);
            LayerDrawable layerCheck = new LayerDrawable(new Drawable[]{checkbg, check});
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtil.STATE_CHECKED, layerCheck);
            stateListDrawable.addState(ColorUtil.STATE_DEFAULT, uncheck);
            ((ImageView) view).setImageDrawable(stateListDrawable);
        }
    }

    /**
     * Handles the same "videoCheckBox" tag as applyVideoCheckBoxTheme. Here the unchecked icon is
     * the gray variant when ThemeManager's current style shows a toolbar, and it is used untinted.
     */
    public static void applyVideoCheckBoxGrayTheme(ThemeStyle style, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            Drawable uncheck = DrawableLoader.getDrawable(view.getContext(), ThemeManager.getInstance().getCurrentStyle().isToolbarVisible() ? R.drawable.vector_checked_none_gray : R.drawable.vector_checked_none);
            Drawable checkbg = DrawableLoader.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
            if (checkbg != null) {
                checkbg = DrawableCompat.wrap(checkbg);
                DrawableCompat.setTintList(checkbg, ColorStateList.valueOf(style.getLinkColor()));
            }
            Drawable check = DrawableLoader.getDrawable(view.getContext(), R.drawable.vector_checked);
            LayerDrawable layerCheck = new LayerDrawable(new Drawable[]{checkbg, check});
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtil.STATE_CHECKED, layerCheck);
            stateListDrawable.addState(ColorUtil.STATE_DEFAULT, uncheck);
            ((ImageView) view).setImageDrawable(stateListDrawable);
        }
    }

    /**
     * Sends a plain-text share made of share_message followed by the store link built from this
     * package name. The title serves both as the subject and as the chooser title.
     */
    public static void shareApp(Context context) {
        String title = context.getString(R.string.common_share_title);  // 分享标题
        String content = context.getString(R.string.share_message)
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName();  // 分享内容
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Does nothing for a null item or an empty path. The stream URI comes from FileProvider when
     * AppSettings enables it; otherwise, or if that gives null, a file URI is used. Any exception,
     * including a path outside the provider's configured roots, ends in a share_failed toast.
     */
    public static void shareItem(Context context, MediaItem item) {
        if (item != null && !TextUtils.isEmpty(item.getPath2())) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri uri = null;
                if (AppSettings.isUseFileProvider()) {
                    File path = new File(item.getPath2());
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), path);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri != null ? uri : Uri.fromFile(new File(item.getPath2())));
                intent.setType(item.isLocal() ? "audio/*" : "video/*");
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.dlg_share_music)));
            } catch (Exception e) {
                ToastUtil.show(context, R.string.share_failed);
                e.printStackTrace();
            }
        }
    }

    public static void shareItemsQuick(Context context, List<MediaItem> items) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> list = new ArrayList<>();
            boolean local = true;
            for (MediaItem item : items) {
                if (local && item.isNetwork()) {
                    local = false;
                }
                Uri uri = null;
                if (AppSettings.isUseFileProvider()) {
                    File path = new File(item.getPath2());
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), path);
                }
                list.add(uri == null ? Uri.fromFile(new File(item.getPath2())) : uri);
                // The check runs after adding, so the ninth URI is included before the loop
                // breaks.
                if (list.size() >= 9) {
                    break;
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
            intent.setType(local ? "audio/*" : "video/*");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.dlg_share_music)));
        } catch (Exception e) {
            ToastUtil.show(context, R.string.share_failed);
            e.printStackTrace();
        }

    }

    /**
     * Same as shareItemsQuick without the nine-item cap. An empty list still opens the chooser
     * with an empty stream list, and any exception, such as from a null list, shows share_failed.
     */
    public static void shareItems(Context context, List<MediaItem> items) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> list = new ArrayList<>();
            boolean local = true;
            for (MediaItem item : items) {
                if (local && item.isNetwork()) {
                    local = false;
                }
                Uri uri = null;
                if (AppSettings.isUseFileProvider()) {
                    File path = new File(item.getPath2());
                    uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), path);
                }
                list.add(uri == null ? Uri.fromFile(new File(item.getPath2())) : uri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
            intent.setType(local ? "audio/*" : "video/*");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.dlg_share_music)));
        } catch (Exception e) {
            ToastUtil.show(context, R.string.share_failed);
            e.printStackTrace();
        }
    }
}
