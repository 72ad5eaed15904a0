package dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseBottomSheetDialog;

import java.util.List;

import app.theme.ThemeStyle;

import media.player.hd.video.player.R;

import util.DrawableUtils;
import util.ViewUtil;

/**
 * Bottom sheet built from a fixed layout. Subclasses supply arguments, recycler setup and optional
 * top and bottom views.
 */
public abstract class BottomRecyclerDialog extends BaseBottomSheetDialog {
    protected RecyclerView recyclerView;

    @Override
    protected final View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }
        contentView = inflater.inflate(R.layout.dialog_base_bottom_recycler_menu, null);
        LinearLayout titleContainer = contentView.findViewById(R.id.bottom_recycler_title_container);
        recyclerView = contentView.findViewById(R.id.bottom_recycler_view);
        LinearLayout bottomContainer = contentView.findViewById(R.id.bottom_recycler_bottom_container);
        addTopView(inflater, titleContainer);
        setupRecyclerView(inflater, recyclerView);
        addBottomView(inflater, bottomContainer);
        return contentView;
    }

    /**
     * Default adds nothing; override to fill the bottom container.
     */
    protected void addBottomView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
    }

    /**
     * Default adds nothing; override to fill the title container.
     */
    protected void addTopView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
    }

    protected abstract List getMenuItems();

    protected abstract void onItemClick(MenuItem2 menuItem);

    public abstract void readArguments(Bundle bundle);

    protected abstract void setupRecyclerView(LayoutInflater layoutInflater, RecyclerView recyclerView);

    /**
     * Returns true when the tag is handled here and false for any tag it does not know.
     */
    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object obj, View view) {
        if ("dialogItem".equals(obj)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStyle.getDividerColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(themeStyle.getDividerColor()));
            }
            return true;
        } else if (!"dialogItemBackground".equals(obj)) {
            return false;
        } else {
            ViewUtil.setBackground(view, DrawableUtils.createListSelector(0, themeStyle.getIconColor()));
            return true;
        }
    }

    /**
     * Holds two resource ids; instances come from create.
     */
    public static class MenuItem2 {
        protected int iconRes;
        protected int textRes;

        public static MenuItem2 create(int icon, int text) {
            MenuItem2 item = new MenuItem2();
            item.iconRes = icon;
            item.textRes = text;
            return item;
        }

        public int getTextRes() {
            return textRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        protected MenuItem2() {
        }
    }
}
