package util;

/**
 * Build switches; the debug build switch is {@link DebugConfig#DEBUG}.
 */
public final class BuildFlags {

    public static final boolean IS_DEBUG_BUILD = DebugConfig.DEBUG;

    private BuildFlags() {
    }
}
