/*
 * Draws a loading indicator. It fills the screen with barColor, then shows a fixed label, an
 * animated run of dots, and a two-line bar whose length is the percentage of current over max. The
 * constructor centres the label and makes the bar as wide as the label followed by eight dots.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ProgressBar {
    int barX;
    int barY;
    int barWidth;
    int barColor;
    int loadingTextWidth;
    int dotWidth;
    int dotTicks;

    public void drawProgress(Graphics g, int max, int current) {
        // Each call moves the dot animation on, so 0 to 8 dots cycle over nine calls.
        this.dotTicks++;
        g.setColor(this.barColor);
        g.fillRect(0, 0, Screen.getScreenWidth(), Screen.getScreenHeight());
        // When barX is 0, only the background fill is drawn.
        if (this.barX != 0) {
            // Integer percentage. Example: 3 of 8 gives 37, so the bar ends 37 percent of barWidth
            // - 1 to the right of barX.
            int percent = current * 100 / max;
            int prevColor = g.getColor();
            g.setColor(5066063);
            Screen.drawText(g, "載入中", this.barX, this.barY);

            for(int i = 0; i < this.dotTicks % 9; ++i) {
                Screen.drawText(g, ".", this.barX + this.loadingTextWidth + this.dotWidth * i, this.barY);
            }

            // The bar sits 2 pixels below the label's font height and is drawn twice, one row
            // apart, making it 2 pixels thick.
            int lineY = this.barY + Screen.fontHeight(true) + 2;
            g.drawLine(this.barX, lineY, this.barX + percent * (this.barWidth - 1) / 100, lineY);
            g.drawLine(this.barX, lineY + 1, this.barX + percent * (this.barWidth - 1) / 100, lineY + 1);
            g.setColor(prevColor);
        }
    }

    public ProgressBar() {
        this.loadingTextWidth = Screen.stringWidth(Screen.getFont(), "載入中");
        this.dotWidth = Screen.stringWidth(Screen.getFont(), ".");
        this.dotTicks = 0;
        this.barColor = 16777215;
        this.barWidth = Screen.stringWidth(Screen.getFont(), "載入中........");
        this.barX = (Screen.getScreenWidth() - this.barWidth) / 2;
        this.barY = (Screen.getScreenHeight() - Screen.fontHeight(true)) / 2;
    }
}
