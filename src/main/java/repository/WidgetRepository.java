package repository;

import android.text.TextUtils;

import com.prisario.music.widget.Widget2x2;
import com.prisario.music.widget.Widget4x1;
import com.prisario.music.widget.Widget4x1White;
import com.prisario.music.widget.Widget4x2;
import com.prisario.music.widget.Widget4x2Large;
import com.prisario.music.widget.WidgetList;

import java.util.ArrayList;
import java.util.List;

import lyric.model.TypedSlot;
import media.player.hd.video.player.R;

/**
 * The home-screen widgets the app offers, and the search text built from a song's names.
 */
public abstract class WidgetRepository {

    /**
     * One slot per widget: the provider class, its name (string) and its picture (drawable).
     */
    public static List<TypedSlot> getWidgets() {
        List<TypedSlot> widgets = new ArrayList<>(6);
        widgets.add(new TypedSlot(Widget4x1.class, R.string.widget_name_4x1, R.drawable.widget_default_album_small));
        widgets.add(new TypedSlot(Widget4x1White.class, R.string.widget_name_4x1_white, R.drawable.widget_default_album_small_w));
        widgets.add(new TypedSlot(Widget4x2.class, R.string.widget_name_4x2, R.drawable.widget_default_album_small));
        widgets.add(new TypedSlot(Widget4x2Large.class, R.string.widget_name_4x2_large, R.drawable.widget_default_album_large));
        widgets.add(new TypedSlot(Widget2x2.class, R.string.widget_name_2x2, R.drawable.widget_default_album_large_w));
        widgets.add(new TypedSlot(WidgetList.class, R.string.widget_name_list, R.drawable.widget_default_album_large_w_t));
        return widgets;
    }

    /**
     * "title artist", or the title alone when the artist is empty or unknown.
     */
    public static String buildSearchName(String title, String artist) {
        if (TextUtils.isEmpty(artist) || "<unknown>".equals(artist)) {
            return title;
        }
        return title + " " + artist;
    }
}
