/*
 * Stores a position and extent in one four-slot array, plus a mode that starts at 1 and that
 * subclasses read and set directly.
 */
package unnamed;

public abstract class Bounds {
    protected int mode = 1;
    /**
     * Slots: 0 x, 1 y, 2 width, 3 height.
     */
    private int[] bounds;

    protected Bounds() {
        this.bounds = new int[]{0, 0, 0, 0};
    }

    public final void setPosition(int xPos, int yPos) {
        bounds[0] = xPos;
        bounds[1] = yPos;
    }

    public final int getX() {
        return bounds[0];
    }

    public final int getY() {
        return bounds[1];
    }

    public final void setExtent(int width, int height) {
        bounds[2] = width;
        bounds[3] = height;
    }

    public final int getExtentY() {
        return bounds[3];
    }
}
