/*
 * Translates between data positions and adapter positions in a RecyclerView list whose first
 * headerCount rows are headers and whose ad rows sit at fixed offsets after them. It also creates
 * the native banner containers for those rows and destroys them together. When ads are requested
 * at construction, adPositions holds the single offset 2; adsEnabled turns the shift off and on at
 * runtime without changing that array. Every container created is kept in a list until destroyAds.
 * The nested ViewHolder listens for the container's native view and styles it with a theme through
 * tag lookups.
 */
package app.media.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;

import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.DeviceUtils;
import util.DrawableUtils;
import util.ViewUtil;

/**
 * Maps data positions to adapter positions for a list with native ad rows
 * inserted after the header rows, and creates the native ad containers.
 */
public class NativeAdRowMapper {

    /** Leading rows that are NOT driven by this mapper (headers). */
    private int headerCount;

    /** Master switch for the ad rows. */
    private boolean adsEnabled = true;

    /**
     * Used only to build the ad containers.
     */
    private final Context context;

    /** Offsets of the ad rows after the header rows. */
    private final int[] adPositions;

    /**
     * Holds every container created so destroyAds can reach them all.
     */
    private final List<NativeAdsContainer> containers;

    public NativeAdRowMapper(Context context, boolean withAds) {
        this.context = context;
        // Without ads the array is empty, so every mapping reduces to adding or removing
        // headerCount.
        adPositions = withAds ? new int[]{2} : new int[0];
        containers = new ArrayList<>();
    }

    // ---------- Configuration -----------

    public void setHeaderCount(int count) {
        headerCount = count;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    // ---------- Position mapping ----------

    public boolean isHeaderPosition(int position) {
        return position < headerCount;
    }

    /**
     * With headerCount 1 and the ad offset 2, data position 1 maps to 2, and data position 2
     * passes the ad and maps to 2 + 1 + 1 = 4. Position 0 returns 0 directly, without the header
     * offset.
     */
    public int toAdapterPosition(int position) {
        if (position == 0) return 0;
        if (adsEnabled) {
            int extra = 0;
            int index = 0;
            while (index < adPositions.length) {
                // Subtracting index accounts for ad rows already counted before the next offset is
                // compared.
                if (position < adPositions[index] - index) break;
                ++extra;
                ++index;
            }
            position += extra;
        }
        return position + headerCount;
    }

    /**
     * Maps a data position to an adapter position; each ad row passed shifts the
     * position before it is compared with the next ad row. Negative positions are
     * returned unchanged.
     */
    public int mapToAdapterPosition(int adsRow) {
        // Here the position itself grows as each ad row is passed. With headerCount 1, data
        // position 2 reaches 3 and then 4, matching toAdapterPosition.
        if (adsRow < 0) return adsRow;
        if (adsEnabled) {
            int index = 0;
            while (index < adPositions.length && adsRow >= adPositions[index]) {
                ++adsRow;
                ++index;
            }
        }
        return adsRow + headerCount;
    }

    public int toDataPosition(int adapterPos) {
        int position = adapterPos;
        if (adsEnabled) {
            int stripped = 0;
            for (int ap : adPositions) {
                // Inverse of the mappings above: with headerCount 1, adapter 4 is past the ad at
                // 3, so one row is stripped and the result is 2. An ad row itself maps to the data
                // position before it, and header rows give negative values, so callers check
                // isAdPosition and isHeaderPosition first.
                if (position < ap + headerCount) break;
                ++stripped;
            }
            position -= stripped;
        }
        position -= headerCount;
        return position;
    }

    public boolean isAdPosition(int position) {
        // Headers are never ads. With headerCount 1, adapter position 3 gives data position 2,
        // which equals the offset and is the ad row.
        if (position < headerCount) return false;
        if (adsEnabled) {
            int dataPosition = position - headerCount;
            for (int ap : adPositions) {
                if (dataPosition < ap) return false;
                if (dataPosition == ap) return true;
            }
        }
        return false;
    }

    // ---------- Container creation ----------

    /**
     * Creates a native banner {@link NativeAdsContainer} with auto control off and
     * starts loading it.
     */
    public NativeAdsContainer createContainer(int adsLayoutId) {
        // Auto control is turned off and load() is called right away; the container is added to
        // the tracked list before it is returned.
        NativeAdsContainer container = new NativeAdsContainer(context);
        container.setGroupName("ADMOB_NATIVE_BANNER");
        container.setAutoControl(false);
        container.setInflateLayoutId(adsLayoutId);
        container.load();
        containers.add(container);
        return container;
    }

    public void destroyAds() {
        // Destroys each tracked container in creation order.
        for (NativeAdsContainer container : containers) {
            container.destroy();
        }
    }

    /**
     * Applies the theme to the native ad view and colours its tagged views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
            implements TagInterpreter, NativeAdsContainer.OnNativeViewChangedListener {
        /**
         * Starts as the current theme at construction and is replaced only by a non-null theme in
         * updateTheme.
         */
        private ThemeStyle adTheme;

        public ViewHolder(View view) {
            super(view);
            this.adTheme = ThemeManager.getInstance().getCurrentStyle();
            ((NativeAdsContainer) view).setOnNativeViewChangedListener(this);
        }

        public void updateTheme(ThemeStyle theme) {
            // A null theme keeps the stored theme for later native views, but it is still passed
            // to applyStyle for the item view.
            if (theme != null) this.adTheme = theme;
            ThemeManager.getInstance().applyStyle(this.itemView, theme, this);
        }

        @Override
        public void bindNativeAd(NativeAdView nativeAdView) {
            // A null native view is ignored; otherwise the stored theme is applied, with this
            // holder interpreting the view tags.
            if (nativeAdView != null) {
                ThemeManager.getInstance().applyStyle(nativeAdView, this.adTheme, this);
            }
        }

        @Override
        public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
            // Each matched tag is styled here and reported with true; any other tag returns false.
            if ("nativeAdButton".equals(tag)) {
                // A 2 dp corner radius converted to pixels for the install-green button
                // background.
                int radius = DensityUtil.dp2px(view.getContext(), 2.0f);
                ViewUtil.setBackground(view,
                        DrawableUtils.createButtonDrawable(DeviceUtils.getColor(view.getContext(), R.color.appwall_color_install_green),
                                0x1AFFFFFF, radius));
                return true;
            }
            if ("gridNativeAdBackground".equals(tag)) {
                // The flat flag picks between two fixed colours.
                view.setBackgroundColor(theme.isFlat() ? 0xFF383838 : 0xFFD9D9D9);
                return true;
            }
            if ("nativeAdBackground".equals(tag)) {
                view.setBackgroundColor(0x26D2D2D2);
                return true;
            }
            if ("nativeAdDivider".equals(tag)) {
                // The scrim colour is used when the toolbar is hidden; otherwise a fixed
                // translucent colour.
                view.setBackgroundColor(!theme.isToolbarVisible() ? theme.getScrimColor() : 0x1A000000);
                return true;
            }
            if ("nativeAdFlag".equals(tag)) {
                TextView tagView = (TextView) view;
                tagView.setTextColor(theme.getAccentColor());
                tagView.setBackgroundColor(!theme.isToolbarVisible() ? 0x33FFFFFF : 0x1A000000);
                return true;
            }
            if ("AdBackground".equals(tag)) {
                view.setBackgroundColor(theme.isFlat() ? 0x0DFFFFFF : 0xFFFFFFFF);
                return true;
            }
            return false;
        }
    }
}
