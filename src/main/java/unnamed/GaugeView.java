package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the dialog frame, its opening and closing animation and the overlay icon.
 */
public final class GaugeView implements SceneRenderer {

    public GaugeView() {
    }

    /**
     * Opening animation: draws the frame grown to the given step.
     */
    public final void paintOpening(Graphics canvas, int step) {
        // Step 0 draws only the bottom and top rows; each later step adds one 12-pixel middle row
        // and raises the top row by 12.
        if(step>=0) Assets2.sprites[9].drawFrame(canvas, 2, Assets2.originX, Assets2.originY+228);
        if(step>=2) Assets2.sprites[9].drawFrame(canvas, 1, Assets2.originX, Assets2.originY+228-12);
        if(step>=3) Assets2.sprites[9].drawFrame(canvas, 1, Assets2.originX, Assets2.originY+228-12*2);
        if(step>=4) Assets2.sprites[9].drawFrame(canvas, 1, Assets2.originX, Assets2.originY+228-12*3);
        if(step>=5) Assets2.sprites[9].drawFrame(canvas, 1, Assets2.originX, Assets2.originY+228-12*4);
        if(step>=0) Assets2.sprites[9].drawFrame(canvas, 0, Assets2.originX, Assets2.originY+228-12*step);

    }

    /**
     * Closing animation: draws the frame shrunk to the given step.
     */
    public final void paintClosing(Graphics canvas, int step) {
        // The reverse of the opening animation: the top row drops 12 pixels per step from a
        // five-row height and the middle rows disappear from the top down.
        if(step<=5) Assets2.sprites[9].drawFrame(canvas, 2, Assets2.originX, Assets2.originY+228);
        if(step<4) Assets2.sprites[9].drawFrame(canvas, 1, Assets2.originX, Assets2.originY+228-12);
        if(step<3) Assets2.sprites[9].drawFrame(canvas, 1, Assets2.originX, Assets2.originY+228-12*2);
        if(step<2) Assets2.sprites[9].drawFrame(canvas, 1, Assets2.originX, Assets2.originY+228-12*3);
        if(step<1) Assets2.sprites[9].drawFrame(canvas, 1, Assets2.originX, Assets2.originY+228-12*4);
        if(step<=5) Assets2.sprites[9].drawFrame(canvas, 0, Assets2.originX, Assets2.originY+228-12*5+12*step);

    }

    /**
     * Draws the frame. The bottom and top rows are drawn at the ends; the middle row is repeated in between.
     *
     * @param canvas    graphics context
     * @param left      frame X position
     * @param top       frame Y position
     * @param boxHeight frame height
     */
    public final void paintPanel(Graphics canvas, int left, int top, int boxHeight) {
        int frameH = 12;

        Assets2.sprites[9].drawFrame(canvas, 2, left, top + boxHeight - frameH);
        //number of rows
        int steps = boxHeight / frameH;
        // Middle rows between the top and bottom rows.
        for (int n = (0); n < (steps - 2); n++)
            Assets2.sprites[9].drawFrame(canvas, 1, left, top + frameH + n * frameH);

        Assets2.sprites[9].drawFrame(canvas, 0, left, top);
    }

    /**
     * Draws the overlay icon at the bottom of the frame.
     *
     * @param canvas graphics context
     */
    public final void paintOverlay(Graphics canvas) {
        Assets2.sprites[10].drawFrame(canvas, 0, Assets2.originX+6, Assets2.originY+234-Assets2.sprites[10].getHeight(0));
    }

    /**
     * These renderer hooks do nothing here; pageCount returns 0, so no preview cursors are drawn.
     */
    public final void paintFrame(Graphics canvas) {
    }

    public final int pageCount() {
        return 0;
    }

    public final void paintInfo(Graphics canvas, int index) {
    }

    public final void paintCursor(Graphics canvas, int tick, boolean up, int top, int height) {
    }

}
