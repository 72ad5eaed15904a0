/*
 * Lists subtitle search results, passed in the arguments together with the request that produced
 * them, and lets the user pick one to download. An inner adapter and view holder read the dialog's
 * searchResults and share one selection, selectedSubtitle, which a row tap replaces. OK with a
 * selection dismisses the dialog, attaches a progress dialog to the activity, starts the download
 * into the download directory and shows a loading message. OK without a selection shows a toast.
 * Any dismissal resumes the player when the host is a fullscreen VideoPlayActivity.
 */
package video.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme.TagInterpreter;
import app.media.util2.DownloadDirs;
import app.player.PlayerManager;
import loading.LoadingDialog;
import subtitle.SubtitleDownloads;
import util.AppHolder;
import util.ColorUtil;
import util.IntParser;
import util.ListUtil;
import util.ScreenUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class SubtitleSearchResultDialog extends BaseDialog implements View.OnClickListener {
    private SearchResultAdapter resultAdapter;
    private List searchResults;
    /**
     * Stays null until a row is tapped; while it is null, OK only shows a toast.
     */
    private SubtitleInfo selectedSubtitle;
    private SubtitleRequest subtitleRequest;

    public static SubtitleSearchResultDialog newInstance(SubtitleRequest subtitleRequest, ArrayList searchResults) {
        SubtitleSearchResultDialog searchResultDialog = new SubtitleSearchResultDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("request", subtitleRequest);
        bundle.putParcelableArrayList("list", searchResults);
        searchResultDialog.setArguments(bundle);
        return searchResultDialog;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        if ("dialogView".equals(tag) && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(isDarkStyle() ? Color.WHITE : themeStyle.getTabColor());
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    public void showToast(Activity activity, String showText) {
        LoadingDialog.show(activity, showText);
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // With fewer than five results, -2 is passed to the base dialog; otherwise the width is
        // 80% of the screen, for example 864 px on a 1080 px wide screen. This reads
        // resultAdapter, which exists only after onCreateView.
        return resultAdapter.getItemCount() < 5 ? -2 : (int) (((float) ScreenUtil.getScreenWidth(activity)) * 0.8f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                if (selectedSubtitle != null) {
                    dismissAllowingStateLoss();
                    // The progress dialog goes onto the activity's fragment manager, not this
                    // dialog's, so it stays up after this dismissal. commitAllowingStateLoss lets
                    // the commit go through even after the state has been saved.
                    SubtitleProgressDialog progressDialog = SubtitleProgressDialog.newInstance(subtitleRequest, selectedSubtitle);
                    activity.getSupportFragmentManager().beginTransaction()
                            .add(progressDialog, null).commitAllowingStateLoss();
                    // The file goes to the directory given by DownloadDirs. The loading message
                    // appears on whatever activity AppHolder reports as current.
                    SubtitleDownloads.downloadSubtitle(subtitleRequest, selectedSubtitle, DownloadDirs.getDownloadDir());
                    this.showToast(AppHolder.getInstance().getCurrentActivity(), getString(R.string.subtitle_downloading));
                    return;
                } else {
                    ToastUtil.show(activity, R.string.select_videos_is_blank);
                    return;
                }
            case R.id.dialog_button_cancel:
                dismissAllowingStateLoss();
                return;
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchResults = getArguments().getParcelableArrayList("list");
        subtitleRequest=getArguments().getParcelable("request");
        View dialogView = inflater.inflate(R.layout.dialog_subtitle_search_result, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.subtitle_search_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        resultAdapter = new SearchResultAdapter(inflater);
        recyclerView.setAdapter(resultAdapter);
        dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ThemeManager.getInstance().applyInterpreter(dialogView, this);
        return dialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unlike SubtitleDownloadDialog there is no flag here, so even the dismissal after
        // starting a download resumes playback.
        if (activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).isFullscreenMode()) {
            PlayerManager.getInstance().play();
        }
    }

    /**
     * onBindViewHolder ignores payloads, so each notify runs a full bind of the row. The count
     * comes from ListUtil.size over searchResults.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        SearchResultAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchResultViewHolder(inflater.inflate(R.layout.dialog_subtitle_search_result_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SearchResultViewHolder) holder, position);
        }

        private void bindItem(SearchResultViewHolder holder, int position) {
            holder.bind((SubtitleInfo) searchResults.get(position));
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(searchResults);
        }
    }

    private class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TagInterpreter {
        private ImageView selectIcon;
        private TextView languageText;
        private TextView nameText;
        private SubtitleInfo subtitleInfo;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.search_result_item_name);
            languageText = itemView.findViewById(R.id.search_result_item_language);
            selectIcon = itemView.findViewById(R.id.search_result_item_select);
            itemView.setOnClickListener(this);
            ThemeStyle themeStyle = ThemeManager.getInstance().getCurrentStyle();
            // Row colors are fixed once, when the holder is created: white name text inside
            // VideoPlayActivity or under a shadow-enabled theme, black otherwise, with a matching
            // pair for the language line.
            nameText.setTextColor((activity instanceof VideoPlayActivity) || themeStyle.isShadowEnabled() ? Color.WHITE : Color.BLACK);
            languageText.setTextColor((activity instanceof VideoPlayActivity) || themeStyle.isShadowEnabled() ? -2130706433 : Integer.MIN_VALUE);
            // The check icon's tint list pairs a base color with the link color, and
            // updateSelection switches the icon's selected state.
            ImageViewCompat.setImageTintList(selectIcon, ColorUtil.createTintList(isDarkStyle() ? -1275068417 : themeStyle.getTextColorPrimary(), themeStyle.getLinkColor()));
        }

        @Override
        public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
            return false;
        }

        private void updateSelection() {
            selectIcon.setSelected(IntParser.isSame(selectedSubtitle, subtitleInfo));
        }

        public void bind(SubtitleInfo subtitleInfo) {
            this.subtitleInfo = subtitleInfo;
            nameText.setText(subtitleInfo.getTitle());
            // The second line is the language name, a comma and the size formatted by Formatter,
            // such as English,<size>.
            String languageShowText = subtitleInfo.getLanguageName() + "," +
                    Formatter.formatFileSize(itemView.getContext(), subtitleInfo.getSize());
            languageText.setText(languageShowText);
            updateSelection();
        }

        /**
         * Tapping another row replaces the shared selection and rebinds every row with the
         * updateState payload, which clears the old row's icon and sets the new one. Tapping the
         * selected row again changes nothing, so a selection cannot be undone.
         */
        @Override
        public void onClick(View view) {
            if (!IntParser.isSame(selectedSubtitle, subtitleInfo)) {
                selectedSubtitle=subtitleInfo;
                resultAdapter.notifyItemRangeChanged(0,resultAdapter.getItemCount(),"updateState");
            }
        }
    }
}
