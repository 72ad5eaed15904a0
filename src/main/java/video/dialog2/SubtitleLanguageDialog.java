/*
 * Lets the user choose subtitle languages from a full list, with the chosen ones shown as
 * removable chips in a horizontal row above it. onCreateView loads both lists from
 * SubtitleLanguages, and the view holders edit the same selected-list object. A tap on a row in
 * the full list adds or removes that language, a tap on a chip's remove icon drops it, and every
 * change refreshes both adapters so the chips and check marks agree. OK saves the selection and
 * posts it on MainThreadBus as a SubtitleItemList, but only when the selection is not empty.
 */
package video.dialog2;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.subtitle.model.SubtitleItemList;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import com.prisario.music.activity.base.BaseDialog;
import com.lb.country.Language;

import java.util.List;

import list.decoration.SpacingItemDecoration;

import media.player.hd.video.player.R;

import mainthread.MainThreadBus;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.ListUtil;
import util.ScreenUtil;
import util.ViewUtil;

import subtitle.SubtitleLanguages;

public class SubtitleLanguageDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Both adapters are the same class; the view type given at construction (0 for chips, 1 for
     * the full list) picks the list and the layout.
     */
    private LanguageAdapter allAdapter;
    private LanguageAdapter selectedAdapter;
    private List allLanguages;
    /**
     * Shared by both adapters and edited by the view holders; this is the list that OK saves.
     */
    private List selectedLanguages;
    private LinearLayoutManager horizontalLayoutManager;

    public static SubtitleLanguageDialog newInstance() {
        SubtitleLanguageDialog dialog = new SubtitleLanguageDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectedLanguages=SubtitleLanguages.getSelectedLanguages();
        allLanguages=SubtitleLanguages.getAllLanguages();
        View view = inflater.inflate(R.layout.dialog_subtitle_language, null);
        RecyclerView selectedRecycler = view.findViewById(R.id.subtitle_language_recycler1);
        // Chips are spaced 6 dp apart, with the top and bottom sides of the decoration switched
        // off.
        SpacingItemDecoration horizontalItemDecoration = new SpacingItemDecoration(DensityUtil.dpToPx(activity, 6.0f));
        horizontalItemDecoration.setTop(false);
        horizontalItemDecoration.setBottom(false);
        selectedRecycler.addItemDecoration(horizontalItemDecoration);
        // Kept in a field so adding a language can scroll the chip row to its end.
        horizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        selectedRecycler.setLayoutManager(horizontalLayoutManager);
        selectedAdapter = new LanguageAdapter(inflater, 0);
        selectedRecycler.setAdapter(selectedAdapter);

        RecyclerView allRecycler = view.findViewById(R.id.subtitle_language_recycler2);
        allRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        allAdapter = new LanguageAdapter(inflater, 1);
        allRecycler.setAdapter(allAdapter);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ThemeManager.getInstance().applyInterpreter(view, this);
        return view;
    }


    @Override
    protected int getDialogWidth(Configuration newConfig) {
        // The dialog is 80% of getScreenSize; e.g. 1000 gives 800.
        return (int) (((float) ScreenUtil.getScreenSize(activity)) * 0.8f);
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(isDarkMode() ? Color.WHITE : theme.getTabColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_ok:
                // The dialog closes on OK either way; for a null or empty selection nothing is
                // saved or posted.
                dismiss();
                if(selectedLanguages==null||selectedLanguages.isEmpty())return;
                SubtitleLanguages.saveLanguages(selectedLanguages);
                // Posted after saving, so listeners receive the same list that was stored.
                MainThreadBus.getInstance().post(new SubtitleItemList(selectedLanguages));
                break;
        }
    }


    private class LanguageAdapter extends RecyclerView.Adapter {

        private int viewType;
        private LayoutInflater inflater;

        public LanguageAdapter(LayoutInflater inflater, int viewType) {
            this.inflater = inflater;
            this.viewType = viewType;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public int getItemCount() {
            // The count follows the list this adapter shows, so notifyDataSetChanged after any
            // edit of selectedLanguages keeps both rows in step.
            return ListUtil.size(viewType==0?selectedLanguages:allLanguages);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder's view type picks the list to bind, which matches the holder class built
            // in onCreateViewHolder.
            if(holder.getItemViewType() == 1){
                ((AllLanguageViewHolder) holder).bind((Language) allLanguages.get(position));
            }else{
                ((SelectedLanguageViewHolder) holder).bind((Language) selectedLanguages.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new SelectedLanguageViewHolder(inflater.inflate(R.layout.dialog_subtitle_language_item_horizontal, parent, false));
            } else {
                return new AllLanguageViewHolder(inflater.inflate(R.layout.dialog_subtitle_language_item_vertical, parent, false));
            }
        }
    }

    private class SelectedLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private ImageView removeView;
        private Language language;

        public SelectedLanguageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.language_item_name);
            removeView = itemView.findViewById(R.id.language_item_remove);
            removeView.setOnClickListener(this);
            ThemeStyle theme = ThemeManager.getInstance().getCurrentStyle();
            // Chip background and colours are fixed once, when the holder is created, from the
            // theme and dark mode at that moment.
            ViewUtil.setBackground(itemView, DrawableUtils.createCircleDrawable(DensityUtil.dpToPx(itemView.getContext(), 36.0f), (isDarkMode() || !theme.isLightTheme()) ? 452984831 : 436207616));
            nameView.setTextColor(isDarkMode() ? Color.WHITE : theme.getTextColorPrimary());
            ImageViewCompat.setImageTintList(removeView, isDarkMode() ? ColorStateList.valueOf(-1) : ColorStateList.valueOf(theme.getTextColorPrimary()));
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
        }

        @Override
        public void onClick(View v) {
            // Removing a chip also unchecks that language in the full list, because both adapters
            // refresh and bind checks contains again.
            selectedLanguages.remove(language);

            selectedAdapter.notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
        }
    }

    private class AllLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private ImageView checkView;
        private Language language;

        public AllLanguageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.language_item_name);
            checkView = itemView.findViewById(R.id.language_item_select);
            ThemeStyle theme = ThemeManager.getInstance().getCurrentStyle();
            nameView.setTextColor(isDarkMode() ? Color.WHITE : theme.getTabColor());
            ImageViewCompat.setImageTintList(checkView, ColorUtil.createColorStateList(isDarkMode() ? -1275068417 : theme.getTextColorPrimary(), theme.getLinkColor()));
            itemView.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
            // The check mark shows membership at bind time; onClick reads it back to choose
            // between add and remove.
            checkView.setSelected(selectedLanguages.contains(language));
        }

        @Override
        public void onClick(View v) {
            // A new language is appended, so the chip row scrolls to the last position; e.g. with
            // 3 chips after adding, it scrolls to position 2.
            if (!checkView.isSelected()) {
                selectedLanguages.add(language);
                selectedAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
                horizontalLayoutManager.scrollToPosition(selectedAdapter.getItemCount() - 1);
            } else {
                // remove(Object) drops the first equal entry, which also clears the matching chip.
                selectedLanguages.remove(language);

                selectedAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
            }
        }
    }
}
