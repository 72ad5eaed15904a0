/*
 * Shows a horizontal row of shortcut options, each opening a feature screen. initView sets up item
 * spacing and the adapter, then starts loading. loadInBackground fills the shared options list
 * from FolderTopMenu, and onLoadFinished has the adapter rebind. Each view holder binds a RowInfo
 * and styles itself through ThemeManager using its own tag rules. On click it maps the option's
 * code to an action, some of which sit behind an interstitial or a permission check.
 */
package app.video.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AudioPermissionDialog;
import app.media.util.AdManager;
import app.media.util.FolderTopMenu;
import app.media.util.PermissionUtil;
import app.media.util2.MediaHelper;
import app.model.RowInfo;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import util.DensityUtil;
import util.ListUtil;
import util.ViewUtil;

import com.prisario.ffmpegtrimlib.convertmp3.ActivitySelectVideoToMp3;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.HistoryVideoActivity;
import com.prisario.music.activity.video.ThemeActivity;
import com.prisario.music.activity.video.VideoPrivacyActivity;
import com.prisario.music.activity.video.clean.VideoCleanerActivity;
import list.decoration.SpacingItemDecoration;
import com.prisario.video.activity.ActivityNetWork;
import com.lb.library.AndroidUtil;

import java.util.List;

import media.player.hd.video.player.R;

public class TopOptionsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter, which reads it directly for counts and binding; it is null until
     * loadInBackground assigns it.
     */
    private List options;
    private OptionAdapter adapter;

    /**
     * Builds the option list from FolderTopMenu for the current activity.
     */
    private List loadOptions(int i) {
        return FolderTopMenu.buildMenuItems(this.mActivity);
    }

    private void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        OptionAdapter optionAdapter = new OptionAdapter();
        this.adapter = optionAdapter;
        this.recyclerView.setAdapter(optionAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_top_layout;
    }

    /**
     * The result is stored in options before being returned, so the adapter sees the new items
     * when onLoadFinished notifies it.
     */
    @Override
    protected Object loadInBackground(Object arg) {
        List items = this.loadOptions(5);
        this.options = items;
        return items;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        this.recyclerView = view.findViewById(R.id.top_recyclerview);
        int gridOptionItemGap = DensityUtil.dp2px(this.mActivity, 4.0f);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(gridOptionItemGap));
        // setupRecycler must come before startLoading, because onLoadFinished calls
        // notifyDataSetChanged on the adapter created here.
        this.setupRecycler();
        this.startLoading();
    }

    @Override
    protected void onLoadFinished(Object arg, Object result) {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // Rebinding reapplies the theme, because bind runs the tag interpreter again. The null
        // check covers a theme change arriving before initView.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public class OptionAdapter extends RecyclerView.Adapter {
        class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TagInterpreter {
            private RowInfo option;
            private int position;
            private ImageView iconView;
            private TextView titleView;

            public OptionViewHolder(View itemView) {
                super(itemView);
                this.titleView = (TextView) itemView.findViewById(R.id.title);
                this.iconView = (ImageView) itemView.findViewById(R.id.icon);
                itemView.setOnClickListener(this);
            }

            /**
             * Bind runs for recycled holders too, so the theme is applied again on every bind to
             * match the current style.
             */
            public void bind(RowInfo option, int position) {
                this.option = option;
                this.position = position;
                
                this.titleView.setText(option.getLabel());
                // The value from getCount is used as the icon's drawable resource id.
                this.iconView.setImageResource(option.getCount());
                
                // Apply theme
                ThemeManager.getInstance().applyInterpreter(this.itemView, this);
            }

            @Override
            public boolean interpretTag(ThemeStyle style, Object tag, View view) {
                // Each bind creates a new rounded background with 20 dp corners, filled according
                // to whether the style shows a toolbar.
                if ("option_background".equals(tag)) {
                    GradientDrawable background = new GradientDrawable();
                    background.setCornerRadius(DensityUtil.dp2px(TopOptionsFragment.this.mActivity, 20.0f));
                    background.setColor(style.isToolbarVisible() ? 0x0D000000 : 0x1AFFFFFF);
                    view.setBackground(background);
                    return true;
                } else if ("itemTextColor".equals(tag)) {
                    // Text views get a text color and image views a tint, with the same choice: a
                    // fixed gray when the toolbar is visible, otherwise the accent color. Other
                    // view types are left unchanged, but the tag still counts as handled.
                    if (view instanceof TextView) {
                        ((TextView) view).setTextColor(style.isToolbarVisible() ? 
                            0xFF7A7E85 : style.getAccentColor());
                    } else if (view instanceof ImageView) {
                        ViewUtil.setImageTint((ImageView) view,
                            style.isToolbarVisible() ? 0xFF7A7E85 : style.getAccentColor());
                    }
                    return true;
                }
                // Tags other than these two return false, so this interpreter does not claim them.
                return false;
            }

            @Override
            public void onClick(View v) {
                // A code outside 0 to 5 matches no branch, and the click does nothing.
                if (this.option.getCode() == 0) { // HISTORY
                    // The history screen is opened only from inside the callback handed to
                    // AdManager.
                    AdManager.showVideoInterstitialWithCallback(TopOptionsFragment.this.mActivity, true, new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtil.start(TopOptionsFragment.this.mActivity, HistoryVideoActivity.class);
                        }
                    });
                } else if (this.option.getCode() == 1) { // PRIVACY
                    // When all-files access is needed, the click requests storage access and does
                    // not open the privacy screen.
                    if (MediaHelper.needsAllFilesAccess()) {
                        MediaHelper.requestStorageAccess(TopOptionsFragment.this.mActivity);
                    } else {
                        AdManager.showVideoInterstitialWithCallback(TopOptionsFragment.this.mActivity, false, new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtil.start(TopOptionsFragment.this.mActivity, VideoPrivacyActivity.class);
                            }
                        });
                    }
                } else if (this.option.getCode() == 2) {
                    AndroidUtil.start(TopOptionsFragment.this.mActivity, ActivityNetWork.class);
                } else if (this.option.getCode() == 3) {
                    AndroidUtil.start(TopOptionsFragment.this.mActivity, ThemeActivity.class);
                } else if (this.option.getCode() == 4) { // CLEANER
                    AndroidUtil.start(TopOptionsFragment.this.mActivity, VideoCleanerActivity.class);
                } else if (this.option.getCode() == 5) { // CONVERT
                    // Without audio permission, AudioPermissionDialog is shown on the child
                    // fragment manager instead of starting the converter.
                    if (PermissionUtil.hasAudioPermission((BaseActivity) TopOptionsFragment.this.mActivity)) {
                        ActivitySelectVideoToMp3.open(TopOptionsFragment.this.mActivity);
                    } else {
                        new AudioPermissionDialog()
                            .show(TopOptionsFragment.this.getChildFragmentManager(), null);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((OptionViewHolder) holder, position);
        }


        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attach set to false lets RecyclerView add the item view itself.
            View view = TopOptionsFragment.this.getLayoutInflater()
                .inflate(R.layout.item_top_optiopn_layout, parent, false);
            return new OptionViewHolder(view);
        }

        public void bindItem(OptionViewHolder holder, int position) {
            // The position comes from the RecyclerView within the count given by getItemCount, so
            // it indexes into the current options list.
            holder.bind((RowInfo) options.get(position), position);
        }

        @Override
        public int getItemCount() {
            return ListUtil.getSize(options);
        }
    }
}
