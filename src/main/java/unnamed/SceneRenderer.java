package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing hooks for a menu or results screen with slide-in panels, lanes, info pages and a cursor.
 */
public interface SceneRenderer {
    void paintLeftSlot(Graphics graphics, int slot);
    void paintRightSlot(Graphics graphics, int slot);
    void paintLanes(Graphics graphics, int lane, int x, int y);
    void paintOverlay(Graphics graphics);
    void paintFrame(Graphics graphics);
    int laneCount();
    void paintInfo(Graphics graphics, int index);
    void paintCursor(Graphics graphics, int index, boolean active, int y, int height);
}
