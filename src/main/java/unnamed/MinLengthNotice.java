/*
 * Screen that shows one fixed message centred in a black box with a white border. The constructor
 * measures and places the text once, paint draws from those cached values, and run does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MinLengthNotice extends Screen {
    private int messageWidth;
    private int messageHeight;
    private int messageX;
    private int messageY;

    public MinLengthNotice() {
        // The size and position are fixed here from the current font and screen size. Later
        // changes to either are not picked up.
        this.messageWidth = Screen.stringWidth(Screen.getFont(), "不可小於8個字");
        this.messageHeight = Screen.fontHeight(false);
        this.messageX = (Screen.getScreenWidth() - this.messageWidth) / 2;
        this.messageY = (Screen.getScreenHeight() - this.messageHeight) / 2;
    }

    protected final void paint(Graphics g) {
        Screen.setColor(g, 0);
        // The black box pads the text by 2 pixels on each side, and the four lines then frame that
        // padded box. The text is drawn last so it sits on the black fill.
        g.fillRect(this.messageX - 2, this.messageY - 2, this.messageWidth + 4, this.messageHeight + 4);
        Screen.setColor(g, 16777215);
        g.drawLine(this.messageX - 2 - 1, this.messageY - 2 - 1, this.messageX - 2 + this.messageWidth + 4, this.messageY - 2 - 1);
        g.drawLine(this.messageX - 2 - 1, this.messageY - 2 - 1, this.messageX - 2 - 1, this.messageY - 2 - 1 + this.messageHeight + 4);
        g.drawLine(this.messageX - 2 + this.messageWidth + 4, this.messageY - 2 - 1, this.messageX - 2 + this.messageWidth + 4, this.messageY - 2 - 1 + this.messageHeight + 4);
        g.drawLine(this.messageX - 2 - 1, this.messageY - 2 - 1 + this.messageHeight + 4, this.messageX - 2 + this.messageWidth + 4, this.messageY - 2 - 1 + this.messageHeight + 4);
        Screen.setColor(g, 16777215);
        Screen.drawText(g, "不可小於8個字", this.messageX, this.messageY);
    }

    public final void run() {
    }
}
