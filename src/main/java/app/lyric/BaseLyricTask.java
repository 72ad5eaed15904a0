/*
 * Common base type that lyric sources extend to satisfy LyricSource.
 */
package app.lyric;

public abstract class BaseLyricTask implements LyricSource {
}
