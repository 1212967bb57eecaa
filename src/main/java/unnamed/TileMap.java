package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A tile-based layer loaded as a single tile-sheet image plus per-tile pixel offsets. Holds the pixel
 * width of the map (`Layer.pixelWidth`) and its own `columns`/`rows` so callers can place it correctly.
 */
public final class TileMap extends Layer {
    Image image;
    private int tileWidth;
    private int tileHeight;
    private int columns;
    private int rows;

    private int[] xOffsets;
    private int[] yOffsets;

    public TileMap() {
    }

    /**
     * Loads a tile map with its image and grid definition.
     *
     * @param tilename resource name of the tile map
     * @param callback notified after loading, may be null
     * @return TileMap loaded
     */
    public static TileMap load(String tilename, LoadCallback callback) throws IOException {
        // Reads a header of tile width and height as unsigned bytes, then columns and rows as
        // unsigned shorts, then a UTF string that is skipped, then a flag for whether per-tile
        // data follows.
        TileMap projectedTileMap = null;
        DataInputStream inputStream = null;
        try {
            inputStream = Assets.openStream(tilename);
            projectedTileMap = new TileMap();
            projectedTileMap.tileWidth = inputStream.readUnsignedByte();
            projectedTileMap.tileHeight = inputStream.readUnsignedByte();
            projectedTileMap.columns = inputStream.readUnsignedShort();
            projectedTileMap.rows = inputStream.readUnsignedShort();
            // Map pixel width; for example 16-pixel tiles in 20 columns give 320.
            projectedTileMap.pixelWidth = projectedTileMap.tileWidth * projectedTileMap.columns;
            inputStream.readUTF();
            int totalTiles = projectedTileMap.columns * projectedTileMap.rows;
            if (inputStream.readBoolean()) {
                projectedTileMap.xOffsets = new int[totalTiles];
                projectedTileMap.yOffsets = new int[totalTiles];
                int tileY = 0;
                int tileX = 0;
                // Each tile byte is read and dropped; offsets are laid out row by row, wrapping x
                // to 0 when it reaches the map pixel width and moving y down one tile height.
                for (int m = 0; m < totalTiles; m++) {
                    inputStream.readUnsignedByte();
                    projectedTileMap.xOffsets[m] = tileX;
                    projectedTileMap.yOffsets[m] = tileY;
                    tileX += projectedTileMap.tileWidth;
                    if (tileX >= projectedTileMap.pixelWidth) {
                        tileX = 0;
                        tileY += projectedTileMap.tileHeight;
                    }
                }
            }
        } finally {
            // The stream is closed even when a read fails, and the exception still propagates.
            if (inputStream != null) inputStream.close();
        }
        // The image is loaded under the same resource name as the grid data, only after the stream
        // has been closed.
        projectedTileMap.image = Assets.loadImage(tilename);
        if (callback != null) {
            // The callback runs only after both the grid and the image have loaded.
            callback.advance();
        }
        return projectedTileMap;
    }
}
