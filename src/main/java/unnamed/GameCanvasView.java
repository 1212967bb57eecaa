/*
 * Full-screen GameCanvas that hands drawing and input to whatever Screen.activeScreen holds. paint
 * fills the background unless its color is -1. It then paints the sub-screen, the active screen
 * and any overlay in that order, so later layers cover earlier ones. Key events are mapped to game
 * actions, recorded as bits in the press and release masks, and passed on together with the raw
 * key code. Visibility and size changes go to Screen's static hooks.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameCanvasView extends GameCanvas {
    /**
     * Bit n is set when a key with game action n is pressed. Nothing in this class clears these
     * bits.
     */
    private int keyPressMask;
    private int keyReleaseMask;

    public final void paint(Graphics g) {
        try {
            if (Screen.activeScreen.backgroundColor != -1) {
                // The clip and the fill reach 2 pixels past every edge, so they cover a rectangle
                // 4 pixels larger than the display each way.
                g.setClip(-2, -2, ((Displayable)Screen.displayable).getWidth() + 4, ((Displayable)Screen.displayable).getHeight() + 4);
                g.setColor(Screen.activeScreen.backgroundColor);
                g.fillRect(-2, -2, ((Displayable)Screen.displayable).getWidth() + 4, ((Displayable)Screen.displayable).getHeight() + 4);
            }

            g.setFont(Screen.defaultFont);

            if (Screen.activeScreen.subScreen != null) {
                Screen.activeScreen.subScreen.paint(g);
            }

            Screen.activeScreen.paint(g);

            if (Screen.overlay != null) {
                Screen.overlay.paint(g);
            }
        } catch (Exception ex) {
        } finally {
            // runs after every paint, whether it succeeded or not
            try {
                Screen.activeScreen.paintFallback(g);
            } catch (Exception ignored) {}
        }
    }

    protected final void keyPressed(int keyCode) {
        int action;
        try {
            // getGameAction can throw for a key code it cannot map. Action 0 is used then, so bit
            // 0 gets set.
            action = this.getGameAction(keyCode);
        } catch (Exception ignored) {
            action = 0;
        }
        this.keyPressMask |= 1 << action;
        Screen.activeScreen.onKeyPress(keyCode, action);
    }

    protected final void keyReleased(int keyCode) {
        int action;
        try {
            action = this.getGameAction(keyCode);
        } catch (Exception ignored) {
            action = 0;
        }
        this.keyReleaseMask |= 1 << action;
        Screen.activeScreen.onKeyRelease(keyCode, action);
    }

    protected final void pointerPressed(int x, int y) {
        Screen.activeScreen.onPointerPress(x, y);
    }

    protected final void hideNotify() {
        // A hide is reported only when this canvas is the active one.
        if (Screen.getActiveCanvas() == this) {
            Screen.notifyVisibility(2);
        }
    }

    protected final void showNotify() {
        Screen.notifyVisibility(1);
    }

    protected final void sizeChanged(int width, int height) {
        Screen.resize(width, height);
    }

    GameCanvasView() {
        // Passing false leaves key events unsuppressed, so keyPressed and keyReleased still
        // receive them.
        super(false);
        this.setFullScreenMode(true);
    }
}
