/*
 * Receives item lists together with a mode, and reports whether a given code is enabled.
 */
package app.model2;

import java.util.List;

public interface ItemListener {
    void updateItems(List items, int mode);

    boolean isEnabled(int code);
}
