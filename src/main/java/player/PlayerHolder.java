/*
 * Exposes both a static lookup and a Companion lookup that always return null. The constructor
 * that takes a marker simply delegates to the private no-argument constructor.
 */
package player;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PlayerHolder {
    public static final Companion Companion = new Companion(null);

    // No holder is provided; always yields null.
    public static final PlayerHolder getDefault() {
        return null;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion () { }

        public final PlayerHolder getDefault() {
            PlayerHolder.getDefault();
            return null;
        }
    }
}
