/*
 * The base of every screen, and the MIDlet's runtime. One GameCanvasView shows the active screen
 * (with its parent below and the overlay on top). setScreen starts the screen thread, which runs
 * nextScreen of each screen in turn until one returns null or quit is called; show runs a child
 * screen the same way on the calling thread. Keys from the canvas are kept in keyCode and
 * gameAction while they are down.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

public abstract class Screen implements Runnable, CommandListener, ItemStateListener {

    public static MIDlet midlet;
    public static Display display;
    public static GameCanvasView displayable;
    public static Screen activeScreen;
    public static Screen overlay;
    public static Font defaultFont = Font.getDefaultFont();
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Key code and game action of the key that is down, 0 when none.
     */
    public static int keyCode;
    public static int gameAction;

    /**
     * 0 stopped, 1 running, 2 paused.
     */
    private static int state;
    private static boolean musicPaused;
    private static boolean quitting;
    private static Random random = new Random();

    /**
     * Soft keys: look (-1 hides a key), colours, padding and labels.
     */
    private static int leftCommand = -1;
    private static int rightCommand = -1;
    private static int commandColor;
    private static int commandBackground;
    private static int commandPadding;
    private static String leftLabel;
    private static String rightLabel;

    /**
     * Painted below this screen by the canvas.
     */
    Screen subScreen;
    int backgroundColor;

    protected abstract void paint(Graphics g);

    protected Screen nextScreen() {
        return null;
    }

    public void run() {
    }

    public final void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public final void setParent(Screen parent) {
        subScreen = parent;
    }

    final void paintFallback(Graphics g) {
        resetGraphics(g);
        if (leftCommand != -1) {
            drawCommand(g, leftLabel, commandPadding);
        }
        if (rightCommand != -1) {
            drawCommand(g, rightLabel, screenWidth - commandPadding - stringWidth(defaultFont, rightLabel));
        }
    }

    private static void drawCommand(Graphics g, String label, int x) {
        if (label == null || label.trim().length() == 0) {
            return;
        }
        int y = screenHeight - commandPadding - defaultFont.getHeight();
        setColor(g, commandBackground);
        g.fillRect(x - commandPadding / 2, y, stringWidth(defaultFont, label) + commandPadding, defaultFont.getHeight());
        setColor(g, commandColor);
        drawText(g, label, x, y);
    }

    void onKeyPress(int code, int action) {
        keyCode = code;
        gameAction = action;
    }

    void onKeyRelease(int code, int action) {
        keyCode = 0;
        gameAction = 0;
    }

    void onPointerPress(int x, int y) {
    }

    public void commandAction(Command command, Displayable displayable) {
        Net.confirmed = true;
    }

    public void itemStateChanged(Item item) {
    }

    // ---- the MIDlet and its screen thread ----

    public static void setMidlet(MIDlet m) {
        midlet = m;
        display = Display.getDisplay(m);
        displayable = new GameCanvasView();
        screenWidth = displayable.getWidth();
        screenHeight = displayable.getHeight();
    }

    public static void setScreen(final Screen first) {
        quitting = false;
        display.setCurrent(displayable);
        new Thread() {
            public void run() {
                runScreens(first);
                state = 0;
                midlet.notifyDestroyed();
            }
        }.start();
    }

    public static void show(Screen child) {
        Screen caller = activeScreen;
        runScreens(child);
        activeScreen = caller;
        repaintScreen();
    }

    private static void runScreens(Screen screen) {
        while (screen != null && !quitting) {
            activeScreen = screen;
            repaintScreen();
            screen = screen.nextScreen();
        }
    }

    public static void quit() {
        quitting = true;
    }

    public static void setOverlay(Screen s) {
        overlay = s;
    }

    public static int getState() {
        return state;
    }

    /**
     * Pausing the MIDlet pauses the music; running again resumes it.
     */
    public static void setState(int s) {
        state = s;
        if (s != 0) {
            pauseMusic(s == 2);
        }
    }

    public static void notifyVisibility(int visibility) {
        pauseMusic(visibility == 2);
    }

    private static void pauseMusic(boolean pause) {
        if (pause != musicPaused) {
            musicPaused = pause;
            if (pause) {
                SoundController.pause();
            } else {
                SoundController.resume();
            }
        }
    }

    public static void resize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static Displayable getActiveCanvas() {
        return displayable;
    }

    // ---- loops ----

    public static void sleep(long ms) {
        repaintScreen();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    public static void repaintScreen() {
        if (displayable != null) {
            displayable.repaint();
        }
    }

    public static void resetInput() {
        keyCode = 0;
        gameAction = 0;
    }

    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /**
     * The index chosen in Net's confirm form: 0 no, 1 yes.
     */
    public static int dialogResult() {
        return Net.choiceGroup.getSelectedIndex();
    }

    public static void openUrl(String url, String text) {
        try {
            midlet.platformRequest(url);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows text in a typewriter dialog at the bottom of the 240x240 area until it is confirmed.
     */
    public static void showMessage(String text) {
        TextDialog dialog = TextDialog.create(new GaugeView(), 2, 1, text, Assets2.originX, Assets2.originY + 168,
                240, 72, 12, 12, 216, 48);
        dialog.setParent(activeScreen);
        show(dialog);
    }

    // ---- fonts and drawing ----

    public static Font getFont() {
        return defaultFont;
    }

    public static int fontHeight(boolean bold) {
        return Font.getFont(defaultFont.getFace(), bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN, defaultFont.getSize()).getHeight();
    }

    public static int stringWidth(Font font, String s) {
        return font.stringWidth(s);
    }

    /**
     * Sets the text font, the system's plain medium one, and returns its height.
     */
    public static int createFont(String face, String style) {
        defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        return defaultFont.getHeight();
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setColor(Graphics g, int rgb) {
        g.setColor(rgb);
    }

    public static void setColor(Graphics g, int r, int gr, int b) {
        g.setColor(r, gr, b);
    }

    public static void resetGraphics(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setFont(defaultFont);
    }

    public static void drawText(Graphics g, String s, int x, int y) {
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Text in the fill colour over a one-pixel outline.
     */
    public static void drawText(Graphics g, String s, int x, int y, int outline, int fill) {
        g.setColor(outline);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                drawText(g, s, x + dx, y + dy);
            }
        }
        g.setColor(fill);
        drawText(g, s, x, y);
    }

    public static void drawImage(Graphics g, Image img, int x, int y) {
        if (img != null) {
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * A rounded box in the fill colour with a border; arc is the corner size.
     */
    public static void drawBox(Graphics g, int x, int y, int w, int h, int fill, int border, int arc, boolean vertical) {
        g.setColor(fill);
        g.fillRoundRect(x, y, w, h, arc, arc);
        g.setColor(border);
        g.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
    }

    /**
     * Splits text into lines no wider than width, breaking at '\n' and between characters.
     */
    public static String[] wrapText(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (i > start && defaultFont.substringWidth(text, start, i + 1 - start) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Soft keys' look: left and right -1 hide that key.
     */
    public static void setupCommands(int left, int right, int color, int background, int padding) {
        leftCommand = left;
        rightCommand = right;
        commandColor = color;
        commandBackground = background;
        commandPadding = padding;
    }

    /**
     * Sets the soft keys' labels; returns the confirm key's code, the left soft key's.
     */
    public static int setCommandLabels(String left, String right) {
        leftLabel = left;
        rightLabel = right;
        return -6;
    }
}
