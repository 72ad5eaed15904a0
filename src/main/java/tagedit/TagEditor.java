/*
 * Base for the tag editors. It holds the activity and a changed flag that any text edit sets
 * through the TextWatcher callbacks. Subclasses build their views, report changes, react to
 * artwork updates and save.
 */
package tagedit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import com.prisario.music.activity.ActivityEditTags;

/**
 * <pre>
 *     desc  : 标签编辑
 * </pre>
 */
public abstract class TagEditor implements TextWatcher {
    protected ActivityEditTags activity;
    /**
     * Becomes true on the first text change in any watched field and is never reset here.
     */
    protected boolean changed;

    public TagEditor(ActivityEditTags activity) {
        this.activity = activity;
    }

    public abstract boolean hasChanges();

    public abstract void createView(LinearLayout parent);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changed = true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public abstract void onArtworkUpdated(Object tag);

    public abstract void save();
}
