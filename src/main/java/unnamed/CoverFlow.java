/*
 * Builds a vertical list of labelled frames from id and word arrays and paints a window of up to
 * four of them. During the first animation steps the rows slide in from the right; after that a
 * scroll bar and arrows are added. The constructor measures every word with a WordDrawer to size
 * the frames, creates one Frame per id row, marks the current frame selected, and creates a
 * MarkerStrip only when there are more frames than fit. The package-visible index, offset, ticks
 * and count fields decide which frames paint and currentIndex use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CoverFlow {

    private Frame[] frames;
    private MarkerStrip marker;
    private int frameWidth;
    private int frameHeight;
    int offset;
    int index;
    /**
     * Rows drawn per paint: 4, or count when there are fewer frames.
     */
    int visibleCount;
    int count;
    int ticks;
    private int gap;
    private int mode;
    private WordDrawer labels;

    /**
     * ids must hold at least one row because the frame size is read from frames[0], and words is
     * indexed in step with ids.
     */
    public CoverFlow(final int[][] ids, final int[][] words, final String[] texts, final SpriteSheet fontSheet, final SpriteSheet frameSheet, final int mode) {
        this.marker = null;
        this.offset = 0;
        this.index = 0;
        this.mode = mode;
        labels = WordDrawer.create(fontSheet, texts, false);
        int maxWidth = 0;
        for (int i = 0; i < words.length; i++) {
            maxWidth = Math.max(maxWidth, labels.measure(words[i]));
        }
        final int height = labels.wordAni.getHeight(0);
        if (this.mode == 1) {
            int width = maxWidth;
            if (maxWidth > 150) {
                width = 150;
            }
            frames = this.createFrames(ids, words, width, height, this.mode);
        } else {
            frames = this.createFrames(ids, words, maxWidth, height, this.mode);
        }
        frameWidth = frames[0].onImage.getWidth();
        frameHeight = frames[0].onImage.getHeight();
        count = ids.length;
        visibleCount = 4;
        setActive(true);
        if (count > visibleCount) {
            marker = new MarkerStrip(120, count);
        } else {
            visibleCount = count;
        }
        // gap is one tenth of twice the frame width, so a frameWidth of 50 gives a gap of 10.
        gap = (frameWidth << 1) / 10;
    }

    public final void paint(final Graphics graphics, final int x, final int y, final int step) {
        if (step < 1) {
            return;
        }
        for (int i = 0; i < visibleCount; i++) {
            // Stops early when the window runs past the last frame.
            if (i + index > frames.length - 1) {
                return;
            }
            if (step < 10) {
                // Row i starts (visibleCount - i + step) gaps left of x + 2*frameWidth and is
                // clamped at x once that distance reaches 2*frameWidth. With frameWidth 50, gap
                // 10, four rows and step 1, row 0 draws at x + 50 and row 3 at x + 80, so lower
                // rows trail and all settle at x.
                if ((visibleCount - i) * gap + step * gap < frameWidth << 1) {
                    frames[i + index].paintItem(graphics, x + (frameWidth << 1) - ((visibleCount - i) * gap + step * gap), y + i * (frameHeight + 6));
                } else {
                    frames[i + index].paintItem(graphics, x, y + i * (frameHeight + 6));
                }
            } else {
                frames[i + index].paintItem(graphics, x, y + i * (frameHeight + 6));
            }
        }
        if (step >= 10
            && marker != null) {
            final int markerX = x - 6;
            final int current = currentIndex();
            // Scroll bar: track segments, then the thumb at the current cell
            if (MarkerStrip.sprites != null) {
                for (int i = 0; i < marker.segments; i++) {
                    // A segment that would pass the track end is drawn flush with the end instead,
                    // so the track never exceeds marker.length.
                    if ((i + 1) * MarkerStrip.sprites.getHeight(0) > marker.length) {
                        MarkerStrip.sprites.drawFrame(graphics, 0, markerX, y + marker.length - MarkerStrip.sprites.getHeight(0));
                    } else {
                        MarkerStrip.sprites.drawFrame(graphics, 0, markerX, y + i * MarkerStrip.sprites.getHeight(0));
                    }
                }
                // The last cell pins the thumb to the track bottom, because cellSize times the
                // cell count can fall short of 120 after integer division.
                if (current == marker.cellCount - 1) {
                    MarkerStrip.sprites.drawFrame(graphics, 1, markerX, y + marker.length - MarkerStrip.sprites.getHeight(1));
                } else {
                    MarkerStrip.sprites.drawFrame(graphics, 1, markerX, y + current * marker.cellSize);
                }
            }
            final int width = Assets2.sprites[11].getWidth(12);
            // Up and down arrows centred over the frame, 12 pixels above and 6 below the 120-pixel
            // track; ticks modulo 4 picks one of two frames each.
            Assets2.sprites[11].drawFrame(graphics, 12 + ((ticks % 4 == 0) ? 0 : 1), x + (frameWidth - width) / 2, y - 12);
            Assets2.sprites[11].drawFrame(graphics, 14 + ((ticks % 4 == 0) ? 0 : 1), x + (frameWidth - width) / 2, y + 120 + 6);
        }
    }

    public final Frame current() {
        return frames[currentIndex()];
    }

    private int currentIndex() {
        // index plus offset wraps around count: index 2, offset 3 and count 4 give frame 1.
        return (index + offset) % count;
    }

    void setActive(final boolean active) {
        current().setSelected(active);
    }

    private Frame[] createFrames(final int[][] ids, final int[][] words, final int width, final int height, final int frameMode) {
        final Frame[] created = new Frame[ids.length];
        for (int i = 0; i < ids.length; i++) {
            created[i] = new Frame(ids[i][0], words[i], labels, frameMode);
        }
        return created;
    }
}
