/*
 * Ties a RecyclerView to a RecyclerIndexBar by turning the list's display strings into index
 * letters, each paired with the adapter position where that letter starts. Scrolling the list
 * looks up the letter at the first visible item and highlights it on the bar, while a touch on the
 * bar scrolls the list to the stored start and drives a FastScroller popup. Callers supply strings
 * through setLyricIndex, setMediaIndex or setMediaSetIndex, which also enable or disable the bar.
 * The letterPositions list is shared state, rebuilt on every index update and read by both
 * lookups.
 */
package com.prisario.music.view.index;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util2.MusicPreferences;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.entity.LyricFile;

import java.util.ArrayList;
import java.util.List;

import util.IntParser;
import util.ListUtil;

import scroller.FastScroller;

public class LetterIndexController extends RecyclerView.OnScrollListener implements RecyclerIndexBar.OnLetterChangedListener, View.OnTouchListener {
    private RecyclerView recyclerView;
    private RecyclerIndexBar indexBar;
    /**
     * Count of adapter items ahead of the indexed data; added to stored positions when scrolling
     * to a letter and subtracted when mapping a visible position back.
     */
    private int letterOffset;
    private FastScroller fastScroller;
    /**
     * Holds LetterPosition entries in ascending position order, which letterAt relies on.
     */
    private final List letterPositions = new ArrayList<>();

    // "#" is only indexed for the trailing run of names that do not start with a letter
    private List buildLetterIndex(List data) {
        // Example: names apple, Bob, 1x, 2y give A at 0, B at 1 and # at 2, appended last; names
        // 1x, apple give only A, because a letter after a non-letter run resets its start to -1.
        // Only the first position of each letter is kept.
        List result = new ArrayList<>();
        letterPositions.clear();
        LetterPosition specialIndex = new LetterPosition("#", -1);
        for (int i = 0, N = data.size(); i < N; i++) {
            String name = (String) data.get(i);
            // Marker entries are skipped but still advance i, so stored positions stay adapter
            // positions.
            if ("LETTER_GIFT".equals(name)) {
                continue;
            }
            String letter = toIndexLetter(name);
            if ("#".equals(letter)) {
                if (specialIndex.position == -1) {
                    specialIndex.position = i;
                }
            } else {
                specialIndex.position = -1;
                if (!result.contains(letter)) {
                    letterPositions.add(new LetterPosition(letter, i));
                    result.add(letter);
                }
            }
        }
        if (specialIndex.position != -1) {
            letterPositions.add(specialIndex);
            result.add("#");
        }
        return result;
    }

    // "#" is only indexed when it comes first
    private List buildSimpleIndex(List data) {
        // Example: names 1, a, 2 give # at 0 and A at 1; the second non-letter is skipped because
        // the result is no longer empty. setIndexData uses this builder when reverse is true.
        List result = new ArrayList<>();
        letterPositions.clear();
        for (int i = 0, N = data.size(); i < N; i++) {
            if (data.get(i) == "LETTER_GIFT") continue;
            String letter = toIndexLetter((String) data.get(i));
            if ("#".equals(letter)) {
                if (!result.isEmpty()) {
                    continue;
                }
                letterPositions.add(new LetterPosition(letter, i));
                result.add(letter);
            } else if (!result.contains(letter)) {
                letterPositions.add(new LetterPosition(letter, i));
                result.add(letter);
            }
        }
        return result;
    }

    private String toIndexLetter(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Only ASCII A to Z and a to z count as letters; lowercase is shifted by 32, so 'b'
            // (98) becomes 'B' (66). Anything else, including null or empty text, maps to "#".
            int ch = text.charAt(0);
            if (ch >= 'A' && ch <= 'Z') {
                return String.valueOf((char) ch);
            } else if (ch >= 'a' && ch <= 'z') {
                return String.valueOf((char) (ch - 32));
            }
        }
        return "#";
    }

    private String letterAt(int position) {
        // Example: entries A at 0, B at 5, # at 9 with offset 2; adapter position 8 becomes 6,
        // passes A and B, and stops at # because 6 < 9, returning the previous entry B. A position
        // before the first entry returns the first letter, one past the last returns the last, and
        // an empty list gives "#".
        position = position - letterOffset;
        LetterPosition last = null;
        for (LetterPosition current : (List<LetterPosition>) letterPositions) {
            if (position < current.position) {
                return last == null ? current.letter : last.letter;
            }
            last = current;
        }
        return last != null ? last.letter : "#";
    }

    private int positionOf(String letter) {
        for (LetterPosition letterPosition : (List<LetterPosition>) letterPositions) {
            if (letterPosition.letter.equals(letter)) {
                // The first matching entry wins; an unknown letter falls back to the offset
                // itself, the first indexed item.
                return letterPosition.position + letterOffset;
            }
        }
        return letterOffset;
    }

    @Override
    public void onLetterChanged(String letter, boolean fromTouch) {
        // Only touch-originated changes scroll the list; onScrolled calls setCurrentLetter, which
        // reports back here with fromTouch false, so scrolling on those would feed back into
        // itself.
        if (indexBar.isEnabled()) {
            if (fromTouch && letter != null) {
                fastScroller.setLetter(letter);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(positionOf(letter), 0);
            }
        }
    }

    public void pauseScroll() {
        fastScroller.stop();
    }

    public void setIndexEnabled(boolean enabled) {
        indexBar.setEnabled(enabled);
    }

    public void setLetterOffset(int letterOffset) {
        this.letterOffset = letterOffset;
    }

    public void setIndexData(List data, boolean reverse) {
        // An empty result still gets a single "#" so the bar always has an entry to show.
        List letters = reverse ? buildSimpleIndex(data) : buildLetterIndex(data);
        if (letters.isEmpty()) {
            letters.add("#");
        }
        indexBar.setIndexStrings(letters);
        // Zero deltas re-read the first visible item so the bar highlights the right letter for
        // the new data without waiting for a scroll.
        onScrolled(recyclerView, 0, 0);
    }

    public void setLyricIndex(List data) {
        // A null list disables the bar; an empty one enables it with only "#".
        if (data == null) {
            setIndexEnabled(false);
            return;
        }
        List strings = new ArrayList<>(data.size());
        for (LyricFile lyricFile : (List<LyricFile>) data) {
            strings.add(lyricFile.getName());
        }
        setIndexEnabled(true);
        setIndexData(strings, false);
    }

    public void setMediaIndex(int id, List data) {
        // Only the ids handled below can enable the index; preferences decide whether the sort
        // style matches the indexed names and which builder runs. Any other id leaves shown false
        // and disables the bar.
        if (ListUtil.size(data) == 0) {
            setIndexEnabled(false);
            return;
        }
        boolean shown = false;
        boolean reverse = false;
        if (id == -5) {
            reverse = MusicPreferences.getInstance().isAlbumSortReverse();
            shown = "title".equals(MusicPreferences.getInstance().getAlbumSortStyle());
        } else if (id == -4) {
            reverse = MusicPreferences.getInstance().isArtistSortReverse();
            shown = "artist".equals(MusicPreferences.getInstance().getArtistSortStyle());
        } else if (id == -6) {
            reverse = MusicPreferences.getInstance().isFolderSortReverse();
            shown = "music_folder_name".equals(MusicPreferences.getInstance().getFolderSortStyle());
        } else if (id == -8) {
            shown = true;
            reverse = false;
        }
        if (shown) {
            List strings = new ArrayList<>(data.size());
            for (MediaSet mediaSet : (List<MediaSet>) data) {
                // For id -6 the description is indexed instead of the name.
                strings.add(id == -6 ? mediaSet.getDescription() : mediaSet.getName());
            }
            setIndexEnabled(true);
            setIndexData(strings, reverse);
        } else {
            setIndexEnabled(false);
        }
    }

    public void setMediaSetIndex(MediaSet mediaSet, List data) {
        if (mediaSet.getId() == -1
                || mediaSet.getId() == -5
                || mediaSet.getId() == -4
                || mediaSet.getId() == -6
                || mediaSet.getId() == -8) {
            // Each of the accepted ids reads its own reverse flag and sort style from the
            // preferences.
            boolean reverse = MusicPreferences.getInstance().isSortReverse(mediaSet.getId());
            String sortStyle = MusicPreferences.getInstance().getSortStyle(mediaSet.getId());
            List strings = new ArrayList<>(data.size());
            // header items keep their place but are skipped by the index
            if ("title".equals(sortStyle)) {
                for (MediaItem item : (List<MediaItem>) data) {
                    if (item.getId() != -5) {
                        strings.add(item.getTitle2());
                    } else {
                        strings.add("LETTER_GIFT");
                    }
                }
            } else if ("album".equals(sortStyle)) {
                for (MediaItem item : (List<MediaItem>) data) {
                    if (item.getId() != -5) {
                        strings.add(item.getAlbum());
                    } else {
                        strings.add("LETTER_GIFT");
                    }
                }
            } else if ("artist".equals(sortStyle)) {
                for (MediaItem item : (List<MediaItem>) data) {
                    if (item.getId() != -5) {
                        strings.add(item.getArtist());
                    } else {
                        strings.add("LETTER_GIFT");
                    }
                }
            } else {
                // Any other sort style disables the bar and leaves the previous index data in
                // place.
                setIndexEnabled(false);
                return;
            }
            setIndexEnabled(true);
            setIndexData(strings, reverse);
        } else {
            setIndexEnabled(false);
        }
    }

    public LetterIndexController(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        // The bar starts disabled until one of the setters supplies data.
        this.indexBar.setTextSize(12);
        this.indexBar.setEnabled(false);
        Context context = this.recyclerView.getContext();
        // The RecyclerView's context must be an Activity, otherwise this cast throws
        // ClassCastException.
        fastScroller = new FastScroller((Activity) context);
        this.recyclerView.addOnScrollListener(this);
        this.indexBar.setOnLetterChangedListener(this);
        // Letter changes scroll the list, and raw touches start and stop the FastScroller.
        this.indexBar.setOnTouchListener(this);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (indexBar.isEnabled()) {
            // While enabled the bar shows during any drag or fling and is scheduled to hide once
            // the list settles; when disabled it is forced to GONE on every state change.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                indexBar.show();
            } else {
                indexBar.hideLater();
            }
        } else {
            indexBar.setVisibility(View.GONE);
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (indexBar.isEnabled()) {
            // Other layout managers leave the highlight unchanged.
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // On an empty list this returns RecyclerView.NO_POSITION (-1), which letterAt maps to
            // the first letter.
            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            String letter = letterAt(firstVisiblePosition);
            indexBar.setCurrentLetter(letter);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The popup starts with the highlighted letter; later letters arrive through
                // onLetterChanged.
                fastScroller.setLetter(indexBar.getCurrentLetter());
                fastScroller.start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                fastScroller.stop();
                break;
        }
        // Returning false lets the bar's own onTouchEvent handle the gesture too.
        return false;
    }

    private class LetterPosition {
        int position;
        String letter;

        public LetterPosition(String letter, int position) {
            this.letter = letter;
            this.position = position;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LetterPosition that = (LetterPosition) o;
            // Only the letter fields are passed on, so entries with different positions can
            // compare equal; hashCode likewise uses the letter alone.
            return IntParser.equal(letter, that.letter);
        }

        @Override
        public int hashCode() {
            return letter != null ? letter.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "LetterPosition{" +
                    "letter='" + letter + '\'' +
                    ", position=" + position +
                    '}';
        }
    }
}
