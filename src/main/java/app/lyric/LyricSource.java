/*
 * Single-method contract through which each lyric source produces a LyricText.
 */
package app.lyric;

import lyric.model.LyricText;

public interface LyricSource {
    LyricText load();
}
