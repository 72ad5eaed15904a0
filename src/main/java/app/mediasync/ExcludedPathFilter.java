package app.mediasync;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Iterator;
import java.util.List;

import util.ListUtil;

public class ExcludedPathFilter implements ListUtil.Filter {
    private final List prefixes;

    public ExcludedPathFilter(List prefixes) {
        this.prefixes = prefixes;
    }

    /**
     * An empty prefix list counts as a match, so every item is excluded. A prefix matches only
     * whole folders, so "/a/b" matches "/a/b/c.mp3" but not "/a/bc".
     */
    private boolean startsWithAny(String path, List prefixes) {
        if (prefixes.isEmpty()) {
            return true;
        }
        Iterator iterator = prefixes.iterator();
        while (iterator.hasNext()) {
            String prefix = (String) iterator.next();
            if (path.startsWith(prefix.endsWith("/") ? prefix : prefix + "/")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean accept(Object item) {
        return isIncluded((MediaItem) item);
    }

    public boolean isIncluded(MediaItem item) {
        return !startsWithAny(item.getPath2(), this.prefixes);
    }
}
