/*
 * Popup for picking a reverb preset. Rows come from a string array, each row's id is its index,
 * and the row that matches the equalizer's current reverb index is checked. A click closes the
 * popup, passes the index to the equalizer manager and then to the optional listener. Row padding,
 * popup width and placement are tuned here, and closing the popup inside the video player restores
 * its fullscreen flags.
 */
package video.dialog2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import media.player.hd.video.player.R;

import app.equalizer.ui.EqualizerDialogs;
import app.media.util2.VideoViewHelper;
import app.theme.ThemeStyle;
import equalizer.EqualizerManager;
import dialog.BottomRecyclerDialog.MenuItem2;
import util.AppSettings;
import util.DensityUtil;
import util.DeviceUtils;

public class EffectPopupMenu extends SetMenuBase {

    /**
     * May be null; a click then only updates the equalizer.
     */
    private EqualizerDialogs.ReverbListener listener;

    public EffectPopupMenu(BaseActivity activity, EqualizerDialogs.ReverbListener listener) {
        // initNow is false so that init() runs only after the listener field is assigned.
        super(activity, false);
        this.listener = listener;
        init();
    }

    @Override
    protected void hideIcon(ImageView icon, MenuItem2 item, ThemeStyle themeStyle) {
        icon.setVisibility(View.GONE);
    }

    @Override
    protected void bindTextItem(TextView textView, MenuItem2 item, ThemeStyle themeStyle) {
        super.bindTextItem(textView, item, themeStyle);
        textView.setTextColor(item.isChecked() ? themeStyle.getLinkColor() : Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout parent = (LinearLayout) textView.getParent();
        int paddingStart = DensityUtil.dpToPx(activity, 16);
        int paddingBottom = DensityUtil.dpToPx(activity, 6);
        // Ids equal row indexes, so id 0 is the first row; it gets top padding and a 46dp height.
        if (item.getId() == 0) {
            parent.setPadding(paddingStart, paddingBottom, paddingStart, 0);
            parent.getLayoutParams().height = DensityUtil.dpToPx(activity, 46);
        } else {
            // The item list is rebuilt here only to count the rows. With five presets, id 4 is the
            // last row and gets bottom padding and a 46dp height, while ids 1 to 3 use
            // getItemWidth as their height.
            if (item.getId() != createItems().size() - 1) {
                parent.setPadding(paddingStart, 0, paddingStart, 0);
                // getItemWidth is used as a height here: 40dp on tablets, otherwise the parent's
                // value.
                parent.getLayoutParams().height = getItemWidth(activity);
            } else {
                parent.setPadding(paddingStart, 0, paddingStart, paddingBottom);
                parent.getLayoutParams().height = DensityUtil.dpToPx(activity, 46);
            }
        }
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        textParams.leftMargin = DensityUtil.dpToPx(activity, 10);
        textView.setLayoutParams(textParams);
    }

    @Override
    protected List createItems() {
        List<String> stringArray = Arrays.asList(activity.getResources().getStringArray(R.array.equalizer_free_verb));
        int currentIndex = EqualizerManager.getInstance().getReverbIndex();

        List items = new ArrayList();
        for (int i = 0; i < stringArray.size(); i++) {
            // Using the index as the id lets onItemClicked pass item.getId() straight to
            // setReverb.
            MenuItem2 item = MenuItem2.createChecked(i, i == currentIndex);
            item.setTitle(stringArray.get(i));
            items.add(item);
        }
        return items;
    }

    @Override
    protected int getItemWidth(Context context) {
        return AppSettings.isTablet() ? DensityUtil.dpToPx(activity, 40) : super.getItemWidth(context);
    }

    @Override
    protected int measureWidth(List list) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.spToPx(activity, 14));
        boolean hasTitle = false;
        boolean hasIcon = false;
        float maxTextWidth = 0;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MenuItem2 item = ((MenuItem2) it.next());
            if (!hasIcon && item.hasIcon()) {
                hasIcon = true;
            }
            if (!hasTitle && item.isHeader()) {
                hasTitle = true;
            }
            maxTextWidth = Math.max(maxTextWidth, paint.measureText(item.getTitle(activity)));
        }
        // Width is the widest title measured at 14sp plus 48dp, and never less than 152dp. At
        // density 2, a 200px title gives 200 + 96 = 296px, which is raised to the 304px minimum.
        float totalWidth = maxTextWidth + ((float) DensityUtil.dpToPx(activity, 48));
        return Math.max(DensityUtil.dpToPx(activity, 152), (int) totalWidth);
    }

    @Override
    protected void onItemClicked(MenuItem2 item) {
        // The popup closes before the reverb is applied, and the listener is told last, once the
        // equalizer already holds the new index.
        dismissPopup();
        EqualizerManager.getInstance().setReverb(item.getId(), true);
        if (listener != null) {
            listener.onSelected(item.getId());
        }
    }

    @Override
    public void dismissPopup() {
        super.dismissPopup();
        // Only the video player gets its fullscreen flags restored; other activities are left as
        // they are.
        if (activity instanceof VideoPlayActivity) {
            VideoViewHelper.setFullscreenFlags(activity, true);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return activity.getResources().getDrawable(R.drawable.equalizer_reverb_dialog_bg);
    }


    @Override
    protected int[] getLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // In RTL layouts the popup moves left by its own width less 12dp. In LTR its right edge
        // lines up with the anchor's right edge, pushed 12dp outward.
        if (DeviceUtils.isRtlLayout(activity)) {
            location[0] -= (popupWindow.getWidth() - DensityUtil.dpToPx(activity, 12));
        } else {
            location[0] += (anchor.getWidth() - popupWindow.getWidth() + DensityUtil.dpToPx(activity, 12));
        }
        // The top edge sits at the bottom of the anchor; showAt adjusts it afterwards.
        location[1] = location[1] + (anchor.getHeight());
        return location;
    }

    @Override
    public void showAt(View anchor) {
        int[] location = getLocation(anchor);
        // Moves the popup 32dp left. It is raised 32dp only in portrait.
        int offset = DensityUtil.dpToPx(activity, 32);
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // At density 2 the offset is 64px, so a location of (300, 500) becomes (236, 436) in
        // portrait and (236, 500) in landscape.
        popupWindow.showAtLocation(anchor, getGravity(), location[0] - offset, isLandscape ? location[1] : location[1] - offset);
    }
}
