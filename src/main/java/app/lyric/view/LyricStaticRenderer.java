/*
 * Shows the lyric line for the current time and the lines after it as centered, wrapped,
 * non-scrolling text. rebuildLines wraps the current line with normalPaint, stepping its text size
 * down until the rows fit maxLines, then fills the remaining row budget with the following lines;
 * draw centers the two lists vertically and draws them with normalPaint and activePaint. Setters
 * that change the wrapping call rebuildLines, and touch events are ignored.
 */
package app.lyric.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;

import com.prisario.music.model.lrc.view.LyricView;

import java.util.ArrayList;
import java.util.List;

import lyric.model.LyricLine;
import lyric.model.LyricText;
import util.DensityUtil;
import lyric.TextWrapper;

/**
 * 静态渲染
 */
public class LyricStaticRenderer implements LyricViewCallback {

	private long currentTime;
	private LyricView lyricView;
	private final Rect contentRect; // padding 除去
	/**
	 * Set through setStyle; vertical space between drawn rows.
	 */
	private float lineGap;
	private final TextPaint normalPaint;
	private final TextPaint activePaint;
	/**
	 * Largest text size tried for the current line; padding is the smallest, set to 8 dp when a
	 * view is bound.
	 */
	private float fontSize;
	private float padding = 0f;

	private final LyricText lyrics;
	/**
	 * Wrapped rows of the current line; secondLines holds rows of the following lines, and
	 * tempLines is scratch space for one wrap.
	 */
	private final List firstLines;
	private final List secondLines;
	private final List tempLines;
	/**
	 * Total row budget shared by both lists, set through setLineHeight.
	 */
	private int maxLines = 1;

	public LyricStaticRenderer(LyricText lyrics) {
		this.lyrics = lyrics;
		contentRect = new Rect();
		normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		activePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		activePaint.setTextAlign(Paint.Align.CENTER);
		firstLines = new ArrayList<>();
		secondLines = new ArrayList<>();
		tempLines = new ArrayList<>();
	}

	@Override
	public void setHighlightColor(int color) {
	}

	@Override
	public void setNormalColor(int color) {
	}

	@Override
	public void setLyricMargins(int width, int height, int left, int top, int right, int bottom) {
		contentRect.set(left, top, width - right, height - bottom);
		rebuildLines();
	}

	@Override
	public void setTextAlign(int color) {
		normalPaint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas) {
		if (firstLines.isEmpty() && secondLines.isEmpty()) {
			return;
		}
		final int firstLineCount = firstLines.size();
		final int secondLineCount = secondLines.size();
		final int firstHeight = DensityUtil.getTextHeight(normalPaint);
		final int secondHeight = DensityUtil.getTextHeight(activePaint);
		final float gap = lineGap;
		final float centerX = contentRect.centerX();
		// The top offset is half the space left after all rows and gaps, but at least half a row:
		// height 400, one 40 px row, two 30 px rows and a gap of 10 leave 290, so 145.
		final float offset = DensityUtil.getBaseline(normalPaint, Math.max(firstHeight / 2f + 0.5f,
				(contentRect.height() - firstHeight * firstLineCount - (firstLineCount - 1) * gap - secondHeight * secondLineCount
						- gap * (secondLineCount - 1)) / 2f));
		float drawY = contentRect.top + offset;
		for (Object line1 : firstLines) {
			canvas.drawText((String) line1, centerX, drawY, normalPaint);
			// Each list advances by its own paint's row height plus the gap.
			drawY += lineGap + firstHeight;
		}
		for (Object line : secondLines) {
			canvas.drawText((String) line, centerX, drawY, activePaint);
			drawY += lineGap + secondHeight;
		}
	}

	@Override
	public void setLineHeight(int lineHeight) {
		if (lineHeight > 0) {
			maxLines = lineHeight;
			rebuildLines();
		}
	}

	@Override
	public void bindLyricView(LyricView lyricView) {
		this.lyricView = null;
	}

	@Override
	public boolean onLyricTouch(LyricView lyricView, MotionEvent event) {
		return false;
	}

	@Override
	public void setCurrentTime(long currentTime) {
		if (this.currentTime != currentTime) {
			this.currentTime = currentTime;
			rebuildLines();
			invalidateView();
		}
	}

	@Override
	public void setScrollOffset(int color) {
		activePaint.setColor(color);
	}

	@Override
	public void setScale(float scale) {
		activePaint.setTextSize(scale);
	}

	@Override
	public void setMaxLines(int maxLines) {
	}

	@Override
	public void setStyle(int style) {
		this.lineGap = style;
		rebuildLines();
	}

	@Override
	public LyricText getLyricData() {
		return lyrics;
	}

	@Override
	public void release() {

	}

	@Override
	public void setLineSpacingRatio(float ratio) {

	}

	@Override
	public void setDrawPosition(int drawPosition) {

	}

	@Override
	public void setTypeface(Typeface typeface) {
		normalPaint.setTypeface(typeface);
		rebuildLines();
	}

	@Override
	public void setVisible(boolean visible) {

	}

	@Override
	public void setScrollable(boolean scrollable) {

	}


	@SuppressWarnings("all")
	private void rebuildLines() {
		this.firstLines.clear();
		this.secondLines.clear();
		// Nothing is shown in mode 5 or before the margins give a non-empty area.
		if (contentRect.isEmpty() || lyrics.getMode() == 5) {
			return;
		}
		LyricLine currentLine = lyrics.findLine(currentTime, false);
		if (currentLine == null) {
			return;
		}
		int i = 0, lineCount = maxLines, min = 5;
		float sub = (fontSize - padding) / (min - 1);
		while (i++ < min) {
			normalPaint.setTextSize(fontSize - sub * (i - 1));
			tempLines.clear();
			TextWrapper.wrap(normalPaint, currentLine.getText(), contentRect.width(), tempLines, false);
			if (maxLines == 1 || tempLines.size() <= maxLines) {
				break;
			}
		}
		for (Object line : this.tempLines) {
			this.firstLines.add((String) line);
			if (--lineCount <= 0) {
				return;
			}
		}
		// Following lines are wrapped with normalPaint at the chosen size, although draw uses
		// activePaint for them.
		for (i = currentLine.getIndex() + 1; i < lyrics.getLineCount(); i++) {
			this.tempLines.clear();
			currentLine = lyrics.getLine(i);
			TextWrapper.wrap(normalPaint, currentLine.getText(), contentRect.width(), this.tempLines, false);
			for (Object line : this.tempLines) {
				this.secondLines.add((String) line);
				if (--lineCount <= 0) {
					return;
				}
			}
		}
	}

	@Override
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
		rebuildLines();
		invalidateView();
	}

	@Override
	public void unbindLyricView(LyricView lyricView) {
		this.lyricView = lyricView;
		// padding is filled in only while it is still 0.
		if (lyricView != null && padding == 0) {
			padding = DensityUtil.dp2px(lyricView.getContext(), 8);
		}
	}

	private void invalidateView() {
		if (lyricView != null) {
			lyricView.postInvalidate();
		}
	}
}
