/*
 * Builds a selectable list item: a frame background from a shared sprite sheet, with a label drawn
 * by a WordDrawer. The constructor pre-renders an on image and an off image. paintItem draws the
 * image that matches the selection. While the item is selected, paintItem also re-renders the
 * label on each call with a growing scroll, so a label wider than the item slides left. tick flips
 * the selection on every second call, using a counter shared by all instances. setSelected resets
 * the scroll when deselecting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Frame {
    
    private int style;
    private int index = 0;
    private int[] labelWidths;
    private int imageWidth;
    private int imageHeight;
    private boolean selected;
    int itemId;
    private int unusedCounter;
    /**
     * Shared by every Frame and filled on the first construction from entry 11 of Assets2.sprites;
     * later constructors reuse it.
     */
    private static SpriteSheet iconSet;
    Image onImage;
    private Image offImage;
    /**
     * Static, so the ticks of all Frame instances advance this one counter.
     */
    private static int toggleTicks;
    private int scrollOffset;
    private Image currentImage;
    private WordDrawer labelDrawer;
    private int[] labelChars;
    private int labelWidth;

    public Frame(int itemId, int[] labelChars, WordDrawer labelDrawer, int style) {
        this.style = 1;
        this.index = 0;
        this.labelWidths = null;
        this.selected = false;
        this.unusedCounter = 0;
        try {
            if (iconSet == null) {
                iconSet = Assets2.sprites[11];
            }
        } catch (Exception ex) {
            // ignore load failure
        }

        this.index = 0;
        this.style = style;
        // The item size comes from sprite frame 2, with 6 pixels taken off the height.
        this.imageHeight = iconSet.getHeight(2) - 6;
        this.imageWidth = iconSet.getWidth(2);
        this.itemId = itemId;
        this.labelChars = labelChars;
        this.labelDrawer = labelDrawer;
        this.onImage = this.renderFrame(1, this.imageWidth, this.imageHeight);
        this.offImage = this.renderFrame(0, this.imageWidth, this.imageHeight);
        this.labelWidth = labelDrawer.measure(labelChars);
    }

    private Image renderFrame(int state, int width, int height) {
        Image img = Image.createImage(width, height);
        Graphics g = img.getGraphics();
        Image rendered = this.renderLabel(state, width, height);
        Screen.drawImage(g, rendered, 0, 0);
        return img;
    }

    private Image renderLabel(int state, int width, int height) {
        Image img = Image.createImage(width, height);
        Graphics g = img.getGraphics();
        g.setFont(Screen.getFont());
        iconSet.drawFrame(g, state == 0 ? 2 : 3, 0, 0);
        // scrollOffset counts the paints made while selected, and each count moves the label 3
        // pixels. Example: a label 100 wide with offset 34 gives 102, which is past the width, so
        // scroll becomes 0.
        int scroll = this.scrollOffset;
        if (this.labelWidth <= width) {
            scroll = 0;
        } else {
            if ((scroll *= 3) > this.labelWidth) {
                scroll = 0;
            }
        }

        if (this.labelWidth <= width) {
            this.labelDrawer.draw(g, this.labelChars, 0, 0);
        } else {
            this.labelDrawer.draw(g, this.labelChars, -scroll, 0);
        }
        return img;
    }

    public final void paintItem(Graphics g, int x, int y) {
        // The cached image is drawn first. While selected, a fresh label image at the current
        // scroll is drawn over it, and the offset is then stepped for the next paint. The item
        // image sits 6 pixels right of x.
        Image base = this.selected ? this.onImage : this.offImage;
        Screen.drawImage(g, base, x + 6, y);
        if (this.selected) {
            this.currentImage = this.renderLabel(this.selected ? 1 : 0, this.imageWidth, this.imageHeight);
            Screen.drawImage(g, this.currentImage, x + 6, y);
            this.scrollOffset++;
        }

        // The icon at x itself is drawn last, so it lies on top of the item image.
        iconSet.drawFrame(g, this.selected ? 1 : 0, x, y);
    }

    public final boolean tick() {
        toggleTicks++;
        // Trace: the counter toggles the selection at 2 and at 4. At 5 there is no toggle; the
        // method returns true and resets the counter to 0.
        if (toggleTicks % 2 == 0) {
            this.setSelected(!this.selected);
        }

        if (toggleTicks >= 5) {
            toggleTicks = 0;
            return true;
        } else {
            return false;
        }
    }

    public final void setSelected(boolean selected) {
        // Deselecting makes the next selection start its label scroll from the left edge.
        if (!selected) {
            this.scrollOffset = 0;
        }

        this.selected = selected;
    }
}
