/*
 * Sizes a 120-pixel scroll track for a cell count and loads the shared track sprites only while
 * they are still null.
 */
package unnamed;

public final class MarkerStrip {

    int segments;
    int length;
    int cellCount;
    int cellSize;
    static SpriteSheet sprites;
    private static TileMap resources;

    public MarkerStrip(int length, int cellCount) {
        try {
            if (resources == null) {
                resources = TileMap.load("gtui2", null);
            }
            if (sprites == null) {
                sprites = SpriteSheet.load(resources, "gaui2", null);
            }
        } catch (Exception e) {
        }
        this.cellCount = cellCount;
        // Integer division: 7 cells give a cellSize of 17.
        cellSize = 120 / cellCount;
        this.length = 120;
        // Segments round up: a 16-pixel segment gives 120/16 = 7 remainder 8, so 8 segments.
        if (120 % sprites.getHeight(0) != 0) {
            segments = 120 / sprites.getHeight(0) + 1;
        } else {
            segments = 120 / sprites.getHeight(0);
        }
    }
}
