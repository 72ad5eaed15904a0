/*
 * Collects a search query, prefilled with the video title, and the chosen subtitle languages, then
 * starts a subtitle search. The language line is built by onSubtitleLanguageChanged, once in
 * onCreateView and again whenever the main thread bus delivers a SubtitleItemList while the view
 * exists. OK builds a SubtitleRequest, shows a progress dialog, starts the search, shows a loading
 * message and falls through to dismissal. onDismiss resumes a paused fullscreen player only if no
 * search was started. The credit line's host text opens the subtitle site in a browser.
 */
package video.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.mediaplayer.view.commen.AutoClearEditText;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;
import com.lb.country.Language;

import eventbus.Subscribe;
import loading.LoadingDialog;
import span.LinkSpan;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.player.PlayerManager;
import app.subtitle.model.SubtitleItemList;
import mainthread.MainThreadBus;
import subtitle.SubtitleDownloads;
import subtitle.SubtitleLanguages;
import util.EditTextTint;
import util.ToastUtil;
import util.DebugConfig;
import app.media.util2.MediaHelper;

import java.util.List;

import media.player.hd.video.player.R;

public class SubtitleDownloadDialog extends BaseDialog implements View.OnClickListener {
    private AutoClearEditText searchEdit;
    private TextView sourceText;
    private TextView languageText;
    private MediaItem mediaItem;
    private List languages;

    /**
     * Starts true and is cleared only when a search starts, so Cancel or an outside dismissal
     * resumes playback but a search does not.
     */
    private boolean needPause = true;

    public static SubtitleDownloadDialog newInstance(MediaItem currentItem) {
        SubtitleDownloadDialog downloadDialog = new SubtitleDownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", currentItem);
        downloadDialog.setArguments(bundle);
        return downloadDialog;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // This branch casts without checking the view type, so the dialogEditText tag must only be
        // placed on an EditText. Under a dark style the text is white instead of the tab color.
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setLinkTextColor(themeStyle.getLinkColor());
            EditTextTint.applyColors(editText, isDarkStyle() ? Color.WHITE : themeStyle.getTabColor(), themeStyle.getLinkColor());
            MediaHelper.setCursorColorLegacy(editText, themeStyle.getLinkColor());
            return true;
        } else if ("dialogView".equals(tag) && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(isDarkStyle() ? Color.WHITE : themeStyle.getTabColor());
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    /**
     * Fills a format resource with the host, then puts a LinkSpan in the link color over only the
     * host text; a missing host (index -1) is clamped to start 0. The span's listener is this
     * dialog, which is how a tap on the host reaches the subtitle_search_from case of onClick.
     */
    private CharSequence createSourceLink() {
        String link = getContext().getResources().getString(R.string.subtitle_search_from, "www.opensubtitles.org");
        SpannableStringBuilder ssb = new SpannableStringBuilder(link);
        LinkSpan linkSpan = new LinkSpan(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
        linkSpan.setClickListener(this);
        int start = link.indexOf("www.opensubtitles.org");
        ssb.setSpan(linkSpan, start < 0 ? 0 : start, (start < 0 ? 0 : start) + "www.opensubtitles.org".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                String query = EditTextTint.getText(searchEdit, true);
                if (TextUtils.isEmpty(query)) {
                    ToastUtil.show(activity, R.string.equize_edit_input_error);
                    return;
                }
                SubtitleRequest request = new SubtitleRequest().setMediaItem(mediaItem)
                        .setLanguages(languages)
                        .setQuery(query)
                        .setTitle("YOUR_APP_ID");

                // Shown on the parent fragment manager, so the progress dialog stays separate from
                // this dialog, which closes right after through the fall-through.
                SubtitleProgressDialog.newInstance(request, null).show(getParentFragmentManager(), null);
                SubtitleDownloads.searchSubtitles(request);

                this.showToast(activity, getString(R.string.subtitle_searching));
                needPause = false;
                // No break: starting a search also closes this dialog.
            case R.id.dialog_button_cancel:
                dismissAllowingStateLoss();
                break;
            // The new selection is not read here; the label changes only when
            // onSubtitleLanguageChanged runs.
            case R.id.subtitle_language:
                SubtitleLanguageDialog.newInstance().show(getParentFragmentManager(), null);
                languageText.setText(languageText.getText());
                break;
            case R.id.subtitle_search_from:
                sourceText.setText(sourceText.getText());
                // Opens the site in a browser, tagged with this app's package name. A failure such
                // as no activity able to view the link is only logged, and only when debug logging
                // is on.
                Uri uri = Uri.parse("https://www.opensubtitles.org");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                        activity.getPackageName());
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    if (DebugConfig.enabled) DebugConfig.log("Exception", e.toString());
                }
                break;
        }
    }

    public void showToast(Activity activity, String showText) {
        LoadingDialog.show(activity, showText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mediaItem = getArguments().getParcelable("video");
        View dialogView = inflater.inflate(R.layout.dialog_subtitle_download, null);
        sourceText = dialogView.findViewById(R.id.subtitle_search_from);
        // LinkMovementMethod lets the LinkSpan inside these TextViews receive taps; neither view
        // has its own click listener.
        sourceText.setMovementMethod(LinkMovementMethod.getInstance());
        sourceText.setText(createSourceLink());
        languageText = dialogView.findViewById(R.id.subtitle_language);
        languageText.setMovementMethod(LinkMovementMethod.getInstance());
        searchEdit = dialogView.findViewById(R.id.subtitle_edit);
        EditTextTint.setMaxLength(searchEdit, 80);
        searchEdit.setText(mediaItem.getTitle2());
        dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        ThemeManager.getInstance().applyInterpreter(dialogView, this);
        // Builds the label once from the stored selection, then registers on the bus for later
        // updates. onDestroyView unregisters, so updates arrive only while the view exists.
        onSubtitleLanguageChanged(new SubtitleItemList(SubtitleLanguages.getSelectedLanguages()));
        MainThreadBus.getInstance().register(this);
        return dialogView;
    }

    @Override
    public void onDestroyView() {
        MainThreadBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (needPause && activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).isFullscreenMode()) {
            PlayerManager.getInstance().play();
        }
    }

    /**
     * Example: with a label resource reading Language and items English and French, the text
     * becomes Language: English,French. Because start is measured before any names are appended,
     * the span covers only English,French. An empty list leaves just the label, with a zero-length
     * span at its end.
     */
    @Subscribe
    public void onSubtitleLanguageChanged(SubtitleItemList languageList) {
        String selectLanguage = getContext().getResources().getString(R.string.subtitle_language) + ": ";
        int start = selectLanguage.length();
        languages = languageList.getItems();
        for (int i = 0; i < languages.size(); i++) {
            selectLanguage += ((Language) languages.get(i)).getDisplayName();
            if (i != (languages.size() - 1)) {
                selectLanguage += ",";
            }
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(selectLanguage);
        LinkSpan linkSpan = new LinkSpan(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
        linkSpan.setClickListener(SubtitleDownloadDialog.this);
        ssb.setSpan(linkSpan, start, selectLanguage.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        languageText.setText(ssb);
    }
}
