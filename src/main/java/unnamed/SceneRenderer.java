package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing hooks for a menu or results screen with slide-in panels, info pages and a cursor.
 */
public interface SceneRenderer {
    void paintOpening(Graphics graphics, int step);
    void paintClosing(Graphics graphics, int step);
    void paintPanel(Graphics graphics, int x, int y, int height);
    void paintOverlay(Graphics graphics);
    void paintFrame(Graphics graphics);
    int pageCount();
    void paintInfo(Graphics graphics, int page);
    void paintCursor(Graphics graphics, int tick, boolean up, int y, int height);
}
