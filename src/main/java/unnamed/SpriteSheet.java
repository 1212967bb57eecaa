/*
 * Describes frames as rectangles of one shared Image and draws them with Graphics.drawRegion,
 * untransformed. Frame rectangles come either from a binary stream, whose byte values are scaled
 * by per-sheet unit sizes, or from a short[][] table. load and loadSheet advance a LoadCallback
 * when one is given.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    private int[] srcX;
    private int[] srcY;
    private int[] width;
    private int[] height;
    private Image image;
    private int baseIndex;

    public int getWidth(final int index) {
        return width[index + baseIndex];
    }

    public int getHeight(final int index) {
        return height[index + baseIndex];
    }

    public void drawFrame(final Graphics graphics, final int frame, final int x, final int y) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y place the frame's top-left corner.
        // frame indexes the arrays directly.
        graphics.drawRegion(image, srcX[frame], srcY[frame], width[frame], height[frame], 0, x, y, 20);
    }

    /**
     * The stream holds unit width, unit height, a skipped byte and the frame count. Then each
     * frame has four unsigned bytes for x, y, width and height, each multiplied by its unit,
     * followed by a skipped short. The count therefore caps at 255, and a unitX of 6 with a width
     * byte of 10 gives 60 pixels.
     */
    public static SpriteSheet load(final TileMap map, final String name, final LoadCallback callback) throws IOException {
        final SpriteSheet set = new SpriteSheet();
        final DataInputStream stream = Assets.openStream(name);
        // The pixels come from the TileMap's image, not from the stream.
        set.image = map.image;
        try {
            final int unitX = stream.readUnsignedByte();
            final int unitY = stream.readUnsignedByte();
            stream.readUnsignedByte();
            final int count = stream.readUnsignedByte();
            set.srcX = new int[count];
            set.srcY = new int[count];
            set.width = new int[count];
            set.height = new int[count];
            for (int i = 0; i < count; i++) {
                set.srcX[i] = unitX * stream.readUnsignedByte();
                set.srcY[i] = unitY * stream.readUnsignedByte();
                set.width[i] = unitX * stream.readUnsignedByte();
                set.height[i] = unitY * stream.readUnsignedByte();
                stream.readShort();
            }
        } finally {
            // The stream closes even when a read fails; the IOException then propagates and the
            // callback is not advanced.
            stream.close();
        }
        if (callback != null) {
            callback.advance();
        }
        return set;
    }

    public static SpriteSheet loadSheet(final String name, final short[][] data, final LoadCallback loadCallback) {
        final SpriteSheet set = new SpriteSheet();
        set.image = Assets.loadImage(name);
        return populate(set, data, loadCallback);
    }

    public static SpriteSheet fromImage(final Image image, final short[][] data, final LoadCallback callback) {
        final SpriteSheet set = new SpriteSheet();
        set.image = image;
        return populate(set, data, null);
    }

    private static SpriteSheet populate(final SpriteSheet set, final short[][] data, final LoadCallback callback) {
        set.srcX = new int[data.length];
        set.srcY = new int[data.length];
        set.width = new int[data.length];
        set.height = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // Each data row is ordered width, height, x, y, so columns 2 and 3 hold the source
            // position.
            set.srcX[i] = data[i][2];
            set.srcY[i] = data[i][3];
            set.width[i] = data[i][0];
            set.height[i] = data[i][1];
        }
        if (callback != null) {
            callback.advance();
        }
        return set;
    }

    protected SpriteSheet() {
        baseIndex = 0;
    }

}
